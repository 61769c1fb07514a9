// Stand-in for React Native's bridge (react-android is not served): only the members the modules use.
package com.facebook.react.bridge;

/** An array passed from JavaScript. Its toString() is the array as JSON. */
public interface ReadableArray {
    int size();
}

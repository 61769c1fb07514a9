// Stand-in for React Native's bridge (react-android is not served): only the members the modules use.
package com.facebook.react.bridge;

/** A module that lives in JavaScript; Java calls it through ReactContext.getJSModule. */
public interface JavaScriptModule {
}

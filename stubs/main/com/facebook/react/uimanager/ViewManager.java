// Stand-in for React Native's bridge (react-android is not served): only the members the modules use.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}

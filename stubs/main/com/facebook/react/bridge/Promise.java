// Stand-in for React Native's bridge (react-android is not served): only the members the modules use.
package com.facebook.react.bridge;

/** The JavaScript promise a module method settles; the host that calls the method supplies it. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}

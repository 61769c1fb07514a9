// Stand-in for React Native's bridge (react-android is not served): only the members the modules use.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;

/**
 * The Android context the modules run in. getJSModule hands out JavaScript modules; here each
 * call made on one goes to the JSReceiver the host sets, since there is no JavaScript VM.
 */
public class ReactContext extends ContextWrapper {

    /** Receives every call a module makes on a JavaScript module (stand-in only). */
    public interface JSReceiver {
        void onJSCall(Class<?> module, String method, Object[] args);
    }

    private volatile JSReceiver mJSReceiver;

    public ReactContext(Context base) {
        super(base);
    }

    public void setJSReceiver(JSReceiver receiver) {
        mJSReceiver = receiver;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                : jsInterface.getName();
                    }
                    // With no receiver set, the call is dropped; React Native sends it to the
                    // JavaScript instance.
                    JSReceiver receiver = mJSReceiver;
                    if (receiver != null) {
                        receiver.onJSCall(jsInterface, method.getName(), args);
                    }
                    return null;
                });
    }
}

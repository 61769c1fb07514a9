// Stand-in for React Native's bridge (react-android is not served): only the members the modules use.
package com.facebook.react.bridge;

import android.content.Context;

/** The application-wide ReactContext the package's modules are created with. */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}

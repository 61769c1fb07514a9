// Stand-in for the push service (Umeng push SDK, not served) behind UMengManager: an app registers
// one handler, and each custom message the service pushes (type, text) is handed to it on the
// main thread.
package com.umeng.push;

import android.os.Handler;
import android.os.Looper;

public final class PushService {

    public interface MessageHandler {
        void onCustomMessage(String type, String text);
    }

    private static final PushService INSTANCE = new PushService();
    private volatile MessageHandler mHandler;

    public static PushService getInstance() {
        return INSTANCE;
    }

    /** The app's handler for custom messages; a later one replaces it. */
    public void register(MessageHandler handler) {
        mHandler = handler;
    }

    /** The service delivers a custom message; dropped when no handler is registered. */
    public void push(final String type, final String text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MessageHandler handler = mHandler;
            if (handler != null) {
                handler.onCustomMessage(type, text);
            }
        });
    }
}

/*
 * Stand-in for the push SDK's MessageManager (not served as a usable jar). There is no push
 * service here: initialize only remembers the application context and connects to nothing.
 */
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();
    private Context context;

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
    }
}

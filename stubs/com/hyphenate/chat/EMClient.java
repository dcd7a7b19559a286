/*
 * Plain stand-in for the Easemob SDK's EMClient (com.hyphenate.chat): the video service is not
 * rebuilt here; init makes the call manager ready.
 */
package com.hyphenate.chat;

import android.content.Context;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private EMCallManager mCallManager;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        mCallManager = new EMCallManager();
    }

    public void setDebugMode(boolean debugMode) {
    }

    public EMCallManager callManager() {
        return mCallManager;
    }
}

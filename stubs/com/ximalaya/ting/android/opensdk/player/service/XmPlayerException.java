/*
 * Stand-in for the Ximalaya open SDK's XmPlayerException (com.ximalaya.ting.android.opensdk.player.service), which no registry here
 * serves: a playback error.
 */
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {

    public XmPlayerException(String message) {
        super(message);
    }
}

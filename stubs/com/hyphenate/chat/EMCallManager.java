/*
 * Plain stand-in for the Easemob SDK's EMCallManager (com.hyphenate.chat): the video service is
 * not rebuilt here, so a call is only accepted, never connected.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.EMServiceNotReadyException;

public class EMCallManager {

    public void makeVideoCall(String username) throws EMServiceNotReadyException {
        if (username == null || username.length() == 0) {
            throw new EMServiceNotReadyException("no user to call");
        }
    }
}

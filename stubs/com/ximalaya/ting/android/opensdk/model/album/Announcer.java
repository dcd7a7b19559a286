/*
 * Stand-in for the Ximalaya open SDK's Announcer (com.ximalaya.ting.android.opensdk.model.album), which no registry
 * here serves.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.io.Serializable;

public class Announcer implements Serializable {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}

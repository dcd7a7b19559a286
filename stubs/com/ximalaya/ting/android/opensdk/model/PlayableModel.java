/*
 * Stand-in for the Ximalaya open SDK's PlayableModel (com.ximalaya.ting.android.opensdk.model), which no registry here
 * serves: a sound the player can play, equal to another of its kind with the same id.
 */
package com.ximalaya.ting.android.opensdk.model;

import java.io.Serializable;

public class PlayableModel implements Serializable {

    private long dataId;
    private String playUrl;

    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((PlayableModel) o).dataId == dataId;
    }

    @Override
    public int hashCode() {
        return (int) (dataId ^ (dataId >>> 32));
    }
}

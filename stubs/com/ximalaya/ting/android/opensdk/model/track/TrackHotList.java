/*
 * Stand-in for the Ximalaya open SDK's TrackHotList (com.ximalaya.ting.android.opensdk.model.track), which no registry
 * here serves.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackHotList {

    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}

/*
 * Stand-in for the Ximalaya open SDK's Track (com.ximalaya.ting.android.opensdk.model.track), which no registry here
 * serves: a programme, Serializable so that a list of them travels as an extra; its duration is in seconds.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;

public class Track extends PlayableModel {

    private String trackTitle;
    private String trackTags;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private Announcer announcer;
    private int playCount;
    private int duration;

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getTrackTags() {
        return trackTags;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getDuration() {
        return duration;
    }
}

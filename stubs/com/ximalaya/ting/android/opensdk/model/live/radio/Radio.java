/*
 * Stand-in for the Ximalaya open SDK's Radio (com.ximalaya.ting.android.opensdk.model.live.radio), which no registry here
 * serves: a live station.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {

    private String radioName;
    private String programName;
    private String coverUrlSmall;

    public String getRadioName() {
        return radioName;
    }

    public String getProgramName() {
        return programName;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }
}

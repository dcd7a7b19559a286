/*
 * Stand-in for the Ximalaya open SDK's RadioList (com.ximalaya.ting.android.opensdk.model.live.radio), which no registry
 * here serves.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.List;

public class RadioList {

    private List<Radio> radios;

    public List<Radio> getRadios() {
        return radios;
    }
}

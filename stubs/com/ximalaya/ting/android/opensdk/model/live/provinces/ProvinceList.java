/*
 * Stand-in for the Ximalaya open SDK's ProvinceList (com.ximalaya.ting.android.opensdk.model.live.provinces), which no registry
 * here serves.
 */
package com.ximalaya.ting.android.opensdk.model.live.provinces;

import java.util.List;

public class ProvinceList {

    private List<Province> provinceList;

    public List<Province> getProvinceList() {
        return provinceList;
    }
}

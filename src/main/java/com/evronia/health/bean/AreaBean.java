/*
 * Holds a province with its list of cities. Each level returns its own name from both toString and
 * getPickerViewText, so either level can be shown as plain text.
 */
package com.evronia.health.bean;

import java.util.ArrayList;

public class AreaBean {

    public int id;
    public String province;
    public String provinceid;
    public ArrayList<CityBean> citylist;

    @Override
    public String toString() {
        return province;
    }

    public String getPickerViewText() {
        return province;
    }

    /**
     * Inner class without static, so creating a CityBean through Java needs an enclosing AreaBean
     * instance.
     */
    public class CityBean {
        public String city;
        public String cityid;
        public String provinceid;

        @Override
        public String toString() {
            return city;
        }

        public String getPickerViewText() {
            return city;
        }
    }
}

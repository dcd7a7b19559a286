/*
 * A record of id, name and seq. It is Serializable because every field is an int or a String, and
 * getPickerViewText shows only the name.
 */
package com.evronia.health.bean;

import java.io.Serializable;

public class CommonBean implements Serializable {

    public int id;
    public String name;
    public int seq;

    @Override
    public String toString() {
        return "CommonBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", seq=" + seq +
                '}';
    }

    public String getPickerViewText() {
        return name;
    }
}

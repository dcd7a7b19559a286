/*
 * Wraps a result with status and describe text. One payload type T serves both the single obj and
 * the elements of objlist, and objcount is carried as a String rather than a number.
 */
package com.evronia.health.bean;

import java.util.List;

public class ResponseBean<T> {
    public String status;
    public String describe;
    public T obj;
    public List<T> objlist;
    public String objcount;

    @Override
    public String toString() {
        return "ResponseBean{" +
                "status='" + status + '\'' +
                ", describe='" + describe + '\'' +
                ", obj=" + obj +
                ", objlist=" + objlist +
                ", objcount='" + objcount + '\'' +
                '}';
    }
}

/*
 * Stand-in for the Ximalaya open SDK's Category (com.ximalaya.ting.android.opensdk.model.category), which no registry
 * here serves.
 */
package com.ximalaya.ting.android.opensdk.model.category;

public class Category {

    private long id;
    private String categoryName;
    private String coverUrlSmall;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }
}

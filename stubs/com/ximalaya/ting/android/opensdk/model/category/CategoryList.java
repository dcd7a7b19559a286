/*
 * Stand-in for the Ximalaya open SDK's CategoryList (com.ximalaya.ting.android.opensdk.model.category), which no registry
 * here serves.
 */
package com.ximalaya.ting.android.opensdk.model.category;

import java.util.List;

public class CategoryList {

    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}

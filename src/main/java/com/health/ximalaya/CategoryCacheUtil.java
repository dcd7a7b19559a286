/*
 * Caches Ximalaya content categories and remembers the user's chosen category. initCategory starts
 * an asynchronous fetch that fills a shared static list, and getCategoryList returns null until
 * that fetch succeeds. The chosen category is stored as an id and name pair in the "ximalaya"
 * SharedPreferences file. getDefaultCategory prefers that stored pair and falls back to the first
 * fetched category.
 */
package com.health.ximalaya;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;

import java.util.HashMap;
import java.util.Map;

public class CategoryCacheUtil {
    private final static String TAG = CategoryCacheUtil.class.getSimpleName();
    private static final String SHARED_PREFS_KEY = "ximalaya";
    private static final String CATEGORYID = "categoryId";
    private static final String CATEGORYNAME = "categoryName";
    /**
     * Shared by every caller. It stays null until a fetch succeeds, and each later success
     * replaces it.
     */
    private static CategoryList categoryList;


    public static void initCategory() {
        Map<String, String> params = new HashMap<String, String>();
        // An empty parameter map requests the categories without filters; the call returns at once
        // and the result arrives in the callback.
        CommonRequest.getCategories(params, new IDataCallBack<CategoryList>() {
            @Override
            public void onSuccess(CategoryList list) {
                categoryList = list;
            }

            @Override
            public void onError(int i, String s) {
                // On failure the previously cached list, or null, is kept unchanged.
                Log.d(TAG, "喜马拉雅内容分类获取失败！");
            }
        });
    }

    public static CategoryList getCategoryList() {
        return categoryList;
    }


    /**
     * 获取所选择的默认分类数据，如果未选择则获取服务端返回的第一条。
     *
     * @param context
     * @return 可能为null
     */
    public static Category getDefaultCategory(Context context) {
        // A saved selection is returned as it is, even if it no longer appears in the fetched
        // list.
        Category defaultCategory = getSelectedCategory(context);
        if (defaultCategory == null) {
            //返回第一条
            if (categoryList != null && categoryList.getCategories() != null && !categoryList.getCategories().isEmpty()) {
                return categoryList.getCategories().get(0);
            }
        } else {
            return defaultCategory;
        }
        return null;
    }


    /**
     * 保存所选分类数据。
     *
     * @param context
     * @param category 允许为null
     */
    public static void saveSelectedCategory(Context context, Category category) {
        // A null category leaves any earlier saved selection in place.
        if (category != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.putLong(CATEGORYID, category.getId());
            edit.putString(CATEGORYNAME, category.getCategoryName());
            // Both keys are written in one commit, so a reader sees the id and name together or
            // not at all.
            edit.commit();
        }
    }


    /**
     * @param context
     * @return 可能为null
     */
    public static Category getSelectedCategory(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
        Category category = null;
        // A category is rebuilt only when both keys exist, so the fallback values 0 and "" below
        // are never actually used.
        if (sharedPreferences.contains(CATEGORYID) && sharedPreferences.contains(CATEGORYNAME)) {
            category = new Category();
            category.setId(sharedPreferences.getLong(CATEGORYID, 0));
            category.setCategoryName(sharedPreferences.getString(CATEGORYNAME, ""));
        }
        return category;
    }


}

/*
 * Lists hot radio tracks from the Ximalaya open SDK for one category, with paging, and opens
 * PlayActivity with the whole loaded list and the chosen index. The toolbar's right button carries
 * the category: its text is the category name and its tag is the category id, which loadingData
 * sends as category_id. Picking another category in CategorySelectListActivity returns here
 * through onActivityResult. That handler updates the button, saves the choice through
 * CategoryCacheUtil and reloads from the first page.
 */
package com.evronia.health.ui.activity.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.health.ximalaya.CategoryCacheUtil;
import com.evronia.health.R;
import com.evronia.health.adapter.services.InternetRadioAdapter;
import com.evronia.health.ui.activity.BaseListActivity;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：网络电台<br/>
 */
public class InternetRadioActivity extends BaseListActivity {
    private static final String TAG = InternetRadioActivity.class.getSimpleName();
    /**
     * Request code matched in onActivityResult to recognise the category picker's result.
     */
    private static final int REQUESTCODE = 10;
    private Button rightBtn;

    private CommonRequest mXimalaya;
    private InternetRadioAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_user_list_act);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle(getIntent().getStringExtra("title"));
        setNavigation();

        // On a first start the categories may not have arrived yet, so there is no category.
        Category category = CategoryCacheUtil.getDefaultCategory(this);
        // Starts with the cached default category's name, or an empty label when there is none.
        rightBtn = setNavigationRight(category == null ? "" : category.getCategoryName(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only when the category list is cached; until then there is
                // nothing to choose from.
                if (rightBtn.getTag() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The tag is a boxed long set from the category id; it and the button text are
                // passed to the picker as the current choice.
                bundle.putLong("categoryId", (long) rightBtn.getTag());
                bundle.putString("categoryName", rightBtn.getText().toString());
                startActivityForResult(CategorySelectListActivity.class, REQUESTCODE, bundle);
            }
        });
        CategoryList categoryList = CategoryCacheUtil.getCategoryList();
        // Without a cached category list the tag stays unset, which keeps the picker button inert
        // and makes loadingData send category 0.
        if (categoryList == null) {
            ToastUtils.shortToast(InternetRadioActivity.this, "网络电台类别获取失败！");
        } else {
            rightBtn.setTag(category.getId());
            rightBtn.setText(category.getCategoryName());
        }

        mXimalaya = CommonRequest.getInstanse();

        mAdapter = new InternetRadioAdapter(this);
        mAdapter.setOnPlayListener(new InternetRadioAdapter.OnPlayListener() {
            @Override
            public void clickRecord(int position) {
                play(position);
            }
        });

        if (mRefreshListView != null) {
            // BOTH lets the list be pulled from its top and from its bottom.
            mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mRefreshListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void loadingData() {
        Map<String, String> param = new HashMap<>();
        // The category id comes from the button tag, or "0" when no tag is set. The page number
        // follows the base list's pageNum, and count uses the SDK's default page size.
        param.put("category_id", rightBtn.getTag() != null ? rightBtn.getTag().toString() : "0");
        param.put("page", "" + pageNum);
        param.put("count", "" + mXimalaya.getDefaultPagesize());
        CommonRequest.getHotTracks(param, new IDataCallBack<TrackHotList>() {
            @Override
            public void onSuccess(TrackHotList object) {
                LogUtils.e(TAG, "onSuccess " + (object != null));
                refreshComplete();
                // A null result, a null track list and an empty list all end in the no-more-data
                // toast instead of binding.
                if (object != null && object.getTracks() != null && object.getTracks().size() != 0) {
                    bindingData2Page(object.getTracks(), mAdapter);
                } else {
                    ToastUtils.shortToast(InternetRadioActivity.this, "网络电台列表无更多数据！");
                }
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e(TAG, "onError " + code + ", " + message);
                refreshComplete();
                ToastUtils.shortToast(InternetRadioActivity.this, message);
            }
        });
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        if (mRefreshListView != null) {
            mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position is reduced by one before it indexes the adapter list,
                    // whereas the adapter's own play callback passes its position unchanged.
                    play(position - 1);
                }
            });
        }
    }

    private void play(int position) {
        // Copies the loaded tracks into an ArrayList so they travel in the intent as one
        // serializable extra, which PlayActivity reads back together with the start index.
        ArrayList<Track> arrayList = new ArrayList<>();
        arrayList.addAll(mAdapter.getListData());
        Intent intent = new Intent(this, PlayActivity.class);
        intent.putExtra("trackList", arrayList);
        intent.putExtra("position", position);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != RESULT_OK) {
            LogUtils.e(TAG, "resultCode != Activity.RESULT_OK");
            return;
        }

        if (requestCode == REQUESTCODE) {
            final long id = data.getLongExtra("categoryId", 0L);
            // Nothing reloads when the same category comes back. For example, tag 3 with returned
            // id 3 leaves the list as it is, while id 5 renames the button, saves the choice and
            // refetches.
            if ((long) rightBtn.getTag() != id) {
                rightBtn.setText(data.getStringExtra("categoryName"));
                rightBtn.setTag(data.getLongExtra("categoryId", 0));

                Category category_new = new Category();
                category_new.setId(data.getLongExtra("categoryId", 0));
                category_new.setCategoryName(data.getStringExtra("categoryName"));
                CategoryCacheUtil.saveSelectedCategory(this, category_new);

                mAdapter.appendToList(true, null); // 先清空listdata数据，防止数据错乱
                // 新类别从第一页加载，替换列表
                isPullDownToRefresh = true;
                pageNum = 1;
                loadingData();
            }
        }
    }
}

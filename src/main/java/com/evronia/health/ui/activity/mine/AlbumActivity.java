/*
 * Shows the signed-in user's photo album as a pull-to-refresh grid and lets the user upload new
 * photos to it. When the network is up, server pages are fetched in loadAlbumList, each entry is
 * matched to or added as a row in the local album table, and the rows are bound to the adapter.
 * When offline, QueryAsyncTask reads only locally added photos from that table. A picked photo
 * goes through BitmapAsyncTask, then addImageToAlbum registers it with the server, stores it
 * locally and reloads page one. pageNum and the two pull flags are shared by every loader and
 * decide how results reach the adapter.
 */
package com.evronia.health.ui.activity.mine;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvoza.android.net.NetWorkUtils;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.utils.DateTimeUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.evronia.health.R;
import com.evronia.health.adapter.mine.AlbumAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.mine.AlbumBean;
import com.evronia.health.db.DBManager;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.network.media.BitmapAsyncTask;
import com.evronia.health.network.media.FileUploadUtil;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 相册
 */
public class AlbumActivity extends BaseActivity {

    /**
     * Log tag for this screen, taken from the simple class name.
     */
    private static final String TAG = AlbumActivity.class.getSimpleName();

    /**
     * Grid whose mode (BOTH or PULL_FROM_START) follows network availability and decides which
     * refresh listener setListeners installs.
     */
    private PullToRefreshGridView mRefreshGridView;
    /**
     * Adapter behind the grid; its item at position 0 is the add tile, so photo positions are one
     * higher than their index in the photo list.
     */
    private AlbumAdapter mAdapter;

    // 分页
    protected int pageNum = 1;
    /**
     * Rows per page. Both the server request and the online local query use it, together with the
     * 1-based pageNum, to compute their offsets.
     */
    protected int pageSize = 20;
    /**
     * Request code for MultiImageSelectActivity; onActivityResult handles the pick only when this
     * code comes back.
     */
    private static final int REQUEST_CODE_IMAGE = 1;
    /**
     * Both flags are false on the first load. They tell refreshComplete whether a spinner needs
     * stopping and tell bindingData2Page whether to replace or append.
     */
    protected boolean isPullDownToRefresh = false;// 是否下拉刷新
    protected boolean isPullUpToRefresh = false;// 是否上拉加载

    /**
     * Paths from the last pick. They are sent back as default_list so the picker opens with the
     * same photos already selected.
     */
    private ArrayList<String> mImgArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_main);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.refreshGridView);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();

        setToolbarTitle(R.string.album_title);
        setNavigation();
        // The right button toggles the adapter's delete mode. The button's tag holds the current
        // state, and a missing tag counts as false, so the first tap turns editing on and shows
        // "完成".
        setNavigationRight("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof Button) {
                    Button btn = (Button) v;
                    if (v.getTag() != null && (boolean) v.getTag()) {
                        v.setTag(false);
                        btn.setText("编辑");
                        mAdapter.setDelete(false);
                    } else {
                        v.setTag(true);
                        btn.setText("完成");
                        mAdapter.setDelete(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mAdapter = new AlbumAdapter(this);
        mRefreshGridView.setAdapter(mAdapter);
        // An album with no photos yet still shows the add tile.
        mAdapter.addItemData(new ArrayList<Map<String, String>>());
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
        // Chooses the first data source. Online, both pull directions are allowed and the server
        // is asked for page one. Offline, only pull-down is allowed and locally added photos are
        // read.
        if (NetWorkUtils.isNetAvailable(this)) {
            mRefreshGridView.setMode(Mode.BOTH);
            loadAlbumList();
        } else {
            mRefreshGridView.setMode(Mode.PULL_FROM_START);
            queryAlbumList();
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // The listener type is picked once, from the mode set at this moment. A later mode change
        // made inside a callback does not swap the listener, so a grid that started offline keeps
        // the single-direction listener.
        if (mRefreshGridView.getMode() == Mode.BOTH) {
            mRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                    String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                    // Pull-down always restarts at page one and re-checks the network, so the mode
                    // can move between BOTH and PULL_FROM_START on each refresh.
                    pageNum = 1;
                    isPullDownToRefresh = true;
                    isPullUpToRefresh = false;

                    if (NetWorkUtils.isNetAvailable(AlbumActivity.this)) {
                        mRefreshGridView.setMode(Mode.BOTH);
                        loadAlbumList();
                    } else {
                        mRefreshGridView.setMode(Mode.PULL_FROM_START);
                        queryAlbumList();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                    // Pull-up only moves to the next page; for example, pageNum 1 becomes 2 and
                    // the server is asked for rows 21–40 with pageSize 20. No network check is
                    // made here.
                    pageNum++;
                    isPullDownToRefresh = false;
                    isPullUpToRefresh = true;
                    loadAlbumList();
                }
            });
        } else {
            mRefreshGridView.setOnRefreshListener(new OnRefreshListener<GridView>() {
                @Override
                public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                    String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                    pageNum = 1;
                    isPullDownToRefresh = true;
                    isPullUpToRefresh = false;

                    if (NetWorkUtils.isNetAvailable(AlbumActivity.this)) {
                        mRefreshGridView.setMode(Mode.BOTH);
                        loadAlbumList();
                    } else {
                        mRefreshGridView.setMode(Mode.PULL_FROM_START);
                        queryAlbumList();
                    }
                }
            });
        }

        mRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = (Map<String, String>) parent.getAdapter().getItem(position);
                if (map != null && !map.isEmpty() && map.containsKey("img_name")) {

                    // The add tile is recognised by _id "-1" together with img_name "+". Any other
                    // item with an img_name opens the full-screen viewer.
                    if (map.containsKey("_id") && TextUtils.equals("-1", map.get("_id"))
                            && TextUtils.equals("+", map.get("img_name"))) {
                        LogUtils.d(mActivity, "拍照或从相册选择照片");

                        Intent intent = new Intent(mActivity, MultiImageSelectActivity.class);
                        // 是否显示调用相机拍照
                        intent.putExtra("show_camera", true);
                        // Lets the picker return up to 10 photos.
                        intent.putExtra("max_select_count", 10);
                        intent.putExtra("select_count_mode", 1);
                        // 默认选择
                        intent.putStringArrayListExtra("default_list", mImgArray);

                        startActivityForResult(intent, REQUEST_CODE_IMAGE);
                    } else {
                        // The add tile at index 0 is removed before the list is handed over, and
                        // the position is lowered by one to match. For example, tapping grid
                        // position 3 opens BigPictureActivity at photo 2.
                        ArrayList<Map<String, String>> imgArray = mAdapter.getData();
                        imgArray.remove(0);
                        Intent intent = new Intent(mActivity, BigPictureActivity.class);
                        intent.putExtra("list", imgArray);
                        intent.putExtra("position", position - 1);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    // refresh complete
    private void refreshComplete() {
        // Stops the pull spinner only for loads started by a pull, so the first automatic load
        // does not call onRefreshComplete.
        if (mRefreshGridView != null && (isPullDownToRefresh || isPullUpToRefresh)) {
            mRefreshGridView.onRefreshComplete();
        }
    }

    // query local data source
    private void queryAlbumList() {
        // Runs the database read off the main thread; the result comes back in onPostExecute.
        new QueryAsyncTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            LogUtils.e(TAG, "resultCode != Activity.RESULT_OK");
            return;
        }

        if (requestCode == REQUEST_CODE_IMAGE) {
            // The new selection replaces the stored one. An empty or missing result leaves nothing
            // to upload.
            mImgArray = data.getStringArrayListExtra("select_result");
            if (mImgArray == null || mImgArray.isEmpty()) {
                return;
            }

            for (final String imgPath : mImgArray) {
                // Network state is checked before each photo. If the network drops mid-loop, the
                // remaining photos are skipped with a single toast.
                if (!NetWorkUtils.isNetAvailable(mActivity)) {
                    ToastUtils.shortToast(this, "当前网络不可用，无法上传图片！");
                    break;
                }

                // Each upload keeps the local path of its own photo for the album row.
                BitmapAsyncTask asyncTask = new BitmapAsyncTask(mActivity, null, new FileUploadUtil.UploadCallback() {
                    @Override
                    public void onSuccess(String fileName) {
                        // On upload success the server's file name is paired with this photo's
                        // local path and registered with the album.
                        addImageToAlbum(fileName, imgPath);
                    }

                    @Override
                    public void onFailed() {
                    }
                }, false);
                asyncTask.execute(imgPath);
            }
        }
    }

    // add image to album
    private void addImageToAlbum(final String imgName, final String imgPath) {
        // The progress dialog is dismissed in both the response and the error listener.
        showProgressDialog(null);

        Map<String, String> params = new HashMap<>();
        params.put("userid", SharedPrefsUtil.getInstance(this).getString("userId", ""));
        params.put("bigpath", imgName);
        params.put("smallpath", imgName);
        params.put("smallpath", "1");

        String url = RequestUtil.getAbsoluteUrl("createPhoto");
        CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(Request.Method.POST, url, RequestParamsUtil.getRequestParams(mActivity, params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProgressDialog();

                        LogUtils.d(TAG, "添加图片到相册：" + response);
                        if (response != null) {
                            String status = response.optString("status");
                            // A status of "1" means the photo was created, "0" carries a server
                            // message in describe, and any other value is reported as an
                            // encryption error.
                            if (TextUtils.equals("1", status)) {
                                ToastUtils.shortToast(mActivity, "图片添加成功！");

                                // The new photo is stored locally under the server-assigned id
                                // taken from obj.id. The id is converted to a string because the
                                // img_id column is filled with text.
                                insertData(imgName, "" + response.optJSONObject("obj").optInt("id"), imgPath);

                                // 从第一页重新查询，替换列表
                                isPullDownToRefresh = true;
                                pageNum = 1;
                                queryAlbumList();

                            } else if (TextUtils.equals("0", status)) {
                                String describe = response.optString("describe");
                                ToastUtils.shortToast(mActivity, StringUtils.isEmpty(describe) ? "图片添加失败！" : describe);
                            } else {
                                ToastUtils.shortToast(mActivity, "加密错误！");
                            }
                        } else {
                            ToastUtils.shortToast(mActivity, getString(R.string.response_exception));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showVolleyError(error);
            }
        });
        RequestUtil.addToRequestQueue(jsonObjRequest);
    }

    // insert data
    private void insertData(String imgName, String imgId, String imgPath) {
        ContentValues values = new ContentValues();
        values.put("img_id", imgId);
        values.put("img_name", imgName);
        values.put("img_uri", imgPath);
        values.put("from_tag", "1");
        // The fixed-width "yyyy-MM-dd HH:mm:ss" form sorts as text in time order, which the
        // "create_time DESC" queries rely on.
        values.put("create_time", DateTimeUtils.getStringDateTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        DBManager.getInstance().addAlbumImg(values);
    }

    // load data from network
    private void loadAlbumList() {
        String url = RequestUtil.getAbsoluteUrl("photoList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "家庭相册：" + response);
                refreshComplete();

                if (!StringUtils.isEmpty(response)) {
                    Type type = new TypeToken<ResponseBean<AlbumBean>>() {
                    }.getType();
                    ResponseBean<AlbumBean> responseBean = GsonUtils.jsonToObject(response, type);
                    if (TextUtils.equals(responseBean.status, "1")) {
                        if (responseBean.objlist != null && !responseBean.objlist.isEmpty()) {
                            List<Map<String, String>> array = new ArrayList<>();
                            for (AlbumBean albumBean : responseBean.objlist) {
                                // Each server entry is matched to local rows by its bigpath stored
                                // as img_name.
                                String[] selectionArgs = new String[]{String.valueOf(albumBean.bigpath)};
                                Cursor cursor = DBManager.getInstance().queryAlbumImg("img_name=?", selectionArgs, null, null);
                                // When no local row exists, one is created with from_tag "0" and
                                // an empty img_uri, marking a server-only photo. The cursor is
                                // then queried again so the new row is read back like the others.
                                if (cursor == null || cursor.getCount() == 0) {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    ContentValues values = new ContentValues();
                                    values.put("img_id", albumBean.id);
                                    values.put("img_name", albumBean.bigpath);
                                    values.put("img_uri", "");
                                    values.put("from_tag", "0");
                                    values.put("create_time", albumBean.createtimedate);
                                    DBManager.getInstance().addAlbumImg(values);

                                    cursor = DBManager.getInstance().queryAlbumImg("img_name=?", selectionArgs, null, null);
                                }

                                if (cursor != null && cursor.moveToFirst()) {
                                    // Every matching local row becomes one grid item, so a name
                                    // stored twice shows twice. These maps carry no "_id", so
                                    // tapping one never matches the add tile.
                                    while (!cursor.isAfterLast()) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("img_id", cursor.getString(cursor.getColumnIndex("img_id")));
                                        map.put("img_name", cursor.getString(cursor.getColumnIndex("img_name")));
                                        map.put("img_uri", cursor.getString(cursor.getColumnIndex("img_uri")));
                                        map.put("from_tag", cursor.getString(cursor.getColumnIndex("from_tag")));
                                        map.put("create_time", cursor.getString(cursor.getColumnIndex("create_time")));
                                        array.add(map);

                                        cursor.moveToNext();
                                    }
                                }

                                if (cursor != null) {
                                    try {
                                        cursor.close();
                                    } catch (Exception e) {
                                        LogUtils.e(TAG, e.getMessage());
                                    }
                                }
                            }

                            // Binding happens only when objlist is non-empty. An empty page
                            // neither changes the grid nor shows a toast.
                            bindingData2Page(array);
                        }
                    } else {
                        // A non-"1" status is only logged, with the server message or a default
                        // text; no toast is shown.
                        LogUtils.d(mActivity, StringUtils.isEmpty(responseBean.describe) ? "获取相册列表失败！" : responseBean.describe);
                    }
                } else {
                    ToastUtils.shortToast(mActivity, getString(R.string.response_exception));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshComplete();
                showVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the user id with the current pageNum and pageSize, so a pull-up that
                // raised pageNum asks for the next page.
                Map<String, String> params = new HashMap<>();
                params.put("userid", SharedPrefsUtil.getInstance(AlbumActivity.this).getString("userId", ""));
                params.put("page", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(pageSize));
                return RequestParamsUtil.getRequestParams(mActivity, params);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

    // binding data to page 1 success 2 no data 3 no more data
    private void bindingData2Page(List<Map<String, String>> list) {
        // A non-empty result replaces the grid (first argument true) unless it came from a
        // pull-up, which passes false so the rows are added after the current ones.
        if (list != null && !list.isEmpty()) {
            if (isPullDownToRefresh) {
                mAdapter.appendToList(true, list);
            } else {
                if (isPullUpToRefresh) {
                    mAdapter.appendToList(false, list);
                } else {
                    mAdapter.appendToList(true, list);
                }
            }
        } else {
            // An empty result reaches the adapter only on pull-down, so the grid is emptied. A
            // pull-up reports "no more data", and other loads just report "no data".
            if (isPullDownToRefresh) {
                mAdapter.appendToList(true, list);
                ToastUtils.shortToast(mActivity, R.string.response_no_data);
            } else if (isPullUpToRefresh) {
                ToastUtils.shortToast(mActivity, R.string.response_no_more_data);
            } else {
                ToastUtils.shortToast(mActivity, R.string.response_no_data);
            }
        }
    }

    // 查询相册
    class QueryAsyncTask extends AsyncTask<Void, Void, List<Map<String, String>>> {
        @Override
        protected List<Map<String, String>> doInBackground(Void... params) {
            Cursor cursor = null;
            if (NetWorkUtils.isNetAvailable(AlbumActivity.this)) {
                // Online, the query is paged with an "offset,count" limit; for example, pageNum 2
                // and pageSize 20 give "20,20". Offline, it returns every row added from this
                // device that still has a local path, newest first.
                cursor = DBManager.getInstance().queryAlbumImg(null, null, "create_time DESC ", (pageNum - 1) * pageSize + "," + pageSize);
            } else {
                cursor = DBManager.getInstance().queryAlbumImg("from_tag=? and img_uri!=?", new String[]{"1", ""}, "create_time DESC ", "0," + Integer.MAX_VALUE);
            }

            List<Map<String, String>> array = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Map<String, String> map = new HashMap<>();
                    // Unlike the server path, these maps include the table's _id, stored as text.
                    map.put("_id", "" + cursor.getInt(cursor.getColumnIndex("_id")));
                    map.put("img_id", cursor.getString(cursor.getColumnIndex("img_id")));
                    map.put("img_name", cursor.getString(cursor.getColumnIndex("img_name")));
                    map.put("img_uri", cursor.getString(cursor.getColumnIndex("img_uri")));
                    map.put("from_tag", cursor.getString(cursor.getColumnIndex("from_tag")));
                    map.put("create_time", cursor.getString(cursor.getColumnIndex("create_time")));
                    array.add(map);
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return array;
        }

        @Override
        protected void onPostExecute(List<Map<String, String>> result) {
            super.onPostExecute(result);
            refreshComplete();
            // The empty-result toast here comes before bindingData2Page, which can show its own
            // empty message as well.
            if (result == null || result.isEmpty()) {
                ToastUtils.shortToast(AlbumActivity.this, "没有数据！");
            }
            bindingData2Page(result);
        }
    }
}

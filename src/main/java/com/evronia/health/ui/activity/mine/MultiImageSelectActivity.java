/*
 * Lets the user pick up to a maximum number of local images from a grid, optionally with a camera
 * cell first. initDataSync reads the extras into mSelected and mMaxCount and builds the grid list.
 * The click listener toggles paths in mSelected, which the adapter reads on every bind to set the
 * check boxes. The done button and a successful capture both end through finishWithResult, which
 * returns mSelected as select_result.
 */
package com.evronia.health.ui.activity.mine;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.MediaFileUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从本机图片中选择图片
 * 传入：show_camera 是否显示拍照；max_select_count 最多选择张数；default_list 已选图片路径。
 * 返回：select_result 所选图片的路径。
 */
public class MultiImageSelectActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the camera's result.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * 拍照格子，排在第一个
     */
    private static final String ITEM_CAMERA = "";

    private GridView mGridView;
    private ImageAdapter mAdapter;
    private ArrayList<String> mSelected = new ArrayList<>();
    private int mMaxCount;
    /**
     * The file the camera is told to write to, kept in a field because the result arrives later in
     * onActivityResult.
     */
    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_image_select_act);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mGridView = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle("选择图片");
        setNavigation();
        Intent intent = getIntent();
        // Defaults to 9 when the caller passes no limit.
        mMaxCount = intent.getIntExtra("max_select_count", 9);
        if (intent.getStringArrayListExtra("default_list") != null) {
            mSelected.addAll(intent.getStringArrayListExtra("default_list"));
        }
        List<String> images = new ArrayList<>();
        if (intent.getBooleanExtra("show_camera", false)) {
            images.add(ITEM_CAMERA);
        }
        // 已选图片排在前面，拍的照片不在相册查询里，也能看到并取消选择
        images.addAll(mSelected);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Skips paths already added from mSelected, so a preselected image does not appear
                // twice.
                if (!mSelected.contains(cursor.getString(0))) {
                    images.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        mAdapter = new ImageAdapter();
        mGridView.setAdapter(mAdapter);
        // The adapter is set on the grid before the list is filled, and updateDoneButton shows the
        // starting count, e.g. 完成(2/9) for two preselected images.
        mAdapter.appendToList(images);
        updateDoneButton();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = (String) mAdapter.getItem(position);
                if (ITEM_CAMERA.equals(path)) {
                    // 照片存到系统图片目录，清除缓存时不会删除
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // Creates the folder if it is missing; the timestamp in the name gives each
                    // photo its own file.
                    dir.mkdirs();
                    mPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    // EXTRA_OUTPUT makes the camera save the full image to mPhotoFile instead of
                    // returning a thumbnail.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile)), REQUEST_CAMERA);
                } else if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() >= mMaxCount) {
                    ToastUtils.shortToast(mActivity, "最多选择" + mMaxCount + "张图片！");
                } else {
                    mSelected.add(path);
                }
                // Redraws the check boxes and refreshes the count on the done button after any
                // tap.
                mAdapter.notifyDataSetChanged();
                updateDoneButton();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file must exist, so a capture that reports OK but wrote nothing is ignored.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mPhotoFile != null && mPhotoFile.exists()) {
            mSelected.add(mPhotoFile.getAbsolutePath());
            // Returns at once with the photo added, without going back to the grid.
            finishWithResult();
        }
    }

    private void updateDoneButton() {
        // Rebuilt on each change so the label shows the current count, e.g. 完成(3/9).
        setNavigationRight("完成(" + mSelected.size() + "/" + mMaxCount + ")", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", mSelected));
        finish();
    }

    private class ImageAdapter extends CusBaseAdapter<String> {

        ImageAdapter() {
            super(MultiImageSelectActivity.this);
        }

        @Override
        public int initLayoutRes() {
            return R.layout.multi_image_select_item;
        }

        @Override
        public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
            ImageView imageView = ViewHolder.findViewById(convertView, R.id.imageView);
            CheckBox checkBox = ViewHolder.findViewById(convertView, R.id.checkbox);
            String path = mList.get(position);
            if (ITEM_CAMERA.equals(path)) {
                imageView.setImageResource(R.drawable.com_camera);
                checkBox.setVisibility(View.GONE);
            } else {
                // def_img is passed for each of the placeholder images the loader takes.
                ImageLoaderUtils.getInstance().displayImage(MediaFileUtils.getImgUriFromSDCard(path), imageView,
                        R.drawable.def_img, R.drawable.def_img, R.drawable.def_img);
                checkBox.setVisibility(View.VISIBLE);
                // Set on every bind because grid cells are recycled and would otherwise keep an
                // old check state.
                checkBox.setChecked(mSelected.contains(path));
            }
            return convertView;
        }
    }
}

/*
 * Shows the album photos full screen as an auto-turning ConvenientBanner. The "list" extra, from
 * AlbumActivity, holds one map per photo, and the banner opens at the "position" extra. Each page
 * loads either the device file or the server image, depending on where the photo came from.
 * Turning starts in onResume and stops in onStop, so it runs only while the screen is visible.
 */
package com.evronia.health.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.MediaFileUtils;
import com.dalvoza.android.utils.StringUtils;
import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;

import java.util.List;
import java.util.Map;

public class BigPictureActivity extends BaseActivity {

    private ConvenientBanner mConvenientBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_big_picture);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mConvenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();

        mConvenientBanner.setPages(
                new CBViewHolderCreator<NetImageHolderView>() {
                    @Override
                    public NetImageHolderView createHolder() {
                        return new NetImageHolderView();
                    }
                }, (List<Map<String, String>>) getIntent().getSerializableExtra("list"));
        // The position was already shifted past the add tile by the caller, so it indexes straight
        // into the list.
        mConvenientBanner.setcurrentitem(getIntent().getExtras().getInt("position"));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves to the next photo every 5000 ms while the screen is in front.
        mConvenientBanner.startTurning(5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mConvenientBanner.isTurning()) {
            mConvenientBanner.stopTurning();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mConvenientBanner != null) {
            mConvenientBanner = null;
        }
    }

    /**
     * Builds one ImageView per banner page and fills it from a photo map.
     */
    static class NetImageHolderView implements Holder<Map<String, String>> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // CENTER leaves the bitmap at its own size, with no scaling.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Map<String, String> data) {
            String imageUri = null;
            // from_tag "0" rows exist only on the server, so the URL is built from img_name. Rows
            // with "1" prefer the device file in img_uri and fall back to the server when that
            // path is empty.
            if (TextUtils.equals("0", data.get("from_tag"))) {// 从网络获取
                imageUri = MediaFileUtils.getImgUrlFromNetwork("http://images.example/", data.get("img_name"));
            } else if (TextUtils.equals("1", data.get("from_tag"))) {
                if (!StringUtils.isEmpty(data.get("img_uri"))) {
                    imageUri = MediaFileUtils.getImgUriFromSDCard(data.get("img_uri"));
                } else {
                    imageUri = MediaFileUtils.getImgUrlFromNetwork("http://images.example/", data.get("img_name"));
                }
            }
            ImageLoaderUtils.getInstance().displayBigImage(imageUri,
                    imageView, R.drawable.def_img, R.drawable.def_img, R.drawable.def_img);
        }
    }
}

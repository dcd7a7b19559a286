/*
 * Lists live radio stations from the Ximalaya SDK. Each row shows a cover, the station name, the
 * program name and a play button whose icon shows whether that station is the sound the player
 * currently holds. Playback is not started here: a button click is passed, with the position and
 * the button, to an OnPlayFMListener set by the caller, which can read the Radio through
 * getListData. The button's tag is set to true for the current station and false for every other
 * station.
 */
package com.evronia.health.adapter.services;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.evronia.health.R;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

public class FMAdapter extends CusBaseAdapter<Radio> {

    private Context mContext;
    private OnPlayFMListener onPlayFMListener;

    // 播放器
    private XmPlayerManager mPlayerServiceManager;

    public FMAdapter(Context context) {
        super(context);
        this.mContext = context;
        // The player manager is fetched once from XmPlayerManager.getInstance and then queried on
        // each bind.
        mPlayerServiceManager = XmPlayerManager.getInstance(mContext);
    }

    @Override
    public int initLayoutRes() {
        return R.layout.internet_radio_list_item;
    }

    @Override
    public View getViewByViewHolder(final int position, View convertView, ViewGroup parent) {

        ImageView imageView = ViewHolder.findViewById(convertView, R.id.imageView);
        TextView titleTextView = ViewHolder.findViewById(convertView, R.id.tv_title);
        TextView contentTextView = ViewHolder.findViewById(convertView, R.id.tv_content);
        final ImageButton playBtn = ViewHolder.findViewById(convertView, R.id.img_play);

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so it can be set after rows are
                // bound; while it is null, clicks do nothing.
                if (onPlayFMListener != null) {
                    onPlayFMListener.playPosition(position, playBtn);
                }
            }
        });

        ImageLoaderUtils.getInstance().displayImage(mList.get(position).getCoverUrlSmall(), imageView);
        titleTextView.setText(mList.get(position).getRadioName());
        contentTextView.setText(mList.get(position).getProgramName());

        // 判断正在播放的音频是否在数据中
        PlayableModel curr = mPlayerServiceManager.getCurrSound();
        // When nothing is loaded, curr may be null, and equals(null) returns false, so the row
        // shows the play icon.
        if (mList.get(position).equals(curr)) {
            // 设置按钮图标
            playBtn.setTag(true);
            playBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_station_stop));
        } else {
            // 设置按钮图标
            playBtn.setTag(false);
            playBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_station_play));
        }

        return convertView;
    }

    /**
     * Returns the adapter's backing list itself, so a listener can map a clicked position to its
     * Radio.
     */
    public List<Radio> getListData() {
        return mList;
    }

    public void setOnPlayFMListener(OnPlayFMListener listener) {
        this.onPlayFMListener = listener;
    }

    /**
     * Receives the clicked row's position and that row's play button, so the caller can change the
     * button's icon or tag.
     */
    public interface OnPlayFMListener {
        void playPosition(int position, ImageButton playBtn);
    }
}

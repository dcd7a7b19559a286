/*
 * Lists Ximalaya tracks in the same row layout the station list uses. Each row shows the
 * middle-size cover, the track title, and either the announcer's nickname or the track tags. A
 * play button click passes only the row position to an OnPlayListener, which can look up the Track
 * through getListData. Unlike the station list, rows here carry no playing-state icon or tag.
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
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class InternetRadioAdapter extends CusBaseAdapter<Track> {

    private Context mContext;
    private OnPlayListener mOnPlayListener;

    public InternetRadioAdapter(Context context) {
        super(context);
        this.mContext = context;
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
        ImageButton playBtn = ViewHolder.findViewById(convertView, R.id.img_play);

        // Prints the large cover URL to standard output on every bind, while the image actually
        // shown comes from the middle-size URL on the next line.
        System.out.println(mList.get(position).getCoverUrlLarge());
        ImageLoaderUtils.getInstance().displayImage(mList.get(position).getCoverUrlMiddle(), imageView);
        titleTextView.setText(mList.get(position).getTrackTitle());
        // If getAnnouncer() returns null, the track tags are shown instead of a nickname, so
        // tracks without an announcer still fill the line.
        contentTextView.setText((mList.get(position).getAnnouncer() == null ? mList.get(position).getTrackTags() : mList.get(position).getAnnouncer().getNickname()));


        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens; if none is set, the click is
                // ignored.
                if (mOnPlayListener != null) {
                    mOnPlayListener.clickRecord(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Returns the backing list itself, so the listener can map a clicked position to its Track.
     */
    public List<Track> getListData() {
        return mList;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.mOnPlayListener = listener;
    }

    public interface OnPlayListener {
        void clickRecord(int position);
    }
}

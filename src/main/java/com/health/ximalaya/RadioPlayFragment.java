/*
 * Plays a list of tracks through the shared XmPlayerManager and mirrors the player's state on
 * screen. newInstance stores the list and start index, onCreate registers the status listener, and
 * onCreateView binds the views. onStart shows the current track, starts playList and builds the
 * cover rotation. The resume, pause and stop callbacks play, pause and stop the player in step
 * with the fragment. The listener callbacks update the play icon, time labels, seek bar and
 * rotation, and they keep position in line with the track the player switches to.
 */
package com.health.ximalaya;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvoza.android.widgets.ToastUtils;
import com.dalvoza.app.widget.CircleImageView;
import com.health.ximalaya.util.BlurUtil;
import com.health.ximalaya.util.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;

/**
 * 节目播放Fragment
 */
public class RadioPlayFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Set only by newInstance; onStart starts nothing when it is null or empty.
     */
    protected List<Track> trackList ;
    /**
     * The prev/next buttons change this, and so does a track switch reported through
     * onSoundSwitch.
     */
    protected int position;
    /**
     * Built in onStart, started by onPlayStart, cancelled on pause or stop, and released in
     * onDestroy.
     */
    private RotateAnimation rotateAnimation;

    private TextView textRadio, startTime, endTime;
    private ImageButton btnPlay;
    private CircleImageView imageSmall;
    private RelativeLayout layoutBg;
    private SeekBar seekBar;
    private XmPlayerManager mPlayerManager;
    /**
     * False while the user drags the seek bar, so that onPlayProgress does not move the thumb
     * under the finger.
     */
    private boolean mUpdateProgress = true;

    /**
     * @param trackList 播放列表
     * @param position  开始播放的位置
     * @return 新的Fragment实例
     */
    public static RadioPlayFragment newInstance(List<Track> trackList , int position) {
        RadioPlayFragment mRadioPlayFragment = new RadioPlayFragment();
        mRadioPlayFragment.trackList = trackList;
        mRadioPlayFragment.position = position;

        return mRadioPlayFragment;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayerManager = XmPlayerManager.getInstance(getActivity());
        // This registration is paired with the removal in onDestroy so the listener does not
        // outlive the fragment.
        mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.radio_play_fg, container,
                false);
        layoutBg = (RelativeLayout) mRootView.findViewById(R.id.layoutBg);
        textRadio = (TextView) mRootView.findViewById(R.id.text_radio);
        imageSmall = (CircleImageView) mRootView.findViewById(R.id.image_small);
        startTime = (TextView) mRootView.findViewById(R.id.startTime);
        endTime = (TextView) mRootView.findViewById(R.id.endTime);
        ImageButton btnPre = (ImageButton) mRootView.findViewById(R.id.btn_pre);
        btnPre.setOnClickListener(this);
        btnPlay = (ImageButton) mRootView.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);
        ImageButton btnNext = (ImageButton) mRootView.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        seekBar = (SeekBar) mRootView.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size check rejects an out-of-range start; for example, with 3 tracks, position 3
        // plays nothing.
        if (trackList != null && !trackList.isEmpty() && trackList.size()>position) {
            Track track = trackList.get(position);
            updateView(track);
            // 播放音乐
            mPlayerManager.playList(trackList, position);
        }

        // A pivot at 0.5 of the view's own size turns the cover about its center, one full turn
        // every 5000 ms at constant speed, repeating without end.
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pre) {//上一个
            // Position is checked here so the first track shows a toast instead of asking the
            // player to step back.
            if (position > 0) {
                position--;
                mPlayerManager.playPre();
            } else {
                ToastUtils.shortToast(getContext(), "已经为第一个节目！");
            }
        } else if (v.getId() == R.id.btn_play) {
            if (mPlayerManager.isPlaying()) {
                mPlayerManager.pause();
            } else {
                // Position is kept in line by the buttons and onSoundSwitch, so this plays the
                // track currently on screen.
                mPlayerManager.playList(trackList, position);
            }

        } else if (v.getId() == R.id.btn_next) {//下一个
            // size() - 1 is the last index; with 5 tracks, "next" is allowed up to position 4.
            if (position < trackList.size() - 1) {
                position++;
                mPlayerManager.playNext();
            } else {
                ToastUtils.shortToast(getContext(), "已经为最后一个节目！");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onPause, this ties playback to the fragment being in the foreground.
        if (!mPlayerManager.isPlaying()) {
            mPlayerManager.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerManager.isPlaying()) {
            mPlayerManager.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlayerManager.isPlaying()) {
            mPlayerManager.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayerManager != null) {
            mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
        }
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mUpdateProgress = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the thumb position to a fraction of the track; progress 37 with max 100 seeks
        // to 0.37.
        mPlayerManager.seekToByPercent((float) (seekBar.getProgress()) / seekBar.getMax());
        // Set only after the seek request, so progress updates resume from the new position.
        mUpdateProgress = true;
    }


    @SuppressLint("NewApi")
    private void updateView(Track track) {
        if (track != null) {
            ImageLoader.getInstance().displayImage(track.getCoverUrlMiddle(),
                    imageSmall, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // the user has left the screen meanwhile
                            if (!isAdded()) {
                                return;
                            }
                            // 用模糊后的封面作为背景
                            int kernelRadius = 4;
                            // The blurred copy becomes the page background, while the sharp cover
                            // stays in imageSmall.
                            loadedImage = BlurUtil.toBlur(getActivity(),
                                    loadedImage, kernelRadius);
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                // The Resources-based constructor scales the bitmap for the screen
                                // density.
                                layoutBg.setBackground(new BitmapDrawable(
                                        getResources(), loadedImage));
                            } else {
                                layoutBg.setBackground(new BitmapDrawable(
                                        loadedImage));
                            }
                        }
                    });
            textRadio.setText(track.getTrackTitle());
            startTime.setText("00:00");
            // The duration is multiplied by 1000 before formatting, so 180 becomes 180000.
            endTime.setText(ToolUtil.formatTime(track.getDuration() * 1000));
        }
    }

    private IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {

        @Override
        public void onSoundSwitch(PlayableModel laModel,
                                  PlayableModel curModel) {
            // Reads the current sound from the manager instead of using the curModel argument.
            PlayableModel model = mPlayerManager.getCurrSound();
            if (model != null && model instanceof Track) {
                Track info = (Track) model;
                // The player may have moved on by itself; play resumes from here.
                position = trackList.indexOf(info);
                updateView(info);
            }
        }

        @Override
        public void onSoundPrepared() {
            seekBar.setEnabled(true);
        }

        @Override
        public void onSoundPlayComplete() {
            btnPlay.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_notify_play));
        }

        @Override
        public void onPlayStop() {
            btnPlay.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_notify_play));
            // Cancelling stops the cover turning while nothing is playing.
            if (imageSmall != null && rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        }

        @Override
        public void onPlayStart() {
            btnPlay.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_notify_pause));
            if (imageSmall != null && rotateAnimation != null) {
                // startNow resets the animation's start time, so the rotation begins immediately.
                imageSmall.startAnimation(rotateAnimation);
                rotateAnimation.startNow();
            }
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            startTime.setText(ToolUtil.formatTime(currPos));
            endTime.setText(ToolUtil.formatTime(duration));
            if (mUpdateProgress && duration != 0) {
                // The progress is a percentage; for example, currPos 45000 with duration 180000
                // gives 4500000 / 180000 = 25. A zero duration is skipped to avoid dividing by it.
                seekBar.setProgress((int) ((float) (currPos * 100) / duration));
            }
        }

        @Override
        public void onPlayPause() {
            btnPlay.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_notify_play));
            if (imageSmall != null && rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            btnPlay.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_notify_play));
            return false;
        }

        @Override
        public void onBufferingStop() {
            seekBar.setEnabled(true);
        }

        @Override
        public void onBufferingStart() {
            // Seeking is disabled while buffering and enabled again by onBufferingStop or
            // onSoundPrepared.
            seekBar.setEnabled(false);
        }

        @Override
        public void onBufferProgress(int percent) {
            // The buffer percent is shown as the secondary bar, on the same 0 to 100 scale used
            // for the primary progress.
            seekBar.setSecondaryProgress(percent);
        }
    };

}

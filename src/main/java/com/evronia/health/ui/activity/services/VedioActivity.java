/*
 * Plays one video from a path given in the intent, with a media controller and a progress bar that
 * hides once playback is ready or fails. initDataSync reads the title and path extras.
 * setListeners then wires the player callbacks before handing the path to the view.
 */
package com.evronia.health.ui.activity.services;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.widgets.MyVideoView;

/**
 * <p>Description  : VedioActivity.</p>
 */
public class VedioActivity extends BaseActivity {
    private VideoView videoview;
    private ProgressBar progressBar;

    private String path;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio);
    }

    @Override
    protected void findViews() {
        super.findViews();
        videoview = (MyVideoView) findViewById(R.id.videoview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }


    @Override
    protected void initDataSync() {
        super.initDataSync();

        Intent intent = getIntent();
        // Without a "TITLE" extra, the toolbar shows the app name instead.
        if (intent != null && intent.hasExtra("TITLE")) {
            title = intent.getStringExtra("TITLE");
            setToolbarTitle(title);
        } else {
            setToolbarTitle(R.string.app_name);
        }
        if (intent != null && intent.hasExtra("PATH")) {
            path = intent.getStringExtra("PATH");
        }

        setNavigation();
    }

    @Override
    protected void setListeners(){
        super.setListeners();

        final MediaController mediaController = new MediaController(this);
        videoview.setMediaController(mediaController);

        //监听视频播放完的代码
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the controller is shown again, keeping the playback controls on
                // screen after the last frame.
                mediaController.show();
            }
        });


        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The progress bar is hidden on error too, so it doesn't keep spinning after a
                // failure; returning false reports the error as not handled by this listener.
                progressBar.setVisibility(View.GONE);
                ToastUtils.shortToast(VedioActivity.this, "播放错误");
                return false;
            }
        });

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                progressBar.setVisibility(View.GONE);

                // Playback starts only here, once preparation has finished and the media is ready.
                videoview.start();
            }
        });

        // The URI is set last, after the listeners are attached, so the prepare and error
        // callbacks are in place before loading begins; path was set earlier in initDataSync.
        videoview.setVideoURI(Uri.parse(path));
    }


}

/*
 * Stand-in for the Ximalaya open SDK's XmPlayerManager (com.ximalaya.ting.android.opensdk.player),
 * which no registry here serves. Plays a list of tracks or one radio station through
 * android.media.MediaPlayer, goes on to the next track when one ends, and reports to the status
 * listeners on the main thread, with the progress once a second while playing.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmPlayerManager {

    private static XmPlayerManager sInstance;

    private final List<IXmPlayerStatusListener> mListeners = new CopyOnWriteArrayList<IXmPlayerStatusListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<? extends PlayableModel> mPlayList = new ArrayList<PlayableModel>();
    private int mIndex = -1;
    private MediaPlayer mPlayer;
    private boolean mPrepared;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (IXmPlayerStatusListener listener : mListeners) {
                    listener.onPlayProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The context is ignored and playback needs no set-up here, whereas the SDK's manager must be
     * initialised with init, which binds it to the SDK's player service, before it plays.
     */
    public static synchronized XmPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XmPlayerManager();
        }
        return sInstance;
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        mListeners.add(listener);
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        mListeners.remove(listener);
    }

    public PlayableModel getCurrSound() {
        return mIndex >= 0 && mIndex < mPlayList.size() ? mPlayList.get(mIndex) : null;
    }

    public void playRadio(Radio radio) {
        mPlayList = Collections.singletonList(radio);
        playIndex(0);
    }

    public void playList(List<Track> list, int startIndex) {
        mPlayList = new ArrayList<Track>(list);
        playIndex(startIndex);
    }

    public void playPre() {
        if (mIndex > 0) {
            playIndex(mIndex - 1);
        }
    }

    public void playNext() {
        if (mIndex < mPlayList.size() - 1) {
            playIndex(mIndex + 1);
        }
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public void play() {
        if (mPrepared) {
            if (!mPlayer.isPlaying()) {
                mPlayer.start();
                onStarted();
            }
        } else if (mPlayer == null && getCurrSound() != null) {
            playIndex(mIndex);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            mHandler.removeCallbacks(mProgressTask);
            for (IXmPlayerStatusListener listener : mListeners) {
                listener.onPlayPause();
            }
        }
    }

    public void stop() {
        if (mPlayer != null) {
            release();
            for (IXmPlayerStatusListener listener : mListeners) {
                listener.onPlayStop();
            }
        }
    }

    public void seekToByPercent(float percent) {
        if (mPrepared) {
            mPlayer.seekTo((int) (mPlayer.getDuration() * percent));
        }
    }

    private void playIndex(int index) {
        PlayableModel last = getCurrSound();
        release();
        mIndex = index;
        PlayableModel current = getCurrSound();
        for (IXmPlayerStatusListener listener : mListeners) {
            listener.onSoundSwitch(last, current);
        }
        if (current == null) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                for (IXmPlayerStatusListener listener : mListeners) {
                    listener.onSoundPrepared();
                }
                mp.start();
                onStarted();
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (IXmPlayerStatusListener listener : mListeners) {
                    listener.onBufferProgress(percent);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                for (IXmPlayerStatusListener listener : mListeners) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        listener.onBufferingStart();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        listener.onBufferingStop();
                    }
                }
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mHandler.removeCallbacks(mProgressTask);
                for (IXmPlayerStatusListener listener : mListeners) {
                    listener.onSoundPlayComplete();
                }
                playNext();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onFailed("播放出错(" + what + "," + extra + ")");
                return true;
            }
        });
        try {
            player.setDataSource(current.getPlayUrl());
            player.prepareAsync();
        } catch (Exception e) {
            onFailed(String.valueOf(e.getMessage()));
        }
    }

    private void onStarted() {
        for (IXmPlayerStatusListener listener : mListeners) {
            listener.onPlayStart();
        }
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    private void onFailed(String message) {
        release();
        XmPlayerException exception = new XmPlayerException(message);
        for (IXmPlayerStatusListener listener : mListeners) {
            listener.onError(exception);
        }
    }

    private void release() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }
}

/*
 * Stand-in for the Ximalaya open SDK's IXmPlayerStatusListener (com.ximalaya.ting.android.opensdk.player.service), which no registry here
 * serves: the player's events, on the main thread.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public interface IXmPlayerStatusListener {

    void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel);

    void onSoundPrepared();

    void onSoundPlayComplete();

    void onPlayStop();

    void onPlayStart();

    void onPlayProgress(int currPos, int duration);

    void onPlayPause();

    boolean onError(XmPlayerException exception);

    void onBufferingStop();

    void onBufferingStart();

    void onBufferProgress(int percent);
}

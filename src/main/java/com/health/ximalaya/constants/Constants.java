/*
 * Intent action strings for the play/pause, previous and next buttons of the player's status-bar
 * notification, so senders and receivers match on identical values.
 */
package com.health.ximalaya.constants;

public class Constants {

	/** 播放器状态栏【播放/暂停】按钮Action */
	public static final String ACTION_CONTROL_PLAY_PAUSE = "com.health.ximalaya.receiver.constants.ACTION_CONTROL_PLAY_PAUSE";
	
	/** 播放器状态栏【上一首】按钮Action */
	public static final String ACTION_CONTROL_PLAY_PRE = "com.health.ximalaya.receiver.constants.ACTION_CONTROL_PLAY_PRE";
	
	/** 播放器状态栏【下一首】按钮Action */
	public static final String ACTION_CONTROL_PLAY_NEXT = "com.health.ximalaya.receiver.constants.ACTION_CONTROL_PLAY_NEXT";
	
}

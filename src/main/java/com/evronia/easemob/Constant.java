package com.evronia.easemob;

public class Constant {

    /**
     * extend attribute for the message
     */
    public final static String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * Keys of extended message attributes that mark voice or video call messages.
     */
    public final static String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
}

package com.evronia.health.im;

import android.content.Context;
import android.text.TextUtils;

import com.dalvoza.android.widgets.ToastUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.EMServiceNotReadyException;

/**
 * 环信(Easemob)：初始化与视频通话
 */
public class HuanxinUtils {

    public static void initHuanXin(Context context, boolean debugMode) {
        EMClient.getInstance().init(context, new EMOptions());
        EMClient.getInstance().setDebugMode(debugMode);
    }

    /**
     * 向指定用户发起视频通话，用户为空时不呼叫
     */
    public static void startVedioChat(Context context, String toUsername) {
        if (TextUtils.isEmpty(toUsername)) {
            ToastUtils.shortToast(context, "设备ID为空，无法视频通话！");
            return;
        }
        try {
            EMClient.getInstance().callManager().makeVideoCall(toUsername);
            ToastUtils.shortToast(context, "正在呼叫" + toUsername + "...");
        } catch (EMServiceNotReadyException e) {
            ToastUtils.shortToast(context, "视频通话服务未就绪！");
        }
    }
}

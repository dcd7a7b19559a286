/*
 * Counts down the wait before a verification code can be requested again, driving an optional
 * button. Each tick shows the remaining seconds on it with the unavailable background and makes it
 * unclickable; onFinish restores the text, the available background and clickability. With the
 * two-argument constructor the button stays null and both callbacks do nothing.
 */
package com.evronia.health.util;

import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.widget.Button;

/**
 * 发送验证码倒计时
 */
public class SmsCodeCountDownTimer extends CountDownTimer {
    // 目标按钮
    private Button mTargetBtn;

    // 可点击的背景
    private int mAvailableResId;
    // 不可使用的背景
    private int mUnavailableResId;

    public SmsCodeCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public SmsCodeCountDownTimer(long millisInFuture, long countDownInterval, @Nullable Button targetBtn, @DrawableRes int availableResId, @DrawableRes int unavailableResId) {
        this(millisInFuture, countDownInterval);
        this.mTargetBtn = targetBtn;
        this.mAvailableResId = availableResId;
        this.mUnavailableResId = unavailableResId;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(mTargetBtn != null) {
            // Seconds are whole by integer division, e.g. 59500 ms left shows 59.
            mTargetBtn.setText(String.format("%1$s秒后重新获取", String.valueOf(millisUntilFinished / 1000)));
            mTargetBtn.setBackgroundResource(mUnavailableResId);
            mTargetBtn.setClickable(false);
        }
    }

    @Override
    public void onFinish() {
        if(mTargetBtn != null) {
            mTargetBtn.setText("重新获取");
            mTargetBtn.setBackgroundResource(mAvailableResId);
            mTargetBtn.setClickable(true);
        }
    }
}

/*
 * Disables a button and shows a remaining-seconds label driven by a CountDownTimer created in the
 * constructor. start() disables the button and begins the timer; onFinish enables it again,
 * restores the plain text and calls the optional listener.
 */
package com.pelberio.zypg.teacher.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时（如获取验证码）：倒计时期间按钮不可用并显示剩余秒数
 */
public class CountDownButtonHelper {
    private CountDownTimer countDownTimer;
    private OnFinishListener listener;
    private Button button;

    /**
     * @param button      倒计时的按钮
     * @param defaultText 秒数前显示的文字
     * @param max         总秒数
     * @param interval    间隔秒数
     */
    public CountDownButtonHelper(final Button button, final String defaultText, int max, int interval) {
        this.button = button;
        // Seconds are turned into milliseconds with long multiplication.
        countDownTimer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds; for example 59,200 ms left shows 60 and 58,999 ms
                // shows 59.
                button.setText(defaultText + (millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultText);
                // The listener is read when the timer ends, so it may be set after start().
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }
}

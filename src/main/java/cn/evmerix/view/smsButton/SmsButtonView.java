/*
 * A button that, once started, counts down in whole seconds showing "N s" and blocks clicks, then
 * restores its saved label, clickability and an outlined background. One CountDownTimer is built
 * lazily on the first start and then reused. Stopping or detaching cancels it and runs its finish
 * step directly, and detaching also discards it.
 */
package cn.evmerix.view.smsButton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;

import cn.evmerix.view.R;

public class SmsButtonView extends Button implements cn.evmerix.view.smsButton.SmsCountdown {
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in seconds; it is read only when the timer is built.
     */
    private int countSeconds = 60;  // 60s
    /**
     * Label captured at each start and put back when the countdown finishes.
     */
    private String originalText;
    private Context context;

    public SmsButtonView(Context context) {
        super(context);
        this.context = context;
    }

    public SmsButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SmsButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void startCountdown() {
        if (countDownTimer == null) {
            // Built once with the length current at that moment, so setCountTime only affects a
            // timer built after a detach. With 60 s this runs 60000 ms and ticks every 1000 ms.
            countDownTimer = new CountDownTimer(countSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59400 ms left shows "59 s".
                    String text = millisUntilFinished / 1000 + " s";
                    Spannable span = new SpannableString(text);
                    // Only the final character, the "s", gets the smaller font size.
                    span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.font_micro)), text.length() - 1, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    setText(span);
                    setClickable(false);
                }

                @Override
                public void onFinish() {
                    setClickable(true);
                    GradientDrawable gd = new GradientDrawable();
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
                    float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
                    gd.setCornerRadius(cornerRadius);
                    gd.setStroke((int) strokeWidth, Color.parseColor("#D37526"));
                    setBackground(gd);
                    setText(originalText);
                }
            };
        }
        originalText = getText().toString();
        countDownTimer.start();
    }

    @Override
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // cancel does not call onFinish, so it is invoked here to restore the label and
            // clickability at once.
            countDownTimer.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            // Dropping the timer lets the next start build a new one.
            countDownTimer = null;
        }
    }

    @Override
    public void setCountTime(int second) {
        countSeconds = second;
    }
}

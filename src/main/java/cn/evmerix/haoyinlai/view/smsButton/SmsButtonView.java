/*
 * A button that, once configured through its Builder, counts down once per second, shows the
 * remaining seconds with the trailing unit drawn smaller, and ignores clicks while counting. When
 * the countdown ends, it restores the configured text and the optional finish colours. setBuilder
 * must run before startCountDown or cancelCountDown, because both throw while no text is set. The
 * timer is built on the first start and then reused. Detaching the view cancels it, applies the
 * finish state and drops it.
 */
package cn.evmerix.haoyinlai.view.smsButton;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import cn.evmerix.haoyinlai.R;


public class SmsButtonView extends AppCompatButton implements SmsCountdown {
    private Context context;
    /**
     * Countdown length in seconds; startCountDown multiplies it by 1000 for the timer, so the
     * default 60 gives 60000 ms.
     */
    private int countTime = 60;
    private CountDownTimer countDownTimer;
    private String buttonText;
    /**
     * A value of 0 here and in the three fields below means "leave unchanged"; the start and
     * finish handlers skip any field still at 0.
     */
    private int countdownBackgroundRes = 0;
    private int countdownTextColor = 0;
    private int finishTextColor = 0;
    private int finishBackgroundRes = 0;

    public SmsButtonView(Context context) {
        super(context);
        this.context = context;
    }

    public SmsButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SmsButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Copies the builder's values once, so later changes to the same Builder have no effect until
     * setBuilder is called again.
     */
    public void setBuilder(Builder builder) {
        buttonText = builder.getText();

        countdownTextColor = builder.getCountdownTextColor();
        countdownBackgroundRes = builder.getCountdownBackgroundRes();

        finishBackgroundRes = builder.getFinishBackgroundRes();
        finishTextColor = builder.getFinishTextColor();
    }

    @Override
    public void startCountDown() {
        // A Builder on which setText was never called also leaves buttonText null and fails here.
        if (buttonText == null) {
            throw new IllegalArgumentException("请配置Builder");
        }

        // The timer's duration is fixed when it is built, so a setCountTime call after the first
        // start takes effect only once onDetachedFromWindow has cleared the timer.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(countTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates: with 59400 ms left this gives "59 s".
                    String text = millisUntilFinished / 1000 + " s";
                    SpannableString spannableString = new SpannableString(text);
                    AbsoluteSizeSpan absoluteSizeSpan =
                            new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.font_micro));
                    // The span covers only the last character, so "59 s" draws just the "s" at the
                    // font_micro size.
                    spannableString.setSpan(absoluteSizeSpan, text.length() - 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    setText(spannableString);
                    setClickable(false);
                }

                @Override
                public void onFinish() {
                    setClickable(true);

                    if (finishTextColor != 0) {
                        setTextColor(finishTextColor);
                    }
                    if (finishBackgroundRes != 0) {
                        setBackgroundResource(finishBackgroundRes);
                    }
                    setText(buttonText);
                }
            };
        }

        // The countdown colours are applied after start, and the finish handler swaps in the
        // finish colours.
        countDownTimer.start();

        if (countdownTextColor != 0) {
            setTextColor(countdownTextColor);
        }

        if (countdownBackgroundRes != 0) {
            setBackgroundResource(countdownBackgroundRes);
        }
    }

    @Override
    public void cancelCountDown() {
        if (buttonText == null) {
            throw new IllegalArgumentException("请配置Builder");
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            // cancel alone does not run onFinish, so it is called directly to restore the
            // clickable state and the finish text at once.
            countDownTimer.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            // Clearing the field lets the next start build a fresh timer with the current
            // countTime.
            countDownTimer = null;
        }
    }

    @Override
    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    /**
     * Collects the text and the optional colours; its getters are private, so only the enclosing
     * view reads them through setBuilder.
     */
    public static class Builder {
        private String text;

        private int countdownBackgroundRes = 0;
        private int countdownTextColor = 0;

        private int finishTextColor = 0;
        private int finishBackgroundRes = 0;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setCountdownBackgroundRes(@DrawableRes int countdownBackgroundRes) {
            this.countdownBackgroundRes = countdownBackgroundRes;
            return this;
        }

        public Builder setCountdownTextColor(int countdownTextColor) {
            this.countdownTextColor = countdownTextColor;
            return this;
        }

        public Builder setFinishTextColor(int finishTextColor) {
            this.finishTextColor = finishTextColor;
            return this;
        }

        public Builder setFinishBackgroundRes(@DrawableRes int finishBackgroundRes) {
            this.finishBackgroundRes = finishBackgroundRes;
            return this;
        }

        private String getText() {
            return text;
        }

        private int getCountdownBackgroundRes() {
            return countdownBackgroundRes;
        }

        private int getCountdownTextColor() {
            return countdownTextColor;
        }

        private int getFinishTextColor() {
            return finishTextColor;
        }

        private int getFinishBackgroundRes() {
            return finishBackgroundRes;
        }

    }
}

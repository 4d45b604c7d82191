/*
 * Inflates view_amount into itself as a horizontal row and keeps the amount in currentNumber,
 * which setCurrentNumber mirrors into tv_amount. Only taps on the reduce and add buttons go
 * through changeTo and reach the listener. setCurrentNumber and setStock change the value
 * silently, so code that sets it gets no callback.
 */
package cn.evmerix.haoyinlai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.base.util.ToastUtils;
import cn.evmerix.haoyinlai.R;

/**
 * Amount stepper ("-", amount, "+"): at least 1, at most the stock.
 */
public class AmountView extends LinearLayout {
    private final TextView tvAmount;
    private int currentNumber = 1;
    /**
     * No upper limit applies until setStock is called.
     */
    private int stock = Integer.MAX_VALUE;
    private OnAmountChangeListener listener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        View.inflate(context, R.layout.view_amount, this);
        tvAmount = findViewById(R.id.tv_amount);
        findViewById(R.id.tv_reduce).setOnClickListener(v -> {
            // At 1, a reduce tap does nothing and shows no message.
            if (currentNumber > 1) {
                changeTo(currentNumber - 1);
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(v -> {
            // For example, with stock 3 and amount 3, an add tap shows the out-of-stock toast and
            // the amount stays 3.
            if (currentNumber < stock) {
                changeTo(currentNumber + 1);
            } else {
                ToastUtils.show("库存不足", getContext());
            }
        });
        setCurrentNumber(currentNumber);
    }

    private void changeTo(int number) {
        setCurrentNumber(number);
        if (listener != null) {
            listener.onAmountChanged(number);
        }
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    /**
     * Applies no bounds; any value, even 0 or one above the stock, is shown as given.
     */
    public void setCurrentNumber(int number) {
        currentNumber = number;
        tvAmount.setText(String.valueOf(number));
    }

    /**
     * Sets the most the stepper goes up to; with limitCurrent a larger amount is lowered to it.
     */
    public void setStock(int stock, boolean limitCurrent) {
        this.stock = stock;
        // For example, with amount 5, setStock(3, true) shows 3; with false the amount stays 5 and
        // only the add button is blocked.
        if (limitCurrent && currentNumber > stock) {
            setCurrentNumber(stock);
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    public interface OnAmountChangeListener {
        void onAmountChanged(int number);
    }
}

/*
 * Bottom sheet that shows a price and three payment radio buttons, and reports the chosen method
 * to a listener. The constructors inflate the layout and look up the views. showOrder then binds
 * the submit button to the given order and shows the sheet. On submit, the checked button is
 * mapped to a type number and passed with the order to OnPayTypeListener. The close icon only
 * dismisses the sheet.
 */
package cn.evmerix.haoyinlai.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.evmerix.data.data.bean.task.PhoneOrderBean;
import cn.evmerix.haoyinlai.R;

import org.jetbrains.annotations.Nullable;

public class PayDialog extends BottomSheetDialog {
    private FrameLayout topFrame;
    private LinearLayout bottomLayout, topLayout;
    private ImageView closeView;
    private TextView priceView, submitView;
    private RadioButton accountRadio, wechatRadio, alipayRadio;
    private RadioGroup payGroup;
    private Context mContext;
    private OnPayTypeListener listener;

    public PayDialog(@NonNull Context context) {
        this(context, R.style.BottomSheetDialog);
    }

    public PayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected PayDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated with the dialog's themed context and set as content before initViews runs,
        // because findViewById on the dialog needs the content to be set already.
        View view = View.inflate(getContext(), R.layout.bottom_task_pay_view, null);
        setContentView(view);
        initViews(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews(View view) {
        // Posted so that the height is read after the view has been laid out; read right away, it
        // would still be 0.
        view.post(() -> adjustPeekHeight(view));

        topLayout = findViewById(R.id.liTop);
        topFrame = findViewById(R.id.fraTop);
        bottomLayout = findViewById(R.id.liBottom);
        closeView = findViewById(R.id.imClose);
        priceView = findViewById(R.id.tvPrice);
        accountRadio = findViewById(R.id.rbAccount);
        wechatRadio = findViewById(R.id.rbWechat);
        alipayRadio = findViewById(R.id.rbAlipay);
        submitView = findViewById(R.id.tvSubmit);
        payGroup = findViewById(R.id.rgPay);
        closeView.setOnClickListener(this::onClose);


    }

    // 让底部弹窗一次展开到内容的完整高度
    private static void adjustPeekHeight(final View view) {
        // The parent is the container the bottom sheet dialog wraps the content in;
        // BottomSheetBehavior.from throws IllegalArgumentException if that parent's layout params
        // hold no BottomSheetBehavior.
        View bottomSheet = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setPeekHeight(view.getHeight());
    }

    private void onClose(View v) {
        dismiss();
    }

    /**
     * The submit listener is replaced on every call, so a click always pays for the most recently
     * passed order; a null order is forwarded as is.
     */
    public void showOrder(@Nullable PhoneOrderBean data) {
        priceView.setText("￥10");
        submitView.setOnClickListener(v -> onPayClicked(data, v));
        show();
    }

    private void onPayClicked(@Nullable PhoneOrderBean data, View view) {
        // Reads the checked button at click time: account gives 0, WeChat 1 and Alipay 2. If no
        // button is checked the id is -1, no case matches and nothing is reported. The sheet stays
        // open either way.
        switch (payGroup.getCheckedRadioButtonId()) {
            case R.id.rbAccount:
                if (listener != null) {
                    listener.onPayType(data, 0);
                }
                break;
            case R.id.rbWechat:
                if (listener != null) {
                    listener.onPayType(data, 1);
                }
                break;
            case R.id.rbAlipay:
                if (listener != null) {
                    listener.onPayType(data, 2);
                }
                break;
        }
    }

    public void setListener(OnPayTypeListener listener) {
        this.listener = listener;
    }

    public interface OnPayTypeListener {
        void onPayType(PhoneOrderBean data, int type);
    }
}

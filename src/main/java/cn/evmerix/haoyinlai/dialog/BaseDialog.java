/*
 * Base for the app's dialog fragments. A subclass supplies a layout id and two hooks, and this
 * class inflates the layout, sizes the window and applies cancelability. The layout id is read in
 * onCreate, bindView runs once per view creation in onCreateView, and convertView runs on every
 * onStart after the window attributes are set. Size, margin, dim, alpha, gravity and cancelable
 * are stored by fluent setters and take effect at the next onStart.
 */
package cn.evmerix.haoyinlai.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.evmerix.base.util.DensityUtil;
import cn.evmerix.haoyinlai.R;

public abstract class BaseDialog extends DialogFragment {

    @LayoutRes
    protected int layoutRes;
    private int width;
    private int height;
    private int horizontalMargin;
    /**
     * Defaults are half dimming behind the dialog, a fully opaque window and cancelable. Width and
     * height start at 0, which means wrap content.
     */
    private float dimAmount = 0.5f;
    private float alpha = 1.0f;
    private boolean cancelable = true;
    private boolean bottomGravity;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutRes = setLayoutRes();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root is kept so that onStart can pass the same view to convertView.
        rootView = inflater.inflate(layoutRes, container, false);
        bindView(ViewHolder.of(rootView), this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowParams();
        convertView(ViewHolder.of(rootView), this);
    }

    private void applyWindowParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (bottomGravity) {
                params.gravity = Gravity.BOTTOM;
            }
            // Width codes: 0 wraps content, -1 is the screen width minus the margin on each side,
            // -2 fills the parent, and any other value goes through DensityUtil.dp2px. For
            // example, on a 1080-pixel screen where dp2px(45) gives 135, -1 with margin 45 gives
            // 1080 - 270 = 810.
            switch (width) {
                case 0:
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                case -1:
                    params.width = getContext().getResources().getDisplayMetrics().widthPixels - ((int) DensityUtil.dp2px(horizontalMargin, getContext())) * 2;
                    break;
                case -2:
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    params.width = (int) DensityUtil.dp2px(width, getContext());
            }
            // The height codes differ from the width codes: -1 fills the parent and -2 is 65
            // percent of the screen height, so a 2000-pixel screen gives 1300. 0 wraps content and
            // other values go through dp2px.
            switch (height) {
                case 0:
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                case -1:
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case -2:
                    params.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.65);
                    break;
                default:
                    params.height = (int) DensityUtil.dp2px(height, getContext());
            }

            params.dimAmount = dimAmount;
            params.alpha = alpha;
            window.setAttributes(params);
        }
        // This runs even when the window is null, so the stored flag still reaches the fragment.
        setCancelable(cancelable);
    }

    public BaseDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseDialog setMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        return this;
    }

    public BaseDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialog setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public BaseDialog setCancelable2(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public BaseDialog setBottomGravity(boolean bottomGravity) {
        this.bottomGravity = bottomGravity;
        return this;
    }

    /**
     * The tag comes from the current time. commitAllowingStateLoss lets show run after the host
     * has saved its state without throwing, but the transaction may then be lost on restore.
     * Calling this on a dialog that is already added does nothing.
     */
    public void show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!isAdded()) {
            transaction.add(this, String.valueOf(System.currentTimeMillis())).commitAllowingStateLoss();
        }
    }

    /**
     * 忽略关闭时的异常
     */
    @Override
    public void dismiss() {
        // Any exception from the base dismiss is printed and swallowed, so a late dismiss cannot
        // crash the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Called once in onCreate; the returned id is inflated in onCreateView.
     */
    public abstract int setLayoutRes();

    public abstract void bindView(ViewHolder holder, BaseDialog dialog);

    public abstract void convertView(ViewHolder holder, BaseDialog dialog);
}

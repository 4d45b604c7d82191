/*
 * A confirm/cancel dialog that shows either a read-only message or a text field, chosen by
 * setEditable. The fluent setters only store values, and bindView reads them once when the view is
 * created, so they must be set before show. Button taps and text edits go to the stored listeners
 * with the dialog passed along. Nothing here dismisses the dialog, so the listeners must.
 */
package cn.evmerix.haoyinlai.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evmerix.haoyinlai.R;

public class AlertDialog extends BaseDialog {

    private String hintText;
    private String titleText;
    private String contentText;
    private String confirmText;
    private String cancelText;
    private boolean editable = false;
    /**
     * A positive value caps both the message width in pixels and the input length in characters.
     * Zero or less leaves both as the layout defines them.
     */
    private int maxWidth;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;
    private TextListener textListener;

    public AlertDialog setCancelButton(String text, CancelListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    public AlertDialog setConfirmButton(String text, ConfirmListener listener) {
        confirmText = text;
        confirmListener = listener;
        return this;
    }

    public AlertDialog setContent(String text) {
        contentText = text;
        return this;
    }

    public AlertDialog setTitle(String text) {
        titleText = text;
        return this;
    }

    public AlertDialog setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public AlertDialog setTextListener(TextListener textListener) {
        this.textListener = textListener;
        return this;
    }

    public AlertDialog setHint(String hint) {
        this.hintText = hint;
        return this;
    }

    public AlertDialog setMaxWidth(int value) {
        this.maxWidth = value;
        return this;
    }

    /**
     * Width -1 makes BaseDialog size the window to the screen width minus twice the margin of 45,
     * converted by DensityUtil.dp2px. This returns AlertDialog because the setters inherited from
     * BaseDialog return the base type and would break a typed chain.
     */
    public AlertDialog applyDefaults() {
        setCancelable2(true).setWidth(-1).setMargin(45);
        return this;
    }

    @Override
    public void bindView(ViewHolder holder, final BaseDialog dialog) {
        Button cancel = (Button) holder.findView(R.id.cancel);
        EditText edContent = (EditText) holder.findView(R.id.ed_content);
        Button confirm = (Button) holder.findView(R.id.continue_recharge);
        TextView title = (TextView) holder.findView(R.id.title);
        TextView content = (TextView) holder.findView(R.id.content);

        // Null text shows as empty, since TextView treats null as an empty string.
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });

        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(dialog);
                }
            }
        });

        content.setText(contentText);

        // A null or empty title hides the title view entirely instead of showing it blank.
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
        }

        // Without a hint, whatever hint the layout defines stays in place.
        if (!TextUtils.isEmpty(hintText)) {
            edContent.setHint(hintText);
        }

        if (maxWidth > 0) {
            content.setMaxWidth(maxWidth);
            edContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxWidth)});
        }

        if (editable) {
            edContent.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            // Reports the full text after every change, including edits made by code, so the
            // listener always sees the current value rather than a delta.
            edContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (textListener != null) {
                        textListener.onTextChanged(dialog, s.toString());
                    }
                }
            });
        } else {
            edContent.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }

        // The back key is consumed for both its down and up events, so back never closes this
        // dialog whatever cancelable is set to. All other keys return false and are handled
        // normally.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                                         @Override
                                         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                             return keyCode == KeyEvent.KEYCODE_BACK;//拦截返回键，dialog不消失
                                         }
                                     }
        );
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog mBaseDialog) {

    }


    @Override
    public int setLayoutRes() {
        return R.layout.dialog_recharge;
    }

    public interface ConfirmListener {
        void onConfirm(BaseDialog dialog);
    }

    public interface CancelListener {
        void onCancel(BaseDialog dialog);
    }

    public interface TextListener {
        void onTextChanged(BaseDialog dialog, String text);
    }
}

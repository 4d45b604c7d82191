/*
 * A prompt dialog with a message and a single confirming view whose tap goes to the yes listener.
 * bindView applies the content text and that listener. Both are stored by fluent setters and read
 * once when the view is created, so set them before show. applyDefaults makes the dialog
 * cancelable and sizes it to the screen width minus a margin of 45 on each side.
 */
package cn.evmerix.haoyinlai.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.haoyinlai.R;

public class CertificationPromptDialog extends BaseDialog {

    private String hintText;
    private String titleText;
    private String contentText;
    private String confirmText;
    private String cancelText;
    private boolean editable = false;
    private int maxWidth;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;
    private YesListener yesListener;

    public CertificationPromptDialog setCancelButton(String text, CancelListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    public CertificationPromptDialog setConfirmButton(String text, ConfirmListener listener) {
        confirmText = text;
        confirmListener = listener;
        return this;
    }

    public CertificationPromptDialog setTitle(String text) {
        titleText = text;
        return this;
    }

    public CertificationPromptDialog setHint(String hint) {
        this.hintText = hint;
        return this;
    }

    public CertificationPromptDialog setContent(String text) {
        contentText = text;
        return this;
    }

    public CertificationPromptDialog applyDefaults() {
        setCancelable2(true).setWidth(-1).setMargin(45);
        return this;
    }

    public CertificationPromptDialog setYesListener(YesListener yesListener) {
        this.yesListener = yesListener;
        return this;
    }

    @Override
    public void bindView(ViewHolder holder, final BaseDialog dialog) {
        TextView content = (TextView) holder.findView(R.id.content);
        TextView yes = (TextView) holder.findView(R.id.yes);

        // A null or empty message keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(contentText)){
            content.setText(contentText);
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does not close the dialog. The listener receives the dialog and must
                // dismiss it if needed.
                if (yesListener != null) {
                    yesListener.onYes(dialog);
                }
            }
        });
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog mBaseDialog) {

    }


    @Override
    public int setLayoutRes() {
        return R.layout.dialog_certification_prompt;
    }

    public interface ConfirmListener {
        void onConfirm(BaseDialog dialog);
    }

    public interface CancelListener {
        void onCancel(BaseDialog dialog);
    }

    public interface YesListener {
        void onYes(BaseDialog dialog);
    }
}

/*
 * Takes the phone number from its arguments, asks UserRepository to send a reset code, and keeps
 * the CodeBean that comes back. The confirm button needs that CodeBean. It sends the phone, the
 * new password, the bean's key and the typed code; on success it gives the activity RESULT_OK and
 * closes it. The back button in the head bar closes the activity without a result.
 */
package cn.evmerix.haoyinlai.ui.mine.editProfile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.evmerix.base.base.BaseHeadFragment;
import cn.evmerix.base.util.ToastUtils;
import cn.evmerix.data.data.bean.user.CodeBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.data.generalProvider.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.view.smsButton.SmsButtonView;

/**
 * Last step of the password change: a reset code is sent to the number entered in step one, and
 * the code with the new password resets the password on the server.
 */
public final class EditPassStepFinalFragment extends BaseHeadFragment implements View.OnClickListener {

    private final UserRepository mUserRepository = new UserRepository();
    /**
     * Null until a code has been sent. Each successful send replaces it, so confirm uses the
     * latest key.
     */
    private CodeBean mCodeBean;

    public static EditPassStepFinalFragment newInstance(String phone) {
        EditPassStepFinalFragment fragment = new EditPassStepFinalFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // BaseHeadFragment wraps the content, and onViewCreated then sets up its head view.
        return wrapContentView(inflater.inflate(R.layout.fragment_edit_pass2, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseHeadView().setTitle("修改密码");
        getBaseHeadView().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        SmsButtonView getCodeBtn = view.findViewById(R.id.getCodeBtn);
        // The builder takes the button's text from the layout.
        getCodeBtn.setBuilder(new SmsButtonView.Builder().setText(getCodeBtn.getText().toString()));
        getCodeBtn.setOnClickListener(this);
        view.findViewById(R.id.btnComfirm).setOnClickListener(this);
    }

    private String textOf(int id) {
        // Works only while the fragment's view exists.
        return ((EditText) getView().findViewById(id)).getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Requires the arguments set by newInstance.
        final String phone = getArguments().getString("phone");
        if (v.getId() == R.id.getCodeBtn) {
            mUserRepository.sendResetCode(phone, new ResultCallback<CodeBean>() {
                @Override
                public void onSuccess(CodeBean bean) {
                    // The reply can arrive after the view is gone; in that case the key is dropped
                    // and no countdown starts.
                    if (bean != null && getView() != null) {
                        mCodeBean = bean;
                        ((SmsButtonView) getView().findViewById(R.id.getCodeBtn)).startCountDown();
                        ToastUtils.show("验证码已经成功发送，请查收", getContext());
                    }
                }

                @Override
                public void onError(ApiErrorBean error) {
                    ToastUtils.show(error.getInfo(), getContext());
                }

                @Override
                public void onComplete() {
                }
            });
        } else if (v.getId() == R.id.btnComfirm) {
            // No request is made until a code has been sent.
            if (mCodeBean == null) {
                ToastUtils.show("请先获取验证码", getContext());
                return;
            }
            mUserRepository.resetPassword(phone, textOf(R.id.editPass), mCodeBean.getKey(), textOf(R.id.editCode), new ResultCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean bean) {
                    ToastUtils.show("密码修改成功", getContext());
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // The caller gets RESULT_OK only when the reset succeeds.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }

                @Override
                public void onError(ApiErrorBean error) {
                    ToastUtils.show(error.getInfo(), getContext());
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the repository when the fragment is destroyed.
        mUserRepository.onDestroy();
    }
}

/*
 * First step of the change-password flow. It reuses the phone-edit layout, relabels its hint and
 * button, and on that button hides itself and adds EditPassStepFinalFragment with the entered
 * phone number. The header's back button finishes the host activity. onViewCreated sets up the
 * header, the texts and the click listener in that order. All view lookups go through getViewById,
 * which needs the view to exist.
 */
package cn.evmerix.haoyinlai.ui.mine.editProfile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.evmerix.base.base.BaseHeadFragment;
import cn.evmerix.haoyinlai.R;

import java.util.HashMap;

public final class EditPassStepOneFragment extends BaseHeadFragment implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout is wrapped by the base class's header container before being
        // returned.
        return wrapContentView(inflater.inflate(R.layout.fragment_edit_phone2, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader();
        initView();

        initListener();

    }

    private void initView() {
        // The shared layout serves phone editing too, so this step overwrites the hint and the
        // button label.
        EditText editPhone = (EditText) getViewById(R.id.editPhone);
        editPhone.setHint("请输入手机号码");

        Button btnComfirm = (Button) getViewById(R.id.btnComfirm);
        btnComfirm.setText("下一步");
    }


    private void initListener() {
        getViewById(R.id.btnComfirm).setOnClickListener(this);
    }

    private void initHeader() {
        getBaseHeadView().setTitle("修改密码");
        getBaseHeadView().showLeftButton();
        getBaseHeadView().setLeftClickListener(getBackClickListener());
        // Set after the default back listener; this one finishes the whole activity.
        getBaseHeadView().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Boxed so that a null view yields a null id and the click is ignored.
        Integer id = v != null ? v.getId() : null;

        if (id != null && id == R.id.btnComfirm) {
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                return;
            }
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction == null) {
                return;
            }
            // Enter and exit animations for this add, then the pair used when the transaction is
            // reversed.
            FragmentTransaction customAnimations = transaction.setCustomAnimations(R.anim.fragment_slide_right_in,
                    R.anim.fragment_slide_left_out,
                    R.anim.fragment_slide_left_in,
                    R.anim.fragment_slide_right_out);
            if (customAnimations == null) {
                return;
            }
            // This fragment is hidden rather than removed, so its view and the typed number stay
            // under the new fragment.
            FragmentTransaction hide = customAnimations.hide(this);
            if (hide != null) {
                // The phone text is read at click time and passed to newInstance; the new fragment
                // goes into the activity's container with the tag "password_step2".
                FragmentTransaction add = hide.add(R.id.edit_profile_FragmentLayout, EditPassStepFinalFragment.newInstance(((EditText) getViewById(R.id.editPhone)).getText().toString()), "password_step2");
                if (add != null) {
                    // Commits synchronously, and allowing state loss avoids the exception thrown
                    // when the activity's state is already saved.
                    add.commitNowAllowingStateLoss();
                }
            }
        }
    }


    private HashMap viewCache;

    /**
     * Same lazy id-to-View cache as the other fragments; returns null when there is no view yet.
     */
    public View getViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            final View view2 = this.getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view, so they are cleared here.
        this.clearViewCache();
    }
}

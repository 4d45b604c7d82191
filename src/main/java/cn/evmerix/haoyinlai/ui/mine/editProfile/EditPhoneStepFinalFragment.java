/*
 * Last step of changing the bound phone number. It reads the number typed into the phone field,
 * returns it to the caller of the host activity as the "result" extra, then finishes the activity.
 * The header's back button pops the fragment back stack instead of leaving. Views come from a
 * per-view cache that is cleared when the view is destroyed.
 */
package cn.evmerix.haoyinlai.ui.mine.editProfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.evmerix.base.base.BaseHeadFragment;
import cn.evmerix.haoyinlai.R;

import java.util.HashMap;

public final class EditPhoneStepFinalFragment extends BaseHeadFragment implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return wrapContentView(inflater.inflate(R.layout.fragment_edit_phone2, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader();
        initListener();

    }

    private void initListener() {
        getViewById(R.id.btnComfirm).setOnClickListener(this);
    }

    private void initHeader() {
        getBaseHeadView().setTitle("更绑手机号码");
        getBaseHeadView().setLeftClickListener(getBackClickListener());
        getBaseHeadView().showLeftButton();
        // Set after the default back listener; it pops the fragment back stack rather than
        // finishing, and does nothing without an activity.
        getBaseHeadView().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Integer id = v != null ? v.getId() : null;

        if (id != null && id == R.id.btnComfirm) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The activity's own launch intent is reused as the result data, with the typed
                // text added under "result".
                FragmentActivity activity2 = getActivity();
                Intent intent;
                if (activity2 != null) {
                    intent = activity2.getIntent();
                } else {
                    intent = null;
                }
                if (intent != null) {
                    EditText editText = (EditText) getViewById(R.id.editPhone);
                    String text = editText.getText().toString();
                    intent.putExtra("result", text);
                }
                // RESULT_OK is set even when the intent is null, in which case the caller gets no
                // data.
                activity.setResult(Activity.RESULT_OK, intent);
            }
            // The activity finishes whether or not a result was set.
            FragmentActivity activity1 = getActivity();
            if (activity1 != null) {
                activity1.finish();
            }
        }
    }

    private HashMap viewCache;

    /**
     * Lazy id-to-View cache; returns null while the fragment has no view.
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
        // Drops views of the destroyed hierarchy so a later view does not get stale lookups.
        this.clearViewCache();
    }
}

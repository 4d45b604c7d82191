/*
 * Wraps a fragment's own view in the base_head_container layout: onCreateView passes its view to
 * wrapContentView and returns the result. Every other accessor looks up its view in rootView on
 * each call, so all of them throw NullPointerException until wrapContentView has run. Loading,
 * progress and back actions forward to the LoadingView or to the host activity.
 */
package cn.evmerix.base.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import cn.evmerix.haoyinlai.R;

/**
 * A fragment whose content sits under a head bar and a notice bar, with empty and loading views
 * over it.
 */
public class BaseHeadFragment extends Fragment {
    private View contentView;
    private View rootView;

    /**
     * Returns the view to give back from onCreateView: the head bar above contentView.
     */
    public View wrapContentView(View contentView) {
        this.contentView = contentView;
        // Inflated without a parent; the fragment container supplies layout params when it adds
        // the returned view.
        rootView = LayoutInflater.from(contentView.getContext()).inflate(R.layout.base_head_container, null);
        getStateLayout().setContent(contentView);
        return rootView;
    }

    public View getContentView() {
        return contentView;
    }

    public HeadView getBaseHeadView() {
        // Builds a new HeadView on every call. Each one binds the same bar views, so a listener
        // set through one is seen through any other.
        return new HeadView(rootView.findViewById(R.id.base_head_bar));
    }

    public StateLayout getStateLayout() {
        return rootView.findViewById(R.id.base_state);
    }

    public LoadingView getLoadingView() {
        return getStateLayout().getLoadingView();
    }

    public NoticeBar noticeBar() {
        return rootView.findViewById(R.id.base_notice);
    }

    public void showLoading() {
        getLoadingView().show();
    }

    public void hideLoading() {
        getLoadingView().hide();
    }

    /**
     * Ends the host activity's progress dialog.
     */
    public void dismissProgressDialog() {
        FragmentActivity activity = getActivity();
        // Does nothing when the fragment is detached (null activity) or when the host is not a
        // BaseActivity.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgressDialog();
        }
    }

    public View.OnClickListener getBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // The activity is read at click time, so a click after the fragment is detached
                // does nothing.
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        };
    }

    public int getHeadBackground() {
        // Returns a color resource id, not a resolved color value.
        return R.color.white;
    }
}

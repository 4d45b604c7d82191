/*
 * Replaces the activity's content with the base_head_container layout, places the caller's layout
 * inside its StateLayout and wraps the head bar in a HeadView. Subclasses call setContentView(int)
 * as usual. The getters return null until that call, and getLoadingView throws before it.
 */
package cn.evmerix.base.base;

import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.haoyinlai.R;

/**
 * An activity whose content sits under a head bar, with empty and loading views over it.
 */
public class BaseHeadActivity extends BaseActivity {
    private HeadView baseHeadView;
    private StateLayout stateLayout;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so it has no layout params; the MATCH_PARENT params passed to
        // super below supply them.
        View root = getLayoutInflater().inflate(R.layout.base_head_container, null);
        stateLayout = root.findViewById(R.id.base_state);
        // Inflated against stateLayout with attachToRoot false so it gets FrameLayout params, then
        // added by setContent.
        stateLayout.setContent(getLayoutInflater().inflate(layoutResID, stateLayout, false));
        baseHeadView = new HeadView(root.findViewById(R.id.base_head_bar));
        super.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public HeadView getBaseHeadView() {
        return baseHeadView;
    }

    public StateLayout getStateLayout() {
        return stateLayout;
    }

    public LoadingView getLoadingView() {
        return stateLayout.getLoadingView();
    }
}

/*
 * Builds a row of top tabs from TITLES for the bottom-bar index in the arguments, and switches the
 * pages under it with a PageSwitcher on the child fragment manager. createPage chooses the page
 * for each top tab; on the task page it also passes the current service type. The service-type
 * picker loads the types from TaskRepository once and caches them. A picked id goes to every task
 * page already made, and pages made later read it from serviceTypeId.
 */
package cn.evmerix.haoyinlai.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.base.util.ToastUtils;
import cn.evmerix.data.data.bean.task.ServiceTypeBean;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.data.generalProvider.TaskRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.dialog.ServiceTypeDialog;
import cn.evmerix.haoyinlai.ui.index.NearbyShopFragment;
import cn.evmerix.haoyinlai.ui.index2.RecommendActivityFragment;
import cn.evmerix.haoyinlai.ui.index2.RecommendGoodsFragment;
import cn.evmerix.haoyinlai.ui.message.MeaasgeWebFragment;
import cn.evmerix.haoyinlai.ui.message.MessageFragment;
import cn.evmerix.haoyinlai.ui.task.TaskIndexFragment;

import java.util.List;

/**
 * A bottom-bar page made of top tabs: home (nearby shops, goods, activities), tasks (three sorts
 * and the service-type picker) or messages (system messages, message page).
 */
public class MainTabsFragment extends Fragment {
    /**
     * Rows are indexed by the bottom-bar tab number. Rows 2 and 3 stay empty because the cart and
     * mine tabs use their own fragments.
     */
    private static final String[][] TITLES = {
            {"附近店铺", "推荐商品", "推荐活动"},
            {"最新", "最高", "最近"},
            {}, {},
            {"系统消息", "消息"}};

    private int group;
    private PageSwitcher switcher;
    private ServiceTypeDialog typeDialog;
    private List<ServiceTypeBean> serviceTypes;
    /**
     * Stays -1 until a type is picked; task pages receive this value when they are created.
     */
    private int serviceTypeId = -1;

    public static MainTabsFragment newInstance(int group) {
        MainTabsFragment fragment = new MainTabsFragment();
        Bundle args = new Bundle();
        args.putInt("group", group);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tabs, container, false);
        // Requires the arguments set by newInstance; without them getArguments is null.
        group = getArguments().getInt("group");
        LinearLayout bar = view.findViewById(R.id.main_tabs_bar);
        String[] titles = TITLES[group];
        View[] tabs = new View[titles.length];
        for (int i = 0; i < titles.length; i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.item_main_tab, bar, false);
            tab.setText(titles[i]);
            // Each tab is inserted at position i, so the titles come first in the bar, ahead of
            // any children the layout already places there.
            bar.addView(tab, i);
            tabs[i] = tab;
        }
        // Only the task group shows the service-type picker.
        if (group == MainActivity.TAB_TASK) {
            TextView typeView = view.findViewById(R.id.main_tabs_type);
            typeView.setVisibility(View.VISIBLE);
            typeView.setOnClickListener(v -> pickServiceType(typeView));
        }
        // Pages go into the child fragment manager under the tags page0, page1 and so on;
        // MainActivity reads these tags to reach the system-message page.
        switcher = new PageSwitcher(getChildFragmentManager(), R.id.main_tabs_container, tabs, this::createPage);
        // Always opens on the first top tab.
        switcher.select(0);
        return view;
    }

    private Fragment createPage(int index) {
        switch (group) {
            case MainActivity.TAB_HOME:
                return index == 0 ? new NearbyShopFragment() : index == 1 ? new RecommendGoodsFragment() : new RecommendActivityFragment();
            case MainActivity.TAB_TASK:
                // Top tab 0 gets the lately type, tab 1 the highest type and tab 2 the newest type
                // from TaskIndexFragment.
                String type = index == 0 ? TaskIndexFragment.Companion.getLately()
                        : index == 1 ? TaskIndexFragment.Companion.getHighest() : TaskIndexFragment.Companion.getNewest();
                TaskIndexFragment fragment = TaskIndexFragment.Companion.newIstance(type);
                fragment.setServiceType(serviceTypeId);
                return fragment;
            default:
                // Any other group, in practice messages, gets MessageFragment at index 0 and
                // MeaasgeWebFragment otherwise.
                return index == 0 ? new MessageFragment() : new MeaasgeWebFragment();
        }
    }

    /**
     * Loads the service types once, then shows the picker; the chosen id goes to every task list.
     */
    private void pickServiceType(TextView typeView) {
        // The dialog is made once, and its listener stays bound to typeView and to this fragment's
        // switcher.
        if (typeDialog == null) {
            typeDialog = new ServiceTypeDialog(getContext());
            typeDialog.setListener((id, name) -> {
                serviceTypeId = id;
                typeView.setText(name);
                // Only pages already made are updated; the others read serviceTypeId when
                // createPage runs. The cast holds because the picker exists only on the task
                // group.
                for (int i = 0; i < TITLES[group].length; i++) {
                    Fragment page = switcher.page(i);
                    if (page != null) {
                        ((TaskIndexFragment) page).setServiceType(id);
                    }
                }
            });
        }
        // Cached types are reused without a new request.
        if (serviceTypes != null) {
            typeDialog.setServiceTypes(serviceTypes);
            return;
        }
        new TaskRepository().loadServiceTypes(new ListCallback<ServiceTypeBean>() {
            @Override
            public void onSuccess(List<ServiceTypeBean> list, MetaBean meta) {
                // The list is cached even when the fragment is no longer added, but the dialog is
                // fed only while it is added.
                serviceTypes = list;
                if (isAdded()) {
                    typeDialog.setServiceTypes(list);
                }
            }

            @Override
            public void onError(ApiErrorBean error) {
                // serviceTypes stays null, so the next tap requests the types again.
                ToastUtils.show("服务类型加载失败", getContext());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}

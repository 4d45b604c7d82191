/*
 * Keeps one page per tab in a container and finds each page by the tag page followed by its index.
 * The constructor wires each tab's click to select. select adds, shows and hides pages in one
 * transaction and marks only the chosen tab as selected.
 */
package cn.evmerix.haoyinlai.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Shows one page at a time in a container, chosen by its tab: a page is made on its first
 * selection, then hidden and shown (so pages get onHiddenChanged).
 */
class PageSwitcher {
    interface Factory {
        Fragment create(int index);
    }

    private final FragmentManager manager;
    private final int containerId;
    private final View[] tabs;
    private final Factory factory;
    /**
     * Starts at -1 so the first select always runs.
     */
    private int current = -1;

    PageSwitcher(FragmentManager manager, int containerId, View[] tabs, Factory factory) {
        this.manager = manager;
        this.containerId = containerId;
        this.tabs = tabs;
        this.factory = factory;
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> select(index));
        }
    }

    void select(int index) {
        // Indexes out of range and the tab already shown are ignored.
        if (index < 0 || index >= tabs.length || index == current) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            Fragment page = page(i);
            if (i == index) {
                if (page == null) {
                    // This tag is how page finds the fragment on later calls.
                    transaction.add(containerId, factory.create(i), "page" + i);
                } else {
                    transaction.show(page);
                }
            } else if (page != null) {
                transaction.hide(page);
            }
            tabs[i].setSelected(i == index);
        }
        // Committed at once, so page sees a newly added fragment immediately. Allowing state loss
        // keeps the commit from throwing after the state has been saved.
        transaction.commitNowAllowingStateLoss();
        current = index;
    }

    Fragment page(int index) {
        return manager.findFragmentByTag("page" + index);
    }
}

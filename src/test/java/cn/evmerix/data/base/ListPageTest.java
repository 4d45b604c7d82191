/*
 * Hosts a paged list fragment, built on the caching load-more base, in a real activity under
 * Robolectric and checks its paging. The first load asks for page 1, and scrolling near the end
 * asks for the next page. A refresh replaces the rows, an empty or failed first page shows the
 * empty view, and a failed load-more repeats its page. The fragment only records each requested
 * page and keeps its callback; the test answers through answer or the pending callback and idles
 * the main looper so posted UI work runs.
 */
package cn.evmerix.data.base;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.data.base.support.cache.BaseCacheVLayoutLoadmoreFragment;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;
import cn.evmerix.haoyinlai.R;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paging rules of the list-page bases (the caching variant over the plain one), hosted the
 * way the list screens use them; the pages come from a fake source that answers when told to.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPageTest {

    private PagedFragment fragment;

    @Before
    public void host() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new PagedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling runs the work the fragment posted, so the first load has already asked for page 1
        // when a test starts.
        idle(0);
    }

    @Test
    public void refreshReplacesLoadMoreAppendsNearTheEndUntilMetaSaysNoMore() {
        assertEquals(Arrays.asList(1), fragment.pages);
        // The first answer gives 20 rows and a meta with a next page, so load-more stays possible.
        fragment.answer(20, true);
        assertEquals(20, fragment.rows.getItemCount());

        scrollToEnd();
        assertEquals(Arrays.asList(1, 2), fragment.pages);
        // While that page is on its way, scrolling asks for nothing more.
        fragment.list.smoothScrollToPosition(0);
        idle(2);
        scrollToEnd();
        assertEquals(Arrays.asList(1, 2), fragment.pages);

        // Page 2 answers 5 rows and no next page. That makes 25 rows in all, the last labelled
        // page 2 row 4, and later scrolling asks for nothing and shows the no-more footer.
        fragment.answer(5, false);
        assertEquals(25, fragment.rows.getItemCount());
        assertEquals("page 2 row 4", fragment.rows.getItems().get(24));
        fragment.list.smoothScrollToPosition(0);
        idle(2);
        scrollToEnd();
        assertEquals(Arrays.asList(1, 2), fragment.pages);
        assertEquals("~ 没有更多了 ~", ((TextView) fragment.list.getChildAt(fragment.list.getChildCount() - 1)).getText().toString());

        fragment.firstLoad();
        fragment.answer(3, true);
        // A refresh starts again at page 1, and its rows replace the 25 rows instead of being
        // appended.
        assertEquals(Arrays.asList(1, 2, 1), fragment.pages);
        assertEquals(Arrays.asList("page 1 row 0", "page 1 row 1", "page 1 row 2"), fragment.rows.getItems());
    }

    @Test
    public void anEmptyOrFailedFirstPageShowsTheEmptyView() {
        View empty = fragment.getView().findViewById(R.id.state_empty);
        fragment.answer(0, false);
        assertEquals(View.VISIBLE, empty.getVisibility());

        fragment.firstLoad();
        fragment.answer(2, false);
        assertEquals(View.GONE, empty.getVisibility());

        fragment.firstLoad();
        // A failed first page shows the error text as a toast and leaves no rows, so the empty
        // view is shown.
        fragment.pending.onError(ApiErrorBean.create("网络错误"));
        fragment.pending.onComplete();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fragment.rows.getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        fragment.answer(20, true);
        scrollToEnd();
        fragment.pending.onError(ApiErrorBean.create("网络错误"));
        fragment.pending.onComplete();
        fragment.list.smoothScrollToPosition(0);
        idle(2);
        scrollToEnd();
        // The failed load-more does not advance the page, so the next scroll asks for page 2
        // again.
        assertEquals(Arrays.asList(1, 2, 2), fragment.pages);
    }

    @Test
    public void theCachingBaseReplaysWhatItStoredUnderAKey() {
        // The refresh callback stores a and b under the key, and the load-more callback appends c.
        // The later plain answer of one row changes what is shown but not what was stored, so
        // loading the key restores three rows, and an unknown key returns false.
        ListCallback<String> caching = fragment.newRefreshCachingCallback("all");
        caching.onSuccess(new ArrayList<>(Arrays.asList("a", "b")), new MetaBean());
        caching.onComplete();
        ListCallback<String> more = fragment.newLoadMoreCachingCallback("all");
        more.onSuccess(Arrays.asList("c"), new MetaBean());
        more.onComplete();
        fragment.answer(1, false);
        assertEquals(1, fragment.rows.getItemCount());

        assertTrue(fragment.loadFromCache("all"));
        assertEquals(Arrays.asList("a", "b", "c"), fragment.rows.getItems());
        assertFalse(fragment.loadFromCache("nearby"));
    }

    private void scrollToEnd() {
        fragment.list.smoothScrollToPosition(fragment.list.getAdapter().getItemCount() - 1);
        // Three seconds let the smooth scroll finish and the load-more check run before the test
        // looks at the pages.
        idle(3);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static class PagedFragment extends BaseCacheVLayoutLoadmoreFragment<String> {
        /**
         * Every requested page number in order, which is what the tests compare.
         */
        final List<Integer> pages = new ArrayList<>();
        final Rows rows = new Rows();
        ListCallback<String> pending;
        RecyclerView list;
        private SwipeRefreshLayout refresh;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            refresh = new SwipeRefreshLayout(getActivity());
            list = new RecyclerView(getActivity());
            refresh.addView(list);
            return wrapContentView(refresh);
        }

        @Override
        public int getLayoutResId() {
            // No layout resource is used, because onCreateView builds the views in code.
            return 0;
        }

        @Override
        public void initView() {
        }

        @Override
        public BaseVLayoutConfigBuilder.VLayoutConfigBean vLayoutConfig() {
            return BaseVLayoutConfigBuilder.create().setRecyclerView(list).setRefreshLayout(refresh)
                    .addAdapterOrPrimary(rows, true).setAutoRefresh(true).build();
        }

        @Override
        public void initData() {
            firstLoad();
        }

        @Override
        public void firstLoad() {
            // resetPage(true) gives page 1 for a refresh, while resetPage(false) gives the next
            // page, which after a failed load-more is the same page again.
            request(resetPage(true), createDataCallback());
        }

        @Override
        public void loadMore() {
            request(resetPage(false), createAppendCallback());
        }

        /**
         * Nothing is sent: the page is recorded, and the callback is kept for answer or for a test
         * to call directly.
         */
        private void request(int page, ListCallback<String> callback) {
            pages.add(page);
            pending = callback;
        }

        /**
         * Answers the latest request with count rows labelled by its page, plus a meta whose last
         * page is one beyond the current page when hasNext is set. For page 2 without a next page,
         * that gives current_page 2 and last_page 2.
         */
        void answer(int count, boolean hasNext) {
            int page = pages.get(pages.size() - 1);
            List<String> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                items.add("page " + page + " row " + i);
            }
            MetaBean meta = new Gson().fromJson("{\"current_page\":" + page + ",\"last_page\":" + (hasNext ? page + 1 : page) + "}", MetaBean.class);
            pending.onSuccess(items, meta);
            pending.onComplete();
            idle(0);
        }
    }

    static class Rows extends ItemListAdapter<String, RecyclerView.ViewHolder> {

        @Override
        public int getItemType(int position) {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Every row is 100 pixels high, so the row count sets how far the list can scroll.
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItems().get(position));
        }
    }
}

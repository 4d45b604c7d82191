/*
 * Checks that RecommendActivityFragment pages its list. The first page holds the 20 newest
 * activities, each scroll to the end adds up to 20 more until every row is shown, and after that
 * no further request is made.
 */
package cn.evmerix.haoyinlai.ui.index2;

import org.junit.Test;

import cn.evmerix.data.data.bean.activity.ActivityBean;
import cn.evmerix.haoyinlai.ui.ListScreenTest;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;

public class RecommendActivityFragmentTest extends ListScreenTest {

    @Test
    public void activitiesPageOnScrollUntilTheLastPage() {
        for (int i = 0; i < 45; i++) server.add("activities", "title", "活动" + i, "image", "");
        // The server may hold rows from other tests, so the count of all rows is used instead of
        // 45.
        int total = server.rows("activities").size();
        RecommendActivityFragment fragment = host(new RecommendActivityFragment());
        TestBackend.await(() -> items(fragment).getItemCount() > 0);
        assertEquals(20, items(fragment).getItemCount());
        // Newest first: the last row added, 活动44, comes first.
        assertEquals("活动44", ((ActivityBean) items(fragment).getItems().get(0)).getTitle());

        // Worked for a total of 45: from 20 shown the test waits for 40, then for 45, and then the
        // loop ends because 45 is not below 45.
        for (int shown = 20; shown < total; shown = Math.min(shown + 20, total)) {
            int expected = Math.min(shown + 20, total);
            scrollToEnd(list(fragment));
            TestBackend.await(() -> items(fragment).getItemCount() == expected);
        }
        // The last page stops paging: a request now would find the activities added since.
        for (int i = 0; i < 20; i++) server.add("activities", "title", "新活动" + i, "image", "");
        scrollToEnd(list(fragment));
        idleAWhile();
        // The 20 rows added later must not appear.
        assertEquals(total, items(fragment).getItemCount());
    }
}

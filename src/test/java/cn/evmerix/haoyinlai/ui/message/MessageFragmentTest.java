/*
 * Checks MessageFragment against the test server. A registered user's notifications list and page
 * 20 at a time. A plain message opens MessageDetailsActivity, while a message holding an app link
 * opens nothing. After a LogoutEvent the list empties without a request.
 */
package cn.evmerix.haoyinlai.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.message.SystemMessageBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.event.LogoutEvent;
import cn.evmerix.haoyinlai.ui.ListScreenTest;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MessageFragmentTest extends ListScreenTest {

    @Test
    public void messagesListOpenDetailsAndEmptyOnLogout() {
        String phone = newPhone();
        // Registers and logs in the user, so the list request is authorised.
        register(phone);
        server.notify(phone, "发货通知", "您的订单已发货");
        server.notify(phone, "店铺推荐", "<a href='qmcg://shop/1'>去看看</a>");
        MessageFragment fragment = host(new MessageFragment());
        TestBackend.await(() -> items(fragment).getItemCount() == 2);
        // Lets the rows lay out, so their holders can be clicked.
        settle();

        List<SystemMessageBean> messages = MessageFragmentTest.<SystemMessageBean>items(fragment).getItems();
        // The order of the two messages is not fixed, so the plain message's position is found
        // from the first title, and the link message is the other one.
        int plain = "发货通知".equals(messages.get(0).getData().getTitle()) ? 0 : 1;
        row(fragment, 1 - plain).performClick();
        assertNull("an app link opens no details", shadowOf(activity).getNextStartedActivity());
        row(fragment, plain).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Built from the captured intent, because Robolectric does not start the activity itself.
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        assertEquals("您的订单已发货", ((TextView) details.findViewById(R.id.tv_content)).getText().toString());
        // The details screen shows created_at exactly as the list item holds it.
        assertEquals(messages.get(plain).getCreated_at(), ((TextView) details.findViewById(R.id.tv_time)).getText().toString());

        // Logged out: the list empties and the empty view shows, with no request (it would fail 401).
        ShadowToast.reset();
        Session.clearSession();
        EventBus.getDefault().post(new LogoutEvent());
        idleAWhile();
        // The empty state comes from clearing the list locally, not from a new load.
        assertEquals(0, items(fragment).getItemCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.state_empty).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoPagesGiveAllMessages() {
        String phone = newPhone();
        register(phone);
        for (int i = 0; i < 24; i++) server.notify(phone, "通知" + i, "内容" + i);
        MessageFragment fragment = host(new MessageFragment());
        // 24 messages: the first page stops at 20, and one scroll to the end loads the remaining
        // 4.
        TestBackend.await(() -> items(fragment).getItemCount() == 20);
        scrollToEnd(list(fragment));
        TestBackend.await(() -> items(fragment).getItemCount() == 24);
    }

    /**
     * Valid only after the list has laid out, because findViewHolderForAdapterPosition returns
     * null for a row that has no holder.
     */
    private static View row(MessageFragment fragment, int position) {
        return list(fragment).findViewHolderForAdapterPosition(position).itemView;
    }
}

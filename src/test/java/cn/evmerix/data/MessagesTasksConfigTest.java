/*
 * Exercises notification, task, config and activity calls against the test server. Each test seeds
 * server tables through server.notify or server.add and reads them back through the app's
 * fetchers. It checks paging through the returned meta, and checks read state or payment effects
 * through the server's rows.
 */
package cn.evmerix.data;

import org.junit.Test;

import java.util.Collections;

import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.activity.ActivityBean;
import cn.evmerix.data.data.bean.config.ConfigBean;
import cn.evmerix.data.data.bean.message.NoticeBean;
import cn.evmerix.data.data.bean.message.StatusBean;
import cn.evmerix.data.data.bean.message.SystemMessageBean;
import cn.evmerix.data.data.bean.pay.WechatPayBean;
import cn.evmerix.data.data.bean.task.PhoneOrderBean;
import cn.evmerix.data.data.bean.task.ServiceTypeBean;
import cn.evmerix.data.data.bean.task.TaskBean;
import cn.evmerix.data.data.generalProvider.ActivityFetcher;
import cn.evmerix.data.data.generalProvider.ConfigFetcher;
import cn.evmerix.data.data.generalProvider.NotificationService;
import cn.evmerix.data.data.generalProvider.PayService;
import cn.evmerix.data.data.generalProvider.TaskRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Notification API, task API, config and activities (NotificationService, TaskRepository, ConfigFetcher, ActivityFetcher). */
public class MessagesTasksConfigTest extends BackendTestBase {

    @Test
    public void notificationsPageNewestFirstAndGetRead() {
        String phone = newPhone();
        int user = register(phone).getId();
        for (int i = 1; i <= 3; i++) server.notify(phone, "标题" + i, "内容" + i);
        NotificationService notifications = new NotificationService();
        Page<SystemMessageBean> first = new Page<>(), second = new Page<>();
        // Page size 2 over 3 notifications: page 1 holds 2, newest first, so the third one added
        // leads, with hasNext true. Page 2 holds the remaining 1, with hasNext false.
        notifications.loadSystemMessages(1, 2, first);
        assertEquals("标题3", first.list().get(0).getData().getTitle());
        assertTrue(first.meta.isHasNext());
        notifications.loadSystemMessages(2, 2, second);
        assertEquals(1, second.list().size());
        assertFalse(second.meta.isHasNext());

        // The test takes the user's first notifications row as the oldest. Marking only it read
        // must leave exactly one row with read_at set.
        int oldest = num(rows("notifications", n -> num(n, "user_id") == user).get(0), "id");
        Got<EmptyBean> one = new Got<>();
        notifications.markNoticeRead(String.valueOf(oldest), one);
        one.value();
        assertEquals(1, rows("notifications", n -> num(n, "user_id") == user && !n.get("read_at").isJsonNull()).size());
        Got<EmptyBean> all = new Got<>();
        notifications.markAllNoticesRead(all);
        all.value();
        assertTrue(rows("notifications", n -> num(n, "user_id") == user && n.get("read_at").isJsonNull()).isEmpty());
        Got<StatusBean> stats = new Got<>();
        notifications.loadNoticeStats(stats);
        stats.value();

        // server.add takes the table name and then alternating keys and values, and returns the
        // new row's id, as the missions below use.
        server.add("notice", "title", "停水通知", "content", "周五停水");
        Page<NoticeBean> notices = new Page<>();
        notifications.loadNotices(notices);
        assertFalse(notices.list().isEmpty());
        assertFalse(notices.meta.isHasNext());
    }

    @Test
    public void tasksByServiceTypeAndDistanceAndPhoneBoughtFromBalance() {
        String phone = newPhone();
        register(phone);
        TaskRepository tasks = new TaskRepository();
        Page<ServiceTypeBean> types = new Page<>();
        tasks.loadServiceTypes(types);
        ServiceTypeBean top = types.list().get(0);
        // The leaf is the first sub-type of the first sub-type of the top type. Missions are filed
        // under the leaf, while loadTasks filters by the top type's id.
        int leaf = top.getSubs().get(0).getSubs().get(0).getId();
        int near = server.add("missions", "title", "保洁", "cate_id", leaf, "price", 80, "phone_price", 2, "tel", "13512345678", "lat", 30.0, "lng", 120.0);
        server.add("missions", "title", "保洁2", "cate_id", leaf, "price", 90, "phone_price", 2, "tel", "13512345679", "lat", 31.0, "lng", 121.0);

        Page<TaskBean> byDistance = new Page<>();
        // Longitude is passed before latitude, matching the near mission at lat 30.0, lng 120.0.
        // The mission at 31, 121 sorts after it.
        tasks.loadTasks("distance", top.getId(), 120.0, 30.0, 1, 10, byDistance);
        TaskBean task = byDistance.list().get(0);
        assertEquals(near, task.getId());
        assertNull(task.getTel());

        Got<PhoneOrderBean> order = new Got<>();
        tasks.loadPhoneOrder(near, order);
        int orderId = order.value().getId();
        // A balance of 2 covers exactly the mission's phone_price of 2. The empty id list plus the
        // order id go with mission_phone, whereas order payments pass ids and 0.
        server.giveBalance(phone, 2);
        Got<WechatPayBean> paid = new Got<>();
        new PayService().payOrdersWithBalance("mission_phone", Collections.emptyList(), orderId, paid);
        assertEquals("支付成功", paid.value().getData().getInfo());
        Got<TaskBean> shown = new Got<>(), state = new Got<>();
        tasks.loadTask(near, shown);
        assertEquals("13512345678", shown.value().getTel());
        // After payment, the task shows its tel and phone_status 1, and checkTaskState returns
        // that same mission.
        assertEquals(1, shown.value.getPhone_status());
        tasks.checkTaskState(state);
        assertEquals(near, state.value().getId());
    }

    @Test
    public void configAndActivitiesAreServed() {
        Got<ConfigBean> config = new Got<>();
        new ConfigFetcher().loadConfig(config);
        assertEquals(3, config.value().getUnit_type().size());
        assertEquals("800", config.value.getStore_cash_deposit());

        for (int i = 0; i < 3; i++) server.add("activities", "title", "活动" + i, "image", "a.png");
        Page<ActivityBean> page = new Page<>();
        // Page size 2 over 3 activities gives 2 items with hasNext true.
        new ActivityFetcher().loadActivities(1, 2, page);
        assertEquals(2, page.list().size());
        assertTrue(page.meta.isHasNext());
    }
}

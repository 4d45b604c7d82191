/*
 * Shows each dialog of the dialog package in one shared bare AppCompatActivity and drives it
 * through its views. The dialogs covered are AlertDialog in input mode, CertificationPromptDialog,
 * PayDialog and the three-level ServiceTypeDialog. The helpers idle, back and click run the main
 * looper after each step, since fragment transactions and list binding take effect only once
 * posted work runs. type builds nested ServiceTypeBean trees for the cascade.
 */
package cn.evmerix.haoyinlai.dialog;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.evmerix.data.data.bean.task.PhoneOrderBean;
import cn.evmerix.data.data.bean.task.ServiceTypeBean;
import cn.evmerix.haoyinlai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and fragment
     * manager.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a whole back press, down then up, and lets any resulting dismiss run before the caller
     * checks the dialog.
     */
    private static void back(BaseDialog dialog) {
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void alertDialogInInputModePassesTypedTextAndKeepsTheBackKey() {
        List<String> texts = new ArrayList<>();
        List<BaseDialog> confirmed = new ArrayList<>();
        // setMaxWidth(4) sets the length limit that the typed text is checked against below.
        AlertDialog dialog = new AlertDialog().setTitle("修改昵称").setHint("请输入").setEditable(true).setMaxWidth(4)
                .setTextListener((d, text) -> texts.add(text))
                .setConfirmButton("确定", confirmed::add)
                .applyDefaults();
        dialog.show(activity.getSupportFragmentManager());
        idle();

        View root = dialog.getView();
        EditText input = root.findViewById(R.id.ed_content);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.content).getVisibility());
        input.setText("小明同学你好");
        // The length filter keeps the first four characters.
        assertEquals("小明同学", texts.get(texts.size() - 1));

        // Unlike CertificationPromptDialog below, this dialog stays open on back.
        back(dialog);
        assertTrue(dialog.getDialog().isShowing());
        // continue_recharge is the confirm button in this layout, and its listener receives the
        // dialog itself.
        root.findViewById(R.id.continue_recharge).performClick();
        assertEquals(Collections.singletonList(dialog), confirmed);
    }

    @Test
    public void certificationPromptReportsYesAndClosesOnBack() {
        List<BaseDialog> yes = new ArrayList<>();
        CertificationPromptDialog dialog = new CertificationPromptDialog().setContent("注册成功").setYesListener(yes::add)
                .applyDefaults();
        dialog.show(activity.getSupportFragmentManager());
        idle();

        dialog.getView().findViewById(R.id.yes).performClick();
        assertEquals(1, yes.size());
        // Here back both closes the dialog and removes its fragment.
        back(dialog);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void payDialogReportsTheCheckedWayAndNothingWhenNoneIsChecked() {
        List<Integer> types = new ArrayList<>();
        // PayDialog is built on the activity rather than shown through a fragment manager, so its
        // views come from findViewById on the dialog.
        PayDialog dialog = new PayDialog(activity);
        dialog.setListener((data, type) -> types.add(type));
        dialog.showOrder(new PhoneOrderBean());
        idle();
        View submit = dialog.findViewById(R.id.tvSubmit);

        // With no radio button checked, submit reports nothing.
        submit.performClick();
        assertTrue(types.isEmpty());
        for (int id : new int[]{R.id.rbAccount, R.id.rbWechat, R.id.rbAlipay}) {
            ((RadioButton) dialog.findViewById(id)).setChecked(true);
            submit.performClick();
        }
        // Checking account, WeChat and Alipay in turn yields the types 0, 1 and 2, one per submit.
        assertEquals(Arrays.asList(0, 1, 2), types);
    }

    @Test
    public void serviceTypeDialogCascadesThreeLevelsAndReportsMinusOneOnReset() {
        List<String> picks = new ArrayList<>();
        ServiceTypeDialog dialog = new ServiceTypeDialog(activity);
        dialog.setListener((id, name) -> picks.add(id + " " + name));
        ServiceTypeBean leaf = type(111, "日常保洁");
        // The tree is 1 with children 11 (holding leaf 111) and 12, plus 2 with no children. The
        // top list has 2 rows, and the sub list stays empty until a top row is tapped.
        List<ServiceTypeBean> types = Arrays.asList(type(1, "家政", type(11, "保洁", leaf), type(12, "搬家")), type(2, "维修"));
        dialog.setServiceTypes(types);
        idle();
        RecyclerView top = dialog.findViewById(R.id.recyclerView1);
        RecyclerView sub = dialog.findViewById(R.id.recyclerView2);
        RecyclerView detail = dialog.findViewById(R.id.recyclerView3);
        assertEquals(2, top.getAdapter().getItemCount());
        assertEquals(0, sub.getAdapter().getItemCount());

        click(top, 0);
        // Tapping 1 fills the sub list with its two children, 11 and 12.
        assertEquals(2, sub.getAdapter().getItemCount());
        click(sub, 0);
        assertEquals(1, detail.getAdapter().getItemCount());
        click(detail, 0);
        dialog.findViewById(R.id.tvConfirm).performClick();
        // Confirm reported the deepest pick, 111 日常保洁, and closed the dialog.
        assertFalse(dialog.isShowing());

        // Opening with the same list keeps the lower levels; reset clears them and reports -1.
        dialog.setServiceTypes(types);
        idle();
        assertEquals(1, detail.getAdapter().getItemCount());
        dialog.findViewById(R.id.tvReset).performClick();
        // The first pick is the confirmed leaf; the second is -1 with the placeholder name, sent
        // by reset.
        assertEquals(Arrays.asList("111 日常保洁", "-1 服务类型"), picks);
        assertEquals(0, sub.getAdapter().getItemCount());
        assertEquals(0, detail.getAdapter().getItemCount());
    }

    /**
     * Idles before the lookup because rows exist only after layout, and again after the click so
     * the next level's adapter update has run.
     */
    private static void click(RecyclerView list, int position) {
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static ServiceTypeBean type(int id, String name, ServiceTypeBean... subs) {
        ServiceTypeBean bean = new ServiceTypeBean();
        bean.setId(id);
        bean.setName(name);
        // An empty varargs array gives an empty list, never null, so leaf beans have empty subs.
        bean.setSubs(Arrays.asList(subs));
        return bean;
    }
}

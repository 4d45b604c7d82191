/*
 * Dialog anchored at the bottom of the window that lets the user pick a service type from a
 * three-level cascade: top types, their subs, and the subs' subs. Each level is a RecyclerView
 * with its own ServiceTypeAdapter. Selecting an item fills the next level and writes its id and
 * name into selectedId and selectedName, which all three levels share, so the last item clicked at
 * any level becomes the result. setServiceTypes loads the top level and shows the dialog. Confirm
 * and reset report the result through OnTypeSelectedListener and then dismiss.
 */
package cn.evmerix.haoyinlai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.data.data.bean.task.ServiceTypeBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.adapter.ServiceTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeDialog extends Dialog {
    /**
     * Placeholder label reported while nothing is selected; setServiceTypes and onReset restore it
     * together with selectedId -1.
     */
    private String selectedName = "服务类型";
    /**
     * Starts at 0 by Java default until setServiceTypes or onReset sets it to -1, the value
     * meaning nothing is selected.
     */
    private int selectedId;
    private FrameLayout topFrame;
    private RecyclerView typeList, subTypeList, detailList;
    private LinearLayout bottomLayout, topLayout;
    private TextView resetView, confirmView;
    private ImageView closeView;
    private Context mContext;

    private ServiceTypeAdapter typeAdapter, subTypeAdapter, detailAdapter;
    private OnTypeSelectedListener listener;
    /**
     * Held so setServiceTypes can tell, by reference, whether it has been handed a different list.
     */
    List<ServiceTypeBean> serviceTypes;

    public ServiceTypeDialog(@NonNull Context context) {
        this(context, R.style.BottomSheetDialog);
    }

    public ServiceTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected ServiceTypeDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = View.inflate(getContext(), R.layout.bottom_task_view, null);
        setContentView(view);
        initViews(view);
        // initViews must run first, because initAdapters attaches adapters and click listeners to
        // the views it looked up.
        initAdapters();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取对话框所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Requests full width and content height so the content spans the bottom edge; the
        // transparent background leaves only the inflated layout visible.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void initViews(View view) {
        topFrame = findViewById(R.id.fraTop);
        typeList = findViewById(R.id.recyclerView1);
        subTypeList = findViewById(R.id.recyclerView2);
        detailList = findViewById(R.id.recyclerView3);
        bottomLayout = findViewById(R.id.liBottom);
        topLayout = findViewById(R.id.liTop);
        resetView = findViewById(R.id.tvReset);
        confirmView = findViewById(R.id.tvConfirm);
        closeView = findViewById(R.id.imClose);
    }

    private void initAdapters() {
        typeAdapter = new ServiceTypeAdapter(mContext);
        subTypeAdapter = new ServiceTypeAdapter(mContext);
        detailAdapter = new ServiceTypeAdapter(mContext);
        //设置各级列表背景色
        typeAdapter.setColors("#F5F5F5", "#EBEBEB");
        subTypeAdapter.setColors("#FFFFFF", "#F5F5F5");
        detailAdapter.setColors("#FFFFFF", "#FFFFFF");

        typeAdapter.setOnItemSelectListener(this::onTopSelected);
        subTypeAdapter.setOnItemSelectListener(this::onSubSelected);
        detailAdapter.setOnItemSelectListener(this::onDetailSelected);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        typeList.setLayoutManager(layoutManager1);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        subTypeList.setLayoutManager(layoutManager2);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(mContext);
        layoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        detailList.setLayoutManager(layoutManager3);

        typeList.setAdapter(typeAdapter);
        subTypeList.setAdapter(subTypeAdapter);
        detailList.setAdapter(detailAdapter);

        resetView.setOnClickListener(this::onReset);
        confirmView.setOnClickListener(this::onConfirm);
        closeView.setOnClickListener(this::onClose);
    }

    private void onTopSelected(ServiceTypeBean data, int position) {
        // Compared with selectedId, which a sub or detail click may have overwritten. With top id
        // 5 chosen and then sub id 12, clicking top 5 again sees 5 != 12, reloads its subs and
        // empties the detail list. Clicking the same top item twice in a row does nothing.
        if (selectedId != data.getId()) {
            selectedId = data.getId();
            selectedName = data.getName();
            subTypeAdapter.setDatas(data.getSubs());
            detailAdapter.setDatas(new ArrayList<>());
            detailAdapter.notifyDataSetChanged();
        }
    }

    private void onSubSelected(ServiceTypeBean data, int position) {
        // Same guard one level down: a new sub replaces the detail list with its own subs, and the
        // sub list itself is kept.
        if (selectedId != data.getId()) {
            selectedId = data.getId();
            selectedName = data.getName();
            detailAdapter.setDatas(data.getSubs());
        }
    }

    /**
     * Leaf level: the item is always recorded, since there is no further list to fill.
     */
    private void onDetailSelected(ServiceTypeBean data, int position) {
        selectedId = data.getId();
        selectedName = data.getName();
    }

    private void onReset(View v) {
        // The listener receives -1 and the placeholder name before the lists are cleared, so a
        // reset takes effect at once without a confirm.
        selectedId = -1;
        selectedName = "服务类型";
        if (listener != null) {
            listener.onSelected(selectedId, selectedName);
        }
        typeAdapter.clearSelection();
        // Emptying the lower lists leaves only the top level filled, the same state as right after
        // setServiceTypes loads a new list.
        subTypeAdapter.setDatas(new ArrayList<>());
        subTypeAdapter.clearSelection();
        detailAdapter.setDatas(new ArrayList<>());
        detailAdapter.clearSelection();
        dismiss();
    }

    private void onConfirm(View v) {
        // Reports whatever selectedId holds. When nothing was picked that is -1, or 0 if the
        // dialog was shown without setServiceTypes.
        if (listener != null) {
            listener.onSelected(selectedId, selectedName);
        }
        dismiss();
    }

    private void onClose(View v) {
        dismiss();
    }

    public void setServiceTypes(List<ServiceTypeBean> types) {
        // Passing the same list instance again keeps the previous selection and lists; only a
        // different instance resets the selection and reloads the top level. The dialog is shown
        // in both cases.
        if (serviceTypes != types) {
            selectedId = -1;
            selectedName = "服务类型";
            serviceTypes = types;
            typeAdapter.setDatas(serviceTypes);
            subTypeAdapter.setDatas(new ArrayList<>());
            detailAdapter.setDatas(new ArrayList<>());
        }
        show();
    }

    public void setListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTypeSelectedListener {
        void onSelected(int id, String name);
    }
}

/*
 * Lists ServiceTypeBean names in 50dp ItemTaskTypeView rows with at most one row selected, tracked
 * by selectedPosition. Tapping an unselected row moves the index, tells the OnItemSelectListener
 * and redraws every row; tapping the selected row does nothing. setDatas and clearSelection reset
 * the index to -1, and each bind passes the current colors.
 */
package cn.evmerix.haoyinlai.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.evmerix.base.util.DensityUtil;
import cn.evmerix.data.data.bean.task.ServiceTypeBean;
import cn.evmerix.haoyinlai.view.ItemTaskTypeView;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeAdapter extends RecyclerView.Adapter {

    private final Context context;
    private OnItemSelectListener listener;
    //未选中时的颜色，默认：#EBEBEB
    private String normalColor = "#EBEBEB";
    //选中时的颜色，默认：#FFFFFF
    private String selectedColor = "#FFFFFF";

    private List<ServiceTypeBean> datas = new ArrayList<>();
    //选中的item索引，-1 表示未选中
    private int selectedPosition = -1;

    public ServiceTypeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ServiceTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemTaskTypeView itemTaskTypeView = new ItemTaskTypeView(context);
        // -1 is MATCH_PARENT for the width; the 50dp height is converted to pixels for this
        // context.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (int) DensityUtil.dp2px(50.0F, context));
        itemTaskTypeView.setLayoutParams(params);
        return new ServiceTypeViewHolder(itemTaskTypeView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemTaskTypeView itemView = (ItemTaskTypeView) holder.itemView;
        itemView.setContent(datas.get(position).getName());
        if (position == selectedPosition) {
            itemView.setCheckStatus(true, normalColor, selectedColor);
        } else {
            itemView.setCheckStatus(false, normalColor, selectedColor);
        }
        itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    class ServiceTypeViewHolder extends RecyclerView.ViewHolder {

        public ServiceTypeViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void onItemClick(int position, View view) {
        // Repeat taps on the selected row are ignored, so the listener fires only when the
        // selection moves.
        if (position != selectedPosition) {
            selectedPosition = position;
            if (listener != null) listener.onclick(datas.get(position), position);
            // Both rows change, so all are rebound: moving from 1 to 3 redraws row 1 plain and row
            // 3 selected.
            notifyDataSetChanged();
        }
    }


    /**
     * 取消选中的item
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置颜色
     */
    public void setColors(String normalColor,String selectedColor) {
        // No refresh here; rows pick up the new colors at their next bind.
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public List<ServiceTypeBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ServiceTypeBean> datas) {
        // Reset first so an index from the old list does not highlight a row in the new one.
        selectedPosition = -1;
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onclick(ServiceTypeBean data, int position);
    }

}

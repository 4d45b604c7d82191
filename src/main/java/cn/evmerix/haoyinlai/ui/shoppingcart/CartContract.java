/*
 * Declares how the shopping-cart screen and its presenter talk to each other. The presenter
 * updates check states, totals, edit mode and submissions, then drives the screen only through the
 * View callbacks. The screen reports user actions through the Presenter methods.
 */
package cn.evmerix.haoyinlai.ui.shoppingcart;

import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean;
import cn.evmerix.haoyinlai.ui.shoppingcart.base.BasePresenter;
import cn.evmerix.haoyinlai.ui.shoppingcart.base.BaseView;

import java.util.ArrayList;

public class CartContract {
    interface View extends BaseView<Presenter> {
        void showEditState();
        void showDoneState();
        void updateCheckAllState();
        void notifyDataChanged();
        void setEditModeUi(boolean hasData, boolean isEditMode);
        void setDoneButtonText(String text);
        void setEditButtonText(String text);
        void setSubmitButtonText(String text);
        void setTotalPriceText(String price);
        void deleteSkuIds(ArrayList<Integer> skuIds);
        void showOrderSubmit(ArrayList<OrderPreviewSubmitBean> skuIds);
    }

    public interface Presenter extends BasePresenter {
        void updateTotalPrice(boolean isCheckAll);
        /**
         * isConvert picks one of two paths: a cart-only path that also recounts the price, or a
         * path that also covers the invalid items.
         */
        void setCheckedState(boolean isChecked, boolean isConvert);
        void collectSkuIds();
        void toggleEditMode(boolean isDoneMode);
        void submitOrder();
    }
}

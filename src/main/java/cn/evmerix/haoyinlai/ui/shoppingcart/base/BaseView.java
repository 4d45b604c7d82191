/*
 * Shared view callbacks for dialogs, loading, errors and toasts, plus presenter attachment.
 */
package cn.evmerix.haoyinlai.ui.shoppingcart.base;

public interface BaseView<T> extends ViewAttacher<T> {
    void showDialog(String str);
    void showLoading();
    void hideLoading();
    void showError(int code, String errorMsg);
    void showToast(String msg);
}

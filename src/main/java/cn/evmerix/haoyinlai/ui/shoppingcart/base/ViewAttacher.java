/*
 * Lets a view receive its presenter; CartPresenter calls this from its constructor.
 */
package cn.evmerix.haoyinlai.ui.shoppingcart.base;

public interface ViewAttacher<T> {
    void attachView(T presenter);
}

/*
 * Single lifecycle hook for presenters; CartPresenter leaves it empty.
 */
package cn.evmerix.haoyinlai.ui.shoppingcart.base;

public interface BasePresenter {
    void start();
}

/*
 * Immutable wrapper around one status string; getValue returns it exactly as given to the
 * constructor.
 */
package cn.evmerix.data.data.api.yc;

/**
 * 订单状态：列表查询的 status 参数值
 */
public class OrderStatus {
    private final String value;

    public OrderStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

/*
 * A read-only name and value pair; ProductSkuBean and ItemBean hold lists of these to describe a
 * SKU.
 */
package cn.evmerix.data.data.bean.mall;

/** One attribute (name and value) of a SKU. */
public class AttributesBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

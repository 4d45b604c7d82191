/*
 * One attribute value with two mutable flags for a selection UI: isSelected marks the user's
 * choice and isValid whether it may be chosen. Both start false, and nothing here keeps them
 * consistent with each other.
 */
package cn.evmerix.data.data.bean.mall;

/** One choosable value of a SKU attribute, with its selection state. */
public class SpecBean {
    private String type;
    private String value;
    private boolean isSelected;
    private boolean isValid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
}

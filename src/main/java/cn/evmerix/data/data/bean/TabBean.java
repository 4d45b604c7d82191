/*
 * Holds one tab's label and whether it is selected; isSelect starts false until setSelect changes
 * it.
 */
package cn.evmerix.data.data.bean;

public class TabBean {
    private String tab;
    private boolean isSelect = false;

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

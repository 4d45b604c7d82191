/*
 * Holds a PoiItem with a boolean selection flag, both set and read through plain accessors; a new
 * instance has no item and is unselected.
 */
package cn.evmerix.haoyinlai.model;

import com.amap.api.services.core.PoiItem;

public class SelectablePoi {
    private PoiItem poiItem;
    private boolean isSelect;

    public PoiItem getPoiItem() {
        return poiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

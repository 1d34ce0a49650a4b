/*
 * Wraps an AMap PoiItem with a selection flag for list display. models turns a list of items into
 * wrappers in the same order, each starting unselected; a null input list throws when iterated.
 */
package com.zz.zero.model;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiItemSelect {

    private PoiItem item;

    private  boolean isSelect;

    public static List<PoiItemSelect> models(List<PoiItem> poiItems) {
        List<PoiItemSelect> temp = new ArrayList<>();

        for (PoiItem p : poiItems) {
            temp.add(new PoiItemSelect(p));
        }
        return temp;
    }


    public PoiItemSelect(PoiItem item) {
        this.item = item;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public PoiItem getItem() {
        return item;
    }

    public void setItem(PoiItem item) {
        this.item = item;
    }
}

/*
 * Adds fixed spacing around each RecyclerView item: every item gets the same left, right and
 * bottom offsets, and only the item at position 0 also gets the top offset.
 */
package com.zz.zero.module.page.mainpage.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MapDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int right;
    private int top;
    private int bottom;

    /**
     * Puts the same offset on both sides with no top or bottom offset, so items get only
     * horizontal spacing.
     */
    public MapDecoration(int offectset) {
        this.left = offectset;
        this.right = offectset;
        this.top = 0;
        this.bottom = 0;
    }

    public MapDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        // Only the first item gets a top inset. With top 20 and bottom 10, the list starts 20 px
        // down and later items sit 10 px apart, not 30.
        if (parent.getChildPosition(view) == 0) {
            outRect.top = top;
        }

    }

}

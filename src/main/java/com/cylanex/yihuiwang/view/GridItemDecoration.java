package com.cylanex.yihuiwang.view;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A divider between the rows of a list; orientation as DividerItemDecoration's.
 */
public class GridItemDecoration extends DividerItemDecoration {
    public GridItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

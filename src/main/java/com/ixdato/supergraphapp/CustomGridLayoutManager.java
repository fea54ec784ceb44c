package com.ixdato.supergraphapp;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The gallery's grid; GalleryActivity pages through the pictures with its arrows.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}

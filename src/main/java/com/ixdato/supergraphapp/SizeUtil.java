package com.ixdato.supergraphapp;

import android.content.Context;

public class SizeUtil {

    /**
     * Converts density-independent pixels to pixels on this screen, e.g. 15 dp is 30 px at
     * density 2.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private SizeUtil() {}
}

/*
 * Holds the settings of one drawn stroke: its colour, stroke width, blur flag, Android Path
 * geometry and PorterDuff blending mode, all public fields assigned by the constructor.
 */
package com.ixdato.supergraphapp;

import android.graphics.Path;
import android.graphics.PorterDuff;

public class FingerPath{

    public boolean blur;
    public int color;
    public int strokeWidth;
    public Path path;
    public PorterDuff.Mode mode;

    public FingerPath(int color, int strokeWidth, boolean blur, Path path, PorterDuff.Mode mode){
        this.blur = blur;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.path = path;
        this.mode = mode;
    }
}

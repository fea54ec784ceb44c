/*
 * Finger-drawing surface: each touch gesture becomes a FingerPath on the paths stack, and every
 * redraw replays the whole stack onto an offscreen bitmap that starts either white or from a
 * loaded image, then copies that bitmap to the screen. Undo and redo move paths between two stacks
 * and redraw. One of the init methods must run before the first draw, since onDraw paints through
 * mCanvas. Color, width and brush mode from the setters apply only to strokes begun afterwards,
 * because touchStart copies them into the new FingerPath.
 */
package com.ixdato.supergraphapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Stack;

public class PaintView extends View {

    public static final int DEFAULT_BG_COLOR = Color.WHITE;
    public static int BRUSH_SIZE = 4;
    public static final int DEFAULT_COLOR = Color.BLACK;
    /**
     * Minimum movement in pixels, on either axis, before a move event extends the stroke.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private float mX, mY;
    private Path mPath;
    private Paint mPaint;
    /**
     * Strokes in draw order, newest on top; undone_paths holds the strokes popped by undo, newest
     * on top, for redo.
     */
    private Stack<FingerPath> paths = new Stack<>();
    private Stack<FingerPath> undone_paths = new Stack<>();
    private int currentColor;
    private int backgroundColor = DEFAULT_BG_COLOR;
    private int strokeWidth;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private boolean emboss;
    private boolean blur;
    private String brushMode = "pen";
    /**
     * True until init(Bitmap) runs; it decides whether onDraw starts each frame from white or from
     * loadedBitmap.
     */
    private boolean isNewBitmap = true;
    private Bitmap loadedBitmap;

    public PaintView(Context context) {
        this(context, null);
        this.setDrawingCacheEnabled(true);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setDrawingCacheEnabled(true);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(DEFAULT_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xff);
    }

    /**
     * Creates a blank bitmap sized to the given display metrics, not to the view itself.
     */
    public void init (DisplayMetrics metrics) {
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        currentColor = DEFAULT_COLOR;
        strokeWidth = BRUSH_SIZE;
        setBackgroundColor(backgroundColor);
    }

    public void init (Bitmap b) {

                loadedBitmap = b;
                // A mutable copy is needed so the canvas can draw on it
                mBitmap = b.copy(Bitmap.Config.ARGB_8888, true);
                mCanvas = new Canvas(mBitmap);
                // Makes onDraw start each frame from the loaded image instead of white.
                isNewBitmap = false;

        currentColor = DEFAULT_COLOR;
        strokeWidth = BRUSH_SIZE;
        this.setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // Every frame replays all stacked paths onto mCanvas, so a popped path is no longer drawn
        // over a fresh white bitmap, or over the loaded image.
        if(isNewBitmap){
            mCanvas.drawColor(DEFAULT_BG_COLOR);
        } else {
            mCanvas.drawBitmap(loadedBitmap, 0, 0, null);
        }

        for (FingerPath fp : paths) {
            mPaint.setColor(fp.color);
            mPaint.setStrokeWidth(fp.strokeWidth);
            mPaint.setMaskFilter(null);

            if (fp.blur)
                mPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));

            // Brush strokes draw with DARKEN, so where strokes overlap each channel keeps the
            // darker value rather than building up.
            if (fp.mode != null)
                mPaint.setXfermode(new PorterDuffXfermode(fp.mode));
            else
                mPaint.setXfermode(null);

            mCanvas.drawPath(fp.path, mPaint);
        }

        // mBitmap now holds the full composite, which is what getBitmap returns.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.restore();
    }

    private void touchStart(float x, float y) {
        mPath = new Path();

        FingerPath fp;
        // Stroke settings are copied now; the FingerPath keeps a reference to mPath, so the curves
        // that touchMove adds extend the stored stroke without re-adding it.
        if (brushMode.equals("brush")) {
            fp = new FingerPath(getTransparentColor(currentColor, 0.7f), strokeWidth, false, mPath, PorterDuff.Mode.DARKEN);
        } else if (brushMode.equals("spray")) {
            fp = new FingerPath(currentColor, strokeWidth, true, mPath, null);
        } else {
            fp = new FingerPath(currentColor, strokeWidth, false, mPath, null);
        }

        paths.add(fp);
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Scales only the alpha and truncates: opaque black at 0.7 gets alpha 255 × 0.7 = 178.5,
     * stored as 178.
     */
    private int getTransparentColor(int color, float alpha) {
        int blue = Color.blue(color);
        int green = Color.green(color);
        int red = Color.red(color);
        int newAlpha = (int) (Color.alpha(color) * alpha);

        return Color.argb(newAlpha, red, green, blue);
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Smooths with a quadratic curve whose control point is the previous touch and whose
            // end is the midpoint; from (0,0) to (10,2) the curve ends at (5,1).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touchUp() {
        // Ends the stroke at the last accepted point, closing the gap left by curves that stop at
        // midpoints.
        mPath.lineTo(mX, mY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }
        // Returning true claims the gesture, so the MOVE and UP events keep arriving here.
        return true;
    }

    /**
     * An empty stack only shows a toast; the redraw runs either way.
     */
    public void undo() {
        if (paths.size() > 0) {
            undone_paths.push(paths.pop());
        } else {
            Toast.makeText(getContext(), "No paths to undo", Toast.LENGTH_SHORT).show();
        }
        invalidate();
    }

    public void redo() {
        if (undone_paths.size() > 0) {
            paths.push(undone_paths.pop());
        }else {
            Toast.makeText(getContext(), "No paths to redo", Toast.LENGTH_SHORT).show();
        }
        invalidate();
    }

    public void setStrokeColorTo (int color) {
        currentColor = color;
    }

    public void setStrokeWidth (int width) {
        strokeWidth = width;
    }

    public void setBrushMode (String brush) {
        brushMode = brush;
    }

    public Bitmap getBitmap(){
        return this.mBitmap;
    }
    /**
     * Only paths is emptied; a loaded background image is still drawn under any new strokes.
     */
    public void clearCanvas() {
        paths.clear();
        invalidate();
    }

    public int getStrokeColour() {return currentColor;}
}

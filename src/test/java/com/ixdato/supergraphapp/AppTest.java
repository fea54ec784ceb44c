/*
 * Shared helpers for the screen tests. They start the app from its launch intent and reach each
 * later screen by building the activity that the previous one asked for. Every helper that acts on
 * the UI then runs the main looper two seconds forward, so messages posted in that span run before
 * the next assertion. Screens are reached in a fixed order: launch, a button click, then next().
 * pictureScreen and editPicture build on gallery() the same way. Pictures go into TinyDB under
 * "userimages" before a screen opens, so the screen finds them when it is created.
 */
package com.ixdato.supergraphapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Runs the app as its users do: from the manifest's launcher activity, on to the screens that it
 * starts. Native graphics give real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static TinyDB db() {
        return new TinyDB(app());
    }

    static StartupActivity launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The app is only built after the manifest's launcher activity is confirmed to be
        // StartupActivity, so a manifest change fails here instead of in some later step.
        assertEquals(StartupActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
    }

    /** Starts the screen that {@code from} started last, after checking that it is of that type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent it returns, so each started activity can be followed only
        // once; a second call without a new start gets null and fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before the helpers click or read them.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    static MainActivity drawingScreen() {
        StartupActivity start = launch();
        click(start, R.id.drawbtn);
        return next(start, MainActivity.class);
    }

    static GalleryActivity gallery() {
        StartupActivity start = launch();
        click(start, R.id.gallerybtn);
        return next(start, GalleryActivity.class);
    }

    static GalleryPictureActivity pictureScreen(int index) {
        GalleryActivity gallery = gallery();
        RecyclerView grid = gallery.findViewById(R.id.gallery_recycler_view);
        // A gallery page holds six pictures, so an index of 6 or more first moves forward one
        // page. For example, index 7 clicks next once and taps position 1. Only one page is ever
        // skipped, so the index must be below 12.
        if (index >= 6) click(gallery, R.id.next_page_btn);
        grid.findViewHolderForAdapterPosition(index % 6).itemView.performClick();
        return next(gallery, GalleryPictureActivity.class);
    }

    static MainActivity editPicture(int index) {
        GalleryPictureActivity picture = pictureScreen(index);
        click(picture, R.id.edit_image_ll);
        return next(picture, MainActivity.class);
    }

    static void idle() {
        // Moves the main looper's clock ahead by two seconds and runs every message that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** A finger stroke along y from x 20 to x 200, then the frame that shows it. */
    static void stroke(MainActivity screen, float y) {
        View paintView = screen.findViewById(R.id.paintView);
        // Every event uses one timestamp as both its down time and its event time. The down at x
        // 20, moves every 20 px and the up at x 200 make one gesture.
        long t = SystemClock.uptimeMillis();
        paintView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 40; x <= 200; x += 20) {
            paintView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        paintView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, y, 0));
        canvas(screen);
    }

    /** Draws the PaintView, which paints its strokes into its bitmap, and returns that bitmap. */
    static Bitmap canvas(MainActivity screen) {
        PaintView paintView = screen.findViewById(R.id.paintView);
        // The new Canvas is only a target sized like the view's bitmap and is then dropped;
        // callers read the bitmap PaintView keeps.
        paintView.draw(new Canvas(Bitmap.createBitmap(paintView.getBitmap().getWidth(),
                paintView.getBitmap().getHeight(), Bitmap.Config.ARGB_8888)));
        return paintView.getBitmap();
    }

    /** Presses a button of the dialog on screen. */
    static void press(int button) {
        // Acts on the most recent dialog Robolectric recorded, so it must follow the click that
        // opened that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void assertColor(int expected, int actual) {
        // Alpha, red, green and blue are compared one byte at a time, each within 4. For example,
        // expected 0xFF0000FF passes against 0xFF0203FC, because the largest difference is 3. On
        // failure the message shows the actual colour in hex.
        for (int shift = 24; shift >= 0; shift -= 8) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xFF, (actual >>> shift) & 0xFF, 4);
        }
    }

    static Bitmap decode(ByteArrayOutputStream written) {
        // Decodes the bytes an activity wrote to a registered stream; BitmapFactory gives null
        // when they are not an image.
        return BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
    }

    /** Stores saved pictures, each a solid colour, as the drawing screen saves them. */
    static void savePictures(int... colors) {
        ArrayList<String> pictures = new ArrayList<>();
        for (int color : colors) {
            // Each picture is 40 by 30 pixels of one colour, so any pixel inside it, such as (0,0)
            // or (10,10), reads back as that colour.
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            pictures.add(ImageUtil.convert(picture));
        }
        // Overwrites the whole stored list, so pictures saved earlier in the same test are
        // dropped.
        db().putListString("userimages", pictures);
    }
}

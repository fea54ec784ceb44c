/*
 * Checks the screen that shows one saved picture, opened from the gallery with its index. The
 * screen shows the picture, opens it in the drawing screen, downloads it to the device's image
 * store, deletes it from TinyDB and shares it as a JPEG. Download and delete ask first in a save
 * box with a prompt, a check mark and a cross, and the prompt follows the stored "language".
 * Image-store writes are captured by registering a stream for the image URI ending in /1, the one
 * the screen's first insert is expected to get.
 */
package com.ixdato.supergraphapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class GalleryPictureActivityTest extends AppTest {

    static ByteArrayOutputStream imageStore(GalleryPictureActivity screen) {
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Only writes to this exact URI land in the returned stream, which decode() then reads
        // back.
        shadowOf(screen.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), stored);
        return stored;
    }

    @Test
    public void showsThePictureAtItsIndex() {
        savePictures(Color.RED, Color.GREEN, Color.BLUE);
        ImageView shown = pictureScreen(2).findViewById(R.id.gallery_item_iv);
        // Index 2 holds the BLUE picture, and (10,10) lies inside its 40 by 30 pixels.
        assertEquals(Color.BLUE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10));
    }

    @Test
    public void editAreaAndShareButtonOpenThePictureForDrawing() {
        savePictures(Color.RED, Color.GREEN);
        // Editing index 1 loads the GREEN picture into the drawing canvas.
        assertEquals(Color.GREEN, canvas(editPicture(1)).getPixel(10, 10));

        GalleryPictureActivity picture = pictureScreen(1);
        click(picture, R.id.share_btn);
        MainActivity drawing = next(picture, MainActivity.class);
        // The share button also opens the drawing screen, carrying the picture's index as
        // imageLocation.
        assertEquals(1, drawing.imageLocation);
        assertEquals(Color.GREEN, canvas(drawing).getPixel(10, 10));
    }

    @Test
    public void downloadAsksInTheStoredLanguageAndWritesToTheImageStore() {
        db().putString("language", "french");
        savePictures(Color.RED, Color.BLUE);
        GalleryPictureActivity picture = pictureScreen(1);
        ByteArrayOutputStream stored = imageStore(picture);
        click(picture, R.id.download_image_btn);
        // With "french" stored, the question " TÉLÉCHARGER? " loses its question mark once
        // confirmed, and the box then fades to alpha 0.
        assertEquals(" TÉLÉCHARGER? ", picture.saveTextView.getText().toString());

        click(picture, R.id.save_check_mark_btn);
        assertEquals(" TÉLÉCHARGER ", picture.saveTextView.getText().toString());
        // The written picture is compared within assertColor's tolerance, not for exact equality.
        assertColor(Color.BLUE, decode(stored).getPixel(10, 10));
        assertEquals(0f, picture.saveBoxLayout.getAlpha(), 0);
    }

    @Test
    public void deleteRemovesThePictureAndOpensTheGallery() {
        savePictures(Color.RED, Color.GREEN, Color.BLUE);
        GalleryPictureActivity picture = pictureScreen(1);
        click(picture, R.id.delete_image_btn);
        assertEquals(" DELETE? ", picture.saveTextView.getText().toString());
        // The cross cancels the delete: the box fades, the check button is gone and all three
        // pictures remain.
        click(picture, R.id.save_cross_btn);
        assertEquals(0f, picture.saveBoxLayout.getAlpha(), 0);
        assertEquals(View.GONE, picture.saveCheckBtn.getVisibility());
        assertEquals(3, db().getListString("userimages").size());

        click(picture, R.id.delete_image_btn);
        click(picture, R.id.save_check_mark_btn);
        ArrayList<String> pictures = db().getListString("userimages");
        assertEquals(2, pictures.size());
        // Deleting index 1 (GREEN) leaves RED and BLUE, so BLUE moves up to index 1.
        assertEquals(Color.BLUE, ImageUtil.convert(pictures.get(1)).getPixel(0, 0));
        assertTrue(picture.isFinishing());
        next(picture, GalleryActivity.class);
    }

    @Test
    public void backButtonsGoBack() {
        savePictures(Color.RED);
        GalleryPictureActivity picture = pictureScreen(0);
        // The back button and the gallery button each finish the screen.
        click(picture, R.id.back_btn);
        assertTrue(picture.isFinishing());

        GalleryPictureActivity again = pictureScreen(0);
        click(again, R.id.gotogallerybtn);
        assertTrue(again.isFinishing());
    }

    @Test
    public void shareImageWritesAJpegAndOpensAChooser() {
        savePictures(Color.RED, Color.GREEN);
        GalleryPictureActivity picture = pictureScreen(1);
        ByteArrayOutputStream stored = imageStore(picture);
        // Called directly, not through a button.
        picture.shareImage();

        Intent chooser = shadowOf(picture).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent is typed as a JPEG and points at the captured URI. JPEG is lossy, so
        // GREEN is checked within a tolerance.
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertColor(Color.GREEN, decode(stored).getPixel(10, 10));
    }

    @Test
    public void orientationUtilsLockAndUnlockTheScreen() {
        StartupActivity start = launch();
        // The launched start screen only serves as the activity whose requested orientation is
        // set. Unlocking returns it to UNSPECIFIED.
        OrientationUtils.lockOrientationPortrait(start);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, start.getRequestedOrientation());
        OrientationUtils.lockOrientationLandscape(start);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start.getRequestedOrientation());
        OrientationUtils.unlockOrientation(start);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, start.getRequestedOrientation());
    }
}

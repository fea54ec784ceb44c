/*
 * Checks the drawing screen by making finger strokes and reading pixels from PaintView's bitmap.
 * stroke() draws horizontally from x 20 to 200, so x 110 samples the middle of a stroke and pixels
 * above or below it show its width. The tests also cover tools and colours, undo and redo with
 * their toasts, and saving to TinyDB with prompts in the stored language. Pictures opened for
 * editing can be overwritten or saved as new. Start over, navigation and the storage permission
 * request are covered as well.
 */
package com.ixdato.supergraphapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class MainActivityTest extends AppTest {

    /**
     * White is the empty canvas and black the default colour.
     */
    static final int WHITE = Color.WHITE;
    static final int BLACK = Color.BLACK;

    @Test
    public void aFingerStrokeDrawsInTheColourAndWidth() {
        MainActivity drawing = drawingScreen();
        stroke(drawing, 100);
        Bitmap canvas = canvas(drawing);
        // The line's middle is black, but 6 px below it is white, so the default stroke reaches
        // less than 6 px either side.
        assertEquals(BLACK, canvas.getPixel(110, 100));
        assertEquals(WHITE, canvas.getPixel(110, 106));
        assertEquals(WHITE, canvas.getPixel(110, 150));
    }

    @Test
    public void aColourButtonSetsTheColourAndRisesAboveTheOthers() {
        MainActivity drawing = drawingScreen();
        // Before any choice, the black button sits at translation 0. Choosing red puts red there
        // and drops black by 15 dp.
        assertEquals(0f, drawing.blackBtn.getTranslationY(), 0);
        click(drawing, R.id.red_btn);
        stroke(drawing, 100);

        assertEquals(ContextCompat.getColor(drawing, R.color.Red), canvas(drawing).getPixel(110, 100));
        assertEquals(0f, drawing.redBtn.getTranslationY(), 0);
        assertEquals(SizeUtil.convertDpToPixel(15, drawing), drawing.blackBtn.getTranslationY(), 0);
        // Choosing a colour leaves the colour row with fifteen children.
        assertEquals(15, drawing.color_ll.getChildCount());
    }

    @Test
    public void theToolsDrawAsPaintViewDrawsThem() {
        MainActivity drawing = drawingScreen();
        // The first stroke at y 50 is 12 wide. Two eraser clicks leave the eraser selected (alpha
        // 1, pen 0.3), and its stroke at y 50 turns that line back to white.
        drawing.strokeWidthSlider.setProgress(12);
        stroke(drawing, 50);
        click(drawing, R.id.eraser_btn);
        click(drawing, R.id.eraser_btn);
        stroke(drawing, 50);
        assertEquals(1f, drawing.eraserBtn.getAlpha(), 0);
        assertEquals(.3f, drawing.penBtn.getAlpha(), 0);
        click(drawing, R.id.pen_btn);
        stroke(drawing, 100);
        click(drawing, R.id.brush_btn);
        stroke(drawing, 150);
        click(drawing, R.id.bucket_btn);
        stroke(drawing, 200);
        click(drawing, R.id.spray_btn);
        stroke(drawing, 300);

        Bitmap canvas = canvas(drawing);
        assertEquals(WHITE, canvas.getPixel(110, 50));
        assertEquals(BLACK, canvas.getPixel(110, 100));
        // Black at 70% alpha, DARKEN over white: 30% of white is left.
        assertColor(Color.rgb(77, 77, 77), canvas.getPixel(110, 150));
        // The bucket's "fill" draws a plain stroke: the space beside it stays white.
        assertEquals(BLACK, canvas.getPixel(110, 200));
        assertEquals(WHITE, canvas.getPixel(110, 230));
        // The spray is blurred: its colour spreads past the stroke's edge, fainter than the middle.
        int beside = Color.red(canvas.getPixel(110, 315));
        assertTrue(beside > Color.red(canvas.getPixel(110, 300)) && beside < 255);
    }

    @Test
    public void undoAndRedoStrokesAndSayWhenThereIsNothing() {
        MainActivity drawing = drawingScreen();
        stroke(drawing, 100);
        // Undo removes the stroke and redo puts it back.
        click(drawing, R.id.undo_btn);
        assertEquals(WHITE, canvas(drawing).getPixel(110, 100));
        click(drawing, R.id.redo_btn);
        assertEquals(BLACK, canvas(drawing).getPixel(110, 100));

        // Redo with nothing undone, and a second undo once the only stroke is gone, each show a
        // toast.
        click(drawing, R.id.redo_btn);
        assertEquals("No paths to redo", ShadowToast.getTextOfLatestToast());
        click(drawing, R.id.undo_btn);
        click(drawing, R.id.undo_btn);
        assertEquals("No paths to undo", ShadowToast.getTextOfLatestToast());

        savePictures(Color.GREEN);
        MainActivity editing = editPicture(0);
        // Undo on a picture opened for editing removes only the new stroke; the loaded GREEN
        // picture is not undone.
        stroke(editing, 10);
        click(editing, R.id.undo_btn);
        assertEquals(Color.GREEN, canvas(editing).getPixel(30, 10));
    }

    @Test
    public void theWidthSliderSetsTheWidthNeverBelowFour() {
        MainActivity drawing = drawingScreen();
        SeekBar slider = drawing.strokeWidthSlider;
        // Progress 30 gives a stroke that still covers y 112, 12 px below its centre. Progress 1
        // still covers one pixel below its centre but not four.
        slider.setProgress(30);
        stroke(drawing, 100);
        slider.setProgress(1);
        stroke(drawing, 200);

        Bitmap canvas = canvas(drawing);
        assertEquals(BLACK, canvas.getPixel(110, 112));
        assertEquals(BLACK, canvas.getPixel(110, 201));
        assertEquals(WHITE, canvas.getPixel(110, 204));
    }

    @Test
    public void saveAsksInTheStoredLanguageAndAppendsThePicture() {
        // Tapping the Danish flag on the start screen stores the language before the drawing
        // screen opens. The prompt is then " GEM? " in the hongkongseventy font.
        click(launch(), R.id.danish_iv);
        savePictures(Color.RED);
        MainActivity drawing = drawingScreen();
        stroke(drawing, 100);
        click(drawing, R.id.download_picture_btn);
        assertEquals(" GEM? ", drawing.saveTextView.getText().toString());
        assertSame(ResourcesCompat.getFont(drawing, R.font.hongkongseventy), drawing.saveTextView.getTypeface());
        assertEquals(1f, drawing.saveBoxLayout.getAlpha(), 0);

        // Confirming appends the new drawing after the RED picture already stored, at index 1.
        click(drawing, R.id.save_check_mark_btn);
        assertEquals(" GEM ", drawing.saveTextView.getText().toString());
        assertEquals(0f, drawing.saveBoxLayout.getAlpha(), 0);
        ArrayList<String> pictures = db().getListString("userimages");
        assertEquals(2, pictures.size());
        assertEquals(Color.RED, ImageUtil.convert(pictures.get(0)).getPixel(0, 0));
        assertEquals(BLACK, ImageUtil.convert(pictures.get(1)).getPixel(110, 100));
    }

    @Test
    public void japaneseHasItsOwnFontAndPrompt() {
        // Japanese gets its own font and a prompt with no question mark.
        db().putString("language", "japanese");
        MainActivity drawing = drawingScreen();
        click(drawing, R.id.download_picture_btn);
        assertEquals(" 保存 ", drawing.saveTextView.getText().toString());
        assertSame(ResourcesCompat.getFont(drawing, R.font.japanese_font), drawing.saveTextView.getTypeface());
    }

    @Test
    public void aPictureOpenedForEditingIsOverwrittenOrSavedAsNew() {
        savePictures(Color.RED, Color.GREEN, Color.BLUE);
        MainActivity drawing = editPicture(1);
        stroke(drawing, 10);

        click(drawing, R.id.download_picture_btn);
        click(drawing, R.id.save_check_mark_btn);
        // Back does not close the overwrite-or-new dialog, so it stays until a button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The neutral button overwrites index 1 in place: there are still three pictures and both
        // neighbours are unchanged.
        press(DialogInterface.BUTTON_NEUTRAL);
        ArrayList<String> pictures = db().getListString("userimages");
        assertEquals(3, pictures.size());
        assertEquals(Color.RED, ImageUtil.convert(pictures.get(0)).getPixel(0, 0));
        assertEquals(BLACK, ImageUtil.convert(pictures.get(1)).getPixel(30, 10));
        assertEquals(Color.BLUE, ImageUtil.convert(pictures.get(2)).getPixel(0, 0));

        click(drawing, R.id.download_picture_btn);
        click(drawing, R.id.save_check_mark_btn);
        // The positive button appends instead, so the fourth entry equals the overwritten second
        // one.
        press(DialogInterface.BUTTON_POSITIVE);
        pictures = db().getListString("userimages");
        assertEquals(4, pictures.size());
        assertEquals(pictures.get(1), pictures.get(3));
    }

    @Test
    public void startOverAsksAndClearsTheCanvas() {
        db().putString("language", "english");
        MainActivity drawing = drawingScreen();
        stroke(drawing, 100);
        click(drawing, R.id.start_over_btn);
        // The cross hides the check button and leaves the canvas alone.
        click(drawing, R.id.save_cross_btn);
        assertEquals(View.GONE, drawing.saveCheckBtn.getVisibility());
        click(drawing, R.id.start_over_btn);
        assertEquals(" DELETE? ", drawing.saveTextView.getText().toString());

        // Confirming changes the prompt to " DELETED " and clears the stroke to white.
        click(drawing, R.id.save_check_mark_btn);
        assertEquals(" DELETED ", drawing.saveTextView.getText().toString());
        assertEquals(WHITE, canvas(drawing).getPixel(110, 100));
    }

    @Test
    public void menuButtonAndBackReturnToTheStartScreen() {
        MainActivity drawing = drawingScreen();
        click(drawing, R.id.gotomenubtn);
        assertTrue(drawing.isFinishing());
        next(drawing, StartupActivity.class);

        MainActivity again = drawingScreen();
        again.onBackPressed();
        next(again, StartupActivity.class);
    }

    @Test
    public void galleryButtonOpensTheGallery() {
        MainActivity drawing = drawingScreen();
        click(drawing, R.id.savetogallerybtn);
        next(drawing, GalleryActivity.class);
    }

    @Test
    public void downloadImageAsksForPermissionThenWritesToTheImageStore() {
        // With only a location permission held, downloadImage shows no dialog and asks for
        // WRITE_EXTERNAL_STORAGE instead.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity drawing = drawingScreen();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        drawing.downloadImage(picture);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(drawing).getLastRequestedPermission().requestedPermissions);

        // Once storage is granted, it asks in a dialog; the positive button writes the picture to
        // the captured URI and shows "Saved".
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(drawing.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), stored);
        drawing.downloadImage(picture);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertColor(Color.BLUE, decode(stored).getPixel(20, 15));
    }

    @Test
    public void storagePermissionIsAskedAtStartUnlessALocationOneIsHeld() {
        MainActivity drawing = drawingScreen();
        // Without permissions, opening the drawing screen requests one; with coarse location held,
        // no request is made.
        assertNotNull(shadowOf(drawing).getLastRequestedPermission());

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertNull(shadowOf(drawingScreen()).getLastRequestedPermission());
    }
}

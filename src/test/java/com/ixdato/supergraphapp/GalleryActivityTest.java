/*
 * Checks the gallery's paged grid. Pictures saved in TinyDB show six to a page in three columns.
 * The arrow buttons step between pages and turn fully transparent at the ends. Tapping a cell
 * passes that picture's index in the full list on to the picture screen. Each test stores its
 * pictures before opening the gallery, because the gallery reads them when it is created.
 */
package com.ixdato.supergraphapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class GalleryActivityTest extends AppTest {

    static RecyclerView grid(GalleryActivity gallery) {
        return gallery.findViewById(R.id.gallery_recycler_view);
    }

    static int shownColor(GalleryActivity gallery, int position) {
        // Takes the top-left pixel of the bitmap in that cell. Pictures from savePictures are one
        // solid colour, so one pixel identifies each.
        ImageView picture = grid(gallery).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.userimage_iv);
        return ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void savedPicturesShowSixToAPageInThreeColumns() {
        // Seven pictures fill the first page of six and leave one for page two. Position 4 is the
        // fifth picture, GREEN.
        savePictures(Color.RED, Color.GREEN, Color.BLUE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        GalleryActivity gallery = gallery();
        assertEquals(6, grid(gallery).getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid(gallery).getLayoutManager()).getSpanCount());
        assertEquals(Color.GREEN, shownColor(gallery, 4));
        // The sixth cell ending inside the grid's height shows that two rows of three fit without
        // scrolling.
        assertTrue(grid(gallery).findViewHolderForAdapterPosition(5).itemView.getBottom() <= grid(gallery).getHeight());
    }

    @Test
    public void withNothingSavedThePageOpensEmpty() {
        GalleryActivity gallery = gallery();
        // With nothing stored, no adapter is set, and both arrows have alpha 0.
        assertNull(grid(gallery).getAdapter());
        assertEquals(0f, gallery.next_page_btn.getAlpha(), 0);
        assertEquals(0f, gallery.previous_page_btn.getAlpha(), 0);
    }

    @Test
    public void theArrowsPageThroughAndHideAtTheEnds() {
        // Thirteen pictures make pages of 6, 6 and 1. All but the last are colour 0, so only the
        // lone picture on page 2 is YELLOW.
        int[] pictures = new int[13];
        pictures[12] = Color.YELLOW;
        savePictures(pictures);
        GalleryActivity gallery = gallery();
        assertEquals(0f, gallery.previous_page_btn.getAlpha(), 0);
        assertEquals(1f, gallery.next_page_btn.getAlpha(), 0);

        click(gallery, R.id.next_page_btn);
        assertEquals(1f, gallery.previous_page_btn.getAlpha(), 0);
        click(gallery, R.id.next_page_btn);
        assertEquals(1, grid(gallery).getAdapter().getItemCount());
        assertEquals(Color.YELLOW, shownColor(gallery, 0));
        assertEquals(0f, gallery.next_page_btn.getAlpha(), 0);
        // A further next on the last page leaves pageNumber at 2.
        click(gallery, R.id.next_page_btn);
        assertEquals(2, gallery.pageNumber);

        // Three previous clicks from page 2 stop at page 0; the extra click changes nothing.
        click(gallery, R.id.previous_page_btn);
        click(gallery, R.id.previous_page_btn);
        click(gallery, R.id.previous_page_btn);
        assertEquals(0, gallery.pageNumber);
        assertEquals(6, grid(gallery).getAdapter().getItemCount());
        assertEquals(0f, gallery.previous_page_btn.getAlpha(), 0);
    }

    @Test
    public void tappingAPictureOpensItsIndexInTheWholeList() {
        // With nine pictures, index 7 is position 1 on page two. The extra must carry 7, not the
        // on-page position 1.
        savePictures(new int[9]);
        GalleryPictureActivity picture = pictureScreen(7);
        assertEquals(7, picture.getIntent().getIntExtra("imageLocation", -1));
    }

    @Test
    public void menuButtonAndBackReturnToTheStartScreen() {
        GalleryActivity gallery = gallery();
        click(gallery, R.id.gotomenubtn);
        assertTrue(gallery.isFinishing());
        // The menu button and Back both finish the gallery and start StartupActivity.
        next(gallery, StartupActivity.class);

        GalleryActivity again = gallery();
        again.onBackPressed();
        next(again, StartupActivity.class);
    }
}

/*
 * Checks the start screen. On the first run the language picker shows. Tapping a flag stores the
 * language in TinyDB and switches the buttons' and logo's art. When a language is already stored,
 * the buttons show at once, and the selected flag reopens the picker. The draw and gallery buttons
 * open their screens. The privacy link opens only when an activity can resolve it, and Back
 * finishes the screen. Art is checked by the resource id each drawable was created from, not by
 * its pixels.
 */
package com.ixdato.supergraphapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Test;

public class StartupActivityTest extends AppTest {

    static int artOf(View view) {
        // Robolectric's shadow records the resource that the view's background was loaded from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstRunShowsThePickerAndAFlagChoosesTheLanguage() {
        StartupActivity start = launch();
        // On the first run the picker rests at 0 and the selected flag is hidden. After a choice,
        // the picker moves down and the button row comes to 0.
        assertEquals(0f, start.language_cl.getTranslationY(), 0);
        assertEquals(View.INVISIBLE, start.selected_language_iv.getVisibility());

        click(start, R.id.german_iv);

        assertEquals("german", db().getString("language"));
        assertEquals(0f, start.draw_gallery_ll.getTranslationY(), 0);
        assertTrue(start.language_cl.getTranslationY() > 0);
        assertEquals(View.VISIBLE, start.selected_language_iv.getVisibility());
        assertEquals(R.drawable.german_draw_pressed, artOf(start.drawbtn));
        assertEquals(R.drawable.german_gallery_pressed, artOf(start.gallerybtn));
        assertEquals(R.drawable.german_logo_home, artOf(start.startup_logo_iv));
    }

    @Test
    public void aStoredLanguageShowsTheButtonsAndTheFlagReopensThePicker() {
        click(launch(), R.id.french_iv);

        // Relaunching with "french" stored shows the buttons at once, with the French flag and
        // art.
        StartupActivity restarted = launch();
        assertEquals(0f, restarted.draw_gallery_ll.getTranslationY(), 0);
        assertTrue(restarted.language_cl.getTranslationY() > 0);
        assertEquals(R.drawable.french_flag, artOf(restarted.selected_language_iv));
        assertEquals(R.drawable.french_draw_pressed, artOf(restarted.drawbtn));

        // Tapping the selected flag swaps the picker and the buttons back; the next flag
        // overwrites the stored language and the art.
        click(restarted, R.id.selected_language_iv);
        assertEquals(0f, restarted.language_cl.getTranslationY(), 0);
        assertTrue(restarted.draw_gallery_ll.getTranslationY() > 0);

        click(restarted, R.id.swedish_iv);
        assertEquals("swedish", db().getString("language"));
        assertEquals(R.drawable.swedish_logo_home, artOf(restarted.startup_logo_iv));
    }

    @Test
    public void drawButtonOpensABlankCanvas() {
        MainActivity drawing = drawingScreen();
        // The draw button sends no "isNewImage" extra, and the canvas starts white.
        assertNull(drawing.getIntent().getStringExtra("isNewImage"));
        assertEquals(0xFFFFFFFF, canvas(drawing).getPixel(100, 100));
    }

    @Test
    public void galleryButtonOpensTheGallery() {
        gallery();
    }

    @Test
    public void privacyPolicyOpensInABrowserOnlyWhenOneResolves() {
        StartupActivity start = launch();
        click(start, R.id.privacy_policy_btn);
        // With nothing able to open the link, the click starts no activity.
        assertNull(shadowOf(start).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.app-publisher.example/supergraph-privacy-policy/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Once a browser activity resolves the view intent, the same click starts it with the same
        // link.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(view, browser);
        click(start, R.id.privacy_policy_btn);
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(view.getData(), opened.getData());
    }

    @Test
    public void backLeavesTheApp() {
        StartupActivity start = launch();
        // Back on the start screen finishes it.
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }
}

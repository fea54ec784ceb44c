/*
 * Shows the image strings stored in TinyDB under "userimages" as a three-column grid, six per
 * page. Each page change cuts a slice of at most six with userImagesAtPage and puts a new
 * GalleryAdapter for that slice on the RecyclerView. pageNumber is the state shared by nextPage,
 * previousPage and checkArrows, and checkArrows hides whichever arrow has no page behind it. The
 * menu button and the back key both return to StartupActivity, and the stored "language" string
 * picks which drawables the title and menu button use.
 */
package com.ixdato.supergraphapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity {

    ImageView gallery_title_iv;
    Button gotomenubtn, next_page_btn, previous_page_btn;
    /**
     * Zero-based index of the page on show; page n holds images 6n to 6n+5.
     */
    int pageNumber;
    GalleryAdapter adapter;
    TinyDB tinydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        tinydb = new TinyDB(getApplicationContext());
        // An adapter is built only when the list exists and holds at least one image; otherwise
        // the grid is left without one.
        if (tinydb.getListString("userimages") != null) {
            if (tinydb.getListString("userimages").size() > 0) {
                RecyclerView recyclerView = findViewById(R.id.gallery_recycler_view);
                recyclerView.setLayoutManager(new CustomGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
                adapter = new GalleryAdapter(this, userImagesAtPage(tinydb.getListString("userimages"), 0), pageNumber);
                recyclerView.setAdapter(adapter);
            }
        }
        gallery_title_iv = findViewById(R.id.gallery_title_iv);
        gotomenubtn = findViewById(R.id.gotomenubtn);
        gotomenubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        next_page_btn = findViewById(R.id.next_page_btn);
        //next pages arrow
        next_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
        //previous page arrow
        previous_page_btn = findViewById(R.id.previous_page_btn);
        previous_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousPage();
            }
        });
        // The language string is a prefix of drawable names, so a value X looks up "X_logo_large"
        // and "X_small_menu_pressed"; an empty value falls back to the english drawables.
        if (!tinydb.getString("language").equals("")) {
            gallery_title_iv.setBackgroundResource(getResources().getIdentifier(tinydb.getString("language") + "_logo_large", "drawable", getPackageName()));
            gotomenubtn.setBackgroundResource(getResources().getIdentifier(tinydb.getString("language") + "_small_menu_pressed", "drawable", getPackageName()));
        } else {
            gallery_title_iv.setBackgroundResource(getResources().getIdentifier("english_logo_large", "drawable", getPackageName()));
            gotomenubtn.setBackgroundResource(getResources().getIdentifier("english_small_menu_pressed", "drawable", getPackageName()));
        }
        // Runs after both arrow buttons are found, because it changes the alpha of each.
        checkArrows();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super.onBackPressed() handles the back action, StartupActivity is opened
        // explicitly, using a custom slide-down exit animation.
        Intent startMenuIntent = new Intent(this, StartupActivity.class);
        startActivity(startMenuIntent);
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    /**
     * A list of six or fewer images comes back as the same list object whatever pageNum is. For 14
     * images and page 2, index is 12 and endindex 18 is clamped to 14, so images 12 and 13 are
     * returned.
     */
    public ArrayList<String> userImagesAtPage(ArrayList<String> list, int pageNum) {
        if (list.size() > 6) {
            int index = 6 * pageNum;
            int endindex = index + 6;
            //the last page may hold fewer than 6 images
            if (endindex > list.size()) {
                endindex = list.size();
            }
            ArrayList<String> newList = new ArrayList<>();
            // Stopping at endindex - 1 inclusive copies the half-open range from index up to
            // endindex.
            for (int x = index; x <= endindex - 1; x++) {
                newList.add(list.get(x));
            }
            return newList;
        } else {
            return list;
        }
    }

    public void nextPage() {
        // The page is raised first and put back if its first index 6 * pageNumber is past the last
        // image. For 12 images on page 1, 12 >= 12, so the view stays on page 1.
        pageNumber++;
        if (6 * pageNumber >= tinydb.getListString("userimages").size()) {
            pageNumber--;
        } else {
            RecyclerView recyclerView = findViewById(R.id.gallery_recycler_view);
            // Each page change builds a new layout manager and adapter rather than changing the
            // data of the old adapter.
            recyclerView.setLayoutManager(new CustomGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
            adapter = new GalleryAdapter(this, userImagesAtPage(tinydb.getListString("userimages"), pageNumber), pageNumber);
            recyclerView.setAdapter(adapter);
        }
        checkArrows();
    }

    public void previousPage() {
        // Page 0 is the lower bound, so a press there only refreshes the arrows.
        if (pageNumber != 0) {
            pageNumber--;
            RecyclerView recyclerView = findViewById(R.id.gallery_recycler_view);
            recyclerView.setLayoutManager(new CustomGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
            adapter = new GalleryAdapter(this, userImagesAtPage(tinydb.getListString("userimages"), pageNumber), pageNumber);
            recyclerView.setAdapter(adapter);
        }
        checkArrows();
    }

    /**
     * Arrows are hidden through alpha only and still take clicks, so nextPage and previousPage
     * each keep their own bounds.
     */
    private void checkArrows() {
        if (pageNumber == 0) {
            previous_page_btn.setAlpha(0f);
        } else {
            previous_page_btn.setAlpha(1f);
        }
        // Next is hidden once the pages so far cover the whole list. For 12 images on page 1, 12
        // <= 12 hides it.
        if (tinydb.getListString("userimages").size() <= (pageNumber + 1) * 6) {
            next_page_btn.setAlpha(0f);
        } else {
            next_page_btn.setAlpha(1f);
        }
    }
}

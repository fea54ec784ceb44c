/*
 * Runs the start screen, which shows either a grid of language flags or, once a language is stored
 * under the "language" key in TinyDB, the draw and gallery buttons. The two panels share one spot
 * and swap by sliding: the one in view sits at translationY 0 while the other is pushed down by
 * the full screen height. onCreate picks the starting panel and the localized drawables.
 * setupFlagButtons then wires each flag to store its language and call
 * slideDownLanguageConstraintLayout, which reloads the drawables and swaps the panels. The small
 * flag icon reopens the picker, and the draw and gallery buttons open their own activities.
 */
package com.ixdato.supergraphapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

public class StartupActivity extends AppCompatActivity {
    /**
     * Persistent store read and written through the "language" key; the stored value also serves
     * as the prefix of every localized drawable name.
     */
    TinyDB tinydb;

    //Language selection and startup animations
    ConstraintLayout language_cl;
    /**
     * Panel holding the draw and gallery buttons; it is moved to the opposite vertical position
     * from language_cl whenever the panels swap.
     */
    LinearLayout draw_gallery_ll;
    /**
     * Loaded once in onCreate and reused by both slide directions.
     */
    Animation bounce_animation;
    /**
     * Full display height in pixels, used as the off-screen translationY for whichever panel is
     * hidden.
     */
    private int screenHeight;

    //Language selection UI
    ImageView selected_language_iv;

    //Startup UI
    Button drawbtn;
    Button gallerybtn;
    Button privacybtn;
    ImageView startup_logo_iv;
    ImageView english_iv;
    ImageView danish_iv;
    ImageView finnish_iv;
    ImageView french_iv;
    ImageView german_iv;
    ImageView japanese_iv;
    ImageView norwegian_iv;
    ImageView spanish_iv;
    ImageView swedish_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TinyDB is created before the layout so the stored language is available when choosing
        // which panel to show below.
        tinydb = new TinyDB(getApplicationContext());
        setContentView(R.layout.startup_activity);

        //Get device screen height
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the default display; on a display 1920 px tall, for example, the
        // hidden panel is placed 1920 px below its resting position.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        //Load bounce animation used when sliding the layouts
        bounce_animation = AnimationUtils.loadAnimation(StartupActivity.this, R.anim.bounce_animation);

        //Language selection layout ConstraintLayout
        selected_language_iv = findViewById(R.id.selected_language_iv);
        language_cl = findViewById(R.id.language_cl);

        draw_gallery_ll = findViewById(R.id.draw_gallery_ll);

        startup_logo_iv = findViewById(R.id.startup_logo_iv);

        // An empty stored language means none has been picked, so the picker starts in place and
        // the buttons start below the screen. The flag icon is hidden because there is no choice
        // to reopen yet.
        if (tinydb.getString("language").equals("")) {
            //No language chosen yet: show the language picker
            language_cl.setTranslationY(0);
            draw_gallery_ll.setTranslationY(screenHeight);
            selected_language_iv.setVisibility(View.INVISIBLE);
        } else {
            //Language already chosen: show the draw and gallery buttons
            language_cl.setTranslationY(screenHeight);
            draw_gallery_ll.setTranslationY(0);
            selected_language_iv.setVisibility(View.VISIBLE);
        }

        drawbtn = findViewById(R.id.drawbtn);
        gallerybtn = findViewById(R.id.gallerybtn);
        privacybtn = findViewById(R.id.privacy_policy_btn);

        // Both buttons open their screen with the bottom_up enter animation, while this screen
        // uses the nothing exit animation.
        drawbtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Intent intent = new Intent(StartupActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            }
        });
        gallerybtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Intent intent = new Intent(StartupActivity.this, GalleryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            }
        });

        // Reopens the picker: the logo goes blank, the flag icon hides itself, and the panels swap
        // in the opposite direction from slideDownLanguageConstraintLayout. The stored language is
        // kept, so the button drawables stay unchanged until a new flag is tapped.
        selected_language_iv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                startup_logo_iv.setBackgroundResource(getResources().getIdentifier("blank_logo",
                        "drawable", getPackageName()));

                selected_language_iv.setVisibility(View.INVISIBLE);

                // The bounce animation is attached, the translation is started through the view's
                // animator, and the attached animation is then cleared at once; the same three
                // steps run on each panel.
                draw_gallery_ll.setAnimation(bounce_animation);
                draw_gallery_ll.animate()
                        .translationY(screenHeight);
                draw_gallery_ll.setAnimation(null);

                language_cl.setAnimation(bounce_animation);
                language_cl.animate()
                        .translationY(0);
                language_cl.setAnimation(null);

            }
        });

        // Drawable names are built from the stored language: "german", for example, gives
        // german_draw_pressed, german_gallery_pressed, german_logo_home and german_flag.
        // getIdentifier returns 0 for a name that has no drawable.
        if (!tinydb.getString("language").equals("")) {

            drawbtn.setBackgroundResource(getResources().getIdentifier(
                    tinydb.getString("language") + "_draw_pressed",
                    "drawable", getPackageName()));
            gallerybtn.setBackgroundResource(getResources().getIdentifier(
                    tinydb.getString("language") + "_gallery_pressed",
                    "drawable", getPackageName()));
            startup_logo_iv.setBackgroundResource(getResources().getIdentifier(
                    tinydb.getString("language") + "_logo_home", "drawable", getPackageName()));
            selected_language_iv.setBackgroundResource(getResources().getIdentifier(
                    tinydb.getString("language") + "_flag", "drawable", getPackageName()));

        } else {

            // With no stored language, the buttons fall back to the English drawables and the logo
            // stays blank until a flag is picked.
            drawbtn.setBackgroundResource(getResources().getIdentifier("english_draw_pressed",
                    "drawable", getPackageName()));
            gallerybtn.setBackgroundResource(getResources().getIdentifier("english_gallery_pressed",
                    "drawable", getPackageName()));
            startup_logo_iv.setBackgroundResource(getResources().getIdentifier("blank_logo",
                    "drawable", getPackageName()));
            selected_language_iv.setBackgroundResource(getResources().getIdentifier("english_flag",
                    "drawable", getPackageName()));

        }


        // Flag listeners are attached only after the panels and buttons are looked up, because
        // each listener calls slideDownLanguageConstraintLayout, which uses those fields.
        setupFlagButtons();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes this activity together with every activity below it in the task
        // that shares its affinity.
        finishAffinity();
    }

    /**
     * Looks up the nine flag views, then attaches their listeners and the privacy button listener.
     * Each flag handler stores a language name that must match the drawable prefixes used
     * elsewhere (name_flag, name_draw_pressed and so on). It then sets the flag icon and slides
     * back to the buttons. The store is written first because slideDownLanguageConstraintLayout
     * reads the language back to choose its drawables.
     */
    public void setupFlagButtons () {

        english_iv = findViewById(R.id.english_iv);
        danish_iv = findViewById(R.id.danish_iv);
        finnish_iv = findViewById(R.id.finnish_iv);
        french_iv = findViewById(R.id.french_iv);
        german_iv = findViewById(R.id.german_iv);
        japanese_iv = findViewById(R.id.japanese_iv);
        norwegian_iv = findViewById(R.id.norwegian_iv);
        spanish_iv = findViewById(R.id.spanish_iv);
        swedish_iv = findViewById(R.id.swedish_iv);

        english_iv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                tinydb.putString("language", "english");
                selected_language_iv.setImageResource(getResources().getIdentifier("english_flag",
                        "drawable", getPackageName()));
                slideDownLanguageConstraintLayout();
            }
        });
        danish_iv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                tinydb.putString("language", "danish");
                selected_language_iv.setImageResource(getResources().getIdentifier("danish_flag",
                        "drawable", getPackageName()));
                slideDownLanguageConstraintLayout();
            }
        });
        finnish_iv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                tinydb.putString("language", "finnish");
                selected_language_iv.setImageResource(getResources().getIdentifier("finnish_flag",
                        "drawable", getPackageName()));
                slideDownLanguageConstraintLayout();
            }
        });
        french_iv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                tinydb.putString("language", "french");
                selected_language_iv.setImageResource(getResources().getIdentifier("french_flag",
                        "drawable", getPackageName()));
                slideDownLanguageConstraintLayout();
            }
        });
        german_iv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                tinydb.putString("language", "german");
                selected_language_iv.setImageResource(getResources().getIdentifier("german_flag",
                        "drawable", getPackageName()));
                slideDownLanguageConstraintLayout();
            }
        });
        japanese_iv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                tinydb.putString("language", "japanese");
                selected_language_iv.setImageResource(getResources().getIdentifier("japanese_flag",
                        "drawable", getPackageName()));
                slideDownLanguageConstraintLayout();
            }
        });
        norwegian_iv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                tinydb.putString("language", "norwegian");
                selected_language_iv.setImageResource(getResources().getIdentifier("norwegian_flag",
                        "drawable", getPackageName()));
                slideDownLanguageConstraintLayout();
            }
        });
        spanish_iv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                tinydb.putString("language", "spanish");
                selected_language_iv.setImageResource(getResources().getIdentifier("spanish_flag",
                        "drawable", getPackageName()));
                slideDownLanguageConstraintLayout();
            }
        });
        swedish_iv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                tinydb.putString("language", "swedish");
                selected_language_iv.setImageResource(getResources().getIdentifier("swedish_flag",
                        "drawable", getPackageName()));
                slideDownLanguageConstraintLayout();
            }
        });

        // privacybtn was looked up in onCreate before this method runs, so the listener is
        // attached to the found view.
        privacybtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Uri privacy_uri = Uri.parse("https://www.app-publisher.example/supergraph-privacy-policy/");
                Intent privacy_intent = new Intent(Intent.ACTION_VIEW, privacy_uri);
                // resolveActivity returns null when no app handles ACTION_VIEW for this address;
                // the tap then does nothing instead of throwing from startActivity.
                if (privacy_intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(privacy_intent);
                }
            }
        });

    }

    /**
     * Swaps from the picker to the buttons once a language is stored. It reloads the draw, gallery
     * and logo drawables from that language, slides language_cl down by screenHeight and brings
     * draw_gallery_ll to 0. It does not set the flag icon; each flag handler does that before
     * calling here.
     */
    public void slideDownLanguageConstraintLayout() {
        drawbtn.setBackgroundResource(getResources().getIdentifier(
                tinydb.getString("language") + "_draw_pressed",
                "drawable", getPackageName()));
        gallerybtn.setBackgroundResource(getResources().getIdentifier(
                tinydb.getString("language") + "_gallery_pressed",
                "drawable", getPackageName()));
        startup_logo_iv.setBackgroundResource(getResources().getIdentifier(
                tinydb.getString("language") + "_logo_home",
                "drawable", getPackageName()));

        language_cl.setAnimation(bounce_animation);
        language_cl.animate()
                .translationY(screenHeight);
        language_cl.setAnimation(null);

        draw_gallery_ll.setAnimation(bounce_animation);
        draw_gallery_ll.animate()
                .translationY(0);
        draw_gallery_ll.setAnimation(null);

        // Shown again so the picker can be reopened through the flag icon's listener.
        selected_language_iv.setVisibility(View.VISIBLE);
    }
}

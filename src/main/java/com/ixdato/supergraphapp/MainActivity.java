/*
 * Runs the drawing screen: it connects the colour row, the tool buttons, undo and redo, the stroke
 * width slider and the menu buttons to a PaintView, and keeps saved pictures as Base64 strings in
 * the "userimages" list held by TinyDB. onCreate either loads a stored picture by the index passed
 * in the intent or starts a blank canvas the size of the display. It then builds the buttons
 * before setting pen mode, because setToPenMode touches buttons that setUpMenuBtns assigns. The
 * save prompt and the delete prompt share one box (saveBoxLayout with its check and cross
 * buttons); each show method restyles it, sets its text for the stored language and replaces the
 * check button's listener. The views themselves hold the selection: the chosen colour is the
 * button raised above the rest, and the chosen tool is the one at full alpha.
 */
package com.ixdato.supergraphapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * The canvas found in onCreate. Every tool, colour, undo and save action is forwarded to it,
     * so it must be assigned before setToPenMode runs or any listener fires.
     */
    private PaintView paintView;
    /**
     * Key-value store behind the "language" setting and the "userimages" list. It is created first
     * in onCreate because the image-loading branch reads from it.
     */
    TinyDB tinydb;
    Button downloadImageBtn;
    Button startOverBtn;
    Button redo_btn;
    Button undo_btn;
    SeekBar strokeWidthSlider;
    Button gotomenubtn;
    Button gallerybtn;
    /**
     * Index into the stored "userimages" list of the picture being edited, or -1 for a new canvas.
     * saveToGallery uses -1 to skip the overwrite dialog. A first save sets it to the new picture,
     * so every later save of the same canvas asks about overwriting.
     */
    int imageLocation = -1;

    //COLOR BTNS
    Button yellowBtn;
    Button orangeBtn;
    Button brownBtn;
    Button redBtn;
    Button pinkBtn;
    Button purpleBtn;
    Button navyBtn;
    Button jeanBlueBtn;
    Button babyBlueBtn;
    Button greenBtn;
    Button bogeyGreenBtn;
    Button lightGreyBtn;
    Button greyBtn;
    Button darkGreyBtn;
    Button blackBtn;
    /**
     * Parent of the colour buttons. bringColorsDown walks its children, so onCreate assigns it
     * before the first call.
     */
    LinearLayout color_ll;

    //TOOL BTNS
    Button penBtn;
    Button eraserBtn;
    Button brushBtn;
    Button bucketBtn;
    Button sprayBtn;

    //SAVE BOX LAYOUT
    ConstraintLayout saveBoxLayout;
    Button saveCheckBtn;
    Button saveCrossBtn;
    TextView saveTextView;

    //ANIMATIONS
    Animation bounce_animation;
    /**
     * Played by both prompt methods each time the shared save box is opened.
     */
    Animation scale;

    LinearLayout toolbar_ll;

    /**
     * Colour that was active when the eraser was picked; -1 means none saved. Color.WHITE is also
     * -1 as an int, which is why the eraser never saves white.
     */
    int previousColor = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinydb = new TinyDB(getApplicationContext());
        setContentView(R.layout.activity_main);

        bounce_animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.scale);
        scale = AnimationUtils.loadAnimation(MainActivity.this, R.anim.scale);


        // Only the exact string "false" opens a stored picture. A missing extra or any other value
        // falls through to a blank canvas.
        String isNewImage = getIntent().getStringExtra("isNewImage");
        if (isNewImage != null && isNewImage.equals("false")) {
            // With the default of -1, userimages.get below would throw, so a caller that sends
            // "false" must also send a valid index into the stored list.
            imageLocation = getIntent().getIntExtra("imageLocation", -1);
            ArrayList<String> userimages = tinydb.getListString("userimages");
            String imageString = userimages.get(imageLocation);

            paintView = findViewById(R.id.paintView);
            // ImageUtil.convert turns the stored string back into what init takes. Saving uses the
            // overload that turns the canvas bitmap into such a string.
            paintView.init(ImageUtil.convert(imageString));
        } else {
            paintView = findViewById(R.id.paintView);
            DisplayMetrics metrics = new DisplayMetrics();
            // The display metrics give init the screen size for the new blank canvas.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            paintView.init(metrics);
        }


        checkDiskPermission();

        // The order matters: setToPenMode sets alpha on penBtn and the other tool buttons, which
        // are null until setUpMenuBtns has looked them up. blackBtn is assigned in setUpColors.
        setUpColors();
        setUpMenuBtns();
        setToPenMode();

        //START WITH BLACK SELECTED
        color_ll = findViewById(R.id.color_ll);
        // The canvas starts with no colour pressed, so black is raised by hand here: all colours
        // go down 15 dp, then black comes back to 0.
        bringColorsDown();
        blackBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));

        toolbar_ll = findViewById(R.id.toolbar_ll);

    }

    /**
     * Lowers every colour by 15 dp so the caller can raise the chosen one back to 0.
     */
    public void bringColorsDown() {
        // Each child gets the same 15 dp offset, converted to pixels for this screen. The selected
        // colour therefore sits 15 dp higher than the others.
        for (int i = 0; i < color_ll.getChildCount(); i++) {
            color_ll.getChildAt(i).setTranslationY(SizeUtil.convertDpToPixel(15, MainActivity.this));
        }
    }


    private void checkDiskPermission() {
        // Storage is requested only when none of storage, fine location and coarse location is
        // granted. If either location permission is held, this check asks for nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Returns whether external storage may be written. From API 23 on this is a runtime
     * permission, so a false result also starts a request, and the caller gets false at once and
     * has to try again after the user answers. Below 23 the install-time grant is taken as given.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("D", "Permission is granted");
                return true;
            } else {

                Log.v("D", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v("D", "Permission is granted");
            return true;
        }
    }


    /**
     * Marks the pen as the active tool by giving it full alpha and dimming the other four tools to
     * 0.3, then puts the canvas in "pen" mode. Unlike the pen button's listener, it does not
     * restore previousColor.
     */
    public void setToPenMode() {
        //make the pen pencil the default brush

        penBtn.setAlpha(1f);
        eraserBtn.setAlpha(.3f);
        brushBtn.setAlpha(.3f);
        bucketBtn.setAlpha(.3f);
        sprayBtn.setAlpha(.3f);
        paintView.setBrushMode("pen");
    }

    /**
     * Looks up each of the fifteen colour buttons and gives it a listener with the same three
     * steps: set the canvas stroke colour, lower every colour button, and raise this one to 0 dp
     * as the selection mark. Yellow uses the platform constant; the others read colour resources
     * of the app.
     */
    public void setUpColors() {

        yellowBtn = findViewById(R.id.yellow_btn);
        yellowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(Color.YELLOW);
                // Lowering everything must come before raising the pressed button. In the reverse
                // order the pressed button would be pushed back down with the rest.
                bringColorsDown();
                yellowBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));
            }
        });

        orangeBtn = findViewById(R.id.orange_btn);
        orangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.Orange));
                bringColorsDown();
                orangeBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));
            }
        });

        brownBtn = findViewById(R.id.brown_btn);
        brownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.Brown));
                bringColorsDown();
                brownBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));
            }
        });

        redBtn = findViewById(R.id.red_btn);
        redBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.Red));
                bringColorsDown();
                redBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));
            }
        });

        pinkBtn = findViewById(R.id.pink_btn);
        pinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.Pink));
                bringColorsDown();
                pinkBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));

            }
        });

        purpleBtn = findViewById(R.id.purple_btn);
        purpleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.Purple));
                bringColorsDown();
                purpleBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));

            }
        });

        navyBtn = findViewById(R.id.navy_btn);
        navyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.Navy));
                bringColorsDown();
                navyBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));

            }
        });

        jeanBlueBtn = findViewById(R.id.jean_blue_btn);
        jeanBlueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.JeanBlue));
                bringColorsDown();
                jeanBlueBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));

            }
        });

        babyBlueBtn = findViewById(R.id.baby_blue_btn);
        babyBlueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.BabyBlue));
                bringColorsDown();
                babyBlueBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));

            }
        });

        greenBtn = findViewById(R.id.green_btn);
        greenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.Green));
                bringColorsDown();
                greenBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));

            }
        });

        bogeyGreenBtn = findViewById(R.id.bogey_green_btn);
        bogeyGreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.BogeyGreen));
                bringColorsDown();
                bogeyGreenBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));
            }
        });

        lightGreyBtn = findViewById(R.id.light_grey_btn);
        lightGreyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.LightGrey));
                bringColorsDown();
                lightGreyBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));

            }
        });

        greyBtn = findViewById(R.id.grey_btn);
        greyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.Grey));
                bringColorsDown();
                greyBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));

            }
        });

        darkGreyBtn = findViewById(R.id.dark_grey_btn);
        darkGreyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.DarkGrey));
                bringColorsDown();
                darkGreyBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));

            }
        });

        blackBtn = findViewById(R.id.black_btn);
        blackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.setStrokeColorTo(ContextCompat.getColor(getApplicationContext(), R.color.Black));
                bringColorsDown();
                blackBtn.setTranslationY(SizeUtil.convertDpToPixel(0, MainActivity.this));
            }
        });

    }

    /**
     * Looks up the save box, the five tool buttons, undo, redo, the slider and the menu buttons,
     * and gives each its listener. The check button of the save box gets no listener here;
     * showSaveMessage or showDeleteMessage sets it each time the box opens.
     */
    public void setUpMenuBtns() {

        //SET UP SAVE BOX BTNS
        saveBoxLayout = findViewById(R.id.save_box_layout);
        saveCheckBtn = findViewById(R.id.save_check_mark_btn);
        saveCrossBtn = findViewById(R.id.save_cross_btn);
        saveTextView = findViewById(R.id.saveTextView);
        saveCrossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the box through alpha, with no animation, and its buttons.
                saveBoxLayout.setAlpha(0);
                saveCrossBtn.setVisibility(View.GONE);
                saveCheckBtn.setVisibility(View.GONE);
            }
        });


        //TOOLS
        penBtn = findViewById(R.id.pen_btn);
        // The five tool listeners share one pattern: the chosen tool goes to alpha 1, the other
        // four go to 0.3, and a mode string is passed to setBrushMode.
        penBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                penBtn.setAlpha(1f);
                eraserBtn.setAlpha(.3f);
                brushBtn.setAlpha(.3f);
                bucketBtn.setAlpha(.3f);
                sprayBtn.setAlpha(.3f);
                paintView.setBrushMode("pen");
                // Skip the restore when the eraser was never used.
                if (previousColor != -1) {
                    paintView.setStrokeColorTo(previousColor);
                }
            }
        });

        eraserBtn = findViewById(R.id.eraser_btn);
        eraserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eraserBtn.setAlpha(1f);
                penBtn.setAlpha(.3f);
                brushBtn.setAlpha(.3f);
                bucketBtn.setAlpha(.3f);
                sprayBtn.setAlpha(.3f);

                // Remember the drawing colour before switching to white, so the pen button can
                // bring it back. Only the pen restores it. Brush, bucket and spray keep white
                // until a colour button is pressed. White is the eraser's own, so it is not saved.
                if (paintView.getStrokeColour() != Color.WHITE) {
                    previousColor = paintView.getStrokeColour();
                }
                // If the eraser is pressed twice in a row, the second press sees white and skips
                // the save, so the colour remembered on the first press survives. For example:
                // choose red, press the eraser twice, then the pen, and the canvas draws red
                // again.
                paintView.setStrokeColorTo(Color.WHITE);
                paintView.setBrushMode("eraser");

            }
        });

        brushBtn = findViewById(R.id.brush_btn);
        brushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brushBtn.setAlpha(1f);
                eraserBtn.setAlpha(.3f);
                penBtn.setAlpha(.3f);
                bucketBtn.setAlpha(.3f);
                sprayBtn.setAlpha(.3f);
                paintView.setBrushMode("brush");
            }
        });

        bucketBtn = findViewById(R.id.bucket_btn);
        bucketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bucketBtn.setAlpha(1f);
                eraserBtn.setAlpha(.3f);
                brushBtn.setAlpha(.3f);
                penBtn.setAlpha(.3f);
                sprayBtn.setAlpha(.3f);
                // The bucket selects the mode "fill". The mode strings used in this class are
                // "pen", "eraser", "brush", "fill" and "spray".
                paintView.setBrushMode("fill");
            }
        });

        sprayBtn = findViewById(R.id.spray_btn);
        sprayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sprayBtn.setAlpha(1f);
                eraserBtn.setAlpha(.3f);
                brushBtn.setAlpha(.3f);
                bucketBtn.setAlpha(.3f);
                penBtn.setAlpha(.3f);
                paintView.setBrushMode("spray");
            }
        });

        //UNDO AND REDO BTNS
        redo_btn = findViewById(R.id.redo_btn);
        redo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.redo();
            }
        });
        // Redo starts dimmed at half alpha because nothing has been undone yet.
        redo_btn.setAlpha(.5f);


        undo_btn = findViewById(R.id.undo_btn);
        undo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.undo();
                // After any undo, redo is shown at full alpha as available.
                if (redo_btn.getAlpha() != 1f) {
                    redo_btn.setAlpha(1f);
                }
            }
        });


        strokeWidthSlider = findViewById(R.id.strokeWidthSlider);
        strokeWidthSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The width follows the slider, with a floor of 4. For example, progress 2 first
                // sets width 2 and then 4, while progress 10 stays at 10.
                paintView.setStrokeWidth(i);
                if (i < 4) {
                    paintView.setStrokeWidth(4);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        downloadImageBtn = findViewById(R.id.download_picture_btn);
        downloadImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSaveMessage();
            }
        });


        startOverBtn = findViewById(R.id.start_over_btn);
        startOverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteMessage();
            }
        });


        gotomenubtn = findViewById(R.id.gotomenubtn);
        gotomenubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so that the menu button and the system back key take
                // the same route to the start screen.
                onBackPressed();
            }
        });

        gallerybtn = findViewById(R.id.savetogallerybtn);
        gallerybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery over this screen with the bottom_up animation. This activity
                // is not finished, so the canvas is still there on return.
                Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.nothing);

            }
        });


    }

    /**
     * Turns the shared box into a delete prompt: the check and cross buttons are shown, the delete
     * drawables and the red background are set, and the text and font follow the stored language.
     * Then the box is animated in and made opaque. Only the check button erases the canvas; the
     * cross just hides the box.
     */
    public void showDeleteMessage() {
        saveCrossBtn.setVisibility(View.VISIBLE);
        saveCheckBtn.setVisibility(View.VISIBLE);
        saveCrossBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.delete_cross));
        saveCheckBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.delete_check_mark));
        saveBoxLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.red_rounded_corner_bg));
        saveTextView.setText(getDeleteText());

        // Japanese text gets its own font; every other language uses the same display font.
        if (tinydb.getString("language").equals("japanese")) {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.japanese_font);
            saveTextView.setTypeface(typeface);
        } else {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.hongkongseventy);
            saveTextView.setTypeface(typeface);
        }

        // Called from a click handler, which already runs on the UI thread, so the animation
        // starts at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveBoxLayout.startAnimation(scale);
            }
        });

        // This replaces any listener set by showSaveMessage. The check button therefore does
        // whatever the last prompt shown asked for.
        saveCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The canvas is cleared first, then the buttons are hidden so the confirmation
                // cannot be pressed again while the box fades.
                paintView.clearCanvas();
                saveCrossBtn.setVisibility(View.GONE);
                saveCheckBtn.setVisibility(View.GONE);
                // Other languages drop the question mark from the prompt. For example, " SLET? "
                // becomes " SLET ", and the Japanese text, which has none, stays as it is.
                if (tinydb.getString("language").equals("english")) {

                    saveTextView.setText(" DELETED ");
                } else {
                    saveTextView.setText(getDeleteText().replace("?", ""));
                }
                // The result text stays fully visible for 400 ms, then fades out over another 400
                // ms, about 800 ms in all.
                saveBoxLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveBoxLayout.animate()
                                .alpha(0f)
                                .setDuration(400);
                    }
                }, 400);
            }
        });
        // Made opaque at the end because the cross button and the fades hide the box only through
        // alpha.
        saveBoxLayout.setAlpha(1f);
    }

    /**
     * Picks the save prompt for the stored "language" value by comparing it with each known name
     * in turn, reading the setting again for each comparison. The showSaveMessage handler strips
     * the "?" from the result to form its confirmation text.
     */
    public String getSaveText() {

        if (tinydb.getString("language").equals("english")) {

            return " SAVE? ";
        } else if (tinydb.getString("language").equals("danish")) {

            return " GEM? ";
        } else if (tinydb.getString("language").equals("finnish")) {

            return " TALLENNETAAN? ";
        } else if (tinydb.getString("language").equals("french")) {

            return " SAUVEGARDER? ";
        } else if (tinydb.getString("language").equals("german")) {

            return " SPEICHERN? ";
        } else if (tinydb.getString("language").equals("japanese")) {

            return " 保存 ";
        } else if (tinydb.getString("language").equals("norwegian")) {

            return " LAGRE? ";
        } else if (tinydb.getString("language").equals("spanish")) {

            return " GUARDAR? ";
        } else if (tinydb.getString("language").equals("swedish")) {

            return " SPARA? ";
        }

        // Any other or unset language value gets this plain text, without the padding spaces or
        // question mark of the English entry.
        return "SAVE";

    }

    /**
     * Same lookup as getSaveText for the delete prompt. Here the fallback matches the English text
     * exactly.
     */
    public String getDeleteText() {

        if (tinydb.getString("language").equals("english")) {

            return " DELETE? ";
        } else if (tinydb.getString("language").equals("danish")) {

            return " SLET? ";
        } else if (tinydb.getString("language").equals("finnish")) {

            return " POISTA? ";
        } else if (tinydb.getString("language").equals("french")) {

            return " SUPPRIMER? ";
        } else if (tinydb.getString("language").equals("german")) {

            return " LÖSCHEN? ";
        } else if (tinydb.getString("language").equals("japanese")) {

            return " 削除 ";
        } else if (tinydb.getString("language").equals("norwegian")) {

            return " SLETT? ";
        } else if (tinydb.getString("language").equals("spanish")) {

            return " BORRAR? ";
        } else if (tinydb.getString("language").equals("swedish")) {

            return " TABORT? ";
        }


        return " DELETE? ";
    }

    /**
     * Turns the shared box into a save prompt with the save drawables and the blue background,
     * sets the font before the text, and animates the box in. The check listener set below
     * replaces whatever showDeleteMessage had set.
     */
    public void showSaveMessage() {
        saveCrossBtn.setVisibility(View.VISIBLE);
        saveCheckBtn.setVisibility(View.VISIBLE);
        saveCrossBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.save_cross));
        saveCheckBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.save_check));
        saveBoxLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.blue_rounded_corner_bg));

        if (tinydb.getString("language").equals("japanese")) {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.japanese_font);
            saveTextView.setTypeface(typeface);
        } else {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.hongkongseventy);
            saveTextView.setTypeface(typeface);
        }

        saveTextView.setText(getSaveText());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveBoxLayout.startAnimation(scale);
            }
        });

        saveCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveToGallery may only open the overwrite dialog and return, so the confirmation
                // text below appears before the user has chosen in that dialog.
                saveToGallery();
                // The gallery button is disabled while the confirmation shows and is enabled again
                // in the delayed runnable below, when the fade starts.
                gallerybtn.setEnabled(false);
                saveCrossBtn.setVisibility(View.GONE);
                saveCheckBtn.setVisibility(View.GONE);
                if (tinydb.getString("language").equals("english")) {

                    saveTextView.setText(" SAVED ");
                } else {
                    saveTextView.setText(getSaveText().replace("?", ""));
                }
                // 400 ms of visible text, then a 400 ms fade. The gallery button comes back at the
                // start of the fade.
                saveBoxLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveBoxLayout.animate()
                                .alpha(0f)
                                .setDuration(400);
                        gallerybtn.setEnabled(true);
                    }
                }, 400);
            }
        });
        saveBoxLayout.setAlpha(1f);
    }


    /**
     * Finishes the usual back handling and then starts the start screen explicitly, with the
     * bottom_down exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, StartupActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    /**
     * Appends the current canvas as a new entry in "userimages" without asking, and leaves
     * imageLocation unchanged.
     */
    public void saveToGalleryWithoutAlertDialog() {
        String paintviewBase64 = ImageUtil.convert(paintView.getBitmap());
        ArrayList<String> userimages = tinydb.getListString("userimages");
        userimages.add(paintviewBase64);
        tinydb.putListString("userimages", userimages);
    }

    /**
     * Stores the canvas in "userimages". A canvas that is already linked to an entry
     * (imageLocation != -1) asks whether to replace that entry or add a new one. An unlinked
     * canvas is appended and then linked to its new entry.
     */
    public void saveToGallery() {

        // The string is taken now, so the dialog saves the canvas as it was when save was pressed,
        // even if it is drawn on before a button is chosen.
        String paintviewBase64 = ImageUtil.convert(paintView.getBitmap());
        if (imageLocation != -1) { //user is trying to recolor and image and then save so show an alertdialog
            // Nothing is written until a dialog button is pressed, and only a button closes it.
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setCancelable(false);
            dialog.setTitle("Overwrite image?");
            dialog.setMessage("Would you like to overwrite this image or save as a new image?");
            dialog.setIcon(R.drawable.app_icon);
            // The overwrite keeps the picture's place in the list. For example, with three entries
            // and imageLocation 1, remove leaves two, and add at 1 puts the new string back at
            // index 1, so the list has three again.
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Overwrite", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    ArrayList<String> userimages = tinydb.getListString("userimages");
                    userimages.remove(imageLocation);
                    userimages.add(imageLocation, paintviewBase64);
                    tinydb.putListString("userimages", userimages);
                }
            });
            // Adding as a new image leaves imageLocation on the original entry, so the next save
            // still offers to overwrite that one.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Save as a new image", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ArrayList<String> userimages = tinydb.getListString("userimages");
                    userimages.add(paintviewBase64);
                    tinydb.putListString("userimages", userimages);
                }
            });

            dialog.show();
        } else { //user is saving the image to gallery for the first time - just save it

            // Both branches end with the stored list plus this picture. The else branch starts a
            // fresh list when the stored one is null or empty.
            if (tinydb.getListString("userimages") != null && tinydb.getListString("userimages").size() > 0) { //there are already saved images
                ArrayList<String> userimages = tinydb.getListString("userimages");
                userimages.add(paintviewBase64);
                tinydb.putListString("userimages", userimages);
            } else { //the user doesn't have any saved images yet
                ArrayList<String> userimages = new ArrayList<>();
                userimages.add(paintviewBase64);
                tinydb.putListString("userimages", userimages);
            }
            // Links the canvas to the entry just appended. For example, with two pictures already
            // stored, the list grows to three and imageLocation becomes 2.
            imageLocation = tinydb.getListString("userimages").size() - 1;

        }


    }


    /**
     * Encodes the bitmap as PNG and then Base64, and prints the result to standard output. If
     * storage permission is granted, it asks whether to put the bitmap into the device gallery. If
     * not, the permission request is started and no dialog appears on this call.
     */
    public void downloadImage(final Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        System.out.println("encoded + " + encoded);



        if (isStoragePermissionGranted()) {
            new AlertDialog.Builder(this)
                    .setTitle("SAVE IMAGE")
                    .setMessage("Would you like to save this image to your gallery")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Inserts the bitmap through the media store with a fixed title and
                            // description, then confirms with a short toast.
                            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "SUPERGRAPH", "desc");
                            Toast.makeText(MainActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(R.drawable.app_icon)
                    .show();
        }

    }


}

/*
 * Shows one saved picture, taken by index from the list stored under "userimages", and lets the
 * user go back, reopen it in the editor, save it to the device's image collection or delete it.
 * onCreate reads the index from the launching intent, decodes the stored Base64 string into the
 * ImageView and wires the buttons. Save and delete share one confirmation box: showSaveMessage and
 * showDeleteMessage restyle it, set a localized prompt from getDownloadText or getDeleteText, and
 * rebind its check button to downloadImage or deleteImage, while the cross button only hides it.
 * The language string read through TinyDB picks the drawables, font and wording.
 */
package com.ixdato.supergraphapp;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class GalleryPictureActivity extends AppCompatActivity {

    Button gotogallerybtn;
    Button sharebtn;
    Button backbtn;
    LinearLayout edit_image_ll;
    Button downloadImageBtn;
    Button deleteImageBtn;
    /**
     * Index of the shown picture in the stored "userimages" list; passed on to the editor and to
     * deleteImage.
     */
    int imageLocationInList;
    /**
     * The picture as the Base64 string stored in that list; it is decoded again each time a Bitmap
     * is needed.
     */
    String base64Image;

    ImageView userImageView;
    Animation bounce_animation;
    Animation reverse_bounce_animation;
    ImageView gallery_title_iv;
    TinyDB tinydb;
    /**
     * Check and cross buttons of the one confirmation box that both the save and the delete
     * prompts reuse.
     */
    Button saveCheckBtn, saveCrossBtn;
    TextView saveTextView;
    ConstraintLayout saveBoxLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_picture_activity);

        tinydb = new TinyDB(getApplicationContext());
        // The launching intent must carry a valid list index: with the default -1, or any index
        // past the list's end, the get call below throws before the screen is built.
        imageLocationInList = getIntent().getIntExtra("imageLocation", -1);

        ArrayList<String> imageBase64List = tinydb.getListString("userimages");

        base64Image = imageBase64List.get(imageLocationInList);

        bounce_animation = AnimationUtils.loadAnimation(this, R.anim.scale);
        reverse_bounce_animation = AnimationUtils.loadAnimation(this, R.anim.scale);

        gallery_title_iv = findViewById(R.id.gallery_title_iv);

        saveBoxLayout = findViewById(R.id.save_box_layout);
        saveCheckBtn = findViewById(R.id.save_check_mark_btn);
        saveCrossBtn = findViewById(R.id.save_cross_btn);
        saveTextView = findViewById(R.id.save_textview);

        // Closing the box hides it and its buttons, so the hidden check button takes no tap.
        saveCrossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                saveBoxLayout.setAlpha(0);
                saveCrossBtn.setVisibility(View.GONE);
                saveCheckBtn.setVisibility(View.GONE);
            }
        });

        userImageView = findViewById(R.id.gallery_item_iv);

        Bitmap userBitmap = ImageUtil.convert(base64Image);

        // Put the image into the ImageView
        userImageView.setImageBitmap(userBitmap);

        gotogallerybtn = findViewById(R.id.gotogallerybtn);

        gotogallerybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sharebtn = findViewById(R.id.share_btn);

        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor on this same stored picture: isNewImage is put as the String
                // "false", not a boolean, together with the int index.
                Intent mainActivityIntent = new Intent(GalleryPictureActivity.this, MainActivity.class);
                mainActivityIntent.putExtra("isNewImage", "false");
                mainActivityIntent.putExtra("imageLocation", imageLocationInList);

                GalleryPictureActivity.this.startActivity(mainActivityIntent);
            }
        });
        backbtn = findViewById(R.id.back_btn);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        edit_image_ll = findViewById(R.id.edit_image_ll);

        edit_image_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the same intent as the share button, so the editor reopens this stored
                // picture by its index.
                Intent mainActivityIntent = new Intent(GalleryPictureActivity.this, MainActivity.class);
                mainActivityIntent.putExtra("isNewImage", "false");
                mainActivityIntent.putExtra("imageLocation", imageLocationInList);

                GalleryPictureActivity.this.startActivity(mainActivityIntent);
            }
        });

        downloadImageBtn = findViewById(R.id.download_image_btn);

        downloadImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the confirmation box; the picture is written out when its check
                // button is tapped.
                showSaveMessage();

            }
        });

        deleteImageBtn = findViewById(R.id.delete_image_btn);

        deleteImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the confirmation box; the list entry is removed when its check button
                // is tapped.
                showDeleteMessage();

            }
        });

        // The language value picks drawables by name, e.g. "danish" gives danish_logo_large and
        // danish_small_menu_pressed; an empty value falls back to the english ones. A name with no
        // matching drawable resolves to id 0.
        if(!tinydb.getString("language").equals("")){
            gallery_title_iv.setBackgroundResource(getResources().getIdentifier(tinydb.getString("language")+"_logo_large", "drawable", getPackageName()));
            gotogallerybtn.setBackgroundResource(getResources().getIdentifier(tinydb.getString("language")+"_small_menu_pressed", "drawable", getPackageName()));

        }else{

            gallery_title_iv.setBackgroundResource(getResources().getIdentifier("english_logo_large", "drawable", getPackageName()));
            gotogallerybtn.setBackgroundResource(getResources().getIdentifier("english_small_menu_pressed", "drawable", getPackageName()));

        }

    }

    /**
     * Writes the picture as a full-quality JPEG into a new entry in the shared image collection
     * and offers that entry's content URI to a share chooser. A failure while writing is only
     * printed to standard error, and the chooser is still shown with the URI.
     */
    public void shareImage(){

        Bitmap bm = ImageUtil.convert(base64Image);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "SuperGraph");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        OutputStream outstream;
        try {
            outstream = getContentResolver().openOutputStream(uri);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
            outstream.close();
        } catch (Exception e) {
            System.err.println(e.toString());
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Image"));

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
        // Emptying the bundle after super has filled it drops all saved state, view state
        // included, so a recreated screen is rebuilt only from its intent and the stored list.
        savedInstanceState.clear();
    }

    /**
     * On API 23 and up the write permission is checked at run time; when it is missing, a request
     * with code 1 is started and false returned at once, because the user's answer arrives later
     * through the permission result callback. Below 23 it returns true.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("D","Permission is granted");
                return true;
            } else {

                Log.v("D","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("D","Permission is granted");
            return true;
        }
    }


    /**
     * Adds the Bitmap to the device's image collection with title SUPERGRAPH and description desc.
     * Before that the picture is also compressed to PNG and its Base64 form printed to standard
     * output.
     */
    public void downloadImage(Bitmap b, Context context){

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        String encoded = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);

        System.out.println("encoded + " + encoded);

        MediaStore.Images.Media.insertImage(this.getContentResolver(), b, "SUPERGRAPH" , "desc");

    }

    public void deleteImage(int imageLocationInList){

        ArrayList<String> imageBase64List = tinydb.getListString("userimages");

        // An int argument selects ArrayList.remove(int), so the entry is removed by position and
        // every later picture moves down one place.
        imageBase64List.remove(imageLocationInList);

        tinydb.putListString("userimages", imageBase64List);

        // After the list is rewritten, a fresh gallery screen is opened so it lists the shortened
        // collection, and this screen of the deleted picture closes.
        Intent galleryActivityIntent = new Intent(GalleryPictureActivity.this, GalleryActivity.class);
        GalleryPictureActivity.this.startActivity(galleryActivityIntent);
        finish();

    }

    public void showDeleteMessage(){

        // The check and cross buttons are shown again, since a previous confirm or cancel set them
        // to GONE.
        saveCrossBtn.setVisibility(View.VISIBLE);
        saveCheckBtn.setVisibility(View.VISIBLE);
        saveBoxLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.red_rounded_corner_bg));
        saveCrossBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.delete_cross));
        saveCheckBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.delete_check_mark));

        // Japanese text gets its own font; every other language, including an empty value, uses
        // hongkongseventy.
        if(tinydb.getString("language").equals("japanese")){
            Typeface face= ResourcesCompat.getFont(this, R.font.japanese_font);
            saveTextView.setTypeface(face);
        }else{
            Typeface face= ResourcesCompat.getFont(this, R.font.hongkongseventy);
            saveTextView.setTypeface(face);
        }

        saveTextView.setText(getDeleteText());

        // Called from a click handler on the UI thread, so runOnUiThread runs this at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                saveBoxLayout.startAnimation(bounce_animation);

            }
        });

        // The check button is rebound on each prompt, so it performs whichever action, delete or
        // download, was prompted last.
        saveCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){

                GalleryPictureActivity.this.deleteImage(imageLocationInList);

                saveCrossBtn.setVisibility(View.GONE);
                saveCheckBtn.setVisibility(View.GONE);

                // After confirming, the prompt loses its question mark: danish " SLET? " becomes "
                // SLET ". The Japanese text has none, so it stays as it is.
                if(tinydb.getString("language").equals("english")){
                    saveTextView.setText(" DELETED ");
                } else {

                    saveTextView.setText(getDeleteText().replace("?",""));
                }

                // The box fades out 1100 ms later by dropping its alpha to 0; its buttons are
                // already gone by then.
                saveBoxLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        saveBoxLayout.setAlpha(0);

                    }
                }, 1100);

            }
        });

        // The box is made visible last, after its colors, text, font and listener are in place.
        saveBoxLayout.setAlpha(1);
    }

    public void showSaveMessage(){

        saveCrossBtn.setVisibility(View.VISIBLE);
        saveCheckBtn.setVisibility(View.VISIBLE);
        saveBoxLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.blue_rounded_corner_bg));
        saveCrossBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.save_cross));
        saveCheckBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.save_check));

        if(tinydb.getString("language").equals("japanese")){
            Typeface face= ResourcesCompat.getFont(this, R.font.japanese_font);
            saveTextView.setTypeface(face);
        }else{
            Typeface face= ResourcesCompat.getFont(this, R.font.hongkongseventy);
            saveTextView.setTypeface(face);
        }

        saveTextView.setText(getDownloadText());

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                saveBoxLayout.startAnimation(bounce_animation);

            }
        });

        saveCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){

                // The stored string is decoded again rather than taken from the ImageView, so the
                // saved file comes straight from the stored data.
                GalleryPictureActivity.this.downloadImage(ImageUtil.convert(base64Image), GalleryPictureActivity.this);

                saveCrossBtn.setVisibility(View.GONE);
                saveCheckBtn.setVisibility(View.GONE);

                // English shows DOWNLOAD without the mark; other languages drop the "?" from their
                // prompt, e.g. swedish " LADDA NER? " becomes " LADDA NER ".
                if(tinydb.getString("language").equals("english")){
                    saveTextView.setText(" DOWNLOAD ");
                } else {

                    saveTextView.setText(getDownloadText().replace("?",""));
                }

                saveBoxLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        saveBoxLayout.setAlpha(0);

                    }
                }, 1100);

            }
        });

        saveBoxLayout.setAlpha(1);
    }

    /**
     * Maps the stored language name to the delete prompt; unknown or empty names fall back to
     * English. Only the Japanese text has no question mark.
     */
    public String getDeleteText(){
        if(tinydb.getString("language").equals("english")){
            return  " DELETE? ";
        }

        if(tinydb.getString("language").equals("danish")){
            return  " SLET? ";
        }

        if(tinydb.getString("language").equals("finnish")){
            return  " POISTA? ";
        }

        if(tinydb.getString("language").equals("french")){
            return  " SUPPRIMER? ";
        }

        if(tinydb.getString("language").equals("german")){
            return  " LÖSCHEN? ";
        }

        if(tinydb.getString("language").equals("japanese")){
            return  " 削除 ";
        }

        if(tinydb.getString("language").equals("norwegian")){
            return  " SLETT? ";
        }

        if(tinydb.getString("language").equals("spanish")){
            return  " BORRAR? ";
        }

        if(tinydb.getString("language").equals("swedish")){
            return  " TABORT? ";
        }

        return  " DELETE? ";
    }

    /**
     * Same mapping for the download prompt; german shares the English wording, and unknown names
     * fall back to it.
     */
    public String getDownloadText(){
        if(tinydb.getString("language").equals("english")){
            return  " DOWNLOAD? ";
        }

        if(tinydb.getString("language").equals("danish")){
            return  " HENT? ";
        }

        if(tinydb.getString("language").equals("finnish")){
            return  " LADATA? ";
        }

        if(tinydb.getString("language").equals("french")){
            return  " TÉLÉCHARGER? ";
        }

        if(tinydb.getString("language").equals("german")){
            return  " DOWNLOAD? ";
        }

        if(tinydb.getString("language").equals("japanese")){
            return  " ダウンロード ";
        }

        if(tinydb.getString("language").equals("norwegian")){
            return  " LAST NED? ";
        }

        if(tinydb.getString("language").equals("spanish")){
            return  " DESCARGAR? ";
        }

        if(tinydb.getString("language").equals("swedish")){
            return  " LADDA NER? ";
        }

        return  " DOWNLOAD? ";
    }

}

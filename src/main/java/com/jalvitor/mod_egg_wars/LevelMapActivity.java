/*
 * Displays one image loaded from the app's assets, with the asset name built from a level code
 * passed in the launching intent. onCreate reads the code, builds the path and decodes the bitmap
 * through loadAssetBitmap. The options menu opens one of two links taken from string resources, or
 * reopens the ad-consent dialog, whose answer goes to the ad SDK and to the shared preferences
 * file.
 */
package com.jalvitor.mod_egg_wars;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one asset image chosen by the level code in the intent. It shares its consent preference
 * keys with MainActivity, so an answer given on either screen counts for both.
 */
public class LevelMapActivity extends AppCompatActivity {
    /**
     * Set to true once any consent answer is recorded; MainActivity's requireConsent reads this
     * key to decide whether to ask again.
     */
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    /**
     * The asset name is a fixed path, then this prefix, then the level code, then ".jpg". For
     * example, level "2" gives a name ending in "42.jpg".
     */
    String imagePrefix = "4";
    /**
     * Read from the "lqmznccq" extra in onCreate. When the extra is absent it is null, so the path
     * contains "null" and the asset load fails.
     */
    String levelCode;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.h3ci0v2tm1m, menu);
        return true;
    }

    /**
     * Passes the answer to the ad SDK with the current time, then marks the prompt as shown. The
     * flag is set for both yes and no, so a refusal also stops later automatic prompts. commit()
     * writes synchronously on the calling thread.
     */
    private void saveConsent(boolean consent) {
        StartAppSDK.setUserConsent(LevelMapActivity.this, "pas", System.currentTimeMillis(), consent);
        SharedPreferences info = getSharedPreferences(MYPREFS_PRGD_INFO, MODE_PRIVATE);
        info.edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }

    /**
     * Returns null when the asset cannot be opened, because the IOException is only printed. It
     * also returns null when BitmapFactory cannot decode the data, so callers must accept a null
     * bitmap.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager mgr = context.getResources().getAssets();
        InputStream in = null;
        Bitmap b = null;
        try {
            in = mgr.open(fileName);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Builds a full-screen dialog from the consent layout. Yes and no both run the callback first,
     * then record the answer, then dismiss. A cancel, for example with back, records a refusal
     * only when a callback was given; from the menu the callback is null, so a cancel leaves the
     * stored state unchanged.
     */
    private void showConsentDialog(final Runnable callback) {
        View view = getLayoutInflater().inflate(R.layout.mbuom1ojcnmih, null);
        final Dialog dialog = new Dialog(LevelMapActivity.this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(view);
        Button yesButton = view.findViewById(R.id.snnsdkppyr1lmpauk);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.run();
                saveConsent(true);
                dialog.dismiss();
            }
        });
        Button noButton = view.findViewById(R.id.Grhweh4im);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.run();
                saveConsent(false);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.run();
                    saveConsent(false);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The ad SDK receives the back event before the default handling closes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vsxqcmcv);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final ImageView imageView = findViewById(R.id.i64mbqr9);
        levelCode = getIntent().getStringExtra("lqmznccq");
        // Example: with prefix "4" and level "3" the path is main/tnedvcdsbcbqjl43.jpg.
        String imagePath = "main/tnedvcdsbcbqjl"+this.imagePrefix+this.levelCode+".jpg";
        // A missing asset gives a null bitmap, which leaves the view empty.
        imageView.setImageBitmap(loadAssetBitmap(LevelMapActivity.this, imagePath));
        imageView.setAdjustViewBounds(true);
        // FIT_CENTER together with adjusted bounds keeps the image's aspect ratio inside the view.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // Each branch swallows its exceptions, so a link with no app to open it, or a dialog
        // failure, is ignored. The method returns true for every item, including ones it does not
        // recognise.
        if (itemId == R.id.wdvbszext) {
            Uri address = Uri.parse(getString(R.string.gbq7bqknfzq4));
            Intent openlink = new Intent(Intent.ACTION_VIEW, address);
            try {
                startActivity(openlink);
            } catch(Exception e){
            }
        } else if (itemId == R.id.Iyovgpak) {
            Uri address = Uri.parse(getString(R.string.Rai510fjgt118d));
            Intent openlink = new Intent(Intent.ACTION_VIEW, address);
            try {
                startActivity(openlink);
            } catch(Exception e){
            }
        } else if (itemId == R.id.mmtupoeghox) {
            try {
                // With a null callback, nothing runs after the answer apart from recording it.
                showConsentDialog(null);
            }catch (Exception e){
            }
        }
        return true;
    }
}

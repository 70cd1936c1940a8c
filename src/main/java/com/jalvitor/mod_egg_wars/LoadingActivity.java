/*
 * A loading screen that shows a level picture from the app's assets, fills a progress bar with a
 * timed count on a worker thread, and then lets the user go on to the level map. The start button
 * launches the worker, which steps the shared progress field up to 100 and posts each value to the
 * UI thread through the handler. When the count ends, the worker reveals the next button, which
 * resets the screen and opens LevelMapActivity with the same level code. The options menu opens
 * links from string resources or shows a consent dialog whose answer goes to the ad SDK and shared
 * preferences.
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
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * Written by the worker thread, read by the posted UI runnables, and reset to 0 by the next
     * button and the final post; it runs from 0 to 100.
     */
    private int progress = 0;
    private TextView progressText;
    /**
     * Created during field initialisation on the main thread, so the no-argument Handler binds to
     * the main looper and every post here runs on the UI thread.
     */
    private Handler handler = new Handler();
    private Button startButton;
    private Button nextButton;
    String levelCode;
    String imagePrefix = "3";
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    /**
     * recordConsent sets this flag to true whatever the answer was, so it marks that a choice was
     * made, not which choice.
     */
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.h3ci0v2tm1m, menu);
        return true;
    }

    /**
     * Hands the choice and the current time in milliseconds to the ad SDK, then commit() writes
     * the flag synchronously before returning.
     */
    private void recordConsent(boolean consent) {
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), consent);
        SharedPreferences info = getSharedPreferences(MYPREFS_PRGD_INFO, Context.MODE_PRIVATE);
        info.edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }

    /**
     * Returns null when the asset cannot be opened, since the IOException is only printed; it also
     * returns null when the stream is not a decodable image.
     */
    public static Bitmap loadAssetBitmap(Context context,String filePath)
    {
        AssetManager assetManager = context.getResources().getAssets();

        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(inputStream);

            inputStream.close();
        }catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Both buttons run the callback first, then record consent and close the dialog. On cancel,
     * for example with the back key, consent is recorded only when a callback was given; the menu
     * passes null, so cancelling from there records nothing.
     */
    private void showConsentDialog(final Runnable callback) {
        View view = getLayoutInflater().inflate(R.layout.mbuom1ojcnmih, null);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(view);
        Button yesButton = view.findViewById(R.id.snnsdkppyr1lmpauk);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) callback.run();
                recordConsent(true);
                dialog.dismiss();
            }
        });
        Button noButton = view.findViewById(R.id.Grhweh4im);
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) callback.run();
                recordConsent(false);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) { callback.run(); recordConsent(false); }
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.midm8qbh0n);

        // Locks the screen to portrait, so the layout only has to handle one orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // levelCode stays null when the starting intent lacks this extra.
        levelCode = getIntent().getStringExtra("lqmznccq");

        progressBar = findViewById(R.id.n29grcrlbvb);

        ImageView imageView = findViewById(R.id.i64mbqr9);

        nextButton = findViewById(R.id.L4jyc4kjiotjtg);

        // The asset path is built by concatenation. For example, levelCode "5" gives
        // "main/tnedvcdsbcbqjl35.jpg". A missing extra makes the text "null" part of the path.
        imageView.setImageBitmap(loadAssetBitmap(LoadingActivity.this, "main/tnedvcdsbcbqjl" + imagePrefix + levelCode + ".jpg"));

        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Stays hidden until the worker's final post makes it visible.
        nextButton.setVisibility(View.INVISIBLE);


        progressText = findViewById(R.id.T7bakbcgj);
        startButton = findViewById(R.id.mvxoiihm);

        Runnable r = new Runnable() {
            public void run() {

                // The worker sleeps here off the UI thread, so the screen keeps responding while
                // it waits.
                SystemClock.sleep(701);                         //Make delay before load

                while (progress < 100) {
                    progress++;
                    Random rand = new Random();
                    // nextInt(148) gives 0 to 147, so each step waits 4 to 151 ms; with the first
                    // delay, a full run takes about 1.1 to 15.8 seconds.
                    SystemClock.sleep(rand.nextInt(148) + 4);     //Random delay between progress steps

                    handler.post(new Runnable() {
                        public void run() {
                            // This reads progress when the posted runnable runs, not when it was
                            // posted, so the text shows the latest value followed by a suffix
                            // string.
                            progressText.setText(String.valueOf(progress) + getString(R.string.gcz2kynurq));
                            progressBar.setProgress(progress);
                        }
                    });
                }

                // Queued after every step post, so it runs last and leaves progress at 0 with the
                // finished text shown.
                handler.post(new Runnable() {
                    public void run() {
                        nextButton.setVisibility(View.VISIBLE);   //Make next button visible
                        progress = 0;
                        progressText.setText(getString(R.string.Xxk4ysoi));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                nextButton.setVisibility(View.INVISIBLE);       //Make next button invisible while loading start

                // While start is disabled, no second worker can begin and share the same progress
                // field.
                startButton.setEnabled(false);                  //Disable start button

                progressBar.setVisibility(View.VISIBLE);        //Make progressBar visible

                Thread th = new Thread(r);                      //Start loading progressBar in other thread
                th.start();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                nextButton.setVisibility(View.INVISIBLE);       //Make next button invisible

                startButton.setEnabled(true);                   //Enable start button

                // This restores the state that the start button expects, so the next run counts
                // from 0 again.
                progress = 0;                                   //Reset progress value to 0

                progressBar.setVisibility(View.INVISIBLE);      //Make progressBar invisible

                progressText.setText("");                       //Reset text view

                Intent intent = new Intent(LoadingActivity.this, LevelMapActivity.class);   //Start new activity
                // Passes the same level code on under the same key it arrived with.
                intent.putExtra("lqmznccq", levelCode);
                startActivity(intent);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Both link items parse a URL from a string resource; any exception is ignored, such
            // as ActivityNotFoundException when no app handles ACTION_VIEW.
            case R.id.Iyovgpak:
                Uri uri = Uri.parse(getString(R.string.Rai510fjgt118d));
                try {
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(launchBrowser);
                } catch (Exception e) { }
                return true;
            case R.id.wdvbszext:
                uri = Uri.parse(getString(R.string.gbq7bqknfzq4));
                try {
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(launchBrowser);
                } catch (Exception e) { }
                return true;
            case R.id.mmtupoeghox:
                try {
                    // Passes no callback, so the dialog only records the answer.
                    showConsentDialog(null);
                } catch (Exception e) { }
                return true;
            default:
                break;
        }
        // Returns true for unhandled item IDs as well, which marks every selection as consumed.
        return true;
    }
}

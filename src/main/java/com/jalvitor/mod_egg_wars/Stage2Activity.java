/*
 * Second stage of the flow. It shows the stage-2 asset image for the level code from the intent
 * and runs a two-phase progress animation on a worker thread when start is pressed. A button then
 * forwards the level code to LoadingActivity. The worker only sleeps and counts, posting each view
 * change through handler to the main thread, and the shared progress field is zeroed between
 * phases and by the next button. Back presses are first handed to the ad SDK, and the options menu
 * offers two URIs and the consent dialog.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Stage2Activity extends AppCompatActivity {
    /**
     * Boolean key that is set once any consent choice is stored, kept in the preference file named
     * below.
     */
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    /**
     * Level identifier received under the same extra key Stage1Activity uses; null if absent.
     */
    String levelCode;
    private ProgressBar progressBar;
    private TextView progressText;
    private Button startButton;
    private Button nextButton;

    /**
     * Stage digit inserted before the level code in the image asset name.
     */
    String imagePrefix = "2";
    /**
     * Counts from 0 to 100 and is changed both on the worker thread and in tasks posted to the
     * main thread.
     */
    private int progress = 0;
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread, so
     * posted tasks may touch views.
     */
    private Handler handler = new Handler();

    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.h3ci0v2tm1m, menu);
        return true;
    }

    /**
     * Sends the choice with the current time to the ad SDK, then commits true to the consent key
     * synchronously.
     */
    private void setConsent(final boolean consent) {
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), consent);
        SharedPreferences pref = getSharedPreferences(
                MYPREFS_PRGD_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }



    /**
     * Opens an asset and decodes it. Returns null when opening fails (the exception is printed) or
     * when the data is not a decodable image.
     */
    public static Bitmap loadBitmap(final Context context, final String filename) {
        final AssetManager assetManager = context.getResources().getAssets();

        Bitmap bitmap = null;
        try {
            final InputStream inputStream = assetManager.open(filename);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }



    /**
     * Ok and cancel each run onAction, store true or false, and dismiss. A back-cancel stores
     * false only if onAction is non-null, and the menu passes null.
     */
    private void showConsentDialog(Runnable onAction) {
        final Dialog consentDialog;
        LayoutInflater inflater = getLayoutInflater();

        View consent = inflater.inflate(R.layout.mbuom1ojcnmih, null);

        consentDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        consentDialog.setContentView(consent);

        Button ok = consent.findViewById(R.id.snnsdkppyr1lmpauk);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAction != null) {
                    onAction.run();
                }
                setConsent(true);
                consentDialog.dismiss();
            }
        });

        Button cancel = consent.findViewById(R.id.Grhweh4im);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAction != null) {
                    onAction.run();
                }
                setConsent(false);
                consentDialog.dismiss();
            }
        });

        consentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (onAction != null) {
                    onAction.run();
                    setConsent(false);
                }
            }
        });

        consentDialog.show();
    }


    @Override
    public void onBackPressed() {
        // Gives the ad SDK a chance to act on back before the default handling finishes the
        // activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hp965l4gkuln);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        levelCode = getIntent().getStringExtra("lqmznccq");

        progressText = findViewById(R.id.T7bakbcgj);
        progressBar = findViewById(R.id.n29grcrlbvb);
        ImageView imageView = findViewById(R.id.i64mbqr9);

        nextButton = findViewById(R.id.L4jyc4kjiotjtg);


        // For a level code of 7 this opens main/tnedvcdsbcbqjl27.jpg; a missing file leaves the
        // image empty.
        imageView.setImageBitmap(loadBitmap(this, "main/tnedvcdsbcbqjl"+imagePrefix+levelCode+".jpg"));

        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        nextButton.setVisibility(View.INVISIBLE);

        startButton = findViewById(R.id.mvxoiihm);

        // Phase one runs 100 steps of 8 to 331 ms after a 631 ms start delay, about 17 s on
        // average. Phase two runs 100 steps of 5 to 154 ms, about 8 s.
        final Runnable r = new Runnable()
        {
            public void run()
            {
                SystemClock.sleep(631); {
                    while (progress < 100) {
                        progress++;
                        SystemClock.sleep(new Random().nextInt(324)+8);

                        // Reads progress when the main thread runs it, so the label may jump ahead
                        // of the loop.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressText.setText(String.valueOf(progress)+getString(R.string.k3tkwl1));
                                progressBar.setProgress(progress);
                            }
                        });
                    }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(getString(R.string.Cqt1pdc3sxsk));
                        progress = 0;
                    }
                });

                // Lets the posted reset land before the loop tests progress. If the reset has not
                // run, progress is still 100 and phase two is skipped.
                SystemClock.sleep(714);
                while (progress < 100) {
                    progress++;
                    SystemClock.sleep(new Random().nextInt(150)+5);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(String.valueOf(progress)+getString(R.string.S9viqxf1qghihq));
                            progressBar.setProgress(progress);
                        }
                    });
                }

                // Final post reveals next and zeroes progress, after which the worker returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        nextButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(getString(R.string.R9gfcdmlr));
                    }
                });
            }
        };


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Stays disabled until next is pressed, which keeps a second worker from starting
                // mid-run.
                startButton.setEnabled(false);
                Thread t = new Thread(r);
                t.start();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restores the pre-start state so the screen is ready if the user comes back.
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setText("");
                progress = 0;
                startButton.setEnabled(true);
                nextButton.setVisibility(View.INVISIBLE);

                //start the next stage
                Intent i = new Intent(Stage2Activity.this, LoadingActivity.class);
                // Passes the level code on under the same extra key.
                i.putExtra("lqmznccq", levelCode);
                startActivity(i);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Two items view URIs from string resources and one opens the consent dialog. Any
        // exception, such as no app handling the URI, is dropped.
        switch (item.getItemId()) {
            case R.id.wdvbszext:
                final Uri pp = Uri.parse(getString(R.string.gbq7bqknfzq4));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, pp));
                } catch (final Exception ignored) {
                }
                break;
            case R.id.mmtupoeghox:
                try {
                    showConsentDialog(null);
                } catch (final Exception ignored) {
                }
                break;
            case R.id.Iyovgpak:
                final Uri about = Uri.parse(getString(R.string.Rai510fjgt118d));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, about));
                } catch (final Exception ignored) {
                }
                break;
        }
        // Every selection, even an unmatched item, is reported as handled.
        return true;
    }



}

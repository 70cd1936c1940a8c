/*
 * Shows an asset image chosen by the level code, and when start is pressed runs a two-phase
 * progress animation on a worker thread, then reveals a button that passes the same level code on
 * to Stage2Activity. The worker only sleeps and counts. It posts every view update through handler
 * to the main thread, and the shared progress field is zeroed between phases and again by the next
 * button. On first launch a rate-me dialog is shown once, tracked in shared preferences. The
 * options menu opens two URIs from string resources or an ad-consent dialog whose choice
 * setConsent records.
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

import com.androidsx.rateme.RateMeDialog;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Stage1Activity extends AppCompatActivity {
    /**
     * Boolean preference keys: the first is set once a consent choice has been stored, the second
     * once the rate-me dialog has been shown.
     */
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";
    private static final String SHARED_MYPREFS_RETMESHOWIN = "retme_deleg_wasshown";

    /**
     * Names of the two private preference files that hold those flags; they are public so other
     * classes can open the same files.
     */
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    public static final String MYPREFS_RETME = "retme_pref";
    /**
     * Level identifier taken from the launching intent's extra. It picks the image and is
     * forwarded unchanged to the next stage, and is null when the extra is absent.
     */
    String levelCode;
    private ProgressBar progressBar;
    private TextView progressText;
    private Button nextButton;

    private Button startButton;

    /**
     * Stage digit placed before the level code in the asset file name.
     */
    String imagePrefix = "1";
    /**
     * Step count from 0 to 100, written both by the worker thread and by tasks posted to the main
     * thread.
     */
    private int progress = 0;

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper; the
     * worker uses it for every view change.
     */
    private Handler handler = new Handler();

    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.h3ci0v2tm1m, menu);
        return true;
    }

    /**
     * Passes the choice and the current time to the ad SDK, then stores true under the consent
     * key; commit writes synchronously, so the flag is saved before the method returns.
     */
    private void setConsent(final boolean consent) {
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), consent);
        SharedPreferences pref = getSharedPreferences(
                MYPREFS_PRGD_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }



    /**
     * Decodes an asset into a Bitmap and returns null if the file cannot be opened (the
     * IOException is only printed) or if BitmapFactory cannot decode the data.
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
     * Full-screen consent dialog. Ok and cancel both run onAction first, then record true or false
     * and dismiss. Cancelling with back runs onAction and records false only when onAction is
     * non-null, so the menu's null call records nothing on back.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bqqmdt6hw0c3pmmuu);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // If the extra is missing this is null, and the image path below then ends in null.jpg.
        levelCode = getIntent().getStringExtra("lqmznccq");
        nextButton = findViewById(R.id.L4jyc4kjiotjtg);
        progressText = findViewById(R.id.T7bakbcgj);

        ImageView imageView = findViewById(R.id.i64mbqr9);

        startButton = findViewById(R.id.mvxoiihm);

        // The path is folder, fixed stem, stage digit, then level code, so a level code of 7 gives
        // main/tnedvcdsbcbqjl17.jpg. A null bitmap leaves the view empty.
        imageView.setImageBitmap(loadBitmap(this, "main/tnedvcdsbcbqjl"+imagePrefix+levelCode+".jpg"));

        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        progressBar = findViewById(R.id.n29grcrlbvb);

        nextButton.setVisibility(View.INVISIBLE);

        // Enables the ad SDK's automatic interstitial mode.
        StartAppAd.enableAutoInterstitial();

        SharedPreferences prefs = this.getSharedPreferences(
                MYPREFS_RETME, Context.MODE_PRIVATE);
        boolean wasShown = prefs.getBoolean(SHARED_MYPREFS_RETMESHOWIN, false);
        // The prompt appears at most once, because the flag is committed right after show whether
        // or not the user rates.
        if (!wasShown) {

            RateMeDialog rateMeDialog = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                    .setDefaultNumberOfStars(5)
                    .setRateButtonTextColor(getResources().getColor(R.color.cdbmjp9ivwufwoc))
                    .setBodyTextColor(getResources().getColor(R.color.cdbmjp9ivwufwoc))
                    .showAppIcon(R.mipmap.ic_launcher)
                    .setIconCloseColorFilter(getResources().getColor(R.color.M7pulag90hzs))
                    .setHeaderBackgroundColor(getResources().getColor(R.color.urzhjf7z))
                    .setBodyBackgroundColor(getResources().getColor(R.color.M7pulag90hzs))
                    .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.Oi8vykonfvjfuam1))
                    .setRateButtonBackgroundColor(getResources().getColor(R.color.Oi8vykonfvjfuam1))
                    .build();

            rateMeDialog.show(getFragmentManager(), "custom-dialog");

            prefs.edit().putBoolean(SHARED_MYPREFS_RETMESHOWIN, true).commit();
        }

        // Worker body, run off the main thread so its sleeps don't block the UI. Phase one steps 1
        // to 100 with 8 to 331 ms pauses, about 17 s on average. Phase two uses 5 to 163 ms
        // pauses, about 8 s.
        final Runnable r = new Runnable()
        {
            public void run()
            {
                SystemClock.sleep(681); {
                    while (progress < 100) {
                        progress++;
                        SystemClock.sleep(new Random().nextInt(324)+8);

                        // The posted task reads progress when it runs, not when it is posted, so
                        // the label can show a later count than the step that queued it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressText.setText(String.valueOf(progress)+ getString(R.string.Ukvnc7efj));
                                progressBar.setProgress(progress);
                            }
                        });
                    }
                }

                // Shows the between-phases text and zeroes progress on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(getString(R.string.avnvond));
                        progress = 0;
                    }
                });

                // This pause gives the posted reset time to run. If the reset has not run yet,
                // progress is still 100 and the loop below does not execute.
                SystemClock.sleep(733);
                while (progress < 100) {
                    progress++;
                    SystemClock.sleep(new Random().nextInt(159)+5);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(String.valueOf(progress)+ getString(R.string.Ewhqx4510g6msp));
                            progressBar.setProgress(progress);
                        }
                    });
                }

                // Last step: zeroes progress, reveals next and sets the finished text, after which
                // the worker thread ends.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress = 0;
                        nextButton.setVisibility(View.VISIBLE);
                        progressText.setText(getString(R.string.hqc96hpw19qya3n));
                    }
                });
            }
        };


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays disabled until next is pressed, so repeat clicks don't start overlapping
                // workers.
                startButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);


                // Each click creates a new Thread around the same Runnable.
                Thread t = new Thread(r);
                t.start();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Puts the screen back to its pre-start state so it is ready if the user returns
                // here.
                progressBar.setVisibility(View.INVISIBLE);
                startButton.setEnabled(true);
                nextButton.setVisibility(View.INVISIBLE);
                progress = 0;
                progressText.setText("");

                //start the next stage
                Intent i = new Intent(Stage1Activity.this, Stage2Activity.class);
                // Forwards the level code under the same extra key, so Stage2Activity builds its
                // image path from the same code.
                i.putExtra("lqmznccq", levelCode);
                startActivity(i);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Two items open a URI from string resources in whatever app handles ACTION_VIEW, and one
        // opens the consent dialog with no follow-up action. Exceptions, such as no app for the
        // URI, are ignored.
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
        // Returns true for every item, unmatched ones included, so the event counts as handled.
        return true;
    }



}

/*
 * Runs the main screen. It starts the ad SDK and fetches a short line-based config from a server
 * on a worker thread. Back on the UI thread, it decides whether to ask for ad consent before
 * showing a splash ad. The worker passes its results in a Bundle to a Handler created in onCreate,
 * and the handler copies them into fields that the later URL dialog reads. With no active network
 * no fetch happens, and an offline dialog closes the activity instead. Six pairs of buttons each
 * launch Stage1Activity with a level code from "1" to "6".
 */
package com.jalvitor.mod_egg_wars;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {
    /**
     * Written as true by recordConsent for either answer; requireConsent reads it to skip the
     * prompt on later launches.
     */
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.h3ci0v2tm1m, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Sends the answer and the current time to the ad SDK, then marks the prompt as shown,
     * whatever the answer. commit() writes synchronously.
     */
    private void recordConsent(boolean consent) {
        StartAppSDK.setUserConsent(MainActivity.this, "pas", System.currentTimeMillis(), consent);
        SharedPreferences info = getSharedPreferences(MYPREFS_PRGD_INFO, MODE_PRIVATE);
        info.edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }

    /**
     * On this screen the callback shows the splash ad, and both buttons run it before the answer
     * is recorded. A cancel records a refusal only when a callback exists, so a cancel of the
     * menu-opened dialog stores nothing.
     */
    private void showConsentDialog(final Runnable callback) {
        View view = getLayoutInflater().inflate(R.layout.mbuom1ojcnmih, null);
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(view);
        Button noButton = view.findViewById(R.id.Grhweh4im);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.run();
                recordConsent(false);
                dialog.dismiss();
            }
        });
        Button yesButton = view.findViewById(R.id.snnsdkppyr1lmpauk);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.run();
                recordConsent(true);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.run();
                    recordConsent(false);
                }
            }
        });
        dialog.show();
    }

    /**
     * Runs the callback at once when an answer is already stored or consent is not required. Only
     * an unanswered, required case shows the dialog, which then runs the callback itself. The
     * not-required path saves nothing, so a later launch with a "1" flag can still prompt. The
     * callback must be non-null here.
     */
    private void requireConsent(boolean required, final Runnable callback) {
        SharedPreferences info = getSharedPreferences(MYPREFS_PRGD_INFO, MODE_PRIVATE);

        if (info.getBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, false)) {
            callback.run();
        } else if (required) {
            showConsentDialog(callback);
        } else {
            callback.run();
        }
    }

    /**
     * Set by the handler on the UI thread; urlDialogRunnable later reads url, title and message.
     */
    String countryInfo;
    String url;
    String title;
    String subtitle;
    String message;
    /**
     * volatile so the worker thread's polling loop sees the assignment made on the UI thread after
     * the thread has started.
     */
    volatile Handler handler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The automatic splash is turned off here; the splash is shown later by hand, only once
        // consent has been settled.
        StartAppSDK.init(this, getString(R.string.xuvozplhnv2), true);
        StartAppAd.disableSplash();

        // Locale country codes that make the consent flag default to "1"; any other country gives
        // "0".
        final String[] countryCodes = {"NO", "DK", "EE", "IT", "LV", "LT", "MC", "AT", "ME",
                "YT", "RE", "MF", "BG", "FI", "HR", "CY", "IE", "CZ", "BE", "FR", "DE", "GR", "BM", "AX",
                "PL", "NC", "TF", "AI", "SE", "GB", "GI", "HU", "PN", "SX", "AW", "CW", "SM", "VA", "JE", "GG",
                "PM", "GL", "BL", "SI", "ES", "AD", "MQ", "WF", "PF", "IO", "VG", "KY", "FK", "MS", "GF",
                "GP", "TC", "IS", "LI", "EU", "SK", "SH", "LU", "MT", "GS", "NL", "PT", "RO"
        };
        // Does network I/O, so it runs off the UI thread. The defaults cover a failed request:
        // mode 0, empty texts and a flag taken from the locale. Any exception keeps those
        // defaults, and the message is still sent to the handler.
        Runnable fetchConfig = new Runnable() {
            @Override
            public void run() {
                int mode = 0;
                String countryFlag = "0";
                String packName = getString(R.string.sramnykow2kksll7);
                String Lurl = "";
                String Ltitle = "";
                String Lsubtitle = "";
                String Lmessage = "";
                String country;
                // getLocales() exists from API 24; older versions read the locale field.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    country = getResources().getConfiguration().getLocales().get(0).getCountry();
                } else {
                    country = getResources().getConfiguration().locale.getCountry();
                }

                if (Arrays.asList(countryCodes).contains(country)) {
                    countryFlag = "1";
                }
                // The flag becomes a digit, a colon and the country. For example, locale FR gives
                // "1:FR" and US gives "0:US"; only the first character is read later.
                countryFlag += ":" + country;
                HttpURLConnection connection;
                try {
                    // The request adds the package-name string resource as the i query parameter.
                    URL textUrl = new URL(getString(R.string.sl0mismqihwxsf)+"?i="+packName);
                    connection = (HttpURLConnection) textUrl.openConnection();
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try {
                            // The thirteen slots start empty, so missing lines read as empty
                            // strings. At most ten lines are stored; in order they are mode, flag,
                            // subtitle, title, message and url.
                            String[] data = new String[]{"","","","","","","","","","","","",""};
                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String line;
                            int i =0;
                            while (((line = reader.readLine()) != null) & (i < 10)) {
                                data[i] = line;
                                i+=1;
                            }
                            // A non-numeric first line throws NumberFormatException, which the
                            // catch below absorbs. Mode and countryFlag then keep their local
                            // defaults.
                            mode = Integer.parseInt(data[0]);
                            // An empty flag line keeps the locale's value, because the handler
                            // reads its first character.
                            if (data[1].isEmpty()) {
                                data[1] = countryFlag;
                            }
                            // Only a non-zero mode takes the texts and the URL. Mode 0 leaves them
                            // empty, so the URL dialog cannot appear.
                            if (mode != 0) {
                                // The server value replaces the locale check.
                                countryFlag = data[1];
                                Lsubtitle = data[2];
                                Ltitle = data[3];
                                Lmessage = data[4];
                                Lurl = data[5];
                            }else{
                                countryFlag = data[1];
                            }
                        } finally {
                            connection.disconnect();
                        }
                    } else {
                        connection.disconnect();
                    }
                }catch (Exception e){

                }
                // Wait until the handler has been created on the UI thread.
                while (handler == null){};
                // These Bundle keys must match the ones read in handleMessage. sendMessage queues
                // the message on the handler's looper, so it is processed on the UI thread.
                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("H4qz4njo",Lsubtitle);
                bundle.putInt("llbck8uryjgsnbia", mode);
                bundle.putString("Xvzcb7u3xpubvn9", countryFlag);
                bundle.putString("Aci0vbhpz2kt",Lmessage);
                bundle.putString("Xoio1ejjf",Ltitle);
                bundle.putString("y7xwtbeyopphjr",Lurl);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        };
        // It uses the title, message and url fields that the handler stored. The dialog cannot be
        // cancelled, and OK tries to open the url, ignoring any failure.
        final Runnable urlDialogRunnable= new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder;
                    // The Material alert theme is used only from Lollipop on; earlier versions get
                    // the default builder theme.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                        builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                    }else{
                        builder = new AlertDialog.Builder(MainActivity.this);
                    }
                    builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri address = Uri.parse(url);
                                    Intent openlink = new Intent(Intent.ACTION_VIEW, address);
                                    try {
                                        startActivity(openlink);
                                    } catch (Exception e) {
                                    }
                                }
                            }).setMessage(message).show();
                } catch (Exception e) {
                }
            }
        };
        // Runs when no network is active. It shows a notice that cannot be cancelled, and its OK
        // button finishes the activity, because no config message, consent step or splash will
        // follow.
        final Runnable offlineDialogRunnable = new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder builder;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                        builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                    }else{
                        builder = new AlertDialog.Builder(MainActivity.this);
                    }
                    builder.setIcon(android.R.drawable.ic_dialog_info).setMessage(getString(R.string.Or9xyea5szw))
                            .setCancelable(false)
                            .setTitle(getString(R.string.qax999rcmrcslqlcb))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                } catch (Exception e) {
                }
            }
        };

        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active. The thread starts before
        // the handler is assigned, and the worker's wait loop covers that gap.
        if (activeNetwork != null) {
            Thread thread = new Thread(fetchConfig);
            thread.start();
        } else {
            offlineDialogRunnable.run();
        }
        // Created on the UI thread, so it binds to the main looper and handles the worker's
        // message there.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle bundle = msg.getData();


                url = bundle.getString("y7xwtbeyopphjr");
                title = bundle.getString("Xoio1ejjf");
                subtitle = bundle.getString("H4qz4njo");
                final int mode = bundle.getInt("llbck8uryjgsnbia");
                countryInfo = bundle.getString("Xvzcb7u3xpubvn9");
                message = bundle.getString("Aci0vbhpz2kt");


                // Example: flag "1:FR" gives true and "0:US" gives false. The string is never
                // empty here, because an empty server flag was replaced by the locale value.
                boolean consentRequired = (countryInfo.charAt(0) == '1');

                // The callback runs either at once or after the consent dialog's answer, so the
                // splash ad comes only after that point.
                requireConsent(consentRequired, new Runnable() {
                    @Override
                    public void run() {
                        StartAppAd.showSplash(MainActivity.this, savedInstanceState,
                                new SplashConfig()
                                        .setTheme(SplashConfig.Theme.SKY));
                        StartAppAd.disableAutoInterstitial();
                        // Automatic interstitials are set 64 seconds apart.
                        StartAppAd.setAutoInterstitialPreferences(
                                new AutoInterstitialPreferences()
                                        .setSecondsBetweenAds(64));

                        // Lurl defaults to "", so this needs a successful fetch with mode 3. A url
                        // beginning "mark" passes, one beginning "http" does not. The dialog is
                        // posted 264 ms later on the UI thread.
                        if (mode == 3 & url.startsWith("mark")) {
                            new Handler().postDelayed(urlDialogRunnable,264);
                        }
                    }
                });
            }
        };

        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Each level has a text button labelled with a resource string plus its number, such as
        // "... 1", and an image button. Both start Stage1Activity with the same "lqmznccq" extra,
        // the key LevelMapActivity also reads.
        Button gridButton1 = findViewById(R.id.wlvzwr2m9osbvl);
        gridButton1.setText(getString(R.string.Siw3sayhroa)+" 1");
        Button gridImage1 = findViewById(R.id.Qfh67ym275bu);
        gridButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "1");
                startActivity(gridIntent);
            }
        });
        gridImage1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "1");
                startActivity(gridIntent);
            }
        });
        Button gridButton2 = findViewById(R.id.Uksj00svdm);
        gridButton2.setText(getString(R.string.Siw3sayhroa)+" 2");
        Button gridImage2 = findViewById(R.id.Pekhubxzqyi9h);
        gridButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "2");
                startActivity(gridIntent);
            }
        });
        gridImage2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "2");
                startActivity(gridIntent);
            }
        });
        Button gridButton3 = findViewById(R.id.ijlhprr4pqvrwdh1);
        gridButton3.setText(getString(R.string.Siw3sayhroa)+" 3");
        Button gridImage3 = findViewById(R.id.Vtfojidcv1rq);
        gridButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "3");
                startActivity(gridIntent);
            }
        });
        gridImage3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "3");
                startActivity(gridIntent);
            }
        });
        Button gridButton4 = findViewById(R.id.E1gjpye3k);
        gridButton4.setText(getString(R.string.Siw3sayhroa)+" 4");
        Button gridImage4 = findViewById(R.id.Zth4obcdz);
        gridButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "4");
                startActivity(gridIntent);
            }
        });
        gridImage4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "4");
                startActivity(gridIntent);
            }
        });
        Button gridButton5 = findViewById(R.id.P0iujddyj);
        gridButton5.setText(getString(R.string.Siw3sayhroa)+" 5");
        Button gridImage5 = findViewById(R.id.tdeyp83a1gpz);
        gridButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "5");
                startActivity(gridIntent);
            }
        });
        gridImage5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "5");
                startActivity(gridIntent);
            }
        });
        // Level 6 is the last pair; another level needs its own pair of views and listeners with
        // the next code.
        Button gridButton6 = findViewById(R.id.fsfpny72wq9z);
        gridButton6.setText(getString(R.string.Siw3sayhroa)+" 6");
        Button gridImage6 = findViewById(R.id.vyo8aqymefb6imk);
        gridButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "6");
                startActivity(gridIntent);
            }
        });
        gridImage6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent gridIntent = new Intent(MainActivity.this, Stage1Activity.class);
                gridIntent.putExtra("lqmznccq", "6");
                startActivity(gridIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // The same menu handling as in LevelMapActivity: a failed link launch is ignored, and
        // every item returns true.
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
                // Here the callback is null, so answering only records consent and does not show
                // the splash ad.
                showConsentDialog(null);
            }catch (Exception e){
            }
        }
        return true;
    }

}

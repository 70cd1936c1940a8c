/*
 * Checks how start-up reacts to the fetched config. Each test writes a reply file and serves it on
 * the port of the app's config URL. It then launches MainActivity, waits for countryInfo and
 * inspects which dialogs showed. Under the fr-rFR locale, tests check how the reply's flag line
 * and the device locale together decide whether consent is asked. Mode 3 replies check the
 * follow-up message. The last test removes the network and expects the offline alert instead.
 */
package com.jalvitor.mod_egg_wars;

import static com.jalvitor.mod_egg_wars.AppDriver.idle;
import static com.jalvitor.mod_egg_wars.AppDriver.launch;
import static com.jalvitor.mod_egg_wars.AppDriver.launchAndFetchConfig;
import static com.jalvitor.mod_egg_wars.AppDriver.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Start-up as the app does it, with the config server stand-in serving the config each test writes. */
@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {
    /**
     * A fresh folder is made for each test and deleted afterwards, so one test's reply file is
     * never served to the next.
     */
    @Rule
    public TemporaryFolder configs = new TemporaryFolder();
    /**
     * Stays null in tests that never call serve, such as the server-down and offline tests.
     */
    private HttpServer server;

    private void serve(String config) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The file is named after the package because ConfigServer answers i=<package> with
        // <package>.txt.
        Files.write(new File(configs.getRoot(), app.getPackageName() + ".txt").toPath(), config.getBytes("UTF-8"));
        // Only the port is taken from the app's config URL. The server listens on localhost at
        // that port.
        server = ConfigServer.start(configs.getRoot(), Uri.parse(app.getString(R.string.sl0mismqihwxsf)).getPort());
    }

    @After
    public void stopServer() {
        // stop(0) closes the listener at once, freeing the port for the next test.
        if (server != null) {
            server.stop(0);
        }
    }

    private static boolean consentStored() {
        // A missing key reads as false, so this is true only when prgd_delegshown holds true.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prgd_myprefs", 0)
                .getBoolean("prgd_delegshown", false);
    }

    @Test
    public void serverFlagOneAsksForConsentOnceAndStoresTheAnswer() throws Exception {
        // serve must run before launching, because the fetch happens during start-up.
        serve("0\n1:US\n");
        launchAndFetchConfig();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The click both stores the answer and hides the dialog without any idle() call.
        consent.findViewById(R.id.snnsdkppyr1lmpauk).performClick();
        assertTrue(consentStored());
        assertFalse(consent.isShowing());

        // A second launch in the same test must add no dialog: the shown-dialog list still holds
        // only the first launch's dialog.
        launchAndFetchConfig();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cancellingTheStartUpConsentDialogRecordsNo() throws Exception {
        serve("0\n1:US\n");
        launchAndFetchConfig();
        // cancel leaves the cancel handling queued. idle() runs it, and it writes prgd_delegshown
        // as true.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(consentStored());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void withTheServerDownALocaleInTheListAsksForConsent() throws Exception {
        // Without serve, nothing is listening, so the fr-rFR locale alone must bring up the
        // dialog.
        launchAndFetchConfig();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void aReplyWithNoFlagLineLeavesTheLocaleToDecide() throws Exception {
        // A reply with only the mode line has no flag, so the outcome matches the server-down
        // case.
        serve("3\n");
        launchAndFetchConfig();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void serverFlagZeroOverridesTheLocale() throws Exception {
        // Flag 0 overrides a locale that would ask, so no dialog shows at all.
        serve("0\n0:FR\n");
        launchAndFetchConfig();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void modeThreeWithAMarketUrlShowsTheMessageAfterConsentAndOkOpensIt() throws Exception {
        serve("3\n1:US\nNew\nNew levels\nSix new levels are out.\nmarket://details?id=com.example.levels\n");
        MainActivity main = launchAndFetchConfig();
        // The message follows only after the consent dialog is answered, here through button
        // Grhweh4im.
        ShadowDialog.getLatestDialog().findViewById(R.id.Grhweh4im).performClick();
        // The message comes from a delayed post, so the looper clock is advanced by 264 ms to run
        // it. idle() alone runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(264));

        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        // The appcompat AlertDialog keeps its title in the support library's alertTitle view, not
        // in a platform id.
        assertEquals("New levels", ((TextView) message.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Six new levels are out.", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        // The button's listener runs through a message on the main looper, so idle() must run
        // before the started intent is read.
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.levels", open.getDataString());
    }

    @Test
    public void modeThreeWithAnotherUrlShowsNoMessage() throws Exception {
        // Flag 0 means no consent dialog, and the https URL means no message, so even after a
        // second of looper time the list stays empty.
        serve("3\n0:US\nNew\nNew levels\nSix new levels are out.\nhttps://example.com/levels\n");
        launchAndFetchConfig();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void withNoNetworkTheOfflineDialogShowsAndOkClosesTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, start-up shows the offline alert, so this test uses launch
        // rather than waiting for the config.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = launch();
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.qax999rcmrcslqlcb),
                ((TextView) offline.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.Or9xyea5szw),
                ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handling runs on the looper, and it must finish MainActivity.
        idle();
        assertTrue(main.isFinishing());
    }
}

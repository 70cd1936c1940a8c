/*
 * Checks the launcher's six level rows and the options menu that every screen shares. The first
 * test clicks both buttons of each row and reads each recorded intent. It expects Stage1Activity
 * with that row's level. The second test builds each screen's menu and fires its three items. It
 * expects two VIEW links and a consent dialog that closes on cancel without storing anything.
 */
package com.jalvitor.mod_egg_wars;

import static com.jalvitor.mod_egg_wars.AppDriver.idle;
import static com.jalvitor.mod_egg_wars.AppDriver.launchAndFetchConfig;
import static com.jalvitor.mod_egg_wars.AppDriver.nextStarted;
import static com.jalvitor.mod_egg_wars.AppDriver.startLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Row i holds the two button ids for level i+1, and the first id is the one whose label is
     * checked. For example, BUTTONS[3] is level 4, and its second id, Zth4obcdz, is the button
     * LevelFlowTest clicks.
     */
    private static final int[][] BUTTONS = {
            {R.id.wlvzwr2m9osbvl, R.id.Qfh67ym275bu}, {R.id.Uksj00svdm, R.id.Pekhubxzqyi9h},
            {R.id.ijlhprr4pqvrwdh1, R.id.Vtfojidcv1rq}, {R.id.E1gjpye3k, R.id.Zth4obcdz},
            {R.id.P0iujddyj, R.id.tdeyp83a1gpz}, {R.id.fsfpny72wq9z, R.id.vyo8aqymefb6imk}};

    @Test
    public void launcherShowsSixLevelsAndBothButtonsOpenStage1WithTheirLevel() throws Exception {
        MainActivity main = launchAndFetchConfig();
        for (int level = 1; level <= 6; level++) {
            Button levelButton = main.findViewById(BUTTONS[level - 1][0]);
            assertEquals("Level " + level, levelButton.getText().toString());
            for (int id : BUTTONS[level - 1]) {
                main.findViewById(id).performClick();
                // Each click's intent must be read here before the next click, because nextStarted
                // returns the oldest unread intent.
                Intent intent = nextStarted(main);
                assertEquals(Stage1Activity.class.getName(), intent.getComponent().getClassName());
                // The level is a string extra, for example "3" for the third row.
                assertEquals(String.valueOf(level), intent.getStringExtra("lqmznccq"));
            }
        }
    }

    @Test
    public void menuOpensBothLinksAndTheConsentDialogOnEveryScreen() throws Exception {
        // Each level screen is started directly with level "1", so its menu is checked without
        // going through the flow.
        Activity[] screens = {launchAndFetchConfig(), startLevel(Stage1Activity.class, "1"),
                startLevel(Stage2Activity.class, "1"), startLevel(LoadingActivity.class, "1"),
                startLevel(LevelMapActivity.class, "1")};
        for (Activity screen : screens) {
            // A PopupMenu supplies an empty Menu without an action bar, and onCreateOptionsMenu
            // fills it as the host would.
            Menu menu = new PopupMenu(screen, null).getMenu();
            screen.onCreateOptionsMenu(menu);
            assertEquals(3, menu.size());

            // Each link item must start an ACTION_VIEW intent whose data is that string resource.
            // Reading and firing alternate so each intent matches its own item.
            screen.onOptionsItemSelected(menu.findItem(R.id.wdvbszext));
            assertLinkOpened(screen, R.string.gbq7bqknfzq4);
            screen.onOptionsItemSelected(menu.findItem(R.id.Iyovgpak));
            assertLinkOpened(screen, R.string.Rai510fjgt118d);

            screen.onOptionsItemSelected(menu.findItem(R.id.mmtupoeghox));
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue(consent.isShowing());
            assertTrue(consent.findViewById(R.id.snnsdkppyr1lmpauk) != null);
            // cancel queues the cancel message on the main looper, and idle() runs it before the
            // checks.
            consent.cancel();
            idle();
            assertFalse(consent.isShowing());
            // Cancelling this menu-opened dialog must leave prgd_delegshown unset. In
            // StartupConfigTest, cancelling the start-up dialog does store it.
            assertFalse(screen.getSharedPreferences("prgd_myprefs", 0).contains("prgd_delegshown"));
        }
    }

    /**
     * Reads the next unread intent, so this must be called right after the item it checks.
     */
    private static void assertLinkOpened(Activity screen, int link) {
        Intent intent = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(screen.getString(link), intent.getDataString());
    }
}

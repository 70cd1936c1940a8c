/*
 * Follows level 4 from the home screen through Stage1, Stage2 and Loading to the level map. Each
 * screen's picture is compared against an asset, its run from Start to Next is checked, and so is
 * the intent it sends on. Only the first test goes through MainActivity. The others start their
 * screen directly with level "4", so each screen is checked on its own. The rest check that the
 * rate dialog shows only on the first Stage1 and that back finishes three of the screens.
 */
package com.jalvitor.mod_egg_wars;

import static com.jalvitor.mod_egg_wars.AppDriver.launchAndFetchConfig;
import static com.jalvitor.mod_egg_wars.AppDriver.nextStarted;
import static com.jalvitor.mod_egg_wars.AppDriver.runUntil;
import static com.jalvitor.mod_egg_wars.AppDriver.start;
import static com.jalvitor.mod_egg_wars.AppDriver.startLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 4 through the four screens, each started from the intent the screen before sends. */
@RunWith(RobolectricTestRunner.class)
public class LevelFlowTest {
    /**
     * Compares decoded pixels with sameAs, so the screen must show that asset from main/ as a
     * BitmapDrawable. Any other drawable type fails the cast.
     */
    private static void assertShowsPicture(Activity screen, String asset) throws Exception {
        ImageView picture = screen.findViewById(R.id.i64mbqr9);
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeStream(screen.getAssets().open("main/" + asset))));
    }

    /** Runs Start to its done text, then presses Next and checks where it leads with the level. */
    private static void assertProgressThenNext(final Activity screen, int doneText, Class<?> next) throws Exception {
        // Next must start invisible. Once the run is done, the status text must equal doneText and
        // Start must be disabled.
        final View nextButton = screen.findViewById(R.id.L4jyc4kjiotjtg);
        View startButton = screen.findViewById(R.id.mvxoiihm);
        assertEquals(View.INVISIBLE, nextButton.getVisibility());
        startButton.performClick();
        // Next becomes visible from work posted to the main looper, so runUntil pumps it, with a
        // ten-second limit.
        runUntil(() -> nextButton.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(doneText), ((TextView) screen.findViewById(R.id.T7bakbcgj)).getText().toString());
        assertFalse(startButton.isEnabled());

        nextButton.performClick();
        Intent intent = nextStarted(screen);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Each screen must pass the level on unchanged, as the string "4".
        assertEquals("4", intent.getStringExtra("lqmznccq"));
    }

    @Test
    public void stage1ShowsItsPictureRunsBothPassesAndOpensStage2() throws Exception {
        MainActivity main = launchAndFetchConfig();
        // Zth4obcdz is the second button of the level 4 row in HomeScreenTest's table.
        main.findViewById(R.id.Zth4obcdz).performClick();
        // Starting from the recorded intent keeps the extra exactly as MainActivity sent it.
        Activity stage1 = start(nextStarted(main));
        assertShowsPicture(stage1, "tnedvcdsbcbqjl14.jpg");
        assertProgressThenNext(stage1, R.string.hqc96hpw19qya3n, Stage2Activity.class);
    }

    @Test
    public void stage2ShowsItsPictureRunsBothPassesAndOpensLoading() throws Exception {
        Activity stage2 = startLevel(Stage2Activity.class, "4");
        assertShowsPicture(stage2, "tnedvcdsbcbqjl24.jpg");
        assertProgressThenNext(stage2, R.string.R9gfcdmlr, LoadingActivity.class);
    }

    @Test
    public void loadingShowsItsPictureRunsItsPassAndOpensTheLevelMap() throws Exception {
        Activity loading = startLevel(LoadingActivity.class, "4");
        assertShowsPicture(loading, "tnedvcdsbcbqjl34.jpg");
        assertProgressThenNext(loading, R.string.Xxk4ysoi, LevelMapActivity.class);
    }

    @Test
    public void levelMapShowsItsPicture() throws Exception {
        assertShowsPicture(startLevel(LevelMapActivity.class, "4"), "tnedvcdsbcbqjl44.jpg");
    }

    @Test
    public void rateDialogShowsOnTheFirstStage1Only() throws Exception {
        // The cast expects a platform DialogFragment, the type RateMeDialog extends, so it is
        // looked up through the platform FragmentManager.
        DialogFragment rate = (DialogFragment) startLevel(Stage1Activity.class, "4")
                .getFragmentManager().findFragmentByTag("custom-dialog");
        assertTrue(rate.getDialog().isShowing());
        // A second Stage1 in the same test must find no rate fragment, so the first showing is
        // remembered beyond that activity. Robolectric resets app state between tests, so each
        // test sees a first showing again.
        assertNull(startLevel(Stage1Activity.class, "4").getFragmentManager().findFragmentByTag("custom-dialog"));
    }

    @Test
    public void backClosesHomeStage2AndLevelMap() throws Exception {
        Activity[] screens = {launchAndFetchConfig(), startLevel(Stage2Activity.class, "4"),
                startLevel(LevelMapActivity.class, "4")};
        for (Activity screen : screens) {
            // Only these three screens are checked. Back on Stage1 or Loading is not asserted.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }
}

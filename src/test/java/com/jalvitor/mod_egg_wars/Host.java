/*
 * Runs the app as an interactive console session inside a Robolectric test. main runs that test
 * through JUnit. A stack of live activities is kept, and each step first settles the looper and
 * follows intents. It pushes activities that were started and pops ones that finished. It then
 * prints the top screen, or the dialog on it, numbering clickable views in the order they are
 * walked. Finally it lists the menu and saves a PNG. Commands index into the control list and menu
 * built in that same step, so a number is valid only for the screen just printed.
 */
package com.jalvitor.mod_egg_wars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host here, run by the README's start command: Robolectric starts the launcher activity
 * that the manifest names, and a person uses the screens from the console. Each step prints the
 * screen (or its dialog) with numbered controls and saves a picture of it under target/screens/.
 * Commands: a number taps that control, m1 to m3 pick an options menu item, b is back, Enter waits,
 * q quits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    /**
     * The exit code is 0 only if the run test passed. Quitting gives 0, and an uncaught exception
     * in a step gives 1.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Host.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * The top of the stack is the screen on show. The session ends when settle empties it.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        // Only the launcher is built directly. Every later screen comes from an intent that settle
        // follows.
        screens.push(AppDriver.launch());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (int step = 1; ; step++) {
            // Settling before each print shows the effect of the last command, and an empty stack
            // ends the session.
            settle();
            if (screens.isEmpty()) {
                return;
            }
            Activity screen = screens.peek();
            Dialog dialog = null;
            // getShownDialogs also keeps dialogs that have since closed, so this loop picks the
            // last one still showing. If none is showing, the activity's content view is used.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                dialog = shown.isShowing() ? shown : dialog;
            }
            // A dialog's decor view covers its whole window, so its buttons also become numbered
            // controls.
            View root = dialog != null ? dialog.getWindow().getDecorView() : screen.findViewById(android.R.id.content);
            System.out.println("== " + screen.getClass().getSimpleName() + (dialog != null ? ", dialog" : ""));
            List<View> controls = new ArrayList<>();
            print(root, controls);
            // The menu is rebuilt from the top screen every step. m-commands act on that screen
            // even while a dialog covers it.
            Menu menu = new PopupMenu(screen, null).getMenu();
            screen.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  m" + (i + 1) + " menu: " + menu.getItem(i).getTitle());
            }
            System.out.println("  picture of the screen: " + save(root, step));
            System.out.print("> ");
            String command = in.readLine();
            // readLine gives null at the end of input, for example when piped stdin runs out, and
            // that ends the session like q.
            if (command == null || command.equals("q")) {
                return;
            } else if (command.equals("b")) {
                // b cancels a showing dialog rather than going back. Otherwise, onBackPressed may
                // finish the screen, and settle then pops it.
                if (dialog != null) {
                    dialog.cancel();
                } else {
                    screen.onBackPressed();
                }
            } else if (!command.isEmpty()) {
                try {
                    if (command.startsWith("m")) {
                        // "m2" picks menu index 1. "m" alone fails to parse and "m0" gives index
                        // -1, and both land in the catch below.
                        screen.onOptionsItemSelected(menu.getItem(Integer.parseInt(command.substring(1)) - 1));
                    } else {
                        // "3" clicks the third control printed this step. Numbers below 1 or past
                        // the list throw IndexOutOfBoundsException.
                        controls.get(Integer.parseInt(command) - 1).performClick();
                    }
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    System.out.println("  no such control: " + command);
                }
            }
        }
    }

    /** Lets the app's threads and delayed posts run, then follows the screens it opens and closes. */
    private void settle() throws Exception {
        // Each of the ten rounds advances looper time by 300 ms and sleeps 30 ms of real time. A
        // step therefore covers up to 3 s of delayed posts and about 0.3 s for worker threads to
        // post.
        for (int i = 0; i < 10; i++) {
            // idleFor moves the paused looper's clock forward and runs every post due within 300
            // ms, which plain idle() would leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(30);
            Intent intent;
            while (!screens.isEmpty() && (intent = AppDriver.nextStarted(screens.peek())) != null) {
                // An intent with a component is one of the app's screens and becomes the new top.
                // An implicit one, such as a VIEW link, is only printed.
                if (intent.getComponent() != null) {
                    screens.push(AppDriver.start(intent));
                } else {
                    System.out.println("  opens " + intent.getAction() + " " + intent.getDataString());
                }
            }
            // Only finished screens at the top are popped. A finished screen below a live one
            // stays until the one above it goes.
            while (!screens.isEmpty() && screens.peek().isFinishing()) {
                System.out.println("  " + screens.pop().getClass().getSimpleName() + " closed");
            }
        }
    }

    /**
     * Walks depth-first and skips invisible subtrees entirely. Only leaves are described, so a
     * clickable ViewGroup is never listed itself, only its children.
     */
    private static void print(View view, List<View> controls) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), controls);
            }
        } else if (view.isClickable()) {
            controls.add(view);
            // A clickable view with no text, such as an ImageView, is labelled "close".
            String label = view instanceof TextView ? ((TextView) view).getText().toString() : "close";
            System.out.println("  [" + controls.size() + "] " + label + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof RatingBar) {
            // RatingBar is a ProgressBar too, so it must be tested first. Both tests come after
            // the clickable test, so a clickable bar prints as a control.
            System.out.println("  stars " + ((RatingBar) view).getRating() + " of " + ((RatingBar) view).getNumStars());
        } else if (view instanceof ProgressBar) {
            System.out.println("  progress " + ((ProgressBar) view).getProgress() + " of " + ((ProgressBar) view).getMax());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap picture = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            // Prints the centre pixel and the pixel at (1,1) as RGB with alpha masked off, for
            // example "#FF0000 on #FFFFFF".
            System.out.printf("  picture %dx%d, #%06X on #%06X%n", picture.getWidth(), picture.getHeight(),
                    picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) & 0xFFFFFF,
                    picture.getPixel(1, 1) & 0xFFFFFF);
        }
    }

    private static String save(View root, int step) throws Exception {
        // The root must be laid out, because createBitmap rejects a width or height of 0.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(screen));
        // Pictures are named by step number, relative to the working directory, so each new
        // session overwrites the last one's files step by step.
        File file = new File("target/screens/" + step + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}

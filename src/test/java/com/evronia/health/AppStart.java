/*
 * Drives the app from its launcher intent under Robolectric and prints each activity it reaches,
 * with that activity's visible texts. start launches the app, taps each view named in the clicks
 * property, and after each tap follows the screens that tap opens. It may then launch the app
 * again and finally reports the size of the area_data file. show follows the chain of started
 * activities while advancing the main looper, and print walks each view tree depth first.
 */
package com.evronia.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app from its manifest launcher against the backend stand-in and prints each screen
 * it reaches with the texts on it. -Dclicks="a,b" taps the views with these texts in turn;
 * -Dstarts=2 starts the app a second time afterwards, as a later start.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = show(launcher, null);
        String clicks = System.getProperty("clicks", "");
        // An empty property gives no taps. Splitting "" would yield one empty text to search for.
        for (String click : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            System.out.println("> tap " + click);
            View view = viewWithText(activity.getWindow().getDecorView(), click);
            if (view == null) {
                System.out.println("  no view shows \"" + click + "\"");
                // Returning here also skips the later starts and the area_data report.
                return;
            }
            view.performClick();
            activity = show(null, activity);
        }
        // The default of 1 runs no extra start, while starts=3 launches twice more, as starts 2
        // and 3.
        for (int i = 2; i <= Integer.getInteger("starts", 1); i++) {
            System.out.println("> start " + i);
            show(launcher, null);
        }
        java.io.File areas = new java.io.File(app().getFilesDir(), "area_data");
        System.out.println("Area list cached in area_data: " + (areas.exists() ? areas.length() + " bytes" : "no"));
    }

    /** Launches the intent, then each screen that the current one starts, printing each. */
    @SuppressWarnings("unchecked")
    private Activity show(Intent intent, Activity current) throws Exception {
        for (int idle = 0; idle < 60; idle++) {
            // The given intent is used only in the first round. Later rounds take whatever the
            // current screen started.
            Intent next = intent;
            intent = null;
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            // Intents without a component name a target class only implicitly, so they are
            // skipped.
            if (next != null && next.getComponent() != null) {
                current = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                        .setup().get();
                System.out.println("Screen: " + current.getClass().getSimpleName());
                print(current.getWindow().getDecorView());
                idle = 0;
            }
            // The condition holds at once, so each round only moves the looper on by 50 ms. Sixty
            // rounds without a new screen end the wait after 3 s of looper time.
            waitUntil(() -> true);
        }
        return current;
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field shows its hint in brackets, for example "[Phone]".
            String text = textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() == null ? "" : "[" + textView.getHint() + "]";
            if (!text.isEmpty()) {
                System.out.println("  " + text.replace("\n", " "));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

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
 * it reaches with the texts on it. -Dclicks="a,b" taps the views with these texts in turn.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = show(intent);
        String clicks = System.getProperty("clicks", "");
        for (String click : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            System.out.println("> tap " + click);
            View view = viewWithText(activity.getWindow().getDecorView(), click);
            if (view == null) {
                System.out.println("  no view shows \"" + click + "\"");
                return;
            }
            view.performClick();
            activity = show(null, activity);
        }
    }

    private Activity show(Intent intent) throws Exception {
        return show(intent, null);
    }

    /** Launches the intent, or follows what the current screen starts, and prints the screen reached. */
    @SuppressWarnings("unchecked")
    private Activity show(Intent intent, Activity current) throws Exception {
        for (int i = 0; i < 60; i++) {
            waitUntil(() -> true);
            Intent next = intent != null ? intent : shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app()).getNextStartedActivity();
            }
            intent = null;
            if (next != null) {
                current = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                        .setup().get();
                i = 0;
            }
        }
        System.out.println("Screen: " + current.getClass().getSimpleName());
        print(current.getWindow().getDecorView());
        return current;
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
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

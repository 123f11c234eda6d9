/*
 * Builds the launch activity under Robolectric, prints the application and activity class names,
 * then walks the window's view tree depth first and prints each visible text view that has text.
 */
package com.mitenia.accontrol.hisense;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command (not in the default test run): starts the app and prints the launch screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // setup() takes the activity through create, start, resume and visible, so its layout is
        // inflated before the tree is walked.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getSimpleName());
        System.out.println("Screen: " + launch.getClass().getSimpleName());
        print(launch.getWindow().getDecorView());
    }

    static void print(View view) {
        // A hidden or gone view is skipped with all of its children, so text inside a hidden
        // container never prints.
        if (view.getVisibility() != View.VISIBLE) return;
        // Subclasses of TextView such as Button print here under their own class name; an empty
        // text view prints nothing and is not descended into.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

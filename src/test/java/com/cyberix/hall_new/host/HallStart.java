package com.cyberix.hall_new.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberix.hall_new.activity.HallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in Robolectric, its host: run with `mvn -q test -Dtest=HallStart`
 * (not part of the test run: its name ends in neither Test nor Tests).
 */
@RunWith(RobolectricTestRunner.class)
public class HallStart {
    @Test
    public void start() throws Exception {
        HallActivity hall = HallHost.startHall();
        System.out.println("HallActivity shows:");
        print(hall.getWindow().getDecorView());
    }

    /** Prints the text of every shown TextView under view. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.evtavio.androidaudiomobplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInterfaceUtilsTest {
    private Activity activity;
    private UserInterfaceUtils userInterfaceUtils;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        userInterfaceUtils = new UserInterfaceUtils();
    }

    /** Find the views of exactly this class under the activity's content, in tree order. */
    private <T extends View> List<T> find(Class<T> type) {
        List<T> result = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), type, result);
        return result;
    }

    private <T extends View> void collect(View view, Class<T> type, List<T> result) {
        if (view.getClass() == type) result.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, result);
        }
    }

    @Test
    public void countdownShowsWholeSecondsAndTheRingUntilUnderOneSecond() {
        userInterfaceUtils.loadWebView("<p>ad</p>", 0, 0, 300, 250);
        userInterfaceUtils.updateCountdown(12.6f, 0.4f);

        ProgressBar progressBar = find(ProgressBar.class).get(0);
        assertEquals("12", find(TextView.class).get(0).getText().toString());
        assertEquals(40, progressBar.getProgress());
        // 0.4 of the ring runs from the top through the right side and stops short of the bottom.
        Bitmap ring = CircularProgressBarDrawableTest.draw(progressBar.getProgressDrawable());
        assertTrue(CircularProgressBarDrawableTest.whitePixels(ring, 50, 50) > 0);
        assertEquals(0, CircularProgressBarDrawableTest.whitePixels(ring, 0, 50));

        userInterfaceUtils.updateCountdown(0.9f, 0.05f);
        assertEquals(View.GONE, ((View) progressBar.getParent()).getVisibility());
    }
}

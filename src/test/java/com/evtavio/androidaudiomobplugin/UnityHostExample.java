/*
 * Runs the plugin as the Unity game would, in one Robolectric activity, and prints each result
 * instead of asserting. It prints network and carrier values and an audio focus gain. It then
 * takes the ad overlay through icon setup, loading, the countdown, taps, the skip, mute and unmute
 * calls, and disposal. After each step, report lists the visible overlay controls with the
 * countdown text and ring percent, and the callbacks print as they fire. It borrows the view
 * lookup and resource reader from UserInterfaceUtilsTest.
 */
package com.evtavio.androidaudiomobplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Plays the Unity side, the way the game calls the plugin, and prints what the plugin did after each step.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHostExample {
    /** The activity's content, where the plugin puts its overlay. */
    private View content;

    /** Print the step and the overlay's controls that show. */
    private void report(String step) {
        // No WebView under the content means no overlay, as after disposal.
        List<WebView> webViews = UserInterfaceUtilsTest.find(content, WebView.class);
        if (webViews.isEmpty()) {
            System.out.println(step + " -> no overlay");
            return;
        }
        List<ImageButton> imageButtons = UserInterfaceUtilsTest.find(content, ImageButton.class);
        // The countdown control whose visibility counts is the ProgressBar's parent, not the bar
        // itself.
        View countdown = (View) UserInterfaceUtilsTest.find(content, ProgressBar.class).get(0).getParent();
        // The image buttons come in tree order as info, skip, mute, unmute, the same order the
        // unit tests rely on; names must stay parallel to this array.
        View[] controls = {imageButtons.get(0), UserInterfaceUtilsTest.find(content, Button.class).get(0), countdown,
                imageButtons.get(1), imageButtons.get(2), imageButtons.get(3)};
        String[] names = {"info", "report", "countdown", "skip", "mute", "unmute"};
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < controls.length; i++) {
            if (controls[i].getVisibility() == View.VISIBLE) shown.append(' ').append(names[i]);
        }
        System.out.println(step + " -> shows:" + shown + "; countdown " + UserInterfaceUtilsTest.find(content, TextView.class).get(0).getText()
                + ", ring at " + ((ProgressBar) ((ViewGroup) countdown).getChildAt(0)).getProgress() + "%");
    }

    private ImageButton imageButton(int index) {
        return UserInterfaceUtilsTest.find(content, ImageButton.class).get(index);
    }

    @Test
    public void playTheHost() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is set before any plugin call, as the Unity host does.
        UnityPlayer.currentActivity = activity;
        content = activity.findViewById(android.R.id.content);

        NetworkUtils networkUtils = new NetworkUtils();
        System.out.println("network type: " + networkUtils.getNetworkType(activity));
        System.out.println("carrier: " + networkUtils.getCarrierName(activity));
        System.out.println("device model: " + networkUtils.getDeviceModel());
        System.out.println("audio focus request gain: "
                + AudioFocusRequestFactory.createAudioFocusRequestBuilder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).build().getFocusGain());

        UserInterfaceUtils userInterfaceUtils = new UserInterfaceUtils();
        // Seven callbacks in this order: impression, clickthrough, report, skip, mute, unmute,
        // failure.
        userInterfaceUtils.setCallbacks(() -> System.out.println("  callback: impression"), () -> System.out.println("  callback: clickthrough"),
                () -> System.out.println("  callback: report ad"), () -> System.out.println("  callback: skip"),
                () -> System.out.println("  callback: mute"), () -> System.out.println("  callback: unmute"),
                () -> System.out.println("  callback: failure"));
        userInterfaceUtils.parseInfoAndSkipAndMuteAndUnmuteButtonIcons(UserInterfaceUtilsTest.resource("info.png"),
                UserInterfaceUtilsTest.resource("skip.png"), UserInterfaceUtilsTest.resource("mute.png"), UserInterfaceUtilsTest.resource("unmute.png"));
        System.out.println("icons handed over");

        // The overlay goes at 40, 60 with size 600 by 500; its placement is read from the layout
        // params of the WebView's grandparent.
        userInterfaceUtils.loadWebView("<html><body><a href=\"https://example.com\">Play now</a></body></html>", 40, 60, 600, 500);
        WebView webView = UserInterfaceUtilsTest.find(content, WebView.class).get(0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((View) webView.getParent().getParent()).getLayoutParams();
        System.out.println("ad overlay at " + params.leftMargin + "," + params.topMargin + ", " + params.width + "x" + params.height
                + " px, page loaded: " + shadowOf(webView).getLastLoadDataWithBaseURL().data);
        report("loadWebView");
        // The unit tests check that 12.6 seconds shows 12 and 0.4 puts the ring at 40, so this
        // step should print 9 and 60 percent.
        userInterfaceUtils.updateCountdown(9.5f, 0.6f);
        report("updateCountdown(9.5, 0.6)");

        // Index 0 is info: tapping it should swap info for report, and tapping report should run
        // its callback and bring info back.
        imageButton(0).performClick();
        report("tap info");
        UserInterfaceUtilsTest.find(content, Button.class).get(0).performClick();
        report("tap report");

        // Skip replaces the countdown; each mute or unmute call shows its own button and hides the
        // other one and the countdown.
        userInterfaceUtils.showSkipButton();
        report("showSkipButton");
        imageButton(1).performClick();
        report("tap skip");
        userInterfaceUtils.showWebViewMuteButton();
        report("showWebViewMuteButton");
        imageButton(2).performClick();
        report("tap mute");
        userInterfaceUtils.showWebViewUnmuteButton();
        report("showWebViewUnmuteButton");
        imageButton(3).performClick();
        report("tap unmute");

        // After disposal, report finds no WebView and prints no overlay.
        userInterfaceUtils.disposeWebView();
        report("disposeWebView");
    }
}

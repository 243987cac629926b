/*
 * Drives UserInterfaceUtils inside a Robolectric activity and checks the ad overlay it adds to the
 * content view. The checks cover its placement and loaded HTML, which controls show after each
 * call or tap, which callbacks run in what order, and how failed loads and disposal take the
 * overlay away. setUp puts the activity in UnityPlayer.currentActivity and records each callback
 * by name before any test loads. Controls are found by exact view class in tree order, and native
 * graphics mode lets the countdown ring be drawn to real pixels.
 */
package com.evtavio.androidaudiomobplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInterfaceUtilsTest {
    private static final String HTML = "<p>ad</p>";

    private Activity activity;
    private UserInterfaceUtils userInterfaceUtils;
    /**
     * Callback names in the order they ran, so tests compare whole sequences.
     */
    private final List<String> events = new ArrayList<>();
    private ImageButton info, skip, mute, unmute;
    private Button report;
    private View countdown;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        userInterfaceUtils = new UserInterfaceUtils();
        // Each callback records one name, so a test can assert both which callbacks ran and their
        // order.
        userInterfaceUtils.setCallbacks(() -> events.add("impression"), () -> events.add("clickthrough"),
                () -> events.add("report"), () -> events.add("skip"), () -> events.add("mute"),
                () -> events.add("unmute"), () -> events.add("failure"));
    }

    /** Keeps WebView's process-wide timer state, which Robolectric's shadow leaves out. */
    @Implements(WebView.class)
    public static class ShadowTimersWebView extends ShadowWebView {
        /**
         * Static because WebView timers are process-wide; it outlives a test, so the dispose test
         * resets it first.
         */
        static boolean timersPaused;

        @Implementation
        protected void pauseTimers() { timersPaused = true; }

        @Implementation
        protected void resumeTimers() { timersPaused = false; }
    }

    /** Find the views of exactly this class under root, in tree order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> result = new ArrayList<>();
        // An exact class match keeps subclasses out, so a search for TextView skips the Button,
        // which extends it, and an ImageView search would skip ImageButton.
        if (root.getClass() == type) result.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) result.addAll(find(group.getChildAt(i), type));
        }
        return result;
    }

    /** Read a test resource, such as an icon. */
    static byte[] resource(String name) throws IOException {
        // The leading slash looks the name up from the classpath root instead of this class's
        // package.
        try (InputStream input = UserInterfaceUtilsTest.class.getResourceAsStream("/" + name)) {
            return input.readAllBytes();
        }
    }

    private <T extends View> List<T> find(Class<T> type) {
        return find(activity.findViewById(android.R.id.content), type);
    }

    /** Load the ad and look up its controls. */
    private void load(String html, float x, float y, float width, float height) {
        userInterfaceUtils.loadWebView(html, x, y, width, height);
        // Controls are looked up again after each load; the image buttons come in tree order as
        // info, skip, mute, unmute.
        List<ImageButton> imageButtons = find(ImageButton.class);
        info = imageButtons.get(0);
        skip = imageButtons.get(1);
        mute = imageButtons.get(2);
        unmute = imageButtons.get(3);
        report = find(Button.class).get(0);
        // The countdown's visibility is tested on the ProgressBar's parent.
        countdown = (View) find(ProgressBar.class).get(0).getParent();
    }

    private WebViewClient client() {
        return shadowOf(find(WebView.class).get(0)).getWebViewClient();
    }

    /**
     * A top-frame GET with a user gesture; only the URL varies between tests.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static boolean shows(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void showAdPlacesTheOverlayAndLoadsTheHtml() {
        // Fractions are dropped, not rounded: 10.7 gives 10, 20.2 gives 20, 300.9 gives 300 and
        // 250.5 gives 250.
        load(HTML, 10.7f, 20.2f, 300.9f, 250.5f);

        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(250, params.height);
        assertEquals(HTML, shadowOf(find(WebView.class).get(0)).getLastLoadDataWithBaseURL().data);
        // Freshly loaded, only info and the countdown show; report, skip, mute and unmute start
        // hidden.
        assertTrue(shows(info) && shows(countdown));
        assertFalse(shows(report) || shows(skip) || shows(mute) || shows(unmute));

        userInterfaceUtils.showSkipButton();
        userInterfaceUtils.showWebViewMuteButton();
        // A second load without disposal keeps one overlay child, loads the new HTML, and resets
        // skip and mute back to the countdown.
        load("<p>next</p>", 0, 0, 10, 10);
        assertEquals(1, content.getChildCount());
        assertEquals("<p>next</p>", shadowOf(find(WebView.class).get(0)).getLastLoadDataWithBaseURL().data);
        assertTrue(shows(countdown));
        assertFalse(shows(skip) || shows(mute) || shows(unmute));
    }

    @Test
    public void iconBytesBecomeButtonImagesAndEmptyOnesNone() throws IOException {
        // An empty array and null are both expected to leave a button without an icon.
        userInterfaceUtils.parseInfoAndSkipAndMuteAndUnmuteButtonIcons(resource("info.png"), resource("skip.png"), new byte[0], null);
        load(HTML, 0, 0, 300, 250);

        // 36 and 50 are the widths expected from the decoded info and skip images.
        assertEquals(36, ((BitmapDrawable) info.getDrawable()).getBitmap().getWidth());
        assertEquals(50, ((BitmapDrawable) skip.getDrawable()).getBitmap().getWidth());
        // A missing icon still leaves a BitmapDrawable on the button, just without a bitmap.
        assertNull(((BitmapDrawable) mute.getDrawable()).getBitmap());
        assertNull(((BitmapDrawable) unmute.getDrawable()).getBitmap());
    }

    @Test
    public void webEventsRunImpressionAndClickthrough() {
        load(HTML, 0, 0, 300, 250);
        WebView webView = find(WebView.class).get(0);

        // Finishing the page counts as the impression. A web link is taken over, runs clickthrough
        // and opens in an ACTION_VIEW intent.
        client().onPageFinished(webView, "about:blank");
        assertTrue(client().shouldOverrideUrlLoading(webView, request("https://example.com/offer")));
        assertEquals(List.of("impression", "clickthrough"), events);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/offer", intent.getDataString());

        // A non-web scheme is left to the WebView and starts no activity.
        assertFalse(client().shouldOverrideUrlLoading(webView, request("tel:123")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failuresRemoveTheOverlayAndRunTheFailureCallback() {
        // Empty HTML fails at once: no WebView is added and failure runs.
        userInterfaceUtils.loadWebView("", 0, 0, 300, 250);
        assertTrue(find(WebView.class).isEmpty());

        load(HTML, 0, 0, 300, 250);
        // A load error and an HTTP error, each with a null error object, also remove the overlay;
        // the event list then holds three failures.
        client().onReceivedError(find(WebView.class).get(0), request("about:blank"), null);
        assertTrue(find(WebView.class).isEmpty());

        load(HTML, 0, 0, 300, 250);
        client().onReceivedHttpError(find(WebView.class).get(0), request("about:blank"), null);
        assertTrue(find(WebView.class).isEmpty());
        assertEquals(List.of("failure", "failure", "failure"), events);
    }

    @Test
    public void infoTapShowsReportAndReportTapBringsInfoBack() {
        load(HTML, 0, 0, 300, 250);

        // Info and report take turns: info reveals report, and report runs its callback and
        // restores info.
        info.performClick();
        assertTrue(shows(report));
        assertFalse(shows(info));

        report.performClick();
        assertEquals(List.of("report"), events);
        assertTrue(shows(info));
        assertFalse(shows(report));
    }

    @Test
    public void skipReplacesTheCountdownAndRunsItsCallback() {
        load(HTML, 0, 0, 300, 250);

        // Skip takes the countdown's place.
        userInterfaceUtils.showSkipButton();
        assertTrue(shows(skip));
        assertFalse(shows(countdown));
        skip.performClick();
        assertEquals(List.of("skip"), events);
    }

    @Test
    public void muteAndUnmuteHideEachOtherAndRunTheirCallbacks() {
        load(HTML, 0, 0, 300, 250);

        // Mute and unmute each hide the other and the countdown.
        userInterfaceUtils.showWebViewMuteButton();
        assertTrue(shows(mute));
        assertFalse(shows(unmute) || shows(countdown));
        mute.performClick();

        userInterfaceUtils.showWebViewUnmuteButton();
        assertTrue(shows(unmute));
        assertFalse(shows(mute) || shows(countdown));
        unmute.performClick();
        assertEquals(List.of("mute", "unmute"), events);
    }

    @Test
    @Config(shadows = ShadowTimersWebView.class)
    public void disposeTakesTheOverlayAwayAndTheNextLoadBuildsANewOne() {
        // Reset the static flag left by any earlier test.
        ShadowTimersWebView.timersPaused = false;
        load(HTML, 0, 0, 300, 250);
        WebView first = find(WebView.class).get(0);

        userInterfaceUtils.disposeWebView();
        assertTrue(find(WebView.class).isEmpty());
        // A second dispose with nothing shown is expected to return quietly.
        userInterfaceUtils.disposeWebView();

        load(HTML, 0, 0, 300, 250);
        assertEquals(1, find(WebView.class).size());
        // Reference comparison: the new load must build a new WebView, not reuse the disposed one.
        assertTrue(first != find(WebView.class).get(0));
        // The next creative's scripts need the timers that disposal paused.
        assertFalse(ShadowTimersWebView.timersPaused);
    }

    @Test
    public void countdownShowsWholeSecondsAndTheRingUntilUnderOneSecond() {
        load(HTML, 0, 0, 300, 250);
        // 12.6 seconds shows 12 whole seconds, and 0.4 sets the progress to 40.
        userInterfaceUtils.updateCountdown(12.6f, 0.4f);

        ProgressBar progressBar = find(ProgressBar.class).get(0);
        assertEquals("12", find(TextView.class).get(0).getText().toString());
        assertEquals(40, progressBar.getProgress());
        // 0.4 of the ring runs from the top through the right side and stops short of the bottom.
        Bitmap ring = CircularProgressBarDrawableTest.draw(progressBar.getProgressDrawable());
        assertTrue(CircularProgressBarDrawableTest.whitePixels(ring, 50, 50) > 0);
        assertEquals(0, CircularProgressBarDrawableTest.whitePixels(ring, 0, 50));

        // With under one second left, the countdown hides.
        userInterfaceUtils.updateCountdown(0.9f, 0.05f);
        assertFalse(shows(countdown));
    }
}

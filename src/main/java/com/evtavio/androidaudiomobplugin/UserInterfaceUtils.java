package com.evtavio.androidaudiomobplugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Executor;

/** Encapsulates all user interface-based logic. */
public class UserInterfaceUtils {


    // MARK: Callbacks
    /** Input callback when web view is shown. */
    static private Runnable webViewImpressionCallback = null;
    /** Input callback when web view is clicked. */
    static private Runnable webViewClickthroughCallback = null;
    /** Input callback when the report ad button has been activated. */
    static private Runnable webViewReportAdCallback = null;
    /** Input callback when the skip button of a web view has been activated. */
    static private Runnable webViewSkipButtonCallback = null;
    /** Input callback when the mute button of a web view has been activated. */
    static private Runnable webViewMuteButtonCallback = null;
    /** Input callback when the unmute button of a web view has been activated. */
    static private Runnable webViewUnmuteButtonCallback = null;
    /** Input callback when a web view fails to fully load a creative. */
    static private Runnable webViewFailureCallback = null;


    // MARK: Properties
    /** The image to display in the info button. */
    private Bitmap infoButtonIcon = null;
    /** The image to display in the skip button. */
    private Bitmap skipButtonIcon = null;
    /** The image to display in the mute button. */
    private Bitmap muteButtonIcon = null;
    /** The image to display in the unmute button. */
    private Bitmap unmuteButtonIcon = null;
    /** The last recorded time remaining value in a countdown update. */
    private int lastTimeRemainingValue = -1;
    /** The last recorded percentage remaining value in a countdown update. */
    private int lastPercentageRemainingValue = 100;


    // MARK: Members
    /** The executor to run callbacks on. */
    private final Executor runnablesExecutor = UnityPlayer.currentActivity::runOnUiThread;
    /** The button to hide/show the report ad button. */
    private ImageButton infoButton;
    /** The currently visible web view. */
    private WebView currentWebView;
    /** The main content container it's being contained in. */
    private LinearLayout currentMainContainer;
    /** The button to skip the current ad. */
    private ImageButton skipButton;
    /** The button to mute the current ad. */
    private ImageButton muteButton;
    /** The button to unmute the current ad. */
    private ImageButton unmuteButton;
    /** The frame layout containing the ad countdown. */
    private FrameLayout countdownLayout;
    /** The progress bar drawable. */
    private CircularProgressBarDrawable progressBarDrawable;
    /** The countdown progress bar of an ad. */
    private ProgressBar adProgressBar;
    /** The countdown text of an ad. */
    private TextView countdownText;
    /** The button to report the current ad. */
    private Button reportAdButton;


    // MARK: Private Methods
    /** Assign the necessary options to the currently visible web view. */
    private void assignWebViewSettings() {
        // Does nothing until createWebView has set currentWebView, so it must run after the view
        // tree is built.
        if (currentWebView != null) {
            currentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            currentWebView.getSettings().setJavaScriptEnabled(true);
            currentWebView.getSettings().setDomStorageEnabled(false);
            // This plain client is replaced right after by setWebViewClientOverrides, which
            // loadWebView always calls next.
            currentWebView.setWebViewClient(new WebViewClient());
            currentWebView.setBackgroundColor(Color.TRANSPARENT);

            // Keep the content at its original scale.
            currentWebView.getSettings().setSupportZoom(false);
            currentWebView.getSettings().setAllowContentAccess(false);
            currentWebView.getSettings().setAllowFileAccess(false);
            currentWebView.getSettings().setBuiltInZoomControls(false);
            currentWebView.getSettings().setDisplayZoomControls(false);
            // Initial scale 100, wide viewport and text zoom 100 together keep the creative at its
            // authored size whatever the user's font settings are.
            currentWebView.setInitialScale(100);
            currentWebView.getSettings().setUseWideViewPort(true);
            currentWebView.getSettings().setTextZoom(100);

            // Consume move events so the content cannot be scrolled or swiped.
            currentWebView.setOnTouchListener((v, event) -> {
                // Only ACTION_MOVE is consumed; down and up still pass through, so taps on the
                // creative keep working as clicks.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        return true;
                }
                return false;
            });
        }
    }


    /** Given a byte array, create a bitmap. */
    private Bitmap convertByteArrayToBitmap(byte[] data) {
        // A null or empty array yields a null icon, and the button then shows no image rather than
        // failing.
        if (data == null || data.length == 0) {
            Log.e(Constants.EVTAVIO_PREFIX, "Invalid byte array for bitmap conversion");
            return null;
        }

        // May still return null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Create the frame layout containing the content (including web view). */
    private FrameLayout createContentFrame() {
        FrameLayout contentFrame = new FrameLayout(UnityPlayer.currentActivity);
        contentFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Add order sets drawing order: the web view goes first so both button containers draw
        // above it.
        contentFrame.addView(createWebView());
        contentFrame.addView(createTopLeftInterfaceContainer());
        contentFrame.addView(createTopRightInterfaceContainer());

        return contentFrame;
    }

    /** Create a countdown container layout. */
    private FrameLayout createCountdownContainer() {
        FrameLayout result = new FrameLayout(UnityPlayer.currentActivity);
        // Fixed 28dp square; the progress bar and text fill it, so both scale with this one value.
        result.setLayoutParams(new FrameLayout.LayoutParams(dpToPixels(Constants.COUNTDOWN_CONTAINER_LAYOUT_WIDTH), dpToPixels(Constants.COUNTDOWN_CONTAINER_LAYOUT_HEIGHT)));

        adProgressBar = createProgressBar();
        result.addView(adProgressBar);

        countdownText = createCountdownText();
        result.addView(countdownText);

        result.setClickable(false);
        return result;
    }

    /** Create a text view that contains the countdown text. */
    private TextView createCountdownText() {
        TextView result = new TextView(UnityPlayer.currentActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        // The text box is 40dp inside a 28dp parent, so it is clipped; centre gravity keeps the
        // digits in the middle.
        params.width = dpToPixels(Constants.COUNTDOWN_TEXT_LAYOUT_WIDTH);
        params.height = dpToPixels(Constants.COUNTDOWN_TEXT_LAYOUT_HEIGHT);
        result.setLayoutParams(params);
        // Before the first update this shows -1, the initial value of lastTimeRemainingValue.
        result.setText("" + lastTimeRemainingValue);
        result.setTextColor(Color.WHITE);
        result.setTextSize(Constants.COUNTDOWN_TEXT_DEFAULT_SIZE);
        result.setGravity(Gravity.CENTER);
        result.setFocusable(false);
        return result;
    }


    /** Create the info button for the container layout. */
    private ImageButton createInfoButton() {
        ImageButton result = new ImageButton(UnityPlayer.currentActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = dpToPixels(Constants.INFO_BUTTON_CONTAINER_LAYOUT_WIDTH);
        params.height = dpToPixels(Constants.INFO_BUTTON_CONTAINER_LAYOUT_HEIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        result.setLayoutParams(params);
        result.setScaleType(ImageView.ScaleType.FIT_START);
        result.setPadding(Constants.INFO_BUTTON_PADDING_LEFT, Constants.INFO_BUTTON_PADDING_TOP, Constants.INFO_BUTTON_PADDING_RIGHT, Constants.INFO_BUTTON_PADDING_BOTTOM);
        result.setCropToPadding(false);
        result.setBackground(null);
        // Icons are read when the button is built, so parseInfoAndSkipAndMuteAndUnmuteButtonIcons
        // must run before loadWebView to have any effect.
        result.setImageBitmap(infoButtonIcon);
        result.setAdjustViewBounds(true);

        result.setClickable(true);
        result.setFocusable(true);
        return result;
    }

    /** Create the layout view. */
    private LinearLayout createLayoutView() {
        LinearLayout result = new LinearLayout(UnityPlayer.currentActivity);
        result.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        result.setOrientation(LinearLayout.VERTICAL);

        // Assign the gray background.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.LTGRAY);
        background.setCornerRadius(dpToPixels(Constants.BANNER_FRAME_RADIUS));
        result.setBackground(background);

        // Building the content frame assigns every button and view field as a side effect.
        result.addView(createContentFrame());
        return result;
    }


    /** Create the mute button for the layout. */
    private ImageButton createMuteButton() {
        ImageButton result = new ImageButton(UnityPlayer.currentActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = dpToPixels(Constants.MUTE_BUTTON_CONTAINER_LAYOUT_WIDTH);
        params.height = dpToPixels(Constants.MUTE_BUTTON_CONTAINER_LAYOUT_HEIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        result.setLayoutParams(params);
        result.setPadding(Constants.MUTE_BUTTON_PADDING_LEFT, Constants.MUTE_BUTTON_PADDING_TOP, Constants.MUTE_BUTTON_PADDING_RIGHT, Constants.MUTE_BUTTON_PADDING_BOTTOM);
        result.setScaleType(ImageView.ScaleType.FIT_CENTER);
        result.setBackground(null);
        result.setImageBitmap(muteButtonIcon);
        // Hidden until showWebViewMuteButton is called.
        result.setVisibility(View.GONE);
        return result;
    }

    /** Create the circular countdown progress bar. */
    private ProgressBar createProgressBar() {
        // The horizontal style makes the bar determinate, so its progress can be set; the circular
        // look comes from the drawable set below.
        ProgressBar result = new ProgressBar(UnityPlayer.currentActivity, null, android.R.attr.progressBarStyleHorizontal);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        );
        result.setLayoutParams(layoutParams);
        result.setIndeterminate(false);
        // The range is 0 to 100, so a fraction such as 0.4 is sent as 40 by updateCountdown.
        result.setMax(100);
        result.setProgress(lastPercentageRemainingValue);

        // Set background.
        OvalShape shape = new OvalShape();
        ShapeDrawable background = new ShapeDrawable(shape);
        background.getPaint().setColor(Color.BLACK);
        result.setBackground(background);

        // Set progress drawable.
        progressBarDrawable = new CircularProgressBarDrawable();
        result.setProgressDrawable(progressBarDrawable);

        return result;
    }

    /** Create a report ad button. */
    private Button createReportAdButton() {
        Button result = new Button(UnityPlayer.currentActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.width = dpToPixels(Constants.REPORT_BUTTON_CONTAINER_LAYOUT_WIDTH);
        layoutParams.height = dpToPixels(Constants.REPORT_BUTTON_CONTAINER_LAYOUT_HEIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        // Anchor id 0 names no view, so this rule has no effect; placement under the info button
        // comes from the vertical LinearLayout parent.
        layoutParams.addRule(RelativeLayout.BELOW, 0);
        result.setLayoutParams(layoutParams);
        result.setBackgroundColor(Color.BLACK);
        result.setTextColor(Color.WHITE);
        result.setTextSize(Constants.REPORT_BUTTON_TEXT_DEFAULT_SIZE);
        result.setText(Constants.REPORT_AD_BUTTON_TEXT);

        result.setClickable(true);
        result.setFocusable(true);
        result.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        result.setPadding(dpToPixels(Constants.REPORT_BUTTON_PADDING_LEFT), Constants.REPORT_BUTTON_PADDING_TOP, dpToPixels(Constants.REPORT_BUTTON_PADDING_RIGHT), Constants.REPORT_BUTTON_PADDING_BOTTOM);

        // Assign underlying button rounded corners.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.BLACK);
        background.setCornerRadius(dpToPixels(Constants.REPORT_BUTTON_CORNER_RADIUS));
        result.setBackground(background);

        // Shown only when the info button is tapped, which also hides the info button.
        result.setVisibility(View.GONE);
        return result;
    }

    /** Create the skip button for the layout. */
    private ImageButton createSkipButton() {
        ImageButton result = new ImageButton(UnityPlayer.currentActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = dpToPixels(Constants.SKIP_BUTTON_CONTAINER_LAYOUT_WIDTH);
        params.height = dpToPixels(Constants.SKIP_BUTTON_CONTAINER_LAYOUT_HEIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        result.setLayoutParams(params);
        result.setPadding(Constants.SKIP_BUTTON_PADDING_LEFT, Constants.SKIP_BUTTON_PADDING_TOP, Constants.SKIP_BUTTON_PADDING_RIGHT, Constants.SKIP_BUTTON_PADDING_BOTTOM);
        result.setScaleType(ImageView.ScaleType.FIT_CENTER);
        result.setBackground(null);
        result.setImageBitmap(skipButtonIcon);
        // Stays hidden until showSkipButton replaces the countdown with it.
        result.setVisibility(View.GONE);
        return result;
    }

    /** Create the top-left interface container layout for info button and report ad button. */
    private LinearLayout createTopLeftInterfaceContainer() {
        LinearLayout result = new LinearLayout(UnityPlayer.currentActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.START | Gravity.TOP;
        result.setLayoutParams(params);
        result.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, unlike the dp sizes used elsewhere.
        result.setPadding(Constants.BUTTON_LAYOUT_PADDING_LEFT, Constants.BUTTON_LAYOUT_PADDING_TOP, Constants.BUTTON_LAYOUT_PADDING_RIGHT, Constants.BUTTON_LAYOUT_PADDING_BOTTOM);

        infoButton = createInfoButton();
        result.addView(infoButton);

        reportAdButton = createReportAdButton();
        result.addView(reportAdButton);

        return result;
    }

    /** Create the top-right interface container layout for buttons. */
    private FrameLayout createTopRightInterfaceContainer() {
        FrameLayout result = new FrameLayout(UnityPlayer.currentActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.END | Gravity.TOP;
        result.setLayoutParams(params);
        // Padding here is also in raw pixels.
        result.setPadding(Constants.COUNTDOWN_LAYOUT_PADDING_LEFT, Constants.COUNTDOWN_LAYOUT_PADDING_TOP, Constants.COUNTDOWN_LAYOUT_PADDING_RIGHT, Constants.COUNTDOWN_LAYOUT_PADDING_BOTTOM);

        // Skip, mute, unmute and countdown share one FrameLayout corner, so they overlap; the show
        // methods keep only one of them visible at a time.
        skipButton = createSkipButton();
        result.addView(skipButton);

        muteButton = createMuteButton();
        result.addView(muteButton);

        unmuteButton = createUnmuteButton();
        result.addView(unmuteButton);

        countdownLayout = createCountdownContainer();
        result.addView(countdownLayout);

        return result;
    }

    /** Create an unmute button for the layout. */
    private ImageButton createUnmuteButton() {
        ImageButton result = new ImageButton(UnityPlayer.currentActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = dpToPixels(Constants.MUTE_BUTTON_CONTAINER_LAYOUT_WIDTH);
        params.height = dpToPixels(Constants.MUTE_BUTTON_CONTAINER_LAYOUT_HEIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        result.setLayoutParams(params);
        result.setPadding(Constants.MUTE_BUTTON_PADDING_LEFT, Constants.MUTE_BUTTON_PADDING_TOP, Constants.MUTE_BUTTON_PADDING_RIGHT, Constants.MUTE_BUTTON_PADDING_BOTTOM);
        result.setScaleType(ImageView.ScaleType.FIT_CENTER);
        result.setBackground(null);
        result.setImageBitmap(unmuteButtonIcon);
        result.setVisibility(View.GONE);
        return result;
    }

    /** Create a new web view to assign as the view. */
    private WebView createWebView() {
        WebView result = new WebView(UnityPlayer.currentActivity);
        result.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        result.setFocusable(true);
        result.requestFocus(View.FOCUS_DOWN);

        // Sets the single current web view that the settings, client and dispose logic all act on.
        currentWebView = result;
        return result;
    }


    /** Utility method to convert dps to pixels. */
    private int dpToPixels(int dps) {
        // For example 25dp on a density of 2.0 gives 50 px.
        return Math.round(dps * UnityPlayer.currentActivity.getResources().getDisplayMetrics().density);
    }

    /** Dispose of the web view and notify the failure callback. */
    private void handleWebViewFailure() {
        // Disposal is queued on the UI thread, so it runs after the current task ends and not
        // before the failure callback is queued.
        disposeWebView();
        if (webViewFailureCallback == null) return;
        runnablesExecutor.execute(webViewFailureCallback);
    }

    /** Perform a click-through from a WebView.
     * @param webView The web view clicked on (as a context for starting an activity).
     * @param url The URL to navigate to.
     */
    private void performClickthrough(WebView webView, String url) {
        try {
            // The callback is queued before the browser starts, so it is still queued even if
            // startActivity throws.
            if (webViewClickthroughCallback != null) runnablesExecutor.execute(webViewClickthroughCallback);
            // Opens the URL with the system ACTION_VIEW handler; failures are only logged.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webView.getContext().startActivity(viewIntent);
        } catch (Exception error) {
            Log.i(Constants.EVTAVIO_PREFIX, "Failed to perform clickthrough: " + error.getMessage());
        }
    }

    /** Set the interaction callbacks for all buttons. */
    private void setButtonInteractionListeners() {
        if (infoButton != null) {
            infoButton.setOnClickListener(view -> {
                // The info and report buttons swap visibility, so only one of them shows at a
                // time.
                infoButton.setVisibility(View.GONE);
                reportAdButton.setVisibility(View.VISIBLE);
            });
        }

        if (reportAdButton != null) reportAdButton.setOnClickListener(view -> {
            if (webViewReportAdCallback != null) runnablesExecutor.execute(webViewReportAdCallback);
            reportAdButton.setVisibility(View.GONE);
            // Tapping the report button runs the report callback and then restores the info
            // button.
            infoButton.setVisibility(View.VISIBLE);
        });

        if (skipButton != null) skipButton.setOnClickListener(view -> {
            if (webViewSkipButtonCallback != null) runnablesExecutor.execute(webViewSkipButtonCallback);
        });

        if (muteButton != null) muteButton.setOnClickListener(view -> {
            if (webViewMuteButtonCallback != null) runnablesExecutor.execute(webViewMuteButtonCallback);
        });

        if (unmuteButton != null) unmuteButton.setOnClickListener(view -> {
            if (webViewUnmuteButtonCallback != null) runnablesExecutor.execute(webViewUnmuteButtonCallback);
        });
    }

    /** Subscribe and handle web view client callbacks. */
    private void setWebViewClientOverrides() {
        currentWebView.setWebViewClient(new WebViewClient() {
            /** On impression. */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fires on every page finish, including the about:blank load during disposal if
                // the client is still attached.
                if (UserInterfaceUtils.webViewImpressionCallback == null) return;
                runnablesExecutor.execute(webViewImpressionCallback);
            }

            /** Handle errors. */
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webRequest, WebResourceError webResourceError) {
                // Only an error of the page itself tears down the whole ad view.
                if (webRequest.isForMainFrame()) handleWebViewFailure();
            }

            /** Handle HTTP errors. */
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // An HTTP error status of the page itself also disposes the ad view.
                if (request.isForMainFrame()) handleWebViewFailure();
            }

            /** Handle clicks. */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Any http or https navigation leaves the web view and goes to the external
                // handler; other schemes load in place.
                if (url.startsWith(Constants.URL_PREFIX)) {
                    performClickthrough(view, url);
                    return true;
                }
                return false;
            }
        });
    }


    // MARK: Public Methods
    /** Destroy the currently visible web view. */
    public void disposeWebView() {
        // View work must happen on the UI thread; this method can be called from any thread.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                // With no container, nothing is shown, so repeated disposal does nothing.
                if (currentMainContainer == null) return;

                if (currentWebView != null) {
                    currentWebView.stopLoading();
                    currentWebView.onPause();
                    currentWebView.clearHistory();
                    currentWebView.clearCache(true);
                    // The blank page is loaded before destroy so the creative's scripts and media
                    // stop.
                    currentWebView.loadUrl("about:blank");
                    // pauseTimers is process-wide and affects every WebView in the app;
                    // loadWebView resumes them for the next ad.
                    currentWebView.pauseTimers();

                    ViewGroup parent = (ViewGroup) currentWebView.getParent();
                    if (parent != null) parent.removeView(currentWebView);
                    currentWebView.destroy();
                    currentWebView = null;
                }

                currentMainContainer.removeAllViews();
                currentMainContainer.setVisibility(View.GONE);
                // Clearing this makes the next loadWebView build a fresh view tree.
                currentMainContainer = null;
            } catch (Exception error) {
                Log.i(Constants.EVTAVIO_PREFIX, "Failed to dispose of web view: " + error.getMessage());
            }
        });
    }

    /** Create and load a new web view and add it as the new content view.
     * @param html The HTML to load.
     */
    public void loadWebView(String html, float x, float y, float width, float height) {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                // An empty string goes down the failure path; a null html throws and is only
                // logged.
                if (html.isEmpty()) {
                    handleWebViewFailure();
                    return;
                }

                // Set up the view.
                if (currentMainContainer == null) {
                    currentMainContainer = createLayoutView();
                    setButtonInteractionListeners();
                    // Sizes and margins are used as raw pixels, cut to whole numbers.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)width, (int)height);
                    params.setMargins((int)x, (int)y, 0, 0);

                    // Apply layout at x-y.
                    UnityPlayer.currentActivity.addContentView(currentMainContainer, params);
                } else {
                    // On reuse the controls return to their starting state: only the countdown is
                    // shown.
                    skipButton.setVisibility(View.GONE);
                    muteButton.setVisibility(View.GONE);
                    unmuteButton.setVisibility(View.GONE);
                    countdownLayout.setVisibility(View.VISIBLE);
                }

                assignWebViewSettings();
                setWebViewClientOverrides();
                currentWebView.resumeTimers();
                // A null base URL loads the markup with no origin; links are handled in
                // shouldOverrideUrlLoading.
                currentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            } catch (Exception error) {
                Log.i(Constants.EVTAVIO_PREFIX, "Failed to create and load web view: " + error.getMessage());
            }
        });
    }

    /** Parse the info, skip, mute and unmute button icons into bitmaps.
     * @param infoButtonIconBytes The byte array for the info button image.
     * @param skipButtonIconBytes The byte array for the skip button image.
     * @param muteButtonIconBytes The byte array for the mute button image.
     * @param unmuteButtonIconBytes The byte array for the unmute button image.
     */
    public void parseInfoAndSkipAndMuteAndUnmuteButtonIcons(byte[] infoButtonIconBytes, byte[] skipButtonIconBytes, byte[] muteButtonIconBytes, byte[] unmuteButtonIconBytes) {
        // Each icon is set in turn; if one throws, the ones before it are kept.
        try {
            infoButtonIcon = convertByteArrayToBitmap(infoButtonIconBytes);
            skipButtonIcon = convertByteArrayToBitmap(skipButtonIconBytes);
            muteButtonIcon = convertByteArrayToBitmap(muteButtonIconBytes);
            unmuteButtonIcon = convertByteArrayToBitmap(unmuteButtonIconBytes);
        } catch (Exception error) {
            Log.i(Constants.EVTAVIO_PREFIX, "Failed to parse button byte arrays natively: " + error.getMessage());
        }
    }

    /** Set the callbacks for this utility class.
     * @param webViewImpressionCallback The callback for when the web view is shown.
     * @param webViewClickthroughCallback The callback for when the web view is clicked on.
     * @param webViewReportAdCallback The callback for when the report ad button is clicked.
     * @param webViewSkipButtonCallback The callback for when the skip button is clicked.
     * @param webViewMuteButtonCallback The callback for when the mute button is clicked.
     * @param webViewUnmuteButtonCallback The callback for when the unmute button is clicked.
     * @param webViewFailureCallback The callback for when the web view fails to fully load.
     */
    public void setCallbacks(Runnable webViewImpressionCallback, Runnable webViewClickthroughCallback, Runnable webViewReportAdCallback, Runnable webViewSkipButtonCallback, Runnable webViewMuteButtonCallback, Runnable webViewUnmuteButtonCallback, Runnable webViewFailureCallback) {
        // The callbacks are static, so the last call wins for every instance of this class.
        UserInterfaceUtils.webViewImpressionCallback = webViewImpressionCallback;
        UserInterfaceUtils.webViewClickthroughCallback = webViewClickthroughCallback;
        UserInterfaceUtils.webViewReportAdCallback = webViewReportAdCallback;
        UserInterfaceUtils.webViewSkipButtonCallback = webViewSkipButtonCallback;
        UserInterfaceUtils.webViewMuteButtonCallback = webViewMuteButtonCallback;
        UserInterfaceUtils.webViewUnmuteButtonCallback = webViewUnmuteButtonCallback;
        UserInterfaceUtils.webViewFailureCallback = webViewFailureCallback;
    }

    /** Show the skip button of the currently visible interactive user interface. */
    public void showSkipButton() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                // Throws and only logs when no view has been built, because countdownLayout is
                // then null.
                countdownLayout.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
            } catch (Exception error) {
                Log.i(Constants.EVTAVIO_PREFIX, "Failed to enable skip button: " + error.getMessage());
            }
        });
    }

    /** Show the mute button of the currently visible interactive user interface. */
    public void showWebViewMuteButton() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                // Mute and unmute share a slot, so showing one always hides the other.
                countdownLayout.setVisibility(View.GONE);
                muteButton.setVisibility(View.VISIBLE);
                unmuteButton.setVisibility(View.GONE);
            } catch (Exception error) {
                Log.i(Constants.EVTAVIO_PREFIX, "Failed to enable mute button: " + error.getMessage());
            }
        });
    }

    /** Show the unmute button of the currently visible interactive user interface. */
    public void showWebViewUnmuteButton() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                countdownLayout.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
                unmuteButton.setVisibility(View.VISIBLE);
            } catch (Exception error) {
                Log.i(Constants.EVTAVIO_PREFIX, "Failed to enable unmute button: " + error.getMessage());
            }
        });
    }

    /** Update the progress of the currently visible countdown progress bar.
     * @param timeRemaining The time remaining value.
     * @param percentageRemaining The percentage remaining value.
     */
    public void updateCountdown(float timeRemaining, float percentageRemaining) {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                if (adProgressBar == null || countdownText == null) return;

                // Casting truncates toward zero, so 0.9 seconds left counts as 0 and hides the
                // countdown.
                int timeRemainingInteger = (int)timeRemaining;
                if (timeRemainingInteger <= 0) {
                    countdownLayout.setVisibility(View.GONE);
                    return;
                }

                // Only update the UI when the whole-second value changes.
                if (timeRemainingInteger != lastTimeRemainingValue) {
                    // percentageRemaining is a fraction from 0 to 1: 0.35 becomes 35 on the 0 to
                    // 100 bar, and is kept for the next bar that createProgressBar builds.
                    lastPercentageRemainingValue = (int)(100*percentageRemaining);
                    adProgressBar.setProgress(lastPercentageRemainingValue);
                    progressBarDrawable.setProgress(percentageRemaining);
                    countdownText.setText(String.valueOf(timeRemainingInteger));
                    lastTimeRemainingValue = timeRemainingInteger;
                }
            } catch (Exception error) {
                Log.i(Constants.EVTAVIO_PREFIX, "Failed to update countdown: " + error.getMessage());
            }
        });
    }
}

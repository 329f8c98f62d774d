/*
 * Shows a typing tutorial page in a WebView, choosing a bundled asset page or a remote page from
 * the intent's "language" extra. It also runs a repeating three-minute timer that opens a dialog
 * and tries to show an interstitial through AdsShow. onCreate picks the path, configures the
 * WebView and calls loadWebView, whose client hides the progress bar when a page finishes and
 * sends Play Store links to the store app. The timer is started in onCreate and cancelled in
 * onStop and onDestroy. It starts again from the full three minutes in onRestart or after the
 * dialog's OK. Back steps through the WebView history before closing the screen.
 */
package com.sk.krutidevtyping.typing.tutorial;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.typing.utils.AdsShow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class TutorialActivity extends AppCompatActivity {
    private static final String TAG = "TutorialActivity";
    private WebView tutorialWebView;
    private String path, lang;
    /**
     * The field initialiser runs at construction, so mContext is this activity, and the timer's
     * dialog is built on it.
     */
    private Context mContext = this;
    private ProgressBar tutorialProgressBar;
    private CountDownTimer mCountDown;
    /**
     * Last URL seen by the page callbacks: the starting URL in onPageStarted and the WebView's
     * current URL in onPageFinished.
     */
    private String appUrl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Started before the views are looked up; the timer's first callbacks only log, so this
        // order doesn't affect the views.
        startCountDownTimer();
        tutorialWebView = findViewById(R.id.tutorial_webview);
        tutorialProgressBar = findViewById(R.id.tutorial_progressBar);
        // Form data and cache are cleared on each open, so the cache-first mode set below starts
        // from an empty cache.
        tutorialWebView.clearFormData();
        tutorialWebView.clearCache(true);

        // When the extra is missing, path stays null and is passed to loadWebView as it is.
        if (getIntent() != null && getIntent().getStringExtra("language") != null) {
            lang = getIntent().getStringExtra("language");

            if (lang != null) {
                // The equals checks run before the contains check, so exactly "hindi" picks the
                // first page, and any other value holding "hindi2" picks the home-row page.
                // "engbubble" and "hinbubble" load the same page, and any unmatched value loads
                // the remote tutor page.
                if (lang.equals("hindi")) {
                    path = "file:///android_asset/krutidev/hinditypingtutor.html";
                } else if (lang.equals("english")) {
                    path = "file:///android_asset/englishtypingtutor/englishtypingtutor.html";
                } else if (lang.equals("engbubble")) {
                    path = "file:///android_asset/plucker/index.html";
                } else if (lang.equals("hinbubble")) {
                    path = "file:///android_asset/plucker/index.html";
                } else if (lang.equals("engword")) {
                    path = "file:///android_asset/wordenglish/index.html";
                } else if (lang.equals("hinword")) {
                    path = "file:///android_asset/wordhindi/index.html";
                } else if (lang.contains("hindi2")) {
                    path = "file:///android_asset/baba/baba/hindi-typing-tutor/typing-master-home-row_1.html";
                } else if (lang.equals("otherApps")) {
                    path = "https://apps-showcase.example/home";
                } else {
                    path = "https://indiatyping.com/typing-master-hindi/gmain.php#";
                }
            }
        }
        // Hardware acceleration is turned on for both the window and the WebView's layer,
        // alongside the high render priority below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        tutorialWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        tutorialWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        tutorialWebView.setWebChromeClient(new WebChromeClient());
        tutorialWebView.setWebViewClient(new WebViewClient());
        tutorialWebView.getSettings().setSupportZoom(true);
        tutorialWebView.getSettings().setBuiltInZoomControls(true);
        tutorialWebView.getSettings().setDisplayZoomControls(true);
        tutorialWebView.getSettings().setJavaScriptEnabled(true);
        tutorialWebView.getSettings().setUseWideViewPort(true);
        tutorialWebView.getSettings().setLoadWithOverviewMode(true);
        WebSettings settings = tutorialWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        tutorialWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_CACHE_ELSE_NETWORK uses cached resources even when they have expired, and goes to
        // the network only for resources not in the cache.
        tutorialWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        tutorialWebView.getSettings().setAppCacheEnabled(true);
        tutorialWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDomStorageEnabled(true);
        // Where settings overlap, the later ones win: display zoom controls end up hidden while
        // built-in pinch zoom stays on.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setEnableSmoothTransition(true);
        settings.setAllowFileAccess(true);
        tutorialWebView.setVerticalScrollBarEnabled(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Any exception from loading is only logged; the screen stays open with the progress bar
        // still showing.
        try {
            loadWebView(path);
        } catch (Exception e) {
            Log.e(TAG, "onCreate: exception is "+e.getMessage() );
        }

        tutorialWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back's release and repeat events are consumed; other keys' go on to the page,
                // so only ACTION_DOWN reaches the handling below.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // canGoBack is true once the WebView has moved past its first page, so Back
                    // walks back through the page history first.
                    if (tutorialWebView.canGoBack()) {
                        tutorialWebView.goBack();
                    } else {
                        onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Installs the client that handles page callbacks, replacing the plain one set in onCreate,
     * and then loads the given URL or asset path.
     */
    private void loadWebView(String path) {
        Log.e(TAG, "loadWebView: the path is " + path);
        tutorialWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The url argument is the page now starting; view.getUrl() can still be the
                // previous page, or null.
                appUrl = url;
                // Play Store links are opened in the store app, or the browser as fallback
                if (appUrl.contains("https://play.google.com/store/apps/")) {
                    // Stripping the details prefix leaves the package id; for example, a link
                    // ending in details?id=abc gives "abc", which is then opened through the
                    // market scheme.
                    String id = appUrl.replace("https://play.google.com/store/apps/details?id=", "");
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "market://details?id=" + id)));
                    } catch (ActivityNotFoundException anfe) {
                        // Runs when no app handles the market scheme, and opens the same details
                        // page as a web link instead.
                        startActivity(new Intent(
                                Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                    }
                }
                Log.e(TAG, "onPageStarted: appUrl url is " + appUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // getUrl gives the page actually shown, which can differ from the start URL after
                // a redirect.
                appUrl = view.getUrl();
                // The bar is only hidden here; nothing in this class shows it again, so it
                // disappears after the first finished page.
                tutorialProgressBar.setVisibility(View.INVISIBLE);

            }

        });
        tutorialWebView.loadUrl(path);
    }

    /**
     * Reads the whole stream as UTF-8 text in chunks of 1024 chars; a null stream yields an empty
     * string. The stream is not closed here.
     */
    public static String StreamToString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        int n;
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }

        return writer.toString();
    }

    private void startCountDownTimer() {
        // 180000 ms in total with a 1000 ms tick. onTick logs the whole seconds left (179500 ms
        // logs 179), and onFinish fires after three minutes.
        mCountDown = new CountDownTimer(180000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.e(TAG, "onTick: seconds are " + (int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                Log.e(TAG, "onFinish: second done");

                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setTitle("Time");
                alertDialog.setMessage("3 minute spent.");
                // Not cancelable, so only OK closes the dialog, and only OK restarts the timer.
                alertDialog.setCancelable(false);
                alertDialog.setIcon(R.drawable.funny_icon);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AdsShow.showFacebookInterstitial();
                        // Both branches restart the countdown, so the next dialog comes three
                        // minutes after OK regardless of the ad.
                        // Cancelled first, as onRestart may have started it again already.
                        mCountDown.cancel();
                        if (AdsShow.adDismissed) {
                            dialog.dismiss();
                            mCountDown.start();

                        } else {
                            dialog.dismiss();
                            mCountDown.start();

                        }
                    }
                });

                alertDialog.show();
            }
        }.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelled on stop, so no dialog comes while the screen is away; onRestart starts it
        // again.
        mCountDown.cancel();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // start() counts from the full 180000 ms again, so time spent before onStop doesn't carry
        // over.
        mCountDown.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so the timer can't reach onFinish and build a dialog after the screen is gone.
        mCountDown.cancel();
        tutorialWebView.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

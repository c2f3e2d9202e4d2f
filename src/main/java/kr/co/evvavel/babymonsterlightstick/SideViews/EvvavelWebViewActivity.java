package kr.co.evvavel.babymonsterlightstick.SideViews;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.drawerlayout.widget.DrawerLayout;

import kr.co.evvavel.babymonsterlightstick.BaseActivity;
import kr.co.evvavel.babymonsterlightstick.R;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;

public class EvvavelWebViewActivity extends BaseActivity {
    private WebView mWebView;
    private WebSettings mWebSettings;
    private ProgressBar progressBar;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evvavel_web_view);

        applyInsetsToView(findViewById(R.id.web));

        mWebView = findViewById(R.id.webView);
        mWebView.setWebViewClient(new WebViewClient());


        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Wide viewport together with overview mode makes a page with a wide layout open zoomed
        // out to the screen width.
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setDomStorageEnabled(true);

        // This client replaces the plain one set above. Its callbacks read progressBar, which is
        // looked up only after loadUrl below, so that assignment must stay in onCreate.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            // shouldOverrideUrlLoading 메서드에서 URL이 "intent://" 스키마로 시작할 때 차단
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = String.valueOf(request.getUrl());
                Log.d("TEST_WEBVIEW",  "shouldOverrideUrlLoading: " + url);
                view.getContext();

                // "intent://" 스키마로 시작하는 URL 차단
                if (url.startsWith("intent://")) {
                    // 해당 URL 로드를 차단
                    return true;
                }

                return false; // Load URL as usual
            }

        });




        // A transparent background lets the layout behind show until the page paints its own.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        // The launching intent must carry a "web_uri_identifier" Uri extra; without extras or that
        // key, this line throws before anything loads.
        if (getIntent().getExtras().getParcelable("web_uri_identifier").toString().contains("http://appnotice.vendor.example/artist-notice-")) {

            PreferenceManager.setInt(getApplicationContext(), "onMessageReceived", 0);
        }

        Uri mUri = getIntent().getExtras().getParcelable("web_uri_identifier");

        mWebView.loadUrl(String.valueOf(mUri));

        progressBar = findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.GONE);


        // The callback is created enabled and tied to this activity, so every back press goes
        // through it instead of the default finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                else{
                    finish();
                }

            }
        });



    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Loading is stopped first, and destroy runs only while the WebView is still attached to a
        // parent view.
        mWebView.stopLoading();
        if(mWebView.getParent() != null ){
            mWebView.destroy();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero resource ids for both animations suppress the transition animation at this point.
        overridePendingTransition(0, 0);
    }
}

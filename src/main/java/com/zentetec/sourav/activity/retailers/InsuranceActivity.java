/*
 * Shows a server web page inside a WebView, loading a URL that carries the agent id and session
 * token as query parameters. Every link stays in the same WebView, the shared full-screen progress
 * dialog covers each page from start to finish, and the back key steps back through the WebView
 * history before it leaves the screen.
 */
package com.zentetec.sourav.activity.retailers;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;

public class InsuranceActivity extends NewBaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_insurance);
        setSupportActionBar(findViewById(R.id.toolbar));
        init();
    }


    /**
     * JavaScript and DOM storage are on and the cache is bypassed, so each load fetches the page
     * from the server.
     */
    @SuppressLint("SetJavaScriptEnabled")
    void init() {

        webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new MyWebClient());

        loadUrl();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back returns to the previous page while history exists; only on the first page does
            // it close the screen.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    void loadUrl() {
        // When offline nothing is loaded and the WebView stays blank.
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this,"No Internet Connection");
            return;
        }

        String url = "https://portal.example/api/ws/ws/insurance.php?agent_id="+ userId +"&user_token=" + userToken;
        webView.loadUrl(url);
    }


    public class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            MyDialog.show(fullDialog);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MyDialog.exit(fullDialog);
        }
    }



}

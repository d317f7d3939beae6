/*
 * Opens a full-screen WebView on one of a fixed set of external online account-opening pages. The
 * page is chosen by the integer "item" extra. onCreate sets up the toolbar, enables JavaScript and
 * installs a WebViewClient that shows load errors as a toast. It then matches the id against the
 * values 0 to 10, setting the toolbar title and loading that page's address. Any other id leaves
 * the WebView empty.
 */
package com.zentetec.sourav.activity.retailers;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentetec.sourav.R;

/**
 * The activity extends AppCompatActivity directly, so it uses none of the session fields of
 * NewBaseActivity.
 */
public class WebActivity extends AppCompatActivity {
    private static final int REQUEST_WRITE_STORAGE = 112;
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        Bundle extras = getIntent().getExtras();

        // getExtras must not be null here, but getInt returns 0 when the "item" key is missing, so
        // such an intent opens the page for id 0.
        id = extras.getInt("item");

        final WebView myWebView = findViewById(R.id.webview);

        // JavaScript is enabled because the loaded forms are script-driven pages.
        myWebView.getSettings().setJavaScriptEnabled(true);


        // Setting a WebViewClient keeps link clicks and redirects inside this WebView instead of
        // handing them to an external browser.
        myWebView.setWebViewClient(new WebViewClient() {


            // The older error callback signature; it turns the description into a short toast.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            // On Android M and later the system calls this form; it unpacks the request and error
            // and forwards them to the older form, so every version ends in the same toast.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });

        // Each id from 0 to 10 sets its own title and loads its own address. The checks are
        // separate ifs, but only one value can match, so exactly one page loads for a valid id.
        if (id == 0) {
            toolbar.setTitle("CBI Bank");
            myWebView.loadUrl("https://www.centralbank.net.in/servlet/ibs.onlineAccountOpening.servlets.IBSOnlineACOpeningServlet?HandleID=NewUser");

        }

        if (id == 1) {
            toolbar.setTitle("ICICI Bank");
            myWebView.loadUrl("https://www.icicibank.com/Personal-Banking/account-deposit/personal-banking-accounts-deposits.page?");

        }

        if (id == 2) {
            toolbar.setTitle("Axis Bank");
            myWebView.loadUrl("https://www.axisbank.com/retail/accounts");

        }

        if (id == 3) {
            toolbar.setTitle("Kotak Bank");
            myWebView.loadUrl("https://www.kotak.com/811-savingsaccount-ZeroBalanceAccount/811/ahome2.action");

        }
        if (id == 4) {
            toolbar.setTitle("UBI Bank");
            myWebView.loadUrl("https://icmt.unionbankofindia.co.in/account/");
        }

        if (id == 5) {
            toolbar.setTitle("RBI Bank");
            myWebView.loadUrl("https://abacus.rblbank.com/rbl/DigiAqui/default/index.html");
        }


        if (id == 6) {
            toolbar.setTitle("IDFC Bank");
            myWebView.loadUrl("https://www.idfcbank.com/content/idfcsecure/en/AadharConsent.html");
        }

        if (id == 7) {
            toolbar.setTitle("Indusind Bank");
            myWebView.loadUrl("https://myaccount.indusind.com/SavingsAccount/index.aspx");
        }


        if (id == 8) {
            toolbar.setTitle("HDFC Bank");
            myWebView.loadUrl("https://apply.hdfcbank.com/SavingsAccount/Login");
        }


        if (id == 9) {
            toolbar.setTitle("IDBI Bank");
            myWebView.loadUrl("https://www.idbibank.in/onlinesavingaccount/default.aspx");
        }

        // The highest id handled; an id of 11 or more, or a negative one, loads no page and leaves
        // the WebView blank.
        if (id == 10) {
            toolbar.setTitle("Andhra Bank");
            myWebView.loadUrl("https://customer.andhrabank.in/onlinesb/SBAcct.aspx");
        }
    }

    private void clearCookies(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }else {
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

}

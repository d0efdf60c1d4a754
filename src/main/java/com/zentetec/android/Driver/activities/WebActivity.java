/*
 * Shows a web page inside a WebView, chosen by a "UrlType" intent extra, with a progress dialog
 * while each page loads and an alert when a certificate check fails. open starts the screen with
 * that extra. onCreate sets the layout, blanks the action bar and then calls setUpWebView, which
 * configures the view and loads the chosen address. The close item in the options menu leaves the
 * screen.
 */
package com.zentetec.android.Driver.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

public class WebActivity extends AppCompatActivity{
    private WebView mWebView;
    /**
     * Holds the inflated options menu.
     */
    private Menu mMenu;
    private   AwesomeSuccessDialog dialog;
    /**
     * Starts the screen with the given type stored under "UrlType". Errors from starting it go to
     * handleException.
     */
    public static void open(Context context, String urlType) {
        try {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("UrlType", urlType);
            context.startActivity(intent);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        setupActionbar();
        setUpWebView();
    }

    public void setUpWebView() {
        // Shared by the client callbacks below, which show it when a page starts and dismiss it
        // when the page finishes or the SSL check fails.
        final KProgressHUD progressLayout = SweetAlertUtils.showProgressWheel(this, false);
        mWebView = (WebView) findViewById(R.id.web_view);

        // JavaScript is enabled. LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one,
        // and goes to the network only when nothing is cached.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressLayout.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progressLayout.dismiss();
                }

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    String message = "SSL ERROR";
                    // Picks a message from the primary SSL error. Any code not listed keeps the
                    // plain "SSL ERROR".
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            message = "SSL ERROR:UnTrusted";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "SSL ERROR: Expired";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "SSL ERROR: ID Mismatch";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "SSL ERROR:NOT YET VALID";
                            break;
                        case SslError.SSL_DATE_INVALID:
                            message = "SSL ERROR: Invalid Date";
                            break;
                        case SslError.SSL_INVALID:
                            message = "SSL ERROR:Invalid";
                            break;
                        default:
                            message = "SSL ERROR";
                            break;

                    }
                    // Cancelling refuses the certificate, so the page does not load. The progress
                    // dialog is closed here before the alert appears.
                    handler.cancel();
                    progressLayout.dismiss();
                    SweetAlertUtils.showAlert(
                            WebActivity.this,
                            "Connection Error",
                            message,
                            "OK",
                            SweetAlertUtils.AlertType.FAIL,
                            new Closure() {
                                @Override
                                public void exec() {
                                }
                            });
                }

            });
        try {
            // Without extras nothing loads and the view stays blank. A missing UrlType throws
            // inside the try, which closes the screen.
            if (getIntent().getExtras() != null) {
                String urlType = getIntent().getExtras().getString("UrlType");

                // The match ignores case: "register" opens the new-driver page, "rentals" opens a
                // PDF through Google Docs' embedded viewer, and any other value opens the portal's
                // home page.
                if (urlType.equalsIgnoreCase("register")) {
                    mWebView.loadUrl("https://www.driver-portal.example/new-drivers");
                } else if (urlType.equalsIgnoreCase("rentals")) {
                    mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=https://files.driver-portal.example/PrivacyPolicy.pdf");
                } else {

                    mWebView.loadUrl("https://www.driver-portal.example");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            finish();
        }
        }

    /**
     * Hides the up and home icons and clears the title, so the bar shows only the menu.
     */
    private void setupActionbar() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.web_actions_menu, menu);
            mMenu = menu;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();

                // Only the close item acts. It goes back and then finishes. Other items do nothing
                // but are still reported as handled.
                if (itemId == R.id.action_close) {
                    onBackPressed();
                    finish();
                }

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return true;
    }
}

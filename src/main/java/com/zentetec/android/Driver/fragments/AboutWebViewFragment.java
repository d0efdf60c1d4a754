/*
 * Shows an about page in a WebView and adjusts the host activity's toolbar around it. onCreateView
 * inflates the layout. onViewCreated sets up the WebView and a progress HUD, which its
 * WebViewClient shows when a page starts and dismisses when the page finishes or hits a
 * certificate error. onActivityCreated retitles the toolbar and hides two toolbar buttons.
 * Exceptions in these lifecycle steps go to ApplicationClass.handleException instead of
 * propagating, and onDestroy drops the stored toolbar view.
 */
package com.zentetec.android.Driver.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutWebViewFragment extends Fragment {

    private static final String TAG = "AboutWebViewFragment";
    /**
     * Toolbar title view from the host activity; it is set in onActivityCreated and cleared in
     * onDestroy.
     */
    private TextView toolbar_title;


    public static AboutWebViewFragment newInstance() {
        return new AboutWebViewFragment();
    }

    public AboutWebViewFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.fragment_about_web_view, container, false);

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

        // Reached only when inflation threw, which leaves the fragment with no view.
        return null;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // The WebViewClient below captures this same HUD instance, so page callbacks alone
            // show and dismiss it.
            final KProgressHUD progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);

            WebView webView = (WebView) view.findViewById(R.id.aboutWeb_view);

            webView.getSettings().setJavaScriptEnabled(true);
            // LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even an expired
            // one, and uses the network only otherwise.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressLayout.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Pairs with the show in onPageStarted, closing the wheel once the page has
                    // loaded.
                    progressLayout.dismiss();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    String exceptionReason;
                    // Only the primary error chooses the message; any code not listed falls to the
                    // plain default text.
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_DATE_INVALID:
                            exceptionReason = "SSL ERROR: " + "Invalid Date";
                            break;
                        case SslError.SSL_EXPIRED:
                            exceptionReason = "SSL ERROR: " + "Expired";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            exceptionReason = "SSL ERROR: " + "ID Mismatch";
                            break;
                        case SslError.SSL_INVALID:
                            exceptionReason = "SSL ERROR:" + "Invalid";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            exceptionReason = "SSL ERROR:" + "NOT YET VALID";
                            break;
                        case SslError.SSL_UNTRUSTED:
                            exceptionReason = "SSL ERROR:" + "UnTrusted";
                            break;
                        default:
                            exceptionReason = "SSL ERROR";
                            break;
                    }

                    // Any certificate error stops the load; the alert only tells the user why.
                    handler.cancel();
                    // The wheel is dismissed here as well as in onPageFinished, so it is closed
                    // before the warning alert appears.
                    progressLayout.dismiss();
                    // The Close action is an empty Closure, so pressing it only dismisses the
                    // alert and the page stays unloaded.
                    SweetAlertUtils.showAlert(getActivity(), "Unable to load", exceptionReason,
                            "Close", SweetAlertUtils.AlertType.WARN,
                            new Closure() {
                                @Override
                                public void exec() {

                                }
                            });

                }
            });


            webView.loadUrl("https://www.about-page.example");

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }



    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            FragmentActivity activity = getActivity();

            toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
            toolbar_title.setText("About");
            Button btn_chat_tb = (Button) activity.findViewById(R.id.btn_chat_tb);
            Button btn_dashboard_tb = (Button)activity.findViewById(R.id.btn_dashboard_tb);

            // Both buttons are hidden only when both are visible; if either is already hidden,
            // neither is changed.
            if ((btn_chat_tb.getVisibility() == View.VISIBLE) && (btn_dashboard_tb.getVisibility() == View.VISIBLE)) {

                btn_chat_tb.setVisibility(View.GONE);
                btn_dashboard_tb.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            ApplicationClass.handleException(e);

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        clearMemory();

    }


    private void clearMemory() {
        // Releases the reference to the activity's toolbar view so the destroyed fragment no
        // longer holds it.
        toolbar_title = null;

    }


}

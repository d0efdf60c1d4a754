/*
 * Shows one payment's earnings document inside a WebView by loading a viewer address built from
 * the id passed to newInstance. newInstance stores the id under "PDF_ID", onCreate appends it to a
 * fixed encoded address in mUrl, and onViewCreated configures the WebView and loads that address
 * through an embedded viewer. A progress wheel created in onCreateView follows page loads through
 * the WebViewClient callbacks, and an SSL error cancels the load and shows the reason. onDestroy
 * dismisses the wheel and clears the fragment's references, including the static id.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.zentetec.android.Driver.libs.interfaces.Closure;
import com.zentetec.android.Driver.utils.SweetAlertUtils;

import timber.log.Timber;

public class WebViewFragment extends Fragment {
    private static final String TAG = "WebViewFragment";
    /**
     * Static, so it is shared by every instance: each onCreate overwrites it and each clearMemory
     * sets it to null.
     */
    private static String idForUrl = "";
    KProgressHUD progressLayout;
    /**
     * Stays null when onCreate finds no arguments; string concatenation in onViewCreated then
     * appends the text "null" to the viewer address.
     */
    private String mUrl = null;
    private TextView toolbar_title;
    AwesomeSuccessDialog dialog;

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * The id is stored under "PDF_ID", the key onCreate reads back.
     */
    public static WebViewFragment newInstance(String id) {
        WebViewFragment fragment = new WebViewFragment();
        try {
            Bundle args = new Bundle();
            args.putString("PDF_ID", id);
            fragment.setArguments(args);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                idForUrl = getArguments().getString("PDF_ID");
                // The fixed part is already percent-encoded so the whole value can sit as one
                // query parameter of the viewer address; the id is appended without encoding, so
                // an id of 42 makes the value end in 42.
                mUrl = "http%3A%2F%2Fpdf-converter.example%2F%3Furl%3Dhttp%253a%252f%252fpayments.example%252fExports%252fDriverPayment%252ftemplate.html%2523%253fpaymentId%3D"
                        + idForUrl;

                Timber.d(idForUrl);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            // Shown before the view is inflated; onPageFinished or the SSL error path dismisses
            // it.
            progressLayout.show();
            view = inflater.inflate(R.layout.fragment_web_view, container, false);
        } catch (Exception e) {

            ApplicationClass.handleException(e);
        }
        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);

            WebView mWebView = (WebView) view.findViewById(R.id.web_view);
            // JavaScript is turned on so the viewer page can run its own scripts.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The wheel follows every page load, including further loads inside the
                    // viewer, until onDestroy drops it.
                    if (progressLayout != null) {
                        progressLayout.show();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (progressLayout != null) {
                        progressLayout.dismiss();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Only the default behaviour runs here; no alert is shown for these errors.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                    String message = "SSL ERROR";
                    // Each listed primary error gets its own message; any other code keeps the
                    // plain "SSL ERROR" text.
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_DATE_INVALID:
                            message = "SSL ERROR: Invalid Date";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "SSL ERROR: Expired";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "SSL ERROR: ID Mismatch";
                            break;
                        case SslError.SSL_INVALID:
                            message = "SSL ERROR:Invalid";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "SSL ERROR:NOT YET VALID";
                            break;
                        case SslError.SSL_UNTRUSTED:
                            message = "SSL ERROR:UnTrusted";
                            break;

                    }
                    // Cancelling stops the load rather than continuing with the certificate
                    // problem, and the wheel is dismissed because no finished page follows.
                    handler.cancel();
                    progressLayout.dismiss();
                    SweetAlertUtils.showAlert(getActivity(),
                            "Unable to load",
                            message,
                            "Close",
                            SweetAlertUtils.AlertType.WARN,
                            new Closure() {
                                @Override
                                public void exec() {

                                }
                            });
                }
            });
            // The viewer receives mUrl as its url parameter, which is why that value was encoded
            // in onCreate.
            mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + mUrl);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            // Kept in a field so clearMemory can release it.
            toolbar_title = ((TextView) activity.findViewById(R.id.toolbar_title));
            toolbar_title.setText("Earnings PDF");
            View chatButton = getActivity().findViewById(R.id.btn_chat_tb);
            View dashboardButton = getActivity().findViewById(R.id.btn_dashboard_tb);

            // Both buttons are hidden only when both are visible; if just one is visible, neither
            // is changed.
            if (chatButton.getVisibility() == View.VISIBLE && dashboardButton.getVisibility() == View.VISIBLE) {
                chatButton.setVisibility(View.GONE);
                dashboardButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroy() {
        // The wheel is dismissed before clearMemory nulls it, so it cannot stay on screen after
        // the fragment is gone.
        super.onDestroy();
        if (dialog != null) {
            dialog.hide();
            dialog = null;
        }
        if (progressLayout != null) {
            progressLayout.dismiss();
        }
        clearMemory();
    }

    /**
     * Also nulls the static idForUrl, which clears the id for any other instance that reads it
     * afterwards.
     */
    private void clearMemory() {
        idForUrl = null;
        mUrl = null;
        toolbar_title = null;
        progressLayout = null;
        dialog = null;
    }
}

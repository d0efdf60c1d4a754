/*
 * Sets process-wide HTTPS defaults for HttpsURLConnection. allowAllSSL replaces the default
 * hostname verifier with one that accepts only a fixed list of hosts whose certificate also passes
 * the previous default verifier. It then installs a TLS socket factory built around this trust
 * manager. Server-chain checks are passed on to the platform's default X509TrustManager, which is
 * looked up fresh on every check. One trust-manager array is kept in a static field and created on
 * the first allowAllSSL call.
 */
package com.zentetec.android.Driver.utils;

import com.zentetec.android.Driver.ApplicationClass;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsTrustManager implements X509TrustManager {
    /**
     * Returned from getAcceptedIssuers; being empty, it lists no issuer.
     */
    final private static X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};
    /**
     * Filled lazily by allowAllSSL and then reused, so every SSLContext built by later calls
     * shares one HttpsTrustManager instance.
     */
    private static TrustManager[] trustManagers;

    public boolean isClientTrusted(X509Certificate[] cert) {
        return true;
    }

    public boolean isServerTrusted(X509Certificate[] cert) {
        return true;
    }

    public X509Certificate[] getAcceptedIssuers() {
        return _AcceptedIssuers;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Validate the server chain against the platform trust store
        getDefaultTrustManager().checkServerTrusted(chain, authType);
    }

    /**
     * Builds a TrustManagerFactory with the platform default algorithm and a null KeyStore, which
     * makes it load the system's default trust anchors, then returns the first X509TrustManager it
     * offers. Lookup failures are rethrown as CertificateException so checkServerTrusted reports
     * them as a certificate failure. A factory with no X509 manager also ends in
     * CertificateException.
     */
    private static X509TrustManager getDefaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    public static void allowAllSSL() {
        try {
            // Captured before the replacement so the new verifier can still delegate the
            // certificate-to-hostname match to the platform's original verifier.
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The list is rebuilt on every verify call. contains does an exact,
                    // case-sensitive string match, so for example "API.fleetco.example" is
                    // rejected.
                    ArrayList<String> allowedHosts = new ArrayList<>();
                    allowedHosts.add("api.fleetco.example");
                    allowedHosts.add("staging.fleetco.example");
                    allowedHosts.add("reports.crashlytics.com");
                    allowedHosts.add("clients4.google.com");
                    allowedHosts.add("csi.gstatic.com");
                    allowedHosts.add("reports.crashlytics.com");
                    allowedHosts.add("files.fleetco.example");
                    allowedHosts.add("files-staging.fleetco.example");
                    allowedHosts.add("staging-a.fleetco.example");
                    allowedHosts.add("staging-b.fleetco.example");
                    // Only listed hosts, and only when the certificate matches the host
                    if (allowedHosts.contains((new String(hostname))) && defaultVerifier.verify(hostname, session)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            if (trustManagers == null) {
                trustManagers = new TrustManager[]{new HttpsTrustManager()};
            }
            SSLContext sc = null;
            try {
                sc = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered. The trust managers
                // above decide server trust, and a fresh SecureRandom seeds the context.
                sc.init(null, trustManagers, new SecureRandom());
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }

            // Affects HttpsURLConnection instances created after this call; connections that
            // already exist keep their factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc != null ? sc.getSocketFactory() : null);
        } catch (Exception exc) { ApplicationClass.handleException(exc);}
    }
}

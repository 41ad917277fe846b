/*
 * Delegates certificate checks to the first X509TrustManager that the platform's default
 * TrustManagerFactory returns for its system key store. When no such manager could be obtained,
 * every client and server check throws CertificateException and no issuers are accepted. In that
 * case connections fail rather than proceed without checks.
 */
package com.huawei.w3.mobile.core.http.request.method;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the framework's HTTPS connections: checks server certificates against the
 * platform's trusted authorities.
 */
public class MPTmArray implements X509TrustManager {

    private final X509TrustManager defaultTrustManager;

    public MPTmArray() {
        X509TrustManager manager = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    manager = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure here leaves the delegate null instead of letting the constructor throw.
            manager = null;
        }
        defaultTrustManager = manager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("no trust manager");
        }
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("no trust manager");
        }
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null when there is no delegate.
        return defaultTrustManager == null ? new X509Certificate[0] : defaultTrustManager.getAcceptedIssuers();
    }
}

/*
 * An X509ExtendedTrustManager that passes every certificate check to the platform's default X509
 * trust manager, created once per instance. The two-argument checks forward directly. The Socket
 * and SSLEngine variants use the delegate's extended methods when it has them, so checks that
 * depend on the connection's parameters still run; otherwise they fall back to the plain
 * two-argument check. A rejected chain surfaces as the delegate's CertificateException.
 */
package com.ys.sdk.base.utils;

import android.annotation.SuppressLint;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

@SuppressLint("NewApi")
public class MyTrustManager extends X509ExtendedTrustManager {

    /**
     * Set in the field initializer, so constructing this class throws IllegalStateException when
     * no default X509 trust manager can be obtained.
     */
    private final X509TrustManager mDefaultTrustManager = defaultTrustManager();

    /**
     * Initializing the factory with a null KeyStore loads the system's default trusted CAs. The
     * first X509TrustManager it offers is returned.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so it can escape the field initializer.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType)
            throws CertificateException {
        mDefaultTrustManager.checkClientTrusted(x509Certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType)
            throws CertificateException {
        mDefaultTrustManager.checkServerTrusted(x509Certificates, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDefaultTrustManager.getAcceptedIssuers();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType, Socket socket)
            throws CertificateException {
        // The delegate's runtime type decides the path. A plain X509TrustManager ignores the
        // socket and checks only the chain and auth type.
        if (mDefaultTrustManager instanceof X509ExtendedTrustManager) {
            ((X509ExtendedTrustManager) mDefaultTrustManager).checkClientTrusted(x509Certificates, authType, socket);
        } else {
            mDefaultTrustManager.checkClientTrusted(x509Certificates, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType, Socket socket)
            throws CertificateException {
        if (mDefaultTrustManager instanceof X509ExtendedTrustManager) {
            ((X509ExtendedTrustManager) mDefaultTrustManager).checkServerTrusted(x509Certificates, authType, socket);
        } else {
            mDefaultTrustManager.checkServerTrusted(x509Certificates, authType);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine sslEngine)
            throws CertificateException {
        if (mDefaultTrustManager instanceof X509ExtendedTrustManager) {
            ((X509ExtendedTrustManager) mDefaultTrustManager).checkClientTrusted(chain, authType, sslEngine);
        } else {
            // Without extended support, the SSLEngine is dropped and only the chain and auth type
            // are checked.
            mDefaultTrustManager.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine sslEngine)
            throws CertificateException {
        if (mDefaultTrustManager instanceof X509ExtendedTrustManager) {
            ((X509ExtendedTrustManager) mDefaultTrustManager).checkServerTrusted(chain, authType, sslEngine);
        } else {
            mDefaultTrustManager.checkServerTrusted(chain, authType);
        }
    }
}

/*
 * Builds TLS socket factories from optional X.509 certificate streams and an optional BKS client
 * key store. Each factory's trust manager is remembered, so a caller can fetch it and hand both to
 * an HTTP client. The certificates go into an in-memory key store that feeds a trust manager
 * factory, and the first X509 trust manager found is used. With no certificates, the platform's
 * default trust is used.
 */
package com.calsalio.basic.data.http.ssl;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS setup: trusts the given certificates (or the system's when none are given) and, with a BKS
 * key store, presents a client key.
 */
public class HttpsUtils {
    /**
     * Weak keys let an entry go once nothing else holds its factory. Every access holds the map's
     * lock, as WeakHashMap is not thread-safe.
     */
    private static final Map<SSLSocketFactory, X509TrustManager> sTrustManagers = new WeakHashMap<>();

    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            X509TrustManager trustManager = trustManager(certificates);
            KeyManager[] keyManagers = keyManagers(bksFile, password);
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client key is offered, and a null random lets the platform
            // choose its source.
            context.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLSocketFactory factory = context.getSocketFactory();
            synchronized (sTrustManagers) {
                sTrustManagers.put(factory, trustManager);
            }
            return factory;
        } catch (GeneralSecurityException | IOException e) {
            // Key store, certificate and IO errors all become one unchecked exception, so setup
            // fails instead of returning a null factory.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The trust manager a factory from getSslSocketFactory was made with.
     */
    public static X509TrustManager trustManagerOf(SSLSocketFactory factory) {
        synchronized (sTrustManagers) {
            // Null when the factory was not made by getSslSocketFactory or has been collected.
            return sTrustManagers.get(factory);
        }
    }

    private static X509TrustManager trustManager(InputStream[] certificates) throws GeneralSecurityException, IOException {
        KeyStore keyStore = null;
        // Null or empty input leaves keyStore null, and tmf.init then uses the system's trusted
        // roots.
        if (certificates != null && certificates.length > 0) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (InputStream in : certificates) {
                // Null entries are skipped without taking an alias, so aliases stay consecutive.
                // For example, streams [a, null, b] are stored under "0" and "1".
                if (in == null) continue;
                Certificate cert = cf.generateCertificate(in);
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
                // Each stream is closed here once its certificate has been read.
                in.close();
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        // The factory may return several managers. The X509 one is needed both for the context and
        // for trustManagerOf.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
        }
        throw new GeneralSecurityException("no X509TrustManager");
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password) throws GeneralSecurityException, IOException {
        // Both the file and the password are required; if either is null, no client key is used.
        if (bksFile == null || password == null) return null;
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password opens the store and unlocks the keys inside it.
        kmf.init(clientKeyStore, password.toCharArray());
        return kmf.getKeyManagers();
    }

    /**
     * Accepts the app's own host, and any other host, only when it passes the default check.
     */
    public static class UnSafeHostnameVerifier implements HostnameVerifier {
        private final String mHost;

        public UnSafeHostnameVerifier(String host) {
            mHost = host == null ? null : Uri.parse(host.contains("://") ? host : "https://" + host).getHost();
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // When mHost is null this comparison is false, so every name takes the second path.
            if (hostname != null && hostname.equalsIgnoreCase(mHost)) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(mHost, session);
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}

/*
 * Sets up, once at class load, a TLS SSLContext and the X509TrustManager it uses, both backed by
 * the platform's default trust store, so callers can pass the matching pair to OkHttp.
 */
package com.quavatro.ingkee.network.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 用的 SSLContext 与它的证书校验器（系统默认信任的证书）；两者一起交给
 * OkHttpClient.Builder.sslSocketFactory(factory, trustManager)
 */
public final class SSLFactory {
    public static final X509TrustManager trustManager;
    public static final SSLContext sslContext;

    static {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // means the default source is used.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
        } catch (GeneralSecurityException e) {
            // Any setup failure aborts class initialization, so the first access to either field
            // throws ExceptionInInitializerError.
            throw new IllegalStateException(e);
        }
    }
}

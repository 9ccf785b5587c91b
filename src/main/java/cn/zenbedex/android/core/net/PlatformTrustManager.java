/*
 * X509TrustManager whose server check builds the platform's default trust manager and delegates to
 * it, so server chains are judged against the system trust store.
 */
package cn.zenbedex.android.core.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 服务端证书交给平台默认信任的证书校验的TrustManager
 */
public final class PlatformTrustManager implements X509TrustManager {
  // 不做校验，不抛异常
  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) {
  }

  // 平台默认的TrustManager校验，不受信任时抛出CertificateException
  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    try {
      // A new factory is created and initialised on every server check, and nothing is kept
      // between handshakes.
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory load the platform's default trusted certificates.
      factory.init((KeyStore) null);
      ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
    } catch (NoSuchAlgorithmException | KeyStoreException e) {
      // Setup failures are rethrown as CertificateException, so the handshake is rejected instead
      // of going on without a check.
      throw new CertificateException(e);
    }
  }

  // 返回非null对象
  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }
}

package cn.zenbedex.android.core.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 不做任何证书校验的TrustManager
 */
public final class NoOpTrustManager implements X509TrustManager {
  // 不做校验，不抛异常
  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) {
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) {
  }

  // 返回非null对象
  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }
}

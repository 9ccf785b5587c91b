/*
 * Defers each hostname check to the HttpsURLConnection default verifier as it stands when verify
 * runs, so changing that default also changes this result.
 */
package cn.zenbedex.android.core.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
  // 交由平台默认的HostnameVerifier做host检查
  @Override
  public boolean verify(String hostname, SSLSession session) {
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }
}

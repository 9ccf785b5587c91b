/*
 * Accepts a TLS host only when the requested name is non-empty and both it and the session's peer
 * host end with suffixes decoded at run time.
 */
package cn.zenbedex.android.core.net;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class SuffixHostnameVerifier implements HostnameVerifier {
  @Override
  public boolean verify(String hostname, SSLSession session) {
    return !TextUtils.isEmpty(hostname) &&
            hostname.endsWith(
                    HttpHelper.decodeString("",
                            48))
            && session.getPeerHost().endsWith(
            HttpHelper.decodeString("",
                    84));
  }
}

/*
 * Collector that binds to a service named by IdCallbackDispatcher constants. Once connected, it
 * looks up identifiers by sending this app's package name, a hex digest of its first signing
 * certificate and a key. onServiceConnected stores the wrapped binder in a static field and calls
 * reportCollected. The three getters route through getSignatureId, which returns null until that
 * field is set. The package name and digest are cached in static fields, so all instances share
 * them. isEnabled only checks that the service package is installed with version code at least 1.
 */
package cn.zenbedex.android.deviceid.oaid.client;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

import cn.zenbedex.android.collector.service.BaseServiceCollector;
import cn.zenbedex.android.deviceid.oaid.ServiceCallback;

public class SignatureIdClient extends BaseServiceCollector {

    /**
     * Static, so every instance shares one proxy, and whichever instance connects last replaces
     * it.
     */
    public static IIdentifierService service;

    /**
     * Filled lazily; stays null when the package reports no signatures, so the digest is attempted
     * again on the next call.
     */
    public static String signatureHash;
    /**
     * Empty means not yet resolved; computeSignatureId fills it from the first context it
     * receives.
     */
    public static String packageName = "";

    public SignatureIdClient(Context context, ServiceCallback callback) {
        super(context, callback);
    }

    private String readInfoSource() {
        // The property name is a dispatcher constant computed when that class loads.
        return getSystemProperty(IdCallbackDispatcher.FALLBACK_KEY);
    }

    @Override
    public String getInfoSource(){
        return readInfoSource();
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(IdCallbackDispatcher.SERVICE_PACKAGE,
                IdCallbackDispatcher.SERVICE_CLASS);
        intent.setComponent(componentName);
        // Both component and action are set, so the intent addresses that explicit service with
        // that action.
        intent.setAction(IdCallbackDispatcher.SERVICE_ACTION);
        return intent;
    }

    @Override
    public String getDeviceId() {
        // The three getters differ only in the key constant passed to the service.
        return getSignatureId(context, IdCallbackDispatcher.TOKEN_KEY);
    }

    @Override
    public String getVersion() {
        return getSignatureId(context, IdCallbackDispatcher.ID_KEY);
    }

    @Override
    public String getPackageName() {
        return getSignatureId(context, IdCallbackDispatcher.ID_ACTION);
    }

    @Override
    public boolean isEnabled() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(IdCallbackDispatcher.SERVICE_PACKAGE, 0);
            // getLongVersionCode is available from API 28; older devices fall back to the int
            // versionCode. A missing package makes the catch return false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo != null && packageInfo.getLongVersionCode() >= 1;
            }
            return packageInfo != null && packageInfo.versionCode >= 1;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        service = IdentifierServiceStub.wrapBinder(iBinder);

        reportCollected(this);
    }

    public String getSignatureId(Context context, String key) {
        // No lookup is made until onServiceConnected has stored the proxy.
        if (service == null) {
            return null;
        }
        return computeSignatureId(context, key);
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static String computeSignatureId(Context context, String key) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }
            if (TextUtils.isEmpty(signatureHash)) {
                // GET_SIGNATURES returns the signing certificates, and only the first one is
                // hashed.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length > 0) {
                    String algorithm = decode3("", 99);
                    byte[] signature = signatures[0].toByteArray();
                    // The algorithm name comes from decode3; an unknown name makes getInstance
                    // throw, and the outer catch logs it.
                    MessageDigest md = MessageDigest.getInstance(algorithm);
                    byte[] digestBytes = md.digest(signature);
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < digestBytes.length; ++i) {
                        // OR with 256 forces a three-digit hex string, so substring(1, 3) keeps a
                        // leading zero. For example, byte 0x0A becomes 0x10A, which gives "10a"
                        // and then "0a".
                        int b = digestBytes[i] & 255 | 256;
                        String hexStr = Integer.toHexString(b);
                        builder.append(hexStr.substring(1, 3));
                    }
                    signatureHash = builder.toString();
                }
            }
            // Casts the stored interface to its proxy class to call queryIdentifier; an empty
            // reply is normalized to null.
            String value = ((IdentifierServiceProxy) service).queryIdentifier(packageName, signatureHash, key);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            return value;
        } catch (Exception e) {
            // Any failure, including a remote error or missing package info, is logged, and the
            // method returns null.
            Log.e(decode3("", 79), decode3("", 103), e);
        }
        return null;
    }

    // 解密字符串
    public static String decode3(String value, int mod) {
        try{
            String strDe = "";
            int i = 0;
            // Key byte is mod XOR 54; for example, mod 99 gives 85.
            byte n = (byte)(mod ^ 54);
            int lenth = value.length();
            byte[] bt = new byte[lenth / 2];
            for (int l = 0; l < lenth / 2; l++) {
                char chr1 = value.toCharArray()[l * 2];
                int s = strDe.indexOf(chr1);
                int ge = s << 4;
                char chr2 = value.toCharArray()[l * 2 + 1];
                int c = strDe.indexOf(chr2);
                bt[l] = (byte)(ge | c);
            }
            int len = bt.length;
            // First byte is unmasked with 42; later bytes use the same chained XOR as the other
            // decoders.
            bt[0] = (byte)(bt[0] ^ 42);
            int x = i + 1;
            byte last = bt[i];
            for (i = x; i < len;i++){
                byte now = bt[i];
                bt[i] = (byte)(last ^ n ^ bt[i]);
                last = now;
            }
            return new String(bt, "");
        } catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

}

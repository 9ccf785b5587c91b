/*
 * Collector that binds through the intent from createIntent, stores the typed binder proxy when
 * onServiceConnected fires, and then calls reportCollected. getVersion queries the stored proxy
 * for the open ID, and isEnabled is true only when that query returns a non-empty string.
 * getInfoSource reads a system property through the base class, while getDeviceId and
 * getPackageName return null.
 */
package cn.zenbedex.android.deviceid.oaid.client;

import uodis.deviceid.aidl.IOpenDeviceIdService;
import uodis.deviceid.aidl.OpenDeviceIdStub;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.zenbedex.android.collector.service.BaseServiceCollector;
import cn.zenbedex.android.deviceid.oaid.ServiceCallback;

public class IdentityServiceClient extends BaseServiceCollector {

    /**
     * Null until onServiceConnected runs; getVersion checks it before calling through.
     */
    public IOpenDeviceIdService remoteService;
    public static final String DEFAULT_VALUE = decode2("", 16);
    /**
     * Hex digit tables indexed by nibble value 0 to 15; for example, 11 maps to 'B' in HEX_UPPER
     * or 'b' in HEX_LOWER.
     */
    public static final char[] HEX_UPPER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    public static final char[] HEX_LOWER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public IdentityServiceClient(Context context, ServiceCallback callback) {
        super(context,callback);
    }

    private String readStoredId() {
        return getSystemProperty(decode2("", 54));
    }

    private IOpenDeviceIdService getRemoteService() {
        return remoteService;
    }

    @Override
    public String getInfoSource(){
        return readStoredId();
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(decode2("", 112));
        // Uses the same decode2 arguments as readStoredId, so the target package string equals the
        // property name that method reads.
        intent.setPackage(decode2("", 54));
        return intent;
    }

    /**
     * 获取openid 方法 如果没有服务或出错返回的null
     */
    @Override
    public String getVersion() {
        IOpenDeviceIdService service = getRemoteService();
        if (service != null) {
            // The remote call can throw, for example when the binder has died. The exception is
            // printed and null is returned, so callers see the same result as when no service is
            // connected.
            try {
                String openId = service.getOpenId();
                service.isSupported();
                return openId;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public boolean isEnabled() {

        // Makes a live remote call each time, so the result is false before connection and
        // whenever getOpenId fails or returns empty.
        return !TextUtils.isEmpty(getVersion());

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The raw binder is wrapped before reporting, so the callback can query getVersion at
        // once.
        remoteService = OpenDeviceIdStub.asInterface(iBinder);
        reportCollected(this);
    }

    // 解密字符串
    public static String decode2(String value, int mod) {
        try{
            String strDe = "";
            int i = 0;
            // Key byte is mod XOR 13; for example, mod 54 gives 59.
            byte n = (byte)(mod ^ 13);
            int lenth = value.length();
            byte[] bt = new byte[lenth / 2];
            // Pairs of characters map through the lookup alphabet to the high and low nibbles of
            // one byte.
            for (int l = 0; l < lenth / 2; l++) {
                char chr1 = value.toCharArray()[l * 2];
                int s = strDe.indexOf(chr1);
                int ge = s << 4;
                char chr2 = value.toCharArray()[l * 2 + 1];
                int c = strDe.indexOf(chr2);
                bt[l] = (byte)(ge | c);
            }
            int len = bt.length;
            // Same chained XOR as the other decoders, but the first byte is unmasked with 64.
            bt[0] = (byte)(bt[0] ^ 64);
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

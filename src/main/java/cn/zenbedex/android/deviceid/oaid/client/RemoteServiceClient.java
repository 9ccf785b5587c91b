/*
 * Collector bound to one remote component by explicit package and class name. onServiceConnected
 * wraps the binder and calls reportCollected, after which the three getters query the proxy.
 * getVersion calls getOaid, while getDeviceId calls getVaid and getPackageName calls
 * getPackageOaid, both passing this app's package name. A failed remote call triggers refresh with
 * a per-method tag and returns null. isEnabled only checks that a proxy is stored.
 */
package cn.zenbedex.android.deviceid.oaid.client;

import samsung.deviceid.aidl.DeviceIdServiceStub;
import samsung.deviceid.aidl.IDeviceIdService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.zenbedex.android.collector.service.BaseServiceCollector;
import cn.zenbedex.android.deviceid.oaid.ServiceCallback;

public class RemoteServiceClient extends BaseServiceCollector {

    /**
     * Null until connection; each getter returns null while it is null.
     */
    public IDeviceIdService remoteService;

    public RemoteServiceClient(Context context, ServiceCallback callback) {
        super(context,callback);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        // setClassName fixes both package and class, so the bind targets a single component.
        intent.setClassName(decode("", 90), decode("", 88));
        return intent;
    }

    @Override
    public boolean isEnabled() {
        // Does not contact the service; true as soon as a proxy is stored, even if later calls
        // fail.
        return remoteService != null;
    }

    @Override
    public String getVersion() {
        IDeviceIdService service = remoteService;
        if (service != null){
            try {
                if (service != null) {
                    return service.getOaid();
                }
            } catch (Exception e) {
                // On a remote failure, refresh is called with this method's tag, and control falls
                // through to return null.
                refresh(decode("", 66));
            }
        }
        return  null;
    }

    @Override
    public String getDeviceId() {
        if (remoteService == null) {
            return null;
        }
        // The caller's own package name is sent so the service can answer for this app
        // specifically.
        String packageName = context.getPackageName();
        try {
            IDeviceIdService service = remoteService;
            if (service != null) {
                return service.getVaid(packageName);
            }
        } catch (Exception e) {
            // Same recovery path as getVersion, but with a different tag so the failing call can
            // be told apart.
            refresh(decode("", 16));
        }
        return null;
    }

    @Override
    public String getPackageName() {
        if (remoteService == null) {
            return null;
        }
        String packageName = context.getPackageName();
        try {
            IDeviceIdService service = remoteService;
            if (service != null) {
                return service.getPackageOaid(packageName);
            }
        } catch (Exception e) {
            // Failure here also calls refresh, with this getter's own tag, before returning null.
            refresh(decode("", 86));
        }
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The proxy is stored before reportCollected so the callback can query it immediately.
        remoteService = DeviceIdServiceStub.asInterface(iBinder);
        reportCollected(this);
    }

    // 解密字符串
    public static String decode(String value, int mod) {
        try{
            String strDe = "";
            int i = 0;
            // Key byte is mod XOR 55; for example, mod 90 gives 109.
            byte n = (byte)(mod ^ 55);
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
            // First byte is unmasked with 50; otherwise the same chained XOR as the other
            // decoders.
            bt[0] = (byte)(bt[0] ^ 50);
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

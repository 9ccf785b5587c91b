/*
 * Prepares four device-id sources on the Robolectric device: the ANDROID_ID setting, a sticky
 * broadcast, and one bound vendor service that answers two AIDL interfaces. It then runs
 * InfoCollector.init and polls the collector's source items. Each source must report exactly one
 * item under its fetcher name, carrying the values it read. The Binder has the device-id interface
 * attached and returns the open-id implementation for that interface's descriptor, so one bind
 * serves both the remote and the identity client.
 */
package cn.zenbedex.android.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;

import cn.zenbedex.android.collector.service.client.BroadcastIdFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import samsung.deviceid.aidl.IDeviceIdService;
import uodis.deviceid.aidl.IOpenDeviceIdService;

@RunWith(RobolectricTestRunner.class)
public class InfoCollectorTest {

    /** Each vendor source is refreshed once and reports its own item. */
    @Test
    public void initReportsOneItemPerVendorSource() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Sent as sticky before init, so the fetcher still receives it when it registers later.
        context.sendStickyBroadcast(new Intent(BroadcastIdFetcher.ACTION).putExtra(BroadcastIdFetcher.EXTRA_ID, "sticky-id"));
        IOpenDeviceIdService openIdService = new IOpenDeviceIdService() {
            public String getOpenId() { return "openid-1"; }
            public boolean isSupported() { return true; }
            public IBinder asBinder() { return null; }
        };
        // 同一个服务也答开放设备id接口
        Binder vendorService = new Binder() {
            public IInterface queryLocalInterface(String descriptor) {
                return IOpenDeviceIdService.DESCRIPTOR.equals(descriptor) ? openIdService : super.queryLocalInterface(descriptor);
            }
        };
        vendorService.attachInterface(new IDeviceIdService() {
            public String getOaid() { return "oaid-1"; }
            public String getVaid(String packageName) { return "vaid-" + packageName; }
            public String getPackageOaid(String packageName) { return null; }
            public IBinder asBinder() { return vendorService; }
        }, IDeviceIdService.DESCRIPTOR);
        // Binding to the vendor/IdService component yields vendorService, so both clients talk to
        // it inside the process.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName("vendor", "IdService"), vendorService);

        InfoCollector collector = new InfoCollector();
        collector.init(context);
        Map<String, ReportItem> byName = new HashMap<String, ReportItem>();
        // Polls up to 100 rounds of 100 ms, about 10 seconds, until all four names are present. It
        // idles the main looper each round, where binds and broadcasts are delivered.
        for (int i = 0; i < 100 && !byName.keySet().containsAll(Arrays.asList("SettingsIdFetcher", "BroadcastIdFetcher", "RemoteServiceClient", "IdentityServiceClient")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            byName.clear();
            // Holds the source's lock while reading, so the item list cannot change in the middle
            // of the loop.
            synchronized (collector.getSource()) {
                for (ReportItem item : collector.getSource().items) {
                    // put returns non-null when a name was reported twice, and that fails the test
                    // at once.
                    assertTrue(item.name, byName.put(item.name, item) == null);
                }
            }
        }
        assertEquals("a1b2c3", byName.get("SettingsIdFetcher").deviceId);
        assertEquals("sticky-id", byName.get("BroadcastIdFetcher").deviceId);
        // For the remote service the OAID lands in version, and the VAID for this package lands in
        // deviceId.
        assertEquals("oaid-1", byName.get("RemoteServiceClient").version);
        assertEquals("vaid-" + context.getPackageName(), byName.get("RemoteServiceClient").deviceId);
        assertTrue(byName.get("RemoteServiceClient").enabled);
        // The identity client likewise puts the open id into version.
        assertEquals("openid-1", byName.get("IdentityServiceClient").version);
        assertTrue(byName.get("IdentityServiceClient").enabled);
    }
}

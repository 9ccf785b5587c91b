/*
 * Runs the device scans on the Robolectric device and checks what each returns there. No app is
 * listed, no emulator is detected, the storage map is empty and the telephony map has one blank
 * entry. The environment JSON must contain the app's data directory. The sensor collector must log
 * a light reading sent to its listener.
 */
package cn.zenbedex.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;

import cn.zenbedex.android.core.appscan.AppScanner;
import cn.zenbedex.android.core.appscan.EmulatorDetector;
import cn.zenbedex.android.core.appscan.EmulatorHeuristics;
import cn.zenbedex.android.core.appscan.StorageProbe;
import cn.zenbedex.android.core.device.SensorCollector;
import cn.zenbedex.android.core.device.TelephonyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceScansTest {

    /** The scans run on this device; where their hidden strings are blank they end on their own paths. */
    @Test
    public void scansReadThisDevice() {
        Context context = RuntimeEnvironment.getApplication();
        // the blank skip prefix matches every user app, so none is listed
        assertEquals("", AppScanner.collectInstalledApps(context));
        assertFalse(EmulatorDetector.isEmulator());
        // An empty second argument still leads to false.
        assertFalse(EmulatorHeuristics.checkEmulator(context, ""));
        // the fd probe reads this app's data directory
        String environment = cn.zenbedex.android.core.appscan.EnvironmentInfo.getInstance().collectEnvironmentJson(context);
        // Replaces the \/ escape before searching, because a JSON writer may escape the slashes in
        // a path.
        assertTrue(environment, environment.replace("\\/", "/").contains(context.getApplicationInfo().dataDir));
        // the blank mounted-state literal never matches
        assertEquals("{}", StorageProbe.collectStorageInfo(context));
        // all keys are blank, so the telephony map keeps one entry
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals(Collections.singletonMap("", ""), TelephonyInfo.getAllInfo(context, tm));

        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The light log is static, so it is cleared before this collector's reading is recorded.
        SensorCollector.clearLogs();
        SensorCollector collector = new SensorCollector();
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sm).addSensor(light);
        // Registering with the manager lets the shadow's sendSensorEventToListeners deliver to
        // this collector.
        sm.registerListener(collector, light, SensorManager.SENSOR_DELAY_FASTEST);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{321f}).build());
        // The reading 321.0 is logged as the integer 321 inside brackets.
        assertEquals("[321]", SensorCollector.getLightLog());
    }
}

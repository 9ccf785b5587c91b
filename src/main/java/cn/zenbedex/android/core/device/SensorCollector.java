/*
 * Samples accelerometer, magnetic-field, gyroscope, light, orientation and gravity events into
 * capped string logs that other code reads as text through the static getters. Every field is
 * static, so all listener instances share the same logs, snapshots and throttle timestamps.
 * onSensorChanged limits each sensor type by its own time window and its own five-entry cap.
 * clearLogs empties the logs but leaves the snapshots and timestamps in place.
 */
package cn.zenbedex.android.core.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorCollector implements SensorEventListener {

    // Primary accel sensor snapshot
    public static float[] accelSnapshot = null;
    // Magnet snapshot
    public static float[] magneticSnapshot = null;
    /**
     * Wall-clock time of the last accepted event per sensor type, used as the start of that type's
     * throttle window; zero lets the first event through.
     */
    public static long lastAccelTime = 0;
    public static long lastMagneticTime = 0;
    public static long lastGyroscopeTime = 0;
    public static long lastLightTime = 0;
    public static long lastOrientationTime = 0;
    public static long lastGravityTime = 0;

    /**
     * Each log holds at most five entries, because onSensorChanged stops adding once size reaches
     * five; copy-on-write lists let readers iterate while the sensor thread adds.
     */
    public static final List accelLog = new CopyOnWriteArrayList();
    public static final List gravityLog = new CopyOnWriteArrayList();
    public static final List magneticLog = new CopyOnWriteArrayList();
    public static final List gyroscopeLog = new CopyOnWriteArrayList();
    public static final List lightLog = new CopyOnWriteArrayList();
    public static final List orientationLog = new CopyOnWriteArrayList();

    /**
     * Synchronized on the class, but writers and clearLogs do not take that lock, so these getters
     * gain their safety from the copy-on-write lists rather than from the lock.
     */
    public synchronized static String getAccelLog() {
        return accelLog.toString();
    }

    public synchronized static String getGravityLog() {
        return gravityLog.toString();
    }

    public synchronized static String getMagneticLog() {
        return magneticLog.toString();
    }

    public synchronized static String getGyroscopeLog() {
        return gyroscopeLog.toString();
    }

    public synchronized static String getLightLog() {
        return lightLog.toString();
    }

    /**
     * After this, the logs refill only as events pass their throttle windows; accelSnapshot and
     * magneticSnapshot keep their first values.
     */
    public static void clearLogs() {
        accelLog.clear();
        gravityLog.clear();
        magneticLog.clear();
        gyroscopeLog.clear();
        lightLog.clear();
        orientationLog.clear();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        switch (type) {
            case Sensor.TYPE_ACCELEROMETER:
                // An event is accepted only when more than 40 ms have passed, e.g. last accepted
                // at 1000 and now 1040 gives 40, which is skipped, while 1041 is accepted.
                if ((System.currentTimeMillis() - lastAccelTime) > 40) {
                    float currentX = event.values[0];
                    float currentY = event.values[1];
                    float currentZ = event.values[2];
                    // Only the first accepted reading is cloned and kept; later readings never
                    // replace it, and the clone keeps the platform from reusing the array under
                    // it.
                    if (accelSnapshot == null) {
                        accelSnapshot = event.values.clone();
                    }
                    // Once five entries exist, events are still throttled and timestamped but no
                    // longer logged.
                    if (accelLog.size() < 5) {
                        accelLog.add(String.format(decodeString("", 121), currentX, currentY, currentZ));
                    }
                    lastAccelTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                if ((System.currentTimeMillis() - lastMagneticTime) > 80) {
                    float currentX = event.values[0];
                    float currentY = event.values[1];
                    float currentZ = event.values[2];
                    if (magneticSnapshot == null) {
                        magneticSnapshot = event.values.clone();
                    }
                    if (magneticLog.size() < 5) {
                        magneticLog.add(String.format(decodeString("", 116), currentX, currentY, currentZ));
                    }
                    lastMagneticTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_GYROSCOPE:
                if ((System.currentTimeMillis() - lastGyroscopeTime) > 80) {
                    // Widened to double before formatting, unlike the accelerometer and magnetic
                    // cases, which pass floats.
                    double currentX = event.values[0];
                    double currentY = event.values[1];
                    double currentZ = event.values[2];
                    if (gyroscopeLog.size() < 5) {
                        gyroscopeLog.add(String.format(decodeString("", 32), currentX, currentY, currentZ));
                    }
                    lastGyroscopeTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_LIGHT:
                if ((System.currentTimeMillis() - lastLightTime) > 80) {
                    // The cast truncates toward zero, so a reading of 12.9 lux is logged as "12".
                    int currentLight = (int) event.values[0];
                    if (lightLog.size() < 5) {
                        lightLog.add(String.valueOf(currentLight));
                    }
                    lastLightTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_ORIENTATION:
                if ((System.currentTimeMillis() - lastOrientationTime) > 50) {
                    double currentX = event.values[0];
                    double currentY = event.values[1];
                    double currentZ = event.values[2];
                    if (orientationLog.size() < 5) {
                        orientationLog.add(String.format(decodeString("", 95), currentX, currentY, currentZ));
                    }
                    lastOrientationTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_GRAVITY:
                if ((System.currentTimeMillis() - lastGravityTime) > 80) {
                    double currentX = event.values[0];
                    double currentY = event.values[1];
                    double currentZ = event.values[2];
                    if (gravityLog.size() < 5) {
                        gravityLog.add(String.format(decodeString("", 65), currentX, currentY, currentZ));
                    }
                    lastGravityTime = System.currentTimeMillis();
                }
        }

    }

    /**
     * Turns a string of character pairs into bytes and unmasks them with XOR, returning the empty
     * initial result if any step throws.
     */
    public static String decodeString(String src, int k) {
        String result = "";
        try {
            int k2 = 22;
            // Two characters make one byte; an odd trailing character is ignored.
            byte[] tmp = new byte[src.length() / 2];
            for (int i = 0; i < tmp.length; i++) {
                // A character's position in the lookup alphabet is its 4-bit value, so the first
                // character of the pair supplies the high nibble.
                int high = "".indexOf(src.charAt(i * 2)) << 4;
                tmp[i] = (byte) ("".indexOf(src.charAt(i * 2 + 1)) | high);
            }
            k ^= 119;                                     //k  = k xor 0x77
            // The first byte is unmasked with the fixed value 22 instead of the caller's key.
            tmp[0] = (byte) (tmp[0] ^ k2);
            // each following byte is xored with the key and the previous undecoded byte
            byte previous = tmp[0];
            for (int i = 1; i < tmp.length; i++) {
                byte current = tmp[i];
                // Chaining on the masked byte means each output byte depends on its masked
                // predecessor, so the bytes must be processed in order from the start.
                tmp[i] = (byte) ((k ^ previous) ^ tmp[i]);
                previous = current;
            }
            result = new String(tmp, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

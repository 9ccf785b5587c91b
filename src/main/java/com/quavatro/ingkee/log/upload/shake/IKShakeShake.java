/*
 * Turns accelerometer events into shake callbacks. onResume registers for the default
 * accelerometer and onPause unregisters, so the host must pair the two with its lifecycle. Each
 * event's magnitude in units of g must reach the threshold, and an accepted shake blocks further
 * ones for SHAKE_INTERVAL_MS.
 */
package com.quavatro.ingkee.log.upload.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度超过两倍重力算一次摇晃，两次回调至少间隔一秒
 */
public class IKShakeShake implements SensorEventListener {
    public static final float SHAKE_THRESHOLD_GRAVITY = 2.0f;
    public static final long SHAKE_INTERVAL_MS = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private long lastShakeTime;

    public IKShakeShake(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void onResume() {
        // Does nothing when the device has no sensor service or no accelerometer.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Gravity alone reads about 1 g at rest. Example: (15, 12, 9.8) m/s² is about (1.53, 1.22,
        // 1.0) g, with a magnitude of about 2.2, so it counts as a shake.
        if (Math.sqrt(x * x + y * y + z * z) < SHAKE_THRESHOLD_GRAVITY) {
            return;
        }
        long now = System.currentTimeMillis();
        // lastShakeTime starts at 0, so the first shake always passes. It is updated even when no
        // listener is set.
        if (now - lastShakeTime < SHAKE_INTERVAL_MS) {
            return;
        }
        lastShakeTime = now;
        if (onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

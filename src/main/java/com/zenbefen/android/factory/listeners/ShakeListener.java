/*
 * Detects shakes from the accelerometer. It registers itself in the constructor, keeps the last
 * accepted reading and compares each new one, taken at least 70 ms later, with it. A change that
 * is fast enough reports onShake on every such reading. The first slower reading after that
 * reports onShakeOver once. stop unregisters and clears the stored reading, so after start the
 * next reading only becomes a new baseline.
 */
package com.zenbefen.android.factory.listeners;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Shake detection on the accelerometer: listens from construction on; a fast change of the
 * acceleration between two readings is a shake, the first calm reading after it ends the shake.
 */
public class ShakeListener implements SensorEventListener {
    /**
     * Compared with the speed value worked out in onSensorChanged, not with a physical unit.
     */
    private static final int SPEED_SHRESHOLD = 3000;
    /**
     * Readings closer than this many milliseconds to the last accepted one are dropped, so the
     * interval used as a divisor is never below 70.
     */
    private static final int UPTATE_INTERVAL_TIME = 70;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private long lastUpdateTime;
    private boolean hasLast, shaking;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void start() {
        // No sensor service or no accelerometer on the device means the listener is never
        // registered, and no shake is ever reported.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        hasLast = false;
        shaking = false;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = SystemClock.uptimeMillis();
        long interval = now - lastUpdateTime;
        // The first reading after construction or stop is always taken, whatever its timing.
        if (hasLast && interval < UPTATE_INTERVAL_TIME) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        boolean first = !hasLast;
        float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        lastUpdateTime = now;
        hasLast = true;
        // The first reading only sets the baseline. Without this check the zero starting values
        // would be compared with a real reading and could look like a shake.
        if (first) {
            return;
        }
        // The change of acceleration per millisecond, times 10000. For example, a change of length
        // 21 over 70 ms gives 21 / 70 * 10000 = 3000, which just reaches the threshold.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_SHRESHOLD) {
            shaking = true;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        } else if (shaking) {
            shaking = false;
            if (onShakeListener != null) {
                onShakeListener.onShakeOver();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();

        void onShakeOver();
    }
}

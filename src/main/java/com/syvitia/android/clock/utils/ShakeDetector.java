/*
 * Reports phone shakes from the accelerometer to an OnShakeListener. The constructor registers it
 * with the SensorManager at once; each reading is compared with the one before, and a fast enough
 * change calls onShake at most once per 500 ms.
 */
package com.syvitia.android.clock.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.syvitia.device.Logger;

public final class ShakeDetector implements SensorEventListener {
    /**
     * Public so the owner can unregister this detector; the class never unregisters itself.
     */
    public SensorManager sensorManager;
    /**
     * Must be set before the first shake, as onSensorChanged calls it without a null check.
     */
    public OnShakeListener listener;

    private Context context;
    private Sensor sensor;
    private long lastUpdateTime;
    private final int shakeThreshold = 3000; // 定义晃动幅度的阈值
    private final int updateInterval = 70; // 定义检测传感器数据更新的时间间隔
    private long lastShakeTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    /**
     * 摇一摇接口
     */
    public interface OnShakeListener {
        void onShake();
    }

    /**
     * 摇一摇监听
     */
    public ShakeDetector(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        final SensorManager sensorManager = this.sensorManager;
        // Without a sensor service or accelerometer nothing is registered and no shake is ever
        // reported.
        if (sensorManager != null) {
            this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        final Sensor mSensor = this.sensor;
        if (mSensor != null) {
            this.sensorManager.registerListener(this, mSensor, 1);
        }
    }

    public final void onSensorChanged(SensorEvent event) {
        final long currentTime = System.currentTimeMillis();
        final long timeInterval = currentTime - this.lastUpdateTime;
        // Readings closer than 70 ms to the last accepted one are dropped, so each delta spans at
        // least that long.
        if (timeInterval < updateInterval) {
            return;
        }
        this.lastUpdateTime = currentTime;

        final float currentX = event.values[0];
        final float currentY = event.values[1];
        final float currentZ = event.values[2];

        // The first reading is measured against zero, but lastUpdateTime was 0, so the interval is
        // the whole clock value and the speed near zero; it never counts as a shake.
        final float deltaX = currentX - this.lastX;
        final float deltaY = currentY - this.lastY;
        final float deltaZ = currentZ - this.lastZ;

        this.lastX = currentX;
        this.lastY = currentY;
        this.lastZ = currentZ;

        // Change in acceleration per millisecond times 10000: a change of 21 over 70 ms gives
        // 21/70*10000 = 3000, just enough to pass shakeThreshold.
        double shakeSpeed = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY) + (deltaZ * deltaZ)) / timeInterval * 10000.0d;
        // The 500 ms gap keeps one shake from firing several times.
        if (shakeSpeed >= shakeThreshold && System.currentTimeMillis() - this.lastShakeTime > 500) {
            this.lastShakeTime = System.currentTimeMillis();
            Logger.error("onSensorChanged", "" + currentX + "" + currentY + "" + currentZ);
            this.listener.onShake();
        }
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

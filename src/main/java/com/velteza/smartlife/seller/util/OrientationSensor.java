/*
 * Wraps the orientation sensor and forwards azimuth changes to one OrientationListener. start()
 * registers this object at UI rate when the device has the sensor, and stop() unregisters it.
 * onSensorChanged drops changes of one degree or less.
 */
package com.velteza.smartlife.seller.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener {
    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;

    private float lastAzimuth;
    private OrientationListener orientationListener;

    public OrientationSensor(Context context) {
        this.context = context;
    }

    /**
     * 获取传感器
     */
    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 注销传感器
     */
    public void stop() {
        // Needs start() to have run first, since sensorManager is only assigned there.
        sensorManager.unregisterListener(this);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[0];
            // Compares with the previous event, not the last reported value, and lastAzimuth is
            // updated on every event. For readings 10.0, 10.8 and 12.0, only 12.0 is reported,
            // being 1.2 from 10.8.
            if (Math.abs(x - lastAzimuth) > 1.0) {
                if (orientationListener != null) {
                    orientationListener.onOrientationChanged(x);
                }
            }
            lastAzimuth = x;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * 设置方向监听
     */
    public void setOnOrientationListener(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    public interface OrientationListener {
        void onOrientationChanged(float x);
    }

}

/*
 * Holds the newest gyroscope and orientation readings for the renderer to poll. One listener
 * receives both sensors, and onSensorChanged sends each event by its sensor type to m_Gyro or
 * m_Degree; the getters copy these under the same lock. Registration checks the settings in
 * MainActivity at the moment it runs, so a setting switched on later takes effect only at the next
 * onResume_registerListener.
 */
package com.GalroRen.Sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.DalreTo.MainActivity.MainActivity;

/**
 * Keeps the latest gyroscope values (rad/s around x, y, z) and orientation values (azimuth, pitch
 * and roll in degrees) for the renderer, which reads them each frame. Only the sensors that the
 * GyroOn and OrientationOn settings switch on are listened to; the listeners are registered when
 * the manager is first used and again on each resume.
 */
public class BpGyroManager implements SensorEventListener
{
	private static BpGyroManager m_Instance = null;

	private SensorManager m_SensorManager;
	private float[] m_Gyro = new float[3];
	private float[] m_Degree = new float[3];

	public static BpGyroManager GetInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new BpGyroManager();
		}
		return m_Instance;
	}

	BpGyroManager()
	{
		m_SensorManager = (SensorManager) MainActivity.GetInstance().getSystemService(Context.SENSOR_SERVICE);
		// Registering here means readings start as soon as GetInstance is first called, before any
		// resume.
		onResume_registerListener();
	}

	/**
	 * A null default sensor means the device has no sensor of that type.
	 */
	public boolean isDeviceSupportGyro()
	{
		return m_SensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
	}

	public boolean isDeviceSupportOrientation()
	{
		return m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
	}

	public synchronized float[] currentGyroGet()
	{
		return m_Gyro.clone();
	}

	public synchronized float[] currentDegreeGet()
	{
		return m_Degree.clone();
	}

	public void onResume_registerListener()
	{
		// The setting and the hardware must both allow a sensor; if either is false, the matching
		// array is not updated by this registration.
		if (MainActivity.GetInstance().GyroOn_Get() == true && isDeviceSupportGyro() == true)
		{
			m_SensorManager.registerListener(this, m_SensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
		}
		if (MainActivity.GetInstance().OrientationOn_get() == true && isDeviceSupportOrientation() == true)
		{
			m_SensorManager.registerListener(this, m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event)
	{
		// Events from any other sensor type are ignored.
		switch (event.sensor.getType())
		{
			case Sensor.TYPE_GYROSCOPE:
				System.arraycopy(event.values, 0, m_Gyro, 0, 3);
				break;
			case Sensor.TYPE_ORIENTATION:
				System.arraycopy(event.values, 0, m_Degree, 0, 3);
				break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}

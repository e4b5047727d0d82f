/*
 * Holds the newest accelerometer reading for the renderer to poll. The sensor framework calls
 * onSensorChanged, which copies the three axes into m_Values under the object's lock, and
 * currentAccelerometerGet hands out a copy under the same lock. The activity's lifecycle has to
 * call onResume_registerListener and onPause_unregisterListener to start and stop updates; after a
 * pause the last reading stays.
 */
package com.GalroRen.Sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.DalreTo.MainActivity.MainActivity;

/**
 * Keeps the latest accelerometer values (x, y, z in m/s^2) for the renderer, which reads them each
 * frame. They stay 0 until the first event after onResume_registerListener.
 */
public class BpAccelerometer implements SensorEventListener
{
	private static BpAccelerometer m_Instance = null;

	private SensorManager m_SensorManager;
	private float[] m_Values = new float[3];

	public static BpAccelerometer GetInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new BpAccelerometer();
		}
		return m_Instance;
	}

	BpAccelerometer()
	{
		m_SensorManager = (SensorManager) MainActivity.GetInstance().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Returns a copy, so the caller can't change the stored reading or see it change while reading
	 * it.
	 */
	public synchronized float[] currentAccelerometerGet()
	{
		return m_Values.clone();
	}

	// A device without an accelerometer registers nothing.
	public void onResume_registerListener()
	{
		Sensor sensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null)
		{
			m_SensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void onPause_unregisterListener()
	{
		m_SensorManager.unregisterListener(this);
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event)
	{
		// Only the first three values are used. The lock keeps a reader from getting x from one
		// event and z from another.
		System.arraycopy(event.values, 0, m_Values, 0, 3);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}

/*
 * Watches the proximity sensor and treats a near reading followed within one second by a far
 * reading as a wave. onCreate loads the wave and vibration settings (also storing them in
 * AppHelper's static fields) and then registers the listener; onDestroy unregisters it. Each event
 * is compared with the previous event's state and time. Depending on which settings equal 1, a
 * wave locks the screen through device admin, wakes it with a wake lock, or does whichever fits
 * the current screen state.
 */
package com.zenvovio.wavelockunlock;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.Toast;

public class BackgroundService extends Service implements SensorEventListener {

	private SensorManager sensorManager;
	private Sensor proximitySensor;
	/**
	 * prevTime starts at 0 and prevState starts null, so the very first event can never complete a
	 * wave.
	 */
	long prevTime = 0;
	DSensorArea prevState;
	Vibrator mvibrator;
	private boolean VIBRATE;
	int vibration;
	int lock_only;
	int unlock_only;
	int both;

	@Override
	public void onCreate() {
		super.onCreate();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		// read the preference values from the shared preferences.
		VIBRATE = PrefValue.getBoolean("VIBRATE", this);
		AppHelper.wave_lock_only = PrefValue.getSelectInt("LOCK_ONLY_WAVE",
				this);
		AppHelper.wave_unlock_only = PrefValue.getSelectInt("UNLOCK_ONLY_WAVE",
				this);
		AppHelper.wave_lock_unlock = PrefValue.getSelectInt("LOCK_UNLOCK_WAVE",
				this);

		// These settings are read only here, so later preference changes apply only once the
		// service is created again.
		vibration = PrefValue.getSelectInt("VIBRATOR", this);
		lock_only = AppHelper.wave_lock_only;
		unlock_only = AppHelper.wave_unlock_only;
		both = AppHelper.wave_lock_unlock;

		// getting the vibrator service.
		mvibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// register proximity sensor.
		sensorManager.registerListener(this, proximitySensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		DSensorArea curState;
		// A distance of exactly 0 counts as near (STOP); any other value counts as far (START).
		if (event.values[0] == 0.0f) {
			curState = DSensorArea.STOP;
		} else {
			curState = DSensorArea.START;
		}
		// Example: near at 5000 ms and far at 5600 ms gives 600 < 1000, which is a wave; far at
		// 6200 ms gives 1200, which is ignored.
		long curTime = System.currentTimeMillis();

		// lock the screen.
		if (curTime - prevTime < 1000L && DSensorArea.STOP.equals(prevState)
				&& DSensorArea.START.equals(curState) && lock_only == 1) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			if (isScreenOn) {
				DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
				// lockNow works only while the app's Admin receiver is an active device
				// administrator; otherwise the user just sees a toast.
				boolean isAdmin = devicePolicyManager
						.isAdminActive(new ComponentName(this, Admin.class));
				if (isAdmin) {
					devicePolicyManager.lockNow();
					if (vibration != 0) {
						mvibrator.vibrate(50);
					}
				} else {
					Toast.makeText(this, "Admin access is not enabled", Toast.LENGTH_LONG).show();
				}
			}
		}

		// Unlock the screen.
		if (curTime - prevTime < 1000L && DSensorArea.STOP.equals(prevState)
				&& DSensorArea.START.equals(curState) && unlock_only == 1) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			if (!isScreenOn) {
				// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps
				// it lit for a while after the immediate release below.
				PowerManager.WakeLock pow = pm.newWakeLock(
						PowerManager.FULL_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP
								| PowerManager.ON_AFTER_RELEASE,
						"WaveUnlock");
				pow.acquire();
				if (vibration != 0) {
					mvibrator.vibrate(50);
				}
				pow.release();
			}
		}

		// Lock/ unlock the screen.
		if (curTime - prevTime < 1000L && DSensorArea.STOP.equals(prevState)
				&& DSensorArea.START.equals(curState) && both == 1) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			// Branching on the screen state makes the same wave lock a lit screen and wake a dark
			// one.
			if (isScreenOn) {
				DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
				boolean isAdmin = devicePolicyManager
						.isAdminActive(new ComponentName(this, Admin.class));
				if (isAdmin) {
					devicePolicyManager.lockNow();
					if (vibration != 0) {
						mvibrator.vibrate(50);
					}
				} else {
					Toast.makeText(this, "Admin access is not enabled", Toast.LENGTH_LONG).show();
				}
			} else {
				PowerManager.WakeLock pow = pm.newWakeLock(
						PowerManager.FULL_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP
								| PowerManager.ON_AFTER_RELEASE,
						"WaveUnlock");
				pow.acquire();
				if (vibration != 0) {
					mvibrator.vibrate(50);
				}
				pow.release();
			}
		}

		// This runs after every event, wave or not, so the next reading is timed against this one.
		prevTime = curTime;
		prevState = curState;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(this, proximitySensor);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}
}

package com.quavivo.qantitheftalarmpro;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the notifications' "tap to deactivate" action: stops the motion and the motion &
 * charger alerts, then itself.
 */
public class tapToDeactivate extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopService(new Intent(this, SensorService.class));
		stopService(new Intent(this, BothAlertService.class));
		stopSelf();
		return Service.START_NOT_STICKY;
	}
}

/*
 * Service started by an alarm's pending intent: it sends one SMS built from the intent's extras
 * and then stops itself.
 */
package app.lecture.planner;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsManager;

// Started by the alarm of a text notification: texts extraSmsText to extraSmsNumber
public class MyAlarmService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Bundle extras = intent.getExtras();
		SmsManager.getDefault().sendTextMessage((String) extras.getCharSequence("extraSmsNumber"), null,
				(String) extras.getCharSequence("extraSmsText"), null, null);
		// Each start sends one text and ends the service.
		stopSelf();
	}

}

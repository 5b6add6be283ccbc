package app.lecture.planner;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.Toast;

import java.io.IOException;

/**
 * Records audio for one class while started, keeping the recording name and class in static fields
 * so other code can read them through the getters.
 */
public class RecordService extends Service{

	AudioRecorder recorder = null;
	/**
	 * Stays "default" until the first onStart.
	 */
	static String nameOfRecording = "default";
	static String currentClass;

	@Override
	public void onCreate() {
		Toast.makeText(this, "RecordService.onCreate()", Toast.LENGTH_LONG).show();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Toast.makeText(this.getApplicationContext(), "RecordService.onBind()", Toast.LENGTH_LONG).show();
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Toast.makeText(this, "RecordService.onDestroy()", Toast.LENGTH_LONG).show();
		
		//Nothing to stop when no recording was started
		if (recorder == null) {
			return;
		}
		
		//Stop recording
		try {
			recorder.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//Stop the chronometer
		stopWatch.stop();
		stopWatch.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Toast.makeText(this.getApplicationContext(), "RecordService.onStart()", Toast.LENGTH_LONG).show();
		
		
		//A restart by the system brings no intent, and so no recording to make
		if (intent == null || intent.getExtras() == null) {
			stopSelf();
			return;
		}
		
		//Get the extras that were passed to the Intent and set nameOfRecording and currentClass
		Bundle extras = intent.getExtras();
		// Both extras are read as CharSequence and cast, so they must be passed as Strings.
		nameOfRecording = (String)extras.getCharSequence("nameOfRecording");
		currentClass = (String)extras.getCharSequence("currentClass");
		
		//Stop the recording that is still going when started again
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		//Start recording
		recorder = new AudioRecorder("/My Student Folder/Class Recordings/" + "/"+ currentClass + "/"+nameOfRecording+".3gp");
		try {
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this.getApplicationContext(), "The lecture can not be recorded: " + e.getMessage(), Toast.LENGTH_LONG).show();
			recorder = null;
			stopSelf();
			return;
		}
		
		View addView = View.inflate(this, R.layout.record, null);
		//This is the chron that track how long you have been recording for
		stopWatch = (Chronometer) addView.findViewById(R.id.chronometer1);
		// Setting the base to now makes the count start from zero.
		stopWatch.setBase(SystemClock.elapsedRealtime());
		stopWatch.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {		
		public void onChronometerTick(Chronometer chronometer) {
			// Whole seconds since the base, e.g. 90500 ms elapsed gives 90.
			countUp = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
			}
		});
		stopWatch.setVisibility(Chronometer.VISIBLE);
		stopWatch.start();
		
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Toast.makeText(this.getApplicationContext(), "RecordService.onUnbind()", Toast.LENGTH_LONG).show();
		return super.onUnbind(intent);
	}
	

	long startTime;
	long countUp;
	Chronometer stopWatch;
	
	public static String getCurrentClass()
	{
		return currentClass;
	}
	
	public static String getNameOfRecording()
	{
		return nameOfRecording;
	}
}

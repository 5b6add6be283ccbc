/*
 * Fills spinner1 with the signed-in user's classes, fetched from the server with the username
 * saved in shared preferences. record() then toggles RecordService, and the boolean recording
 * tells which of the two actions the next press takes.
 */
package app.lecture.planner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

// Records a lecture of one of the user's classes: button1 starts RecordService and, pressed again, stops it
public class LectureRecordActivity extends LecturePlannerActivity {

	boolean recording = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);

		SharedPreferences mGameSettings = getSharedPreferences(GAME_PREFERENCES, Context.MODE_PRIVATE);
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		try {
			String[] classes = Preferences.getClasses(mGameSettings.getString(GAME_PREFERENCES_USERNAME, ""));
			spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classes));
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(),
					"Something went wrong with the network connection. The classes can not currently be displayed.",
					Toast.LENGTH_LONG).show();
		}
	}

	public void record(View v) {
		Button button = (Button) findViewById(R.id.button1);
		Intent intent = new Intent(this, RecordService.class);
		if (recording) {
			// Stopping needs only the service's component, not the extras.
			stopService(intent);
			button.setText("Start Recording");
		} else {
			Spinner spinner = (Spinner) findViewById(R.id.spinner1);
			EditText name = (EditText) findViewById(R.id.myEditText);
			// RecordService uses these two extras to name the file and choose its class folder.
			intent.putExtra("nameOfRecording", name.getText().toString());
			intent.putExtra("currentClass", (String) spinner.getSelectedItem());
			startService(intent);
			button.setText("Stop Recording");
		}
		// Flipped after either branch, so presses alternate start, stop, start.
		recording = !recording;
	}

}

/*
 * Shows tonight's homework for the stored user. It reads the username from the shared preferences
 * file, asks Preferences for a flat string array, builds Assignment objects from it and hands them
 * to MyCustomBaseAdapter for the list. The textView1 label is hidden when there is homework and
 * shown otherwise. Any exception replaces the label's text with a network error message.
 */
package app.lecture.planner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class LectureCalendarActivity extends LecturePlannerActivity {
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.calendar);
	  
	  SharedPreferences mGameSettings = getSharedPreferences(LectureCalendarActivity.GAME_PREFERENCES, Context.MODE_PRIVATE);
	  
	  try
	  {
		// An empty stored username is passed on as is. An array whose length is not a multiple of
		// four makes i + 3 run past the end, and that exception also lands in the catch below.
		String[] tonightsHomework = Preferences.tonightsHomework(mGameSettings.getString(GAME_PREFERENCES_USERNAME, ""));
		if (tonightsHomework.length != 0) {
			TextView homeworkTitle = (TextView) findViewById(R.id.textView1);
			homeworkTitle.setVisibility(TextView.INVISIBLE);
			ArrayList<Assignment> hw = new ArrayList<Assignment>();
			// Each assignment occupies four consecutive entries: name, type, due date, class
			for (int i = 0; i < tonightsHomework.length; i = i + 4)
				hw.add(new Assignment(tonightsHomework[i], tonightsHomework[i + 1], tonightsHomework[i + 2], tonightsHomework[i + 3]));
			ListView menuList = (ListView) findViewById(R.id.listView1);
			menuList.setAdapter(new MyCustomBaseAdapter(this, hw));
		}
		else {
			TextView homeworkTitle = (TextView) findViewById(R.id.textView1);
			homeworkTitle.setVisibility(TextView.VISIBLE);
		}
	  }
	  catch (Exception ex)
	  {
		TextView homeworkTitle = (TextView) findViewById(R.id.textView1);
		homeworkTitle.setVisibility(TextView.VISIBLE);
		homeworkTitle.setText("Something went wrong with the network connection. Tonight's Homework can not currently be displayed.");
	  }
	  
	 }


}

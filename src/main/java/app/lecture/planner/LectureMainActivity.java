/*
 * Main menu: each View-taking method starts one screen, and the tests reach them through the
 * buttons My Classes, Tonight's Homework and Record a Lecture.
 */
package app.lecture.planner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// The main menu, shown after log in
public class LectureMainActivity extends LecturePlannerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	public void myClasses(View v) {
		startActivity(new Intent(this, LectureMyClassesActivity.class));
	}

	/**
	 * The Tonight's Homework button opens this calendar screen.
	 */
	public void startCalendar(View v) {
		startActivity(new Intent(this, LectureCalendarActivity.class));
	}

	public void record(View v) {
		startActivity(new Intent(this, LectureRecordActivity.class));
	}

}

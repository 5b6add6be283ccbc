/*
 * Base activity giving subclasses the shared preferences file name and its username and
 * current-class keys.
 */
package app.lecture.planner;

import android.app.Activity;

public class LecturePlannerActivity extends Activity {
	
	public static final String GAME_PREFERENCES = "GamePrefs";
	public static final String GAME_PREFERENCES_USERNAME = "Username";
	public static final String GAME_PREFERENCES_CURRENT_CLASS = "Class";
	
}

/*
 * Lists the signed-in user's classes and lets the user open, add, edit, delete or inspect one,
 * each change going to the planner service as a POST. loadClasses fetches the class names into
 * menuItems and fills the list, and every click handler indexes menuItems by list position, so the
 * two must stay in step. A tap stores the class name under the current-class key and opens
 * LectureSelectedClassActivity. A long press shows a menu whose choices reach the info, edit and
 * delete paths. After each add, edit or delete, the list is fetched again from the server rather
 * than changed locally.
 */
package app.lecture.planner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LectureMyClassesActivity extends LecturePlannerActivity {

	ListView menuList;
	/**
	 * Backing array for the list; replaced on each loadClasses call, and list positions index
	 * straight into it.
	 */
	String[] menuItems;
	/**
	 * Held so the menu's choice handler can close the menu that contains it.
	 */
	AlertDialog alertLongClick = null;
	String roomNumber = "";
	String additional = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myclasses);

		SharedPreferences mGameSettings = getSharedPreferences(GAME_PREFERENCES, Context.MODE_PRIVATE);

		TextView username = (TextView) findViewById(R.id.textView2);
		username.setText("Welcome, " + mGameSettings.getString(GAME_PREFERENCES_USERNAME, ""));
		
		// Runs before menuList is assigned below; loadClasses looks the list view up itself, so
		// this order works.
		loadClasses();

		menuList = (ListView) findViewById(R.id.listView1);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
				SharedPreferences mGameSettings = getSharedPreferences(LectureMyClassesActivity.GAME_PREFERENCES, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mGameSettings.edit();
				// Stores the class name rather than its position, so the next screen can read
				// which class was chosen from the shared preferences file.
				editor.putString(GAME_PREFERENCES_CURRENT_CLASS, menuItems[position]);
				editor.commit();
				Intent intent = new Intent(LectureMyClassesActivity.this, LectureSelectedClassActivity.class);
				startActivity(intent);
			}
		});

		// Longclick

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Both builders are made once and reused on every long press; each press sets their items
		// and buttons again, replacing the previous listeners.
		final AlertDialog.Builder builderDelete = new AlertDialog.Builder(this);

		menuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// position is final so the nested dialog listeners can read it after this method has
			// returned.
			public boolean onItemLongClick(AdapterView<?> parent, View itemClicked, final int position, long id) {
				final String[] selections = { "Info", "Edit Class", "Delete Class" };
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(50);
				// Passing -1 preselects nothing; which is the index into selections, so 0 is Info,
				// 1 is Edit Class and 2 is Delete Class.
				builder.setSingleChoiceItems(selections, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertLongClick.cancel();
						
						if (which == 2)
						{
							builderDelete.setMessage("Are you sure you want to delete this class?");
							builderDelete.setCancelable(false);
							builderDelete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int id) {
							    	// menuItems[position] is read when Yes is tapped, then the
							    	// list is fetched again so the deleted class disappears.
							    	deleteClass(menuItems[position]);
							    	loadClasses();
							    }
							});
							builderDelete.setNegativeButton("No", new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int id) {
							         dialog.cancel();
							    }
							});
							AlertDialog alert = builderDelete.create();
							alert.show();
						}
						else if (which == 1)
						{
							SharedPreferences mGameSettings = getSharedPreferences(GAME_PREFERENCES, Context.MODE_PRIVATE);
							
							try
							{
								// classInfo[0] is used as the room number and classInfo[1] as the
								// teacher name, the same order infoDialog reads.
								String[] classInfo = Preferences.getClassInfo(mGameSettings.getString(GAME_PREFERENCES_USERNAME, ""), menuItems[position]);
								Dialog myEditDialog = editClassDialog(menuItems[position], classInfo[0], classInfo[1]);
								myEditDialog.show();
							}
							catch (Exception ex)
							{
								Toast.makeText(getApplicationContext(),
									"Something went wrong with the network connection. Please try again later.",
									Toast.LENGTH_LONG).show();
							}
						}
						else if (which == 0)
						{
							SharedPreferences mGameSettings = getSharedPreferences(GAME_PREFERENCES, Context.MODE_PRIVATE);
							try
							{
								// An array with fewer than two entries makes infoDialog throw, and
								// that exception is also caught here and shown as the network
								// message.
								String[] classInfo = Preferences.getClassInfo(mGameSettings.getString(GAME_PREFERENCES_USERNAME, ""), menuItems[position]);
								Dialog myInfoDialog = infoDialog(menuItems[position], classInfo);
								myInfoDialog.show();
							}
							catch (Exception ex)
							{
								Toast.makeText(getApplicationContext(),
										"Something went wrong with the network connection. The class information can not be displayed at this time.",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});
				alertLongClick = builder.create();
				alertLongClick.show();
				// Returning true consumes the long press, so the plain item-click handler does not
				// also open the class.
				return true;
			}
		});
	}

	/* Add Class Button: */

	public void onClickAdd(View v) {
		Dialog myDialog = myTextAddDialog();
		myDialog.show();
	}

	/**
	 * Builds the add dialog; the class name must be non-empty and free of tabs and newlines, so
	 * "Math\t101" is rejected, while room and teacher are sent unchecked.
	 */
	private Dialog myTextAddDialog() {
		final View layout = View.inflate(this, R.layout.submitclassdialog, null);

		final EditText savedText = (EditText) layout.findViewById(R.id.testform);
		final EditText roomNumberField = (EditText) layout.findViewById(R.id.editText1);
		final EditText teacherField = (EditText) layout.findViewById(R.id.editText2);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Class");
		builder.setIcon(0);
		builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = savedText.getText().toString();
				if (name.isEmpty() || name.contains("\t") || name.contains("\n"))
				{
					Toast.makeText(getApplicationContext(), "Please enter a valid class name", Toast.LENGTH_LONG).show();
					TextView errorTxt = (TextView) layout.findViewById(R.id.textView2);
					errorTxt.setText("Please enter a valid class name");
				}
				else
				{
					addClass(name, roomNumberField.getText().toString(), teacherField.getText().toString());
					// Reloads after the request whether or not the server reported success, so the
					// list always reflects the server's current state.
					loadClasses();
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setView(layout);

		return (builder.create());

	}

	/**
	 * Reuses the add-class layout with its fields filled in from the current values, so the user
	 * edits them in place.
	 */
	private Dialog editClassDialog(String className, String roomNum, String teacher) {

		View layout = View.inflate(this, R.layout.submitclassdialog, null);

		final EditText classNameEdit = (EditText) layout.findViewById(R.id.testform);
		final EditText roomNumberEdit = (EditText) layout.findViewById(R.id.editText1);
		final EditText teacherNameEdit = (EditText) layout.findViewById(R.id.editText2);
		
		classNameEdit.setText(className);
		roomNumberEdit.setText(roomNum);
		teacherNameEdit.setText(teacher);
		
		// Keeps the name the class had when the dialog opened, so the request can still identify
		// the class after the user types a new name.
		final String previousName = className;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Edit Class");
		builder.setIcon(0);
		builder.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = classNameEdit.getText().toString();
				if (name.isEmpty() || name.contains("\t") || name.contains("\n"))
				{
					Toast.makeText(getApplicationContext(), "Please enter a valid class name", Toast.LENGTH_LONG).show();
				}
				else
				{
					editClass(previousName, name, roomNumberEdit.getText().toString(), teacherNameEdit.getText().toString());
					loadClasses();
				}
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setView(layout);

		return (builder.create());
	}

	/* Add Class */

	public void addClass(String name, String roomNumber, String teacherName) {

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		SharedPreferences mGameSettings = getSharedPreferences(GAME_PREFERENCES,Context.MODE_PRIVATE);
		postParameters.add(new BasicNameValuePair("username", mGameSettings.getString(GAME_PREFERENCES_USERNAME, "")));
		postParameters.add(new BasicNameValuePair("name", name));
		postParameters.add(new BasicNameValuePair("roomNumber", roomNumber));
		postParameters.add(new BasicNameValuePair("teacherName", teacherName));
		try {
			String res = CustomHttpClient.executeHttpPost(
					"http://www.planner-service.example/an_process_addclass.php",
					postParameters).toString();
			res = res.replaceAll("\\s+", "");
			if (res.equals("1")) {

			} else {
				Toast.makeText(getApplicationContext(), "The class could not be added. Please try again.", Toast.LENGTH_LONG).show();
			}

		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(),
					"Something went wrong with the network connection. The class could not be added.",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Identifies the class only by the stored username and its name, so the name must match the
	 * one the server returned in loadClasses.
	 */
	public void deleteClass(String name) {

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		SharedPreferences mGameSettings = getSharedPreferences(GAME_PREFERENCES,Context.MODE_PRIVATE);
		postParameters.add(new BasicNameValuePair("username", mGameSettings.getString(GAME_PREFERENCES_USERNAME, "")));
		postParameters.add(new BasicNameValuePair("name", name));
		try {
			String res = CustomHttpClient.executeHttpPost(
					"http://www.planner-service.example/an_process_deleteclass.php",
					postParameters).toString();
			res = res.replaceAll("\\s+", "");
			if (res.equals("1")) {
				// success
			} else {
				Toast.makeText(getApplicationContext(), "The class could not be deleted. Please try again.", Toast.LENGTH_LONG).show();
			}

		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(),
					"Something went wrong with the network connection. The class could not be deleted.",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Sends the old name as className and the new one as newName; when the name is unchanged, both
	 * carry the same value.
	 */
	private void editClass(String previousName, String newName, String roomNumber, String teacher) {

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		SharedPreferences mGameSettings = getSharedPreferences(GAME_PREFERENCES,Context.MODE_PRIVATE);
		postParameters.add(new BasicNameValuePair("username", mGameSettings.getString(GAME_PREFERENCES_USERNAME, "")));
		postParameters.add(new BasicNameValuePair("className", previousName));
		postParameters.add(new BasicNameValuePair("newName", newName));
		postParameters.add(new BasicNameValuePair("room", roomNumber));
		postParameters.add(new BasicNameValuePair("teacher", teacher));
		try {
			String res = CustomHttpClient.executeHttpPost(
					"http://www.planner-service.example/an_process_editclass.php",
					postParameters).toString();
			res = res.replaceAll("\\s+", "");
			if (res.equals("1")) {

			} else {
				Toast.makeText(getApplicationContext(), "The class could not be changed. Please try again.", Toast.LENGTH_LONG).show();
			}

		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(),
					"Something went wrong with the network connection. The class could not be changed.",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Builds a read-only dialog with no buttons. info must hold at least two entries, read as room
	 * number then teacher name.
	 */
	private Dialog infoDialog(String theclass, String[] info) {

		View layout = View.inflate(this, R.layout.infodialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Info");
		builder.setIcon(0);
		TextView className = (TextView) layout.findViewById(R.id.textView1);
		TextView roomNumber = (TextView) layout.findViewById(R.id.textView2);
		TextView professor = (TextView) layout.findViewById(R.id.textView3);
		className.setText("Class: " + theclass);
		roomNumber.setText("Room Number: " + info[0]);
		professor.setText("Teacher Name: " + info[1]);

		builder.setView(layout);

		return (builder.create());

	}

	/**
	 * Fetches the class names into menuItems and either fills the list or hides it and shows the
	 * textView1 label. Every add, edit and delete calls this again afterwards.
	 */
	public void loadClasses() {
		SharedPreferences mGameSettings = getSharedPreferences(GAME_PREFERENCES, Context.MODE_PRIVATE);

		menuList = (ListView) findViewById(R.id.listView1);

		try {
			menuItems = Preferences.getClasses(mGameSettings.getString(GAME_PREFERENCES_USERNAME, ""));

			if (menuItems.length != 0 && menuItems != null) {
				menuList.setVisibility(View.VISIBLE);
				TextView noClasses = (TextView) findViewById(R.id.textView1);
				// The label is also made unclickable while hidden so it cannot take taps meant for
				// the list.
				noClasses.setClickable(false);
				noClasses.setVisibility(View.INVISIBLE);
				ArrayAdapter<String> adapt = new ArrayAdapter<String>(this,
						R.layout.menu_item, menuItems);
				menuList.setAdapter(adapt);
			} else {
				menuList.setVisibility(View.INVISIBLE);
				findViewById(R.id.textView1).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// On any exception the list is hidden and the same label is reused to show the network
			// message instead of its usual text.
			menuList.setVisibility(View.INVISIBLE);
			findViewById(R.id.textView1).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView1))
					.setText("Something went wrong with the network connection. The classes can not currently be displayed.");
		}
	}
}

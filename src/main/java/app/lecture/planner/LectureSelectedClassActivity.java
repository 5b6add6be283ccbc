/*
 * Shows one class's saved items by category and lets the user add, edit and delete them, play or
 * delete the class recordings, and schedule a text reminder for the item on screen. A category
 * spinner sets selectedDataType, which picks the server query: indices 0 to 5 load named items
 * through populateList and populateData, and index 6 loads recordings through populateRecordings.
 * The getData flag records whether the last load produced a list, and populateData does nothing
 * while it is false, so taps on an empty or failed list are ignored. Add, edit and delete post
 * form parameters to the server, treat a body of "1" as success, then reload the list.
 */
package app.lecture.planner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;

//Lists the assignments for the selected class and allows users to add new assignments
public class LectureSelectedClassActivity extends LecturePlannerActivity{

	static final int DATE_DIALOG_ID = 0;
	ListView assignmentListView;
	/**
	 * Category names, indexed by selectedDataType and sent as the "type" value; index 6 is the
	 * recordings view, which uses separate loading and delete paths.
	 */
	String options[] = {"Homework", "Tests", "Readings", "Quizzes", "Projects", "Other", "Recordings"};
	int selectedDataType = 0;
	/**
	 * True only after a list loaded with at least one entry; populateData checks it before
	 * indexing assignmentList or recordings.
	 */
	Boolean getData = false;
	/**
	 * Due date text shared between the add and edit dialogs and the date picker callback, which
	 * overwrites it; an empty value makes checkAddForm reject the form.
	 */
	String date = "";
	/**
	 * Names in the current category, in list order, so a list position indexes straight into this
	 * array.
	 */
	String[] assignmentList;
	/**
	 * Details of the item shown last: element 0 is its due date and element 1 its notes.
	 */
	String[] assignmentData;
	String[] recordings;
	/**
	 * Date label inside whichever add or edit dialog was built last; the date picker callback
	 * writes the chosen date here.
	 */
	TextView textOfDate;
	Calendar calendar;
	PendingIntent pendingIntent;
	/**
	 * Options dialog from the latest long press, kept in a field so its own item handlers can
	 * close it.
	 */
	AlertDialog alertLongClickAssignment = null;
	AlertDialog alertDelete;
	boolean validSubmitData = true;
	/**
	 * Position to show the next time the category spinner reports a non-recording selection; set
	 * after an add so the new entry is shown, then reset to 0.
	 */
	int clickedAssignmentNumber = 0;
	/**
	 * Position whose details are on screen; the reminder picker reads it to choose the item text
	 * for the message.
	 */
	int shownAssignmentNumber = 0;
	Date d = new Date();
	/**
	 * Reminder date and time fields, seeded from the current Date and overwritten by the date and
	 * time pickers before sendSmsMessage reads them.
	 */
	int yearToSend = d.getYear();
	int monthToSend = d.getMonth();
	int dayToSend = d.getDate();
	int hourToSend = d.getHours();
	int minuteToSend = d.getMinutes();
	/**
	 * True while the name label holds a recordings message (none uploaded, or the fetch failed),
	 * so switching to recordings does not blank it.
	 */
	boolean nameSet = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Loads the initial category (index 0) and shows its first entry; populateData(0) is
		// harmless on an empty list because populateList has already cleared getData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectedclass);
		SharedPreferences mGameSettings = getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);
		
		// get the string name of the class from Preferences and set it to be displayed
		TextView selectedClass = (TextView) findViewById(R.id.textView1);
		selectedClass.setText(mGameSettings.getString("Class", ""));
		
		final Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_multichoice, options);
		spinner.setAdapter(spinnerAdapter);
		populateList();
		populateData(0);
		// Each category change reloads the list; recordings get blank detail labels and no action
		// button, since they have no due date or notes.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelected, int position, long selectedId) {
				selectedDataType = position;
				if(selectedDataType == 6){
					populateRecordings();
					TextView name = (TextView) findViewById(R.id.name);
					TextView date = (TextView) findViewById(R.id.date);
					TextView other = (TextView) findViewById(R.id.other);
					// keep the message shown when there are no recordings or the fetch failed
					if(!nameSet){
						name.setText("");
					}
					date.setText("");
					other.setText("");
					Button text = (Button) findViewById(R.id.button1);
					text.setVisibility(View.INVISIBLE);
				}
				else{
					populateList();
					// Shows the entry chosen by clickedAssignmentNumber (0 unless an add just set
					// it), then resets it so later category changes start at the top.
					populateData(clickedAssignmentNumber);
					clickedAssignmentNumber = 0;
				}
			};
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// A tap shows that entry's details, or for recordings downloads and plays the file through
		// populateData.
		assignmentListView = (ListView) findViewById(R.id.listView1);
		assignmentListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemSelected, int position, long selectedId) {
				populateData(position);
			}
		});
		
		// Dialog for long press on an assignment selected from list of assignments
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog.Builder builderDelete = new AlertDialog.Builder(this);
		final AlertDialog.Builder builderRecordingDelete = new AlertDialog.Builder(this);
		assignmentListView.setOnItemLongClickListener(new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemSelected,
					final int position, long selectedId) {
				final String[] selections = {"Edit Assignment","Delete Assignment"};
				final String[] recordingSelections = {"Delete Recording"};
				// Brief 50 ms vibration to confirm the long press.
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
				v.vibrate(50);
				if(selectedDataType == 6){
					builder.setSingleChoiceItems(recordingSelections, -1, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							case 0: // Delete
								// The options dialog is closed first so only the confirmation
								// stays on screen; the field is assigned after the builder creates
								// it, which happens before any item can be clicked.
								alertLongClickAssignment.cancel();
								builderRecordingDelete.setMessage("Are you sure you want to delete this recording?");
								builderRecordingDelete.setCancelable(false);
								builderRecordingDelete.setPositiveButton("Yes",
										new DialogInterface.OnClickListener(){
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Deletes on the server by the name at the pressed
												// position, then reloads so the list matches what
												// the server now holds.
												deleteRecording(recordings[position]);
												populateRecordings();
												alertDelete.cancel();
											}
								});
								builderRecordingDelete.setNegativeButton("No",
										new DialogInterface.OnClickListener(){
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												alertDelete.cancel();
											}
								});
								 alertDelete = builderRecordingDelete.create();
								 alertDelete.show();
								break;
							}
						}
					});
				}
				else{
					builder.setSingleChoiceItems(selections, -1, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The options dialog is closed for either choice before the delete
							// confirmation or the edit dialog opens.
							alertLongClickAssignment.cancel();
							if(which==1){
								builderDelete.setMessage("Are you sure you want to delete this assignment?");
								builderDelete.setCancelable(false);
								builderDelete.setPositiveButton("Yes",
										new DialogInterface.OnClickListener(){
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												//Delete
												deleteAssignment(options[selectedDataType], assignmentList[position]);
												// After a delete the list is reloaded and the first
												// entry shown, because the pressed position may no
												// longer exist.
												populateList();
												populateData(0);
											}
								});
								
								builderDelete.setNegativeButton("No",
										new DialogInterface.OnClickListener(){
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
								});
								 AlertDialog alert = builderDelete.create();
						         alert.show();
							}
							else{
								if(which==0){
									// populateData must run first: it fills assignmentData with
									// this entry's due date and notes, which are passed into the
									// edit dialog on the next line.
									populateData(position);
									Dialog editAssignmentDialog = editAssignmentDialog(assignmentList[position], selectedDataType, assignmentData[0], assignmentData[1], position);
									editAssignmentDialog.show();
								}
							}
						}
					});
				}
				alertLongClickAssignment = builder.create();
				alertLongClickAssignment.show();
				return true;
			}
		});
	}
	
	/**
	 * Button handler: the date picker chooses a day, then its callback opens a time picker, and
	 * confirming the time schedules the reminder for the entry on screen.
	 */
	public void addTextNotification(View v) {
		Dialog datePicker = makeNotificationPicker();
		prepareDatePicker(datePicker);
		datePicker.show();
	}
	
	/**
	 * Fetches recording names for the saved user and class. An empty result or any exception hides
	 * the list and button, puts a message in the name label, sets nameSet and clears getData;
	 * otherwise the list shows the names and getData is set so a tap can play one.
	 */
	private void populateRecordings(){
		SharedPreferences mGameSettings = getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);
		try{
			recordings = Preferences.getRecordings(mGameSettings.getString("Username", ""), mGameSettings.getString("Class", ""));
			if(recordings == null || recordings.length == 0){
				TextView name = (TextView) findViewById(R.id.name);
				TextView date = (TextView) findViewById(R.id.date);
				TextView other = (TextView) findViewById(R.id.other);
				// Kept by the spinner listener because nameSet is set here.
				name.setText("You have not uploaded any recordings yet");
				nameSet = true;
				date.setText("");
				other.setText("");
				assignmentListView = (ListView) findViewById(R.id.listView1);
				assignmentListView.setVisibility(View.INVISIBLE);
				getData = false;
				Button text = (Button) findViewById(R.id.button1);
				text.setVisibility(View.INVISIBLE);
			}
			else{
				nameSet = false;
				assignmentListView = (ListView) findViewById(R.id.listView1);
				assignmentListView.setVisibility(View.VISIBLE);
				ArrayAdapter<String> adapt = new ArrayAdapter<String>(this, R.layout.textlist, recordings);
				assignmentListView.setAdapter(adapt);
				Button text = (Button) findViewById(R.id.button1);
				text.setVisibility(View.INVISIBLE);
				getData = true;
			}
		}catch(Exception e){
			TextView name = (TextView) findViewById(R.id.name);
			TextView date = (TextView) findViewById(R.id.date);
			TextView other = (TextView) findViewById(R.id.other);
			name.setText("Something went wrong with the network connection. The recordings can not currently be displayed.");
			nameSet = true;
			date.setText("");
			other.setText("");
			assignmentListView = (ListView) findViewById(R.id.listView1);
			assignmentListView.setVisibility(View.INVISIBLE);
			getData = false;
			Button text = (Button) findViewById(R.id.button1);
			text.setVisibility(View.INVISIBLE);
		}
	}
	
	// populate assignment list based on class and datatype
	private void populateList(){
		SharedPreferences mGameSettings = getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);
		try{
			// Asks the server for the item names of the current category; an empty array means
			// nothing saved, and any exception falls to the connection message below.
			assignmentList = Preferences.getData(mGameSettings.getString("Username", ""), mGameSettings.getString("Class", ""), options[selectedDataType]);
			if(assignmentList.length==0){
				TextView name = (TextView) findViewById(R.id.name);
				TextView date = (TextView) findViewById(R.id.date);
				TextView other = (TextView) findViewById(R.id.other);
				// The message names the category; the default branch leaves the name label
				// unchanged.
				switch(selectedDataType){
				case 0: 
					name.setText("You have not added anything to Homework yet");
					break;
				case 1:
					name.setText("You have not added anything to Tests yet");
					break;
				case 2:
					name.setText("You have not added anything to Readings yet");
					break;
				case 3:
					name.setText("You have not added anything to Quizzes yet");
					break;
				case 4:
					name.setText("You have not added anything to Projects yet");
					break;
				case 5:
					name.setText("You have not added anything to Other yet");
					break;
				default:
					break;
				}
				date.setText("");
				other.setText("");
				assignmentListView = (ListView) findViewById(R.id.listView1);
				assignmentListView.setVisibility(View.INVISIBLE);
				getData = false;
				Button text = (Button) findViewById(R.id.button1);
				text.setVisibility(View.INVISIBLE);
			}
			else{
				assignmentListView = (ListView) findViewById(R.id.listView1);
				assignmentListView.setVisibility(View.VISIBLE);
				ArrayAdapter<String> adapt = new ArrayAdapter<String>(this, R.layout.textlist, assignmentList);
				assignmentListView.setAdapter(adapt);
				Button text = (Button) findViewById(R.id.button1);
				// The action button only shows when there is a list whose entries can be acted on.
				text.setVisibility(View.VISIBLE);
				getData = true;
			}
		}catch(Exception e){
			TextView name = (TextView) findViewById(R.id.name);
			TextView date = (TextView) findViewById(R.id.date);
			TextView other = (TextView) findViewById(R.id.other);
			name.setText("Something went wrong with the connection. The assignments can not be displayed at this time.");
			date.setText("");
			other.setText("");
			assignmentListView = (ListView) findViewById(R.id.listView1);
			assignmentListView.setVisibility(View.INVISIBLE);
			getData = false;
			Button text = (Button) findViewById(R.id.button1);
			text.setVisibility(View.INVISIBLE);
		}
	}
	
	// populate data about the selected assignment
	private void populateData(int position){
		SharedPreferences mGameSettings = getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);
		if(getData){
			TextView name = (TextView) findViewById(R.id.name);
			TextView date = (TextView) findViewById(R.id.date);
			TextView other = (TextView) findViewById(R.id.other);
			if(selectedDataType == 6){
				name.setText("");
				date.setText("");
				other.setText("");
				Button text = (Button) findViewById(R.id.button1);
				text.setVisibility(View.INVISIBLE);
				boolean downloaded = false;
				try {
					// Any IOException, including a recording name rejected by
					// checkRecordingLocation, leaves downloaded false and produces the toast below
					// instead of opening the player.
					downloadRecording(mGameSettings.getString("Class", ""), recordings[position]);
					downloaded = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (downloaded == true){	
					// The file and class are handed to AudioPlayer before its activity is started.
					AudioPlayer.setAudioFile(recordings[position], mGameSettings.getString("Class", ""));
					Intent nextScreen = new Intent(this, AudioPlayer.class);
					startActivity(nextScreen);
				}
				else {
					Toast.makeText(getApplicationContext(), "Oops! Something went wrong with the server, your recording cannot be played." , Toast.LENGTH_LONG).show();
				}
			}
			else{
				try{
					// Fetches due date and notes for the named entry, so the list and its details
					// come from two separate server requests.
					assignmentData = Preferences.getAssignmentData(mGameSettings.getString("Username", ""), mGameSettings.getString("Class", ""), options[selectedDataType], assignmentList[position]);
					name.setText("Name: " + assignmentList[position]);
					date.setText("Due Date: " + assignmentData[0]);
					other.setText("Notes: " + assignmentData[1]);
					// Only updated once the details are on screen, so the reminder message and the
					// displayed entry stay in step.
					shownAssignmentNumber = position;
					Button text = (Button) findViewById(R.id.button1);
					text.setVisibility(View.VISIBLE);
				}catch(Exception e){
					name.setText("Something went wrong with the connection. The assignments can not be displayed at this time.");
					date.setText("");
					other.setText("");
					assignmentListView = (ListView) findViewById(R.id.listView1);
					assignmentListView.setVisibility(View.INVISIBLE);
					// A failed detail fetch hides the list and clears getData, so later taps do
					// nothing until a reload succeeds.
					getData = false;
					Button text = (Button) findViewById(R.id.button1);
					text.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	// Add assignment button event
	public void addAssignment(View v){
		Dialog assignmentDialog = addAssignmentDialog();
		assignmentDialog.show();
	}
	
	// Date picker button event
	public void datePicker(View v){
		Dialog datePicker = makeDatePicker();
		prepareDatePicker(datePicker);
		datePicker.show();
	}
	
	//Dialog that pops up on addAssignment button event
	//Displays Editbox for name, datepicker, and dialog with notes
	private Dialog addAssignmentDialog(){
		final View layout = View.inflate(this, R.layout.submitassignmentdialog, null);
		final EditText assignmentName = (EditText) layout.findViewById(R.id.name);
		textOfDate = (TextView) layout.findViewById(R.id.thisisthedate);
		final Spinner typeOfAssignmentSpinner = (Spinner) layout.findViewById(R.id.spinner1);
		final String[] typeOfAssignment = getResources().getStringArray(R.array.AssignmentType);
		final EditText problemNotes = (EditText) layout.findViewById(R.id.editText1);
		date = "";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add an Assignment");
		builder.setIcon(0);
		builder.setPositiveButton("Add", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = assignmentName.getText().toString();
				// The form spinner and the category list are both zero-based over the same
				// categories, so one index serves as both the type text and selectedDataType.
				String type = typeOfAssignment[typeOfAssignmentSpinner.getSelectedItemPosition()];
				String notes = problemNotes.getText().toString();
				validSubmitData = true;
				checkAddForm(name, date);
				if(validSubmitData){
					// Moves the main spinner to the new entry's category so the list shown after
					// the add is the one the entry was added to.
					selectedDataType = typeOfAssignmentSpinner.getSelectedItemPosition();
					Spinner spinner = (Spinner) findViewById(R.id.spinner1);
					spinner.setSelection(selectedDataType);
					if(notes == null || notes.isEmpty()){
						// Empty notes are sent as a single space.
						notes = " ";
					}
					addAssignment(type, name, date, notes);
					populateList();
					// Assumes the new entry comes last in the reloaded list; the index is kept so
					// the spinner listener shows the same entry when it fires for the new
					// selection.
					clickedAssignmentNumber = assignmentList.length-1;
					populateData(assignmentList.length-1);
				}
				else{
					Toast.makeText(getApplicationContext(), "One or more of the required fields are invalid", Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setView(layout);
		return builder.create();
	}
	
	/**
	 * Builds the same form as the add dialog, filled with the entry's current name, category, due
	 * date and notes. The old name is sent with the edit, and position is shown again after the
	 * reload.
	 */
	private Dialog editAssignmentDialog(final String previousAssignmentName, int currentDataType, String dateGiven, String problems, final int position){
		final View layout = View.inflate(this, R.layout.submitassignmentdialog, null);
		final EditText assignmentName = (EditText) layout.findViewById(R.id.name);
		textOfDate = (TextView) layout.findViewById(R.id.thisisthedate);
		final Spinner typeOfAssignmentSpinner = (Spinner) layout.findViewById(R.id.spinner1);
		final String[] typeOfAssignment = getResources().getStringArray(R.array.AssignmentType);
		final EditText problemNotes = (EditText) layout.findViewById(R.id.editText1);
		assignmentName.setText(previousAssignmentName);
		typeOfAssignmentSpinner.setSelection(currentDataType);
		textOfDate.setText(dateGiven);
		// Seeds date with the existing due date so the form passes checkAddForm when the user does
		// not pick a new date.
		date = dateGiven;
		problemNotes.setText(problems);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Edit this Assignment");
		builder.setIcon(0);
		builder.setPositiveButton("Edit", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences mGameSettings = getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);
				String name = assignmentName.getText().toString();
				String type = typeOfAssignment[typeOfAssignmentSpinner.getSelectedItemPosition()];
				String notes = problemNotes.getText().toString();
				validSubmitData = true;
				checkAddForm(name, date);
				if(validSubmitData){
					selectedDataType = typeOfAssignmentSpinner.getSelectedItemPosition();
					Spinner spinner = (Spinner) findViewById(R.id.spinner1);
					spinner.setSelection(selectedDataType);
					// The type sent is the one now chosen in the form, so an edit can also move
					// the entry to another category.
					editAssignment(mGameSettings.getString("Username", ""), mGameSettings.getString("Class", ""),type, previousAssignmentName, name, date, notes);
					populateList();
					populateData(position);
				}
				else{
					Toast.makeText(getApplicationContext(), "One or more of the required fields are invalid", Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setView(layout);
		return builder.create();
	}
	
	/**
	 * Picker for a due date. The chosen day is stored as formatted text, written into date and
	 * into the open dialog's label.
	 */
	private Dialog makeDatePicker(){
		Calendar now = Calendar.getInstance();
		DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() 
		{
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
			{
				Time dueDate = new Time();
				// Time.set(day, month, year) sets midnight of that day with a zero-based month,
				// matching what the picker reports.
				dueDate.set(dayOfMonth, monthOfYear, year);
				long dueDateMillis = dueDate.toMillis(true);
				// Format gives the full month name, a two-digit day and a four-digit year; this
				// text is what gets stored on the server.
				date = DateFormat.format("MMMM dd, yyyy", dueDateMillis).toString();
				textOfDate.setText(date);
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		return dateDialog;
	}
	
	/**
	 * First step of a reminder: keeps the chosen day in the *ToSend fields, then opens the time
	 * picker with the text of the entry on screen (assignmentList at shownAssignmentNumber and
	 * assignmentData).
	 */
	private Dialog makeNotificationPicker(){
		Calendar now = Calendar.getInstance();
		DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() 
		{
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
			{
				yearToSend = year;
				monthToSend = monthOfYear;
				dayToSend = dayOfMonth;
				Date d = new Date();
				Dialog timePicker = makeTimeDialog(d.getYear(), d.getMonth(), d.getDate(), options[selectedDataType], assignmentList[shownAssignmentNumber], assignmentData[0], assignmentData[1]);
				prepareTimePicker(timePicker);
				timePicker.show();
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		return dateDialog;
	}
	/**
	 * Time picker whose callback builds the reminder message from the entry's type, name, due date
	 * and notes, and schedules it with the date already stored by the date step.
	 */
	private Dialog makeTimeDialog(int year, int monthOfYear, int dayOfMonth, final String assignmentType, final String assignmentName, final String dueDate, final String notes){
		Calendar now = Calendar.getInstance();
		TimePickerDialog timeDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() 
		{
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
			{
				hourToSend = hourOfDay;
				minuteToSend = minute;
				String message = "Assignment Type: " + assignmentType + "\nAssignment Name: " + assignmentName + "\nDue Date: " + dueDate + "\nNotes: " + notes;
				sendSmsMessage(yearToSend, monthToSend, dayToSend, hourToSend, minuteToSend, message);
			}
		}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
		return timeDialog;
	}
	
	/**
	 * Sets a one-off alarm for the chosen moment that starts MyAlarmService with the device's line
	 * number and the message as extras, and shows a toast confirming the time in 12-hour form.
	 */
	private void sendSmsMessage(int year, int month, int day, int hour, int minute, String message){
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Seconds are forced to 0; the month is zero-based as supplied by the picker.
		calendar.set(year, month, day, hour, minute, 0);
		TelephonyManager phoneManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The device's own line number as reported by the telephony service; it is passed to the
		// service as the recipient.
		String smsNumber = phoneManager.getLine1Number();
		// Calendar months start at 0, so month 2 is shown as 3.
		int displayMonth = month+1;
		// 12-hour display: hour 15 with minute 5 shows "3:05P.M.", hour 0 shows 12 A.M., hour 12
		// shows 12 P.M. and hour 9 shows 9 A.M.; minutes below 10 get a leading zero.
		if(hour>12){
			int displayHour = hour-12;
			if(minute<10){
				Toast.makeText(getApplicationContext(), "Notification Date: " + displayMonth + "/" + day + "/" + year + "\nTime: " + displayHour + ":0" + minute + "P.M.", Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(getApplicationContext(), "Notification Date: " + displayMonth + "/" + day + "/" + year + "\nTime: " + displayHour + ":" + minute + "P.M.", Toast.LENGTH_LONG).show();
			}
		}
		else{
			if(hour == 0){
				int displayHour = 12;
				if(minute<10){
					Toast.makeText(getApplicationContext(), "Notification Date: " + displayMonth + "/" + day + "/" + year + "\nTime: " + displayHour + ":0" + minute + "A.M.", Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(getApplicationContext(), "Notification Date: " + displayMonth + "/" + day + "/" + year + "\nTime: " + displayHour + ":" + minute + "A.M.", Toast.LENGTH_LONG).show();
				}
			}
			else{
				if(hour == 12){
					int displayHour = 12;
					if(minute<10){
						Toast.makeText(getApplicationContext(), "Notification Date: " + displayMonth + "/" + day + "/" + year + "\nTime: " + displayHour + ":0" + minute + "P.M.", Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(getApplicationContext(), "Notification Date: " + displayMonth + "/" + day + "/" + year + "\nTime: " + displayHour + ":" + minute + "P.M.", Toast.LENGTH_LONG).show();
					}
				}
				else{
					if(minute<10){
						Toast.makeText(getApplicationContext(), "Notification Date: " + displayMonth + "/" + day + "/" + year + "\nTime: " + hour + ":0" + minute + "A.M.", Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(getApplicationContext(), "Notification Date: " + displayMonth + "/" + day + "/" + year + "\nTime: " + hour + ":" + minute + "A.M.", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		Intent myIntent = new Intent(LectureSelectedClassActivity.this, MyAlarmService.class);
		Bundle bundle = new Bundle();
		bundle.putCharSequence("extraSmsNumber", smsNumber);
		bundle.putCharSequence("extraSmsText", message);
		myIntent.putExtras(bundle);
		// a request code of its own keeps each notification's alarm and text
		pendingIntent = PendingIntent.getService(LectureSelectedClassActivity.this, (int) System.currentTimeMillis(), myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	
	/**
	 * Resets the date picker to today before each show. The dialog passed in must be a
	 * DatePickerDialog, otherwise the cast fails.
	 */
	private void prepareDatePicker(Dialog dialog)
	{
		DatePickerDialog dateDialog = (DatePickerDialog) dialog;
		Calendar cal = Calendar.getInstance();
		int iDay = cal.get(Calendar.DAY_OF_MONTH);
		int iMonth = cal.get(Calendar.MONTH);
		int iYear = cal.get(Calendar.YEAR);
		dateDialog.updateDate(iYear,iMonth,iDay);
	}
	/**
	 * Resets the time picker to the current hour and minute; the dialog passed in must be a
	 * TimePickerDialog.
	 */
	private void prepareTimePicker(Dialog dialog)
	{
		TimePickerDialog timeDialog = (TimePickerDialog) dialog;
		Calendar cal = Calendar.getInstance();
		int iHour = cal.get(Calendar.HOUR_OF_DAY);
		int iMinute = cal.get(Calendar.MINUTE);
		timeDialog.updateTime(iHour, iMinute);
	}
	
	/**
	 * Posts a new entry for the saved user and class. Success means the response, once all
	 * whitespace is removed, is exactly "1"; any exception or other reply shows a failure toast,
	 * and the caller reloads the list either way.
	 */
	public void addAssignment(String assignmentType, String assignmentName, String dueDate, String problems){
		SharedPreferences mGameSettings = getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("username", mGameSettings.getString("Username", "")));
		postParameters.add(new BasicNameValuePair("className", mGameSettings.getString("Class", "")));
		postParameters.add(new BasicNameValuePair("type", assignmentType));
		postParameters.add(new BasicNameValuePair("name", assignmentName));
		postParameters.add(new BasicNameValuePair("date", dueDate));
		postParameters.add(new BasicNameValuePair("problems", problems));
		boolean added = false;
		try {
			added = CustomHttpClient.executeHttpPost("http://www.campusnotes.example/an_process_addassign.php", postParameters).toString().replaceAll("\\s+", "").equals("1");
		} catch (Exception e) {
		}
		if(!added){
			Toast.makeText(getApplicationContext(), "Oops! Something went wrong, the assignment was not added.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Deletes by category and name, so the name identifies the entry within its category; the
	 * outcome is judged the same way as in addAssignment.
	 */
	public void deleteAssignment(String assignmentType, String assignmentName){
		SharedPreferences mGameSettings = getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("username", mGameSettings.getString("Username", "")));
		postParameters.add(new BasicNameValuePair("className", mGameSettings.getString("Class", "")));
		postParameters.add(new BasicNameValuePair("type", assignmentType));
		postParameters.add(new BasicNameValuePair("name", assignmentName));
		boolean deleted = false;
		try {
			deleted = CustomHttpClient.executeHttpPost("http://www.campusnotes.example/an_process_deleteassign.php", postParameters).toString().replaceAll("\\s+", "").equals("1");
		} catch (Exception e) {
		}
		if(!deleted){
			Toast.makeText(getApplicationContext(), "Oops! Something went wrong, the assignment was not deleted.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Sets validSubmitData to false when the name or the date is empty. It only ever clears the
	 * flag, so callers set it to true before calling.
	 */
	public void checkAddForm(String assignmentName, String date){
		if(assignmentName.isEmpty() || assignmentName == ""){
			validSubmitData = false;
		}
		if(date == "" || date.isEmpty()){
			validSubmitData = false;
		}
	}
	
	/**
	 * Sends the previous name as oldName to identify the stored entry, together with the new
	 * values; unlike addAssignment, the caller supplies the user and class.
	 */
	public void editAssignment(String username, String className, String dataType, String previousAssignmentName, String newAssignmentName, String date, String notes){
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("username", username));
		postParameters.add(new BasicNameValuePair("className", className));
		postParameters.add(new BasicNameValuePair("type", dataType));
		postParameters.add(new BasicNameValuePair("oldName", previousAssignmentName));
		postParameters.add(new BasicNameValuePair("newName", newAssignmentName));
		postParameters.add(new BasicNameValuePair("date", date));
		postParameters.add(new BasicNameValuePair("notes", notes));
		boolean changed = false;
		try {
			changed = CustomHttpClient.executeHttpPost("http://www.campusnotes.example/an_process_editassign.php", postParameters).toString().replaceAll("\\s+", "").equals("1");
		} catch (Exception e) {
		}
		if(!changed){
			Toast.makeText(getApplicationContext(), "Oops! Something went wrong, the assignment was not changed.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Deletes a recording of the saved user and class by its name; any exception or a reply other
	 * than "1" shows a failure toast.
	 */
	public void deleteRecording(String nameOfRecording){
		SharedPreferences mGameSettings = getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("username", mGameSettings.getString("Username", "")));
		postParameters.add(new BasicNameValuePair("className", mGameSettings.getString("Class", "")));
		postParameters.add(new BasicNameValuePair("name", nameOfRecording));
		boolean deleted = false;
		try {
			deleted = CustomHttpClient.executeHttpPost("http://www.campusnotes.example/an_delete_lecture.php", postParameters).toString().replaceAll("\\s+", "").equals("1");
		} catch (Exception e) {
		}
		if(!deleted){
			Toast.makeText(getApplicationContext(), "Oops! Something went wrong, the recording was not deleted.", Toast.LENGTH_LONG).show();
		}
	}
	
	 /**
	  * Downloads a recording into the class folder on external storage, overwriting any file with
	  * that name. The first try fetches from the Audio folder; a FileNotFoundException switches to
	  * the class folder and creates the local folder. Any other IOException is logged and
	  * rethrown, and IOExceptions from the second try also reach the caller.
	  */
	 public void downloadRecording(String className, String recordingName) throws IOException{ 
		 SharedPreferences mGameSettings = getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);
		 // Runs before the try, so a rejected name throws straight to the caller without any
		 // request being made.
		 checkRecordingLocation(new File("/mnt/sdcard/My Student Folder/Class Recordings/"
				 + mGameSettings.getString("Class", "")), recordingName);
		 try{
			 URL url = new URL("http://www.campusnotes.example/users/" + Preferences.processName(mGameSettings.getString("Username", "")) + "/" + Preferences.processName(className) + "/Audio/" + Preferences.processName(recordingName));
			 File file = new File("/mnt/sdcard/My Student Folder/Class Recordings/" + mGameSettings.getString("Class", "") + "/" + recordingName);
			 
		     long startTime = System.currentTimeMillis();
		     Log.d("ImageManager", "download begining");
		     Log.d("ImageManager", "download url:" + url);
		     Log.d("ImageManager", "downloaded file name:" + recordingName);
		     
		     URLConnection ucon = url.openConnection();
		     InputStream is = ucon.getInputStream();
		     BufferedInputStream bis = new BufferedInputStream(is);
		 
		     // The whole response is read one byte at a time into a growable buffer (starting
		     // capacity 50) and written out in a single call, so the file only appears once the
		     // download has been fully read.
		     ByteArrayBuffer baf = new ByteArrayBuffer(50);
		     int current = 0;
		     while ((current = bis.read()) != -1) {
		        baf.append((byte) current);
		     }
		     bis.close();
		 
		     FileOutputStream fos = new FileOutputStream(file);
		     fos.write(baf.toByteArray());
		     fos.close();
		     Log.d("ImageManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
			}catch (FileNotFoundException e){
				// the recording is not under Audio/ or the local folder is missing: retry from the class folder and create the local folder
				URL url = new URL("http://www.campusnotes.example/users/" + Preferences.processName(mGameSettings.getString("Username", "")) + "/" + Preferences.processName(className) + "/" + Preferences.processName(recordingName));
				File dataDir = new File("/mnt/sdcard/My Student Folder/Class Recordings/"
		                + mGameSettings.getString("Class", ""));
				dataDir.mkdirs();
		        File file = new File(dataDir, recordingName);
			     long startTime = System.currentTimeMillis();
			     Log.d("ImageManager", "download begining");
			     Log.d("ImageManager", "download url:" + url);
			     Log.d("ImageManager", "downloaded file name:" + recordingName);
			     
			     URLConnection ucon = url.openConnection();
			     InputStream is = ucon.getInputStream();
			     BufferedInputStream bis = new BufferedInputStream(is);
			 
			     ByteArrayBuffer baf = new ByteArrayBuffer(50);
			     int current = 0;
			     while ((current = bis.read()) != -1) {
			        baf.append((byte) current);
			     }
			     bis.close();
			 
			     FileOutputStream fos = new FileOutputStream(file);
			     fos.write(baf.toByteArray());
			     fos.close();
			     Log.d("ImageManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
			}
		     catch (IOException e) {
				   Log.d("ImageManager", "Error: " + e);
				   throw e;
			} 
	 }

	 // the recording has to be stored directly inside the folder of its class
	 private static void checkRecordingLocation(File dir, String recordingName) throws IOException {
		 File target = new File(dir, recordingName);
		 String dirPath = dir.getCanonicalPath();
		 // The separator is appended so a sibling folder sharing the prefix, such as ".../Biology"
		 // next to ".../Bio", does not pass.
		 if (!target.getCanonicalPath().startsWith(dirPath + File.separator)) {
			 throw new IOException("Invalid recording name: " + recordingName);
		 }
	 }

}

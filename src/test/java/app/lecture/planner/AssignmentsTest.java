/*
 * Robolectric tests of a class's assignments on LectureSelectedClassActivity. Each test seeds a
 * class and its assignments by posting straight to the web services, opens the class screen, and
 * works its spinner, list, dialogs and buttons through helpers inherited from StubServerTest.
 * Results are checked on screen and, where the screen can't show them, by reading the server back
 * with Preferences.getData. Robolectric shadows record toasts, dialogs, alarms and sent texts, so
 * a scheduled notification can be fired by starting MyAlarmService with the alarm's saved intent.
 */
package app.lecture.planner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

public class AssignmentsTest extends StubServerTest {

	/**
	 * Adds an assignment on the server without using the screen. The notes travel under the key
	 * "problems", and dates use the form "May 01, 2030" that the screen shows back.
	 */
	void addAssignment(String className, String type, String name, String date, String notes) throws Exception {
		post("http://www.campusnotes.example/an_process_addassign.php", "username", user, "className", className,
				"type", type, "name", name, "date", date, "problems", notes);
	}

	// Opens the class Biology, with Cells and Genes as its homework
	LectureSelectedClassActivity biology() throws Exception {
		postClass("Biology");
		addAssignment("Biology", "Homework", "Cells", "May 01, 2030", "Read ch. 1");
		addAssignment("Biology", "Homework", "Genes", "May 02, 2030", "Ex. 3");
		return openClass();
	}

	/**
	 * Spinner positions used in these tests: 0 is Homework, 1 is Tests, 6 is the recordings. idle
	 * runs the looper so the spinner's posted selection callback reloads the list before the
	 * caller checks it.
	 */
	static void showType(LectureSelectedClassActivity screen, int type) {
		((Spinner) screen.findViewById(R.id.spinner1)).setSelection(type);
		idle();
	}

	/**
	 * Each detail view carries its label, for example "Due Date: May 02, 2030".
	 */
	static void assertDetails(LectureSelectedClassActivity screen, String name, String date, String notes) {
		assertEquals("Name: " + name, text(screen, R.id.name));
		assertEquals("Due Date: " + date, text(screen, R.id.date));
		assertEquals("Notes: " + notes, text(screen, R.id.other));
	}

	// Picks a day in the date picker that the pressed button opens
	static void pickDate(View root, String button, int year, int month, int day) {
		press(root, button);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
		confirm();
	}

	@Test
	public void assignmentsByTypeAndDetails() throws Exception {
		LectureSelectedClassActivity screen = biology();
		// Homework, at position 0, is shown first, in the order the items were added.
		assertArrayEquals(new String[] { "Cells", "Genes" }, items(list(screen)));
		list(screen).performItemClick(null, 1, 1);
		assertDetails(screen, "Genes", "May 02, 2030", "Ex. 3");
		showType(screen, 1);
		// With no Tests, this message takes the name view's place.
		assertEquals("You have not added anything to Tests yet", text(screen, R.id.name));
	}

	@Test
	public void addAssignmentWithTypeDateAndNotes() throws Exception {
		LectureSelectedClassActivity screen = biology();
		press(screen.getWindow().getDecorView(), "Add");
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog.findViewById(R.id.name), "Midterm");
		pickDate(dialog.getWindow().getDecorView(), "Due Date", 2030, 5, 9);
		assertEquals("June 09, 2030", text(dialog, R.id.thisisthedate));
		((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(1);
		type(dialog.findViewById(R.id.editText1), "Chapters 1-5");
		confirm(dialog);
		// After saving, the screen shows the new assignment's type, Tests, so the two homework
		// items are not listed.
		assertArrayEquals(new String[] { "Midterm" }, items(list(screen)));
		assertDetails(screen, "Midterm", "June 09, 2030", "Chapters 1-5");
	}

	@Test
	public void addAndEditRefuseEmptyNameOrDate() throws Exception {
		LectureSelectedClassActivity screen = biology();
		press(screen.getWindow().getDecorView(), "Add");
		// First attempt: a name only, no date.
		type(ShadowDialog.getLatestDialog().findViewById(R.id.name), "Essay");
		confirm();
		assertEquals("One or more of the required fields are invalid", ShadowToast.getTextOfLatestToast());
		press(screen.getWindow().getDecorView(), "Add");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Second attempt: a date only, no name.
		pickDate(dialog.getWindow().getDecorView(), "Due Date", 2030, 5, 9);
		confirm(dialog);
		press(screen.getWindow().getDecorView(), "Add");
		// A fresh dialog does not keep the earlier date, so a name alone is refused again. That
		// makes three toasts, and nothing reaches the server.
		type(ShadowDialog.getLatestDialog().findViewById(R.id.name), "Essay");
		confirm();
		assertEquals(3, ShadowToast.shownToastCount());
		assertArrayEquals(new String[] { "Cells", "Genes" }, Preferences.getData(user, "Biology", "Homework"));

		longPress(list(screen), 0, "Edit Assignment");
		// Emptying the name while editing is refused the same way.
		type(ShadowDialog.getLatestDialog().findViewById(R.id.name), "");
		confirm();
		assertEquals(4, ShadowToast.shownToastCount());
		longPress(list(screen), 0, "Edit Assignment");
		type(ShadowDialog.getLatestDialog().findViewById(R.id.name), "Cell biology");
		confirm();
		// The rename keeps the item's place in the list.
		assertArrayEquals(new String[] { "Cell biology", "Genes" }, items(list(screen)));
	}

	@Test
	public void editAssignmentKeepsDueDateUnlessPicked() throws Exception {
		LectureSelectedClassActivity screen = biology();
		longPress(list(screen), 1, "Edit Assignment");
		Dialog edit = ShadowDialog.getLatestDialog();
		// The edit dialog opens filled with the item's name and date.
		assertEquals("Genes", text(edit, R.id.name));
		assertEquals("May 02, 2030", text(edit, R.id.thisisthedate));
		type(edit.findViewById(R.id.name), "Genetics");
		type(edit.findViewById(R.id.editText1), "Ex. 4");
		confirm(edit);
		// No date was picked, so it stays May 02, 2030.
		assertDetails(screen, "Genetics", "May 02, 2030", "Ex. 4");
		longPress(list(screen), 1, "Edit Assignment");
		edit = ShadowDialog.getLatestDialog();
		pickDate(edit.getWindow().getDecorView(), "Due Date", 2030, 6, 1);
		((Spinner) edit.findViewById(R.id.spinner1)).setSelection(1);
		// Month 6 is July. Switching the type to Tests moves the item out of Homework, as the
		// server read below shows.
		confirm(edit);
		assertArrayEquals(new String[] { "Genetics" }, items(list(screen)));
		assertDetails(screen, "Genetics", "July 01, 2030", "Ex. 4");
		assertArrayEquals(new String[] { "Cells" }, Preferences.getData(user, "Biology", "Homework"));
	}

	@Test
	public void deleteAssignmentAsksFirst() throws Exception {
		LectureSelectedClassActivity screen = biology();
		longPress(list(screen), 0, "Delete Assignment");
		press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
		assertEquals(2, list(screen).getCount());
		longPress(list(screen), 0, "Delete Assignment");
		// Confirming deletes Cells, and the details fall to the remaining Genes.
		confirm();
		assertArrayEquals(new String[] { "Genes" }, items(list(screen)));
		assertDetails(screen, "Genes", "May 02, 2030", "Ex. 3");
	}

	@Test
	public void textNotificationTextsTheShownAssignment() throws Exception {
		LectureSelectedClassActivity screen = biology();
		// The text goes to the device's own number, which is read from TelephonyManager.
		shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550100");
		list(screen).performItemClick(null, 1, 1);
		// Month 4 is May; the same button then opens a time picker.
		pickDate(screen.getWindow().getDecorView(), "Text Notification", 2030, 4, 1);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(19, 5);
		confirm();
		// The toast counts months from one, so it shows 5/1/2030, and it shows 19:05 as 7:05P.M.
		assertEquals("Notification Date: 5/1/2030\nTime: 7:05P.M.", ShadowToast.getTextOfLatestToast());

		Calendar moment = Calendar.getInstance();
		moment.set(2030, 4, 1, 19, 5, 0);
		ScheduledAlarm alarm = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// Compared in whole seconds, because Calendar.set leaves the current milliseconds in
		// moment.
		assertEquals(moment.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		// startCommand reaches the service's onStart, which sends the text as if the alarm had
		// fired.
		Robolectric.buildService(MyAlarmService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5550100", sms.getDestinationAddress());
		// The text holds the shown assignment's type, name, date and notes.
		assertEquals("Assignment Type: Homework\nAssignment Name: Genes\nDue Date: May 02, 2030\nNotes: Ex. 3", sms.getText());

		list(screen).performItemClick(null, 0, 0);
		pickDate(screen.getWindow().getDecorView(), "Text Notification", 2030, 4, 1);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(20, 0);
		confirm();
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// A second notification for another item is kept beside the first rather than replacing
		// it.
		assertEquals(2, alarms.size());
		Robolectric.buildService(MyAlarmService.class, shadowOf(alarms.get(1).operation).getSavedIntent()).create().startCommand(0, 1);
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("Assignment Name: Cells"));
	}

	@Test
	public void failedWritesAreShown() throws Exception {
		LectureSelectedClassActivity screen = biology();
		// The server goes down after the list has loaded, so every write fails while the screen
		// stays usable.
		serverDown();
		longPress(list(screen), 1, "Edit Assignment");
		// Confirming an unchanged edit still tries a write.
		confirm();
		assertEquals("Oops! Something went wrong, the assignment was not changed.", ShadowToast.getTextOfLatestToast());
		longPress(list(screen), 1, "Delete Assignment");
		confirm();
		assertEquals("Oops! Something went wrong, the assignment was not deleted.", ShadowToast.getTextOfLatestToast());
		press(screen.getWindow().getDecorView(), "Add");
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog.findViewById(R.id.name), "Essay");
		pickDate(dialog.getWindow().getDecorView(), "Due Date", 2030, 5, 9);
		confirm(dialog);
		assertEquals("Oops! Something went wrong, the assignment was not added.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tonightsHomeworkListsWhatIsDueTomorrow() throws Exception {
		LectureMainActivity menu = signIn();
		// Built in the same form the screen stores dates in, 24 hours from now.
		String tomorrow = DateFormat.format("MMMM dd, yyyy", System.currentTimeMillis() + 24 * 60 * 60 * 1000).toString();
		postClass("Biology");
		postClass("Chemistry");
		addAssignment("Biology", "Homework", "Cells", tomorrow, "");
		addAssignment("Chemistry", "Quizzes", "Acids", tomorrow, "");
		addAssignment("Chemistry", "Tests", "Final", "May 01, 2030", "");
		press(menu.getWindow().getDecorView(), "Tonight's Homework");
		LectureCalendarActivity screen = next(menu, LectureCalendarActivity.class);
		// textView1, the empty-list message, is hidden when items exist.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.textView1).getVisibility());
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// Only the two items due tomorrow are listed; the 2030 test is left out.
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertArrayEquals(new String[] { "Acids", "Quizzes", tomorrow, "Chemistry" }, new String[] { text(row, R.id.name),
				text(row, R.id.typeOfAssignment), text(row, R.id.duedate), text(row, R.id.className) });

		// A user with no data gets the visible empty message.
		user = "another " + user;
		LectureCalendarActivity none = open("Tonight's Homework", LectureCalendarActivity.class);
		assertEquals(View.VISIBLE, none.findViewById(R.id.textView1).getVisibility());
	}

}

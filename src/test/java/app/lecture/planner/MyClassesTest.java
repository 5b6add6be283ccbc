/*
 * Tests of the My Classes screen. Classes are added through its Add dialog, read from its list,
 * and changed through the long-press entries Info, Edit Class and Delete Class, with dialogs and
 * toasts seen through Robolectric shadows. Some checks read the server back with Preferences to
 * see what the screen can't show, such as an edited teacher or an assignment kept across a rename.
 */
package app.lecture.planner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyClassesTest extends StubServerTest {

	LectureMyClassesActivity myClasses() {
		return open("My Classes", LectureMyClassesActivity.class);
	}

	/**
	 * In the dialog, testform holds the name, editText1 the room and editText2 the teacher.
	 */
	static void addClass(LectureMyClassesActivity screen, String name, String room, String teacher) {
		press(screen.getWindow().getDecorView(), "Add");
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog.findViewById(R.id.testform), name);
		type(dialog.findViewById(R.id.editText1), room);
		type(dialog.findViewById(R.id.editText2), teacher);
		confirm();
	}

	// My Classes with Physics and Maths
	LectureMyClassesActivity physicsAndMaths() {
		LectureMyClassesActivity screen = myClasses();
		addClass(screen, "Physics", "A1", "Ms. Lane");
		addClass(screen, "Maths", "A2", "Mr. Gauss");
		return screen;
	}

	@Test
	public void mainMenuOpensEachScreen() {
		LectureMainActivity menu = signIn();
		press(menu.getWindow().getDecorView(), "My Classes");
		next(menu, LectureMyClassesActivity.class);
		press(menu.getWindow().getDecorView(), "Tonight's Homework");
		next(menu, LectureCalendarActivity.class);
		press(menu.getWindow().getDecorView(), "Record a Lecture");
		next(menu, LectureRecordActivity.class);
	}

	@Test
	public void myClassesWelcomesAndListsInOrderAdded() {
		LectureMyClassesActivity screen = myClasses();
		assertEquals("Welcome, " + user, text(screen, R.id.textView2));
		// textView1 is the empty-list message, shown until a class exists.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.textView1).getVisibility());
		addClass(screen, "Zoology", "B12", "Dr. Reed");
		// Room and teacher may be left empty.
		addClass(screen, "Art", "", "");
		// Classes are listed in the order they were added, not sorted: Zoology comes before Art.
		assertArrayEquals(new String[] { "Zoology", "Art" }, items(list(screen)));
		assertEquals(View.VISIBLE, list(screen).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.textView1).getVisibility());
	}

	@Test
	public void myClassesWithServerDownShowsNetworkMessage() throws Exception {
		LectureMainActivity menu = signIn();
		serverDown();
		press(menu.getWindow().getDecorView(), "My Classes");
		LectureMyClassesActivity screen = next(menu, LectureMyClassesActivity.class);
		// The network message replaces the empty-list text in textView1.
		assertEquals("Something went wrong with the network connection. The classes can not currently be displayed.",
				text(screen, R.id.textView1));
	}

	@Test
	public void addClassRefusesEmptyNameOrTab() {
		LectureMyClassesActivity screen = myClasses();
		addClass(screen, "", "B12", "Dr. Reed");
		assertEquals("Please enter a valid class name", ShadowToast.getTextOfLatestToast());
		// A tab is refused too: the services answer with tab-separated fields, so a tab inside a
		// name would split it into two entries.
		addClass(screen, "Bio\tLab", "B12", "Dr. Reed");
		assertEquals(2, ShadowToast.shownToastCount());
		// Neither attempt reached the list.
		assertEquals(0, list(screen).getCount());
	}

	@Test
	public void classInfoShowsRoomAndTeacher() {
		LectureMyClassesActivity screen = physicsAndMaths();
		longPress(list(screen), 1, "Info");
		// Info opens a dialog, not another screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("Class: Maths", text(info, R.id.textView1));
		assertEquals("Room Number: A2", text(info, R.id.textView2));
		assertEquals("Teacher Name: Mr. Gauss", text(info, R.id.textView3));
	}

	@Test
	public void editClassKeepsChangesAndAssignments() throws Exception {
		LectureMyClassesActivity screen = physicsAndMaths();
		post("http://www.campusnotes.example/an_process_addassign.php", "username", user, "className", "Physics",
				"type", "Homework", "name", "Optics", "date", "May 01, 2030", "problems", "1-4");
		longPress(list(screen), 0, "Edit Class");
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("Physics", text(edit, R.id.testform));
		assertEquals("A1", text(edit, R.id.editText1));
		assertEquals("Ms. Lane", text(edit, R.id.editText2));
		type(edit.findViewById(R.id.testform), "Physics II");
		type(edit.findViewById(R.id.editText2), "Dr. Bohr");
		// The room was not touched, so only the name and teacher change.
		confirm();
		assertArrayEquals(new String[] { "Physics II", "Maths" }, items(list(screen)));
		assertArrayEquals(new String[] { "A1", "Dr. Bohr" }, Preferences.getClassInfo(user, "Physics II"));
		// The assignment posted under Physics is found under the new name, so a rename keeps the
		// class's assignments.
		assertArrayEquals(new String[] { "Optics" }, Preferences.getData(user, "Physics II", "Homework"));
	}

	@Test
	public void deleteClassAsksFirst() {
		LectureMyClassesActivity screen = physicsAndMaths();
		longPress(list(screen), 0, "Delete Class");
		// Choosing No keeps both classes.
		press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
		assertEquals(2, list(screen).getCount());
		longPress(list(screen), 0, "Delete Class");
		confirm();
		assertArrayEquals(new String[] { "Maths" }, items(list(screen)));
	}

	@Test
	public void clickOpensClass() {
		LectureMyClassesActivity screen = physicsAndMaths();
		list(screen).performItemClick(null, 1, 1);
		// The opened class screen shows the clicked class's name.
		assertEquals("Maths", text(next(screen, LectureSelectedClassActivity.class), R.id.textView1));
	}

}

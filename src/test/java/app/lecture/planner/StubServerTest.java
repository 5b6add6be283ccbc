package app.lecture.planner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.PlannerStub;

// Runs the app's screens under Robolectric against the stand-in web services of stubs/
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

	static HttpServer server;
	static Path data;
	String user = "student " + System.nanoTime();

	@BeforeClass
	public static void startStub() throws IOException {
		data = Files.createTempDirectory("planner-stub");
		server = PlannerStub.start(0, data);
	}

	@AfterClass
	public static void stopStub() {
		server.stop(0);
	}

	@Before
	public void pointAppAtStub() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	// Sends the app's requests to a port where nothing listens
	static void serverDown() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
	}

	// Registers this test's user in the Register dialog of the login screen
	LectureLoginActivity register(String password, String passwordAgain) {
		LectureLoginActivity login = Robolectric.setupActivity(LectureLoginActivity.class);
		press(login.getWindow().getDecorView(), "Register");
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog.findViewById(R.id.username), user);
		type(dialog.findViewById(R.id.editText1), "student@example.org");
		type(dialog.findViewById(R.id.editText2), password);
		type(dialog.findViewById(R.id.editText3), passwordAgain);
		confirm();
		return login;
	}

	LectureMainActivity signIn() {
		return next(register("secret", "secret"), LectureMainActivity.class);
	}

	// Opens the screen that the main menu's button opens
	<T extends Activity> T open(String button, Class<T> screen) {
		LectureMainActivity menu = signIn();
		press(menu.getWindow().getDecorView(), button);
		return next(menu, screen);
	}

	void postClass(String className) throws Exception {
		post("http://www.planner-service.example/an_process_addclass.php", "username", user, "name", className,
				"roomNumber", "", "teacherName", "");
	}

	// Opens the user's first class from My Classes
	LectureSelectedClassActivity openClass() {
		LectureMyClassesActivity classes = open("My Classes", LectureMyClassesActivity.class);
		((ListView) classes.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		return next(classes, LectureSelectedClassActivity.class);
	}

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listView1);
	}

	// The activity that the given one started, run up to resumed
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void press(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	static void type(View field, String text) {
		((EditText) field).setText(text);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Presses the positive button of the dialog on top
	static void confirm() {
		confirm(ShadowDialog.getLatestDialog());
	}

	static void confirm(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	// A long press on an item of a list, then a choice in the menu it opens; as on a device, an unhandled
	// long press ends in a click
	static void longPress(ListView list, int position, String choice) {
		if (!list.getOnItemLongClickListener().onItemLongClick(list, null, position, position)) {
			list.performItemClick(null, position, position);
		}
		idle();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.getItemAtPosition(i).equals(choice)) {
				menu.performItemClick(null, i, i);
			}
		}
		idle();
	}

	static String[] items(ListView list) {
		String[] items = new String[list.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = list.getItemAtPosition(i).toString();
		}
		return items;
	}

	// Writes to the stand-in web services as the app does
	String post(String url, String... namesAndValues) throws Exception {
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		for (int i = 0; i < namesAndValues.length; i = i + 2) {
			postParameters.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		return CustomHttpClient.executeHttpPost(url, postParameters);
	}

}

/*
 * Tests of logging in and registering. signIn from the base class registers the user and reaches
 * the main menu; logIn then types the user and a password on a new login screen and clicks
 * imageView1. Success shows as a started LectureMainActivity and the username saved under
 * "Username" in the "GamePrefs" preferences. Failure shows as no started activity and a toast.
 */
package app.lecture.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StubServerTest {

	LectureLoginActivity logIn(String password) {
		LectureLoginActivity login = Robolectric.setupActivity(LectureLoginActivity.class);
		type(login.findViewById(R.id.editText1), user);
		type(login.findViewById(R.id.editText2), password);
		login.findViewById(R.id.imageView1).performClick();
		return login;
	}

	@Test
	public void registeredUserLogsIn() {
		signIn();
		LectureLoginActivity login = logIn("secret");
		next(login, LectureMainActivity.class);
		assertEquals(user, login.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE).getString("Username", ""));
	}

	@Test
	public void wrongPasswordOrServerDownOpensNothing() throws Exception {
		signIn();
		assertNull(shadowOf(logIn("guess")).getNextStartedActivity());
		assertEquals("Please try again, either your username or password is incorrect.", ShadowToast.getTextOfLatestToast());
		// With the server down, even the right password opens nothing.
		serverDown();
		assertNull(shadowOf(logIn("secret")).getNextStartedActivity());
		assertEquals("Oops! Something went wrong with the network connection. Please try again.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerOpensMainMenu() {
		LectureMainActivity menu = signIn();
		assertEquals(user, menu.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE).getString("Username", ""));
	}

	@Test
	public void registerWithDifferentPasswordsShowsReason() {
		assertNull(shadowOf(register("secret", "secrets")).getNextStartedActivity());
		assertEquals("The two passwords do not match.", ShadowToast.getTextOfLatestToast());
		// The mismatch registers nothing, so the same password can not log in.
		assertNull(shadowOf(logIn("secret")).getNextStartedActivity());
	}

}

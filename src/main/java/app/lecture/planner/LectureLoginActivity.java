/*
 * Signs a user in or registers a new one by posting form fields to the planner service and reading
 * a plain-text reply, where "1" means success. On success the username is committed to the shared
 * preferences file, LectureMainActivity is started and this screen is finished. Any other reply,
 * or any exception, leaves the user here with a toast. Registration runs from a dialog whose
 * positive button hands the four entered values to submitRegistration.
 */
package app.lecture.planner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LectureLoginActivity extends LecturePlannerActivity {

	EditText un;
	EditText pw;
	TextView error;

	/**
	 * Binds the two input fields and the error label once; proceed reads un and pw, so it depends
	 * on this having run.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		un = (EditText) findViewById(R.id.editText1);
		pw = (EditText) findViewById(R.id.editText2);
		error = (TextView) findViewById(R.id.error);

	}

	/**
	 * Switches the login image to its pressed look while the request runs, and switches it back on
	 * every failure path so the button does not stay highlighted.
	 */
	public void proceed(View v) {

		ImageView loginImage = (ImageView) findViewById(R.id.imageView1);
		loginImage.setImageResource(R.drawable.login2blue);

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("username", un.getText()
				.toString()));
		postParameters.add(new BasicNameValuePair("password", pw.getText()
				.toString()));
		try {
			String res = CustomHttpClient.executeHttpPost(
					"http://www.planner-service.example/check.php", postParameters)
					.toString();
			// Removes every whitespace character, so a reply such as " 1\n" still equals "1".
			res = res.replaceAll("\\s+", "");
			if (res.equals("1")) {
				SharedPreferences mGameSettings = getSharedPreferences(GAME_PREFERENCES,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mGameSettings.edit();
				editor.putString(GAME_PREFERENCES_USERNAME, un.getText()
						.toString());
				// commit writes synchronously, so the username is already stored when the next
				// activity starts and reads it.
				editor.commit();
				Intent lectureSignedIn = new Intent(this, LectureMainActivity.class);
				startActivity(lectureSignedIn);
				// Finishing removes the login screen from the back stack, so Back from the main
				// screen does not return here.
				finish();
			} else {
				loginImage.setImageResource(R.drawable.login2);
				Toast.makeText(
						getApplicationContext(),
						"Please try again, either your username or password is incorrect.",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception ex) {
			loginImage.setImageResource(R.drawable.login2);
			Toast.makeText(
					getApplicationContext(),
					"Oops! Something went wrong with the network connection. Please try again.",
					Toast.LENGTH_LONG).show();
		}

	}

	public void register(View v) {

		Dialog myDialog = registerDialog();
		myDialog.show();

	}

	/**
	 * Builds the registration dialog from its own layout; the four fields are final so the button
	 * listener can read them when it is clicked.
	 */
	private Dialog registerDialog() {
		View layout = View
				.inflate(this, R.layout.registerdialog, null);

		final EditText username = (EditText) layout
				.findViewById(R.id.username);

		final EditText email = (EditText) layout
				.findViewById(R.id.editText1);

		final EditText password = (EditText) layout
				.findViewById(R.id.editText2);
		
		final EditText passwordAgain = (EditText) layout
				.findViewById(R.id.editText3);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Register");
		// An icon resource of 0 means the dialog shows no icon.
		builder.setIcon(0);
		builder.setPositiveButton("Register", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String usernameTxt = username.getText().toString();
				String emailTxt = email.getText().toString();
				String passwordTxt = password.getText().toString();
				String passwordAgainTxt = passwordAgain.getText().toString();

				// The two passwords are not compared here; both are sent unchanged as pass1 and
				// pass2.
				submitRegistration(usernameTxt, emailTxt, passwordTxt, passwordAgainTxt);

			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					// Left empty: the builder's button dismisses the dialog on its own, which is
					// all Cancel needs.
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setView(layout);

		return (builder.create());

	}

	public void submitRegistration(String username, String email,
			String pass1, String pass2) {

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("username", username));
		postParameters.add(new BasicNameValuePair("email", email));
		postParameters.add(new BasicNameValuePair("pass1", pass1));
		postParameters.add(new BasicNameValuePair("pass2", pass2));
		try {
			String res = CustomHttpClient.executeHttpPost("http://www.planner-service.example/an_process_register.php",
					postParameters).toString();
			// Unlike login, runs of whitespace collapse to one space and the ends are trimmed, so
			// a multi-word reply stays readable in the toast below; "Name  taken\n" becomes "Name
			// taken".
			res = res.replaceAll("\\s+", " ").trim();
			if (res.equals("1")) {
				SharedPreferences mGameSettings = getSharedPreferences(
						GAME_PREFERENCES, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mGameSettings.edit();
				editor.putString(GAME_PREFERENCES_USERNAME, username);
				editor.commit();
				Intent lectureSignedIn = new Intent(this,
						LectureMainActivity.class);
				startActivity(lectureSignedIn);
				finish();
			} else {
				// Any reply other than "1" is shown to the user word for word as the error
				// message.
				Toast.makeText(
						getApplicationContext(),
						res,
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception ex) {
			Toast.makeText(
					getApplicationContext(),
					"Oops! Something went wrong with the network connection. Please try again.",
					Toast.LENGTH_LONG).show();
		}

	}

}

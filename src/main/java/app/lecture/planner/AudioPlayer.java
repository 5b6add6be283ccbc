/*
 * Plays one recording from the class-recordings folder on its own screen. setAudioFile must be
 * called before the activity starts, because onCreate reads the static path it sets. The player
 * then lives until onDestroy releases it.
 */
package app.lecture.planner;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

// Plays a recording that LectureSelectedClassActivity.downloadRecording saved
public class AudioPlayer extends Activity {

	static String audioFile;
	MediaPlayer mediaPlayer;

	public static void setAudioFile(String recordingName, String className) {
		// For example, "week 1.3gp" in class "Biology" gives "/mnt/sdcard/My Student Folder/Class
		// Recordings/Biology/week 1.3gp".
		audioFile = "/mnt/sdcard/My Student Folder/Class Recordings/" + className + "/" + recordingName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediaplayer);

		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(audioFile);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			// A missing or unreadable file lands here, and the screen stays open without sound.
			Toast.makeText(getApplicationContext(), "Oops! Your recording cannot be played.", Toast.LENGTH_LONG).show();
		}
	}

	public void stopAudio(View v) {
		mediaPlayer.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}

}

/*
 * Records the microphone to one file. The constructor fixes the full path under external storage.
 * start checks the storage and makes the parent folder before it configures and starts the
 * MediaRecorder, and stop ends it for good.
 */
package app.lecture.planner;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

// Records the microphone into a 3GP file at a path under external storage
public class AudioRecorder {

	final MediaRecorder recorder = new MediaRecorder();
	final String path;

	public AudioRecorder(String path) {
		// The argument is appended as is, so it needs its own leading separator.
		this.path = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}

	public void start() throws IOException {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("External storage is not mounted, it is " + state + ".");
		}
		File directory = new File(path).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("The folder " + directory + " could not be made.");
		}
		// MediaRecorder takes the source, then the format, then the encoder, then the file, all
		// before prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stop() throws IOException {
		recorder.stop();
		// After release the recorder can not be started again, so each recording needs a new
		// AudioRecorder.
		recorder.release();
	}

}

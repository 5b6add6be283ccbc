/*
 * Tests of lecture recordings. recordings() writes files into the server's storage folder for a
 * fresh class, then opens that class's recordings view. Clicking a recording downloads it into the
 * class folder that AudioPlayer reads and plays it there. For recording, the service is built by
 * hand from the intent the record screen started, so its MediaRecorder can be inspected through
 * Robolectric's shadow.
 */
package app.lecture.planner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class RecordingsTest extends StubServerTest {

	/**
	 * nanoTime gives each test its own class, so downloads in the shared sdcard folder don't
	 * collide across tests.
	 */
	String className = "Biology " + System.nanoTime();
	/**
	 * This is the same folder AudioPlayer.setAudioFile builds its paths in.
	 */
	File downloads = new File("/mnt/sdcard/My Student Folder/Class Recordings/" + className);

	@After
	public void removeDownloads() {
		// listFiles is null when the folder was never made. The files go first because File.delete
		// does not remove a folder that still has entries.
		for (File file : downloads.listFiles() == null ? new File[0] : downloads.listFiles()) {
			file.delete();
		}
		downloads.delete();
	}

	Path onServer(String recording) {
		// The server keeps each recording at users/<user>/<class>/<name> under data.
		return data.resolve("users").resolve(user).resolve(className).resolve(recording);
	}

	// Opens the class's recordings, with these files on the server
	LectureSelectedClassActivity recordings(String... files) throws Exception {
		for (String file : files) {
			Files.createDirectories(onServer(file).getParent());
			// Each file's content names it, so a download can be checked byte for byte.
			Files.write(onServer(file), ("audio of " + file).getBytes("UTF-8"));
		}
		postClass(className);
		LectureSelectedClassActivity screen = openClass();
		// Spinner position 6 is the recordings view.
		AssignmentsTest.showType(screen, 6);
		return screen;
	}

	@Test
	public void recordingsOfClassAreListed() throws Exception {
		assertArrayEquals(new String[] { "week 1.3gp", "week 2.3gp" }, items(list(recordings("week 1.3gp", "week 2.3gp"))));
		user = "another " + user;
		// A user without files gets the empty message in the name view.
		assertEquals("You have not uploaded any recordings yet", text(recordings(), R.id.name));
	}

	@Test
	public void clickDownloadsAndPlaysRecording() throws Exception {
		LectureSelectedClassActivity screen = recordings("week 1.3gp");
		File download = new File(downloads, "week 1.3gp");
		// Tells the shadow player that the downloaded path holds 60 seconds of audio, so it can
		// prepare and play that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(download.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		list(screen).performItemClick(null, 0, 0);
		// The click saved the server's bytes into the class folder before the player screen
		// started.
		assertEquals("audio of week 1.3gp", new String(Files.readAllBytes(download.toPath()), "UTF-8"));
		assertTrue(next(screen, AudioPlayer.class).mediaPlayer.isPlaying());

		// With the file gone from the server, the click shows a server message. With the server
		// down it shows another, and no player starts.
		Files.delete(onServer("week 1.3gp"));
		list(screen).performItemClick(null, 0, 0);
		assertEquals("Oops! Something went wrong with the server, your recording cannot be played.",
				ShadowToast.getTextOfLatestToast());
		serverDown();
		list(screen).performItemClick(null, 0, 0);
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void deleteRecordingRemovesItFromServer() throws Exception {
		LectureSelectedClassActivity screen = recordings("week 1.3gp", "week 2.3gp");
		longPress(list(screen), 0, "Delete Recording");
		// A long press starts nothing; the delete waits for confirmation.
		assertNull(shadowOf(screen).getNextStartedActivity());
		confirm();
		assertArrayEquals(new String[] { "week 2.3gp" }, items(list(screen)));
		assertFalse(Files.exists(onServer("week 1.3gp")));
	}

	@Test
	public void recordLectureIntoClassFolder() throws Exception {
		postClass(className);
		LectureRecordActivity screen = open("Record a Lecture", LectureRecordActivity.class);
		type(screen.findViewById(R.id.myEditText), "week 3");
		press(screen.getWindow().getDecorView(), "Start Recording");
		Intent started = shadowOf(screen).getNextStartedService();
		// AudioRecorder.start refuses unless external storage reports mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, started).create().startCommand(0, 1);
		ShadowMediaRecorder recorder = Shadow.extract(service.get().recorder.recorder);
		// The typed name gets ".3gp" and lands in the class's folder under external storage.
		File recording = new File(Environment.getExternalStorageDirectory(), "My Student Folder/Class Recordings/" + className + "/week 3.3gp");
		assertEquals(recording.getPath(), new File(recorder.getOutputPath()).getPath());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertTrue(recording.getParentFile().isDirectory());
		// A second start command leaves that recorder released.
		service.startCommand(0, 2);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

		press(screen.getWindow().getDecorView(), "Stop Recording");
		assertEquals(RecordService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
		// Read again after the second start and before the service is destroyed, which releases
		// this recorder too.
		recorder = Shadow.extract(service.get().recorder.recorder);
		service.destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
	}

	@Test
	public void recordServiceStopsWhenItCanNotRecord() {
		// A null intent makes the service stop itself.
		assertTrue(shadowOf(Robolectric.buildService(RecordService.class, null).create().startCommand(0, 1).get()).isStoppedBySelf());
		Intent started = new Intent().putExtra("nameOfRecording", "week 3").putExtra("currentClass", className);
		ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, started).create().startCommand(0, 1);
		// Storage is not set to mounted here, so recording can not begin; the service shows why
		// and stops itself.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The lecture can not be recorded"));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

}

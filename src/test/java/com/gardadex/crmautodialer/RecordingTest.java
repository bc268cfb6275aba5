package com.gardadex.crmautodialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RecordingTest extends AppTest {

	private File folder() {
		return new File(Environment.getExternalStorageDirectory(), "CRMAutoLead");
	}

	private int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
	}

	private void record(boolean autoUpload) {
		loggedIn();
		prefs().edit().putBoolean(Config.PREFS_CALLRECORD, true).putBoolean(Config.PREFS_AUTOUPLOAD, autoUpload).commit();
		open();
		start();
	}

	@Test
	public void recordsTheCallWhileItLastsAndSendsItsNameWithTheRemark() {
		record(false);
		phone.placeCall();
		File recording = new File(prefs().getString(Config.PREF_FILE_PATH, ""));
		assertTrue(recording.getName(), recording.getName().matches("ravi_9876500001_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.3gp"));
		assertEquals(folder(), recording.getParentFile());
		assertEquals(List.of(recording.getName()), List.of(folder().list()));
		assertEquals(1, notifications());

		phone.hangUp(20);
		assertEquals(0, notifications());
		assertTrue(recording.length() > 0);
		click(waitForShown(R.id.spin_succes_remark), R.id.btnyesresp);
		waitFor(() -> !crm.lead("101").followUps.isEmpty());
		assertEquals(recording.getName(), lastFollowUp("101").get("audoiFilePath"));
	}

	@Test
	public void recordCallsOffRecordsNothing() {
		loggedIn();
		open();
		start();
		phone.placeCall();
		assertEquals(0, folder().list().length);
		assertEquals(0, notifications());
		assertEquals("", prefs().getString(Config.PREF_FILE_PATH, ""));
	}

	@Test
	public void callLogListsTheRecordingsAndUploadsEach() throws Exception {
		loggedIn();
		open();
		folder().mkdirs();
		Files.write(new File(folder(), "ravi_1_a.3gp").toPath(), "first".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder(), "ravi_2_b.3gp").toPath(), "second".getBytes(StandardCharsets.UTF_8));
		click(main, R.id.imagesett);
		click(shown(R.id.btncalllog), R.id.btncalllog);
		Dialog log = shown(R.id.btnupload);
		ListView files = log.findViewById(R.id.play_file_list);
		assertEquals(Set.of("ravi_1_a.3gp", "ravi_2_b.3gp"), Set.of(files.getAdapter().getItem(0), files.getAdapter().getItem(1)));

		prefs().edit().putString(Config.PREF_TELLYID, "99").commit();
		click(log, R.id.btnupload);
		assertEquals(2, folder().list().length);
		prefs().edit().putString(Config.PREF_TELLYID, "7").commit();
		click(log, R.id.btnupload);
		Map<String, byte[]> uploaded = crm.uploads("7");
		assertEquals("first", new String(uploaded.get("ravi_1_a.3gp"), StandardCharsets.UTF_8));
		assertEquals("second", new String(uploaded.get("ravi_2_b.3gp"), StandardCharsets.UTF_8));
		assertEquals(0, folder().list().length);

		click(main, R.id.imagesett);
		click(shown(R.id.btncalllog), R.id.btncalllog);
		click(shown(R.id.btnupload), R.id.btnupload);
		assertTrue(ShadowToast.showedToast("There is no any Audio Files are available in Folder."));
	}

	@Test
	public void autoUploadSendsAnAnsweredCallsRecording() {
		record(true);
		click(call(25, R.id.spin_succes_remark), R.id.btnyesresp);
		File recording = new File(prefs().getString(Config.PREF_FILE_PATH, ""));
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		phone.runStartedServices();
		waitFor(() -> !crm.uploads("7").isEmpty());
		assertEquals(Set.of(recording.getName()), crm.uploads("7").keySet());
		waitFor(() -> !recording.exists());
	}

	@Test
	public void autoUploadDeletesAnUnansweredCallsRecording() {
		record(true);
		Dialog fail = call(0, R.id.spin_Fail_remark);
		File recording = new File(prefs().getString(Config.PREF_FILE_PATH, ""));
		assertTrue(recording.exists());
		sendFail(fail, 1);
		waitFor(() -> !recording.exists());
		assertEquals("", prefs().getString(Config.PREF_FILE_PATH, ""));
		phone.runStartedServices();
		assertTrue(crm.uploads("7").isEmpty());
	}
}

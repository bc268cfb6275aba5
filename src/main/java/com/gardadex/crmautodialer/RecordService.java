/*
 * Records microphone audio into a 3GP file under a CRMAutoLead folder on external storage, but
 * only when the call-record preference is on. onCreate makes one MediaRecorder. Each onStart that
 * arrives while not recording creates a uniquely named temp file, derives a path without its
 * random part, and points the recorder at that path. It then saves the path in the default
 * preferences, starts recording, shows a notification and deletes the temp file. The isRecording
 * flag blocks a second start; the recorder callbacks and onDestroy clear it, and onDestroy also
 * releases the recorder and removes the notification.
 */
package com.gardadex.crmautodialer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordService extends Service implements MediaRecorder.OnInfoListener,
		MediaRecorder.OnErrorListener {
	/** The file we save the recording to. */
	private File recording = null;
	private MediaRecorder recorder = null;
	private boolean isRecording = false;
	private static final int RECORDING_NOTIFICATION_ID = 1;
/**
 * Returns a new empty temp file in the recordings folder, or null after logging and showing a
 * toast when the folder cannot be made or written or the file cannot be created; onStart treats
 * null as "do not record".
 */
private File makeOutputFile() {
		
		File dir = new File(Environment.getExternalStorageDirectory().toString() + "/CRMAutoLead"); //get default directory for external storage
		
		System.out.println("Auto path before = "+dir.getAbsolutePath());
		
		//check if dir exists; if not create it.
		if (!dir.exists()) {
			// Any exception thrown while creating the folder ends the method with null.
			try {
				dir.mkdirs();
			} catch(Exception e) {
				System.out.println("Auto RecordService::makeOutputFile unable to create directory " + dir + ": " + e.getMessage());
				Toast t = Toast.makeText(getApplicationContext(), "Auto CallRecorder was unable to create the directory " + dir + " to store recordings: " + e, Toast.LENGTH_LONG);
				t.show();
				return null;
			}
		} else if (!dir.canWrite()) { //otherwise check if the dir is writable.
			System.out.println("Auto RecordService::makeOutputFile does not have write permission for directory: " + dir);
			Toast t = Toast.makeText(getApplicationContext(), "Auto CallRecorder does not have write permission for the directory directory " + dir + " to store recordings", Toast.LENGTH_LONG);
			t.show();
			return null;
		}
		
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String mbno = sharedPrefs.getString(Config.PREF_OUTGOING,"");
		String login = sharedPrefs.getString(Config.PREF_USER_NAME,"");
		// file name: <login>_<number>_<date-time>_<random>.3gp
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String prefix = login + "_" + mbno + "_" + sdf.format(new Date()) + "_";
		String suffix = ".3gp";
		
		File file;
		try {
			// createTempFile inserts a random part between prefix and suffix, so the file name is
			// prefix + random + ".3gp"; the prefix always ends in "_", which onStart relies on to
			// cut the random part back out.
			file = File.createTempFile(prefix, suffix, dir);
			System.out.println("Auto ff path="+file.getAbsolutePath());
		} catch (IOException e) {
			System.out.println("Auto RecordService::makeOutputFile unable to create temp file in " + dir + ": " + e.getMessage());
			Toast t = Toast.makeText(getApplicationContext(), "Auto CallRecorder was unable to create temp file in " + dir + ": " + e, Toast.LENGTH_LONG);
			t.show();
			return null;
		}
		
		return file;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// We create a MediaRecorder object, but we don't configure it. That
		// will happen in onStart()
		recorder = new MediaRecorder();
		System.out.println("Auto onCreate created MediaRecorder object");
	}

	@Override
	 public void onStart(Intent intent,int startId) {
		System.out.println("Auto RecordService::onStartCommand called while isRecording:" +isRecording);
		String randomPart;
		String newfilpt;
		// A start that arrives while a recording runs is ignored, so the recorder is never
		// reconfigured mid-recording.
		if (!isRecording) {
			Context c = getApplicationContext();
			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			boolean recordCalls = mPrefs.getBoolean(Config.PREFS_CALLRECORD,
					false);
			System.out.println("Auto onStart PREFS_CALLRECORD="+recordCalls);
			if (!recordCalls) {
				System.out
						.println("Auto RecordService::onStartCommand with PREF_RECORD_CALLS false, not recording");
			} else {
				recording = makeOutputFile();
				
				// Without an output file nothing is recorded; the recorder stays for a later start
				// and onDestroy releases it.
				if(recording == null){ //check if has obtained permissions to write to the storage medium
					 return;
				 } else{
					 
				 try {
					 // strip the random part of the temp file name
					 randomPart= recording.getAbsolutePath().substring(recording.getAbsolutePath().lastIndexOf("_"),recording.getAbsolutePath().indexOf(".3gp")).trim();
					 newfilpt = recording.getAbsolutePath().replace(randomPart, "");
					 System.out.println(randomPart +"===Auto new file name replace=="+newfilpt);
				
					 
					 // Reset returns a reused recorder to its initial state; the calls below must
					 // keep the order source, format, encoder, output file, then prepare and
					 // start, or MediaRecorder throws IllegalStateException, which the outer catch
					 // handles.
					 recorder.reset();
					 recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					 recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					 recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					 recorder.setOutputFile(newfilpt);
					 System.out.println("Auto set file: "+newfilpt);
					 // save the recording name and path in the preferences
					 SharedPreferences recordPrefs = PreferenceManager.getDefaultSharedPreferences(c);
				 		SharedPreferences.Editor fileEditor = recordPrefs.edit();
				 		// Both editors write to the same default preferences, so the second commit
				 		// replaces this PREF_FILE_NAME value with the full derived path.
				 		fileEditor.putString(Config.PREF_FILE_NAME, recording.getName());
				 		fileEditor.putString(Config.PREF_FILE_PATH, newfilpt);
				 		fileEditor.commit();
				 		System.out.println("PREF_FILE_PATH save filepath autorecservice==============" + newfilpt);
				 		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor ed = p.edit();
						ed.putString(Config.PREF_FILE_NAME, newfilpt);
				 		ed.commit() ;
					 
					 // Listeners are attached before start so that info and error events during
					 // recording clear isRecording.
					 recorder.setOnInfoListener(this);
					 recorder.setOnErrorListener(this);
						 try {
								recorder.prepare();
								System.out.println("Auto recorder.prepare() returned");
								recorder.start();   // Recording is now started
						        // The flag is set only after start returns, so a failed prepare or
						        // start leaves later starts free to try again.
						        isRecording = true;
								System.out.println("Auto recorder.start() returned");
						        updateNotification(true);
							} catch (IOException e) {
								System.out.println("Auto RecordService::onStart() IOException attempting recorder.prepare()\n");
								Toast t = Toast.makeText(getApplicationContext(), "Auto CallRecorder was unable to start recording: " + e.getMessage(), Toast.LENGTH_LONG);
								t.show();
								// Reset leaves the recorder ready for a later start; onDestroy releases it.
								recorder.reset();
							}
					 
					}  catch (Exception e) {
						Toast t = Toast.makeText(getApplicationContext(), "Auto CallRecorder was unable to start recording: " + e, Toast.LENGTH_LONG);
						t.show();
						System.out.println("Auto RecordService::onStart caught unexpected exception" +e.getMessage());
						recorder.reset();
					}
			
				}
				// the temp file is not used for recording; delete it
				try
				{
					// Reached only when a temp file was made, whether or not recording started;
					// the recorder writes to the derived path, so the temp file itself is never
					// used.
					File fi = new File(recording.getAbsolutePath());
					boolean d= fi.delete();
					System.out.println("deleted=="+d);
				}
				catch (Exception e) 
  	  			{
						e.printStackTrace();
						System.out.println("Auto temp file not deleted======");
					}
				
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is not set to null after release, so the released object stays referenced.
		if (recorder != null) {
			System.out
					.println("Auto RecordService::onDestroy calling recorder.release()");
			isRecording = false;
			recorder.release();
		}
		// Runs even when nothing was recorded, since cancelling an absent notification does
		// nothing.
		updateNotification(false);
	}

	/**
	 * Binding is not supported; the service is used only through start requests.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is never called.
		return false;
	}

	@Override
	public void onRebind(Intent intent) {

	}

	/**
	 * True posts the recording notification and false removes it; both use
	 * RECORDING_NOTIFICATION_ID, so a repeated post replaces the earlier one.
	 */
	private void updateNotification(Boolean status) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		if (status) {
			int icon = R.drawable.rec;// icon from resources
			CharSequence tickerText = "Auto Recording Call"; // ticker-text
			long when = System.currentTimeMillis(); // notification time
			Notification notification = new Notification(icon, tickerText, when);

			Context context = getApplicationContext(); // application Context

			CharSequence contentTitle = "Auto CallRecorder Status"; // message
																	// title
			CharSequence contentText = "Auto Recording call from channel..."; // message
																				// text

			Intent notificationIntent = new Intent(this, RecordService.class);
			// The pending intent opens when the notification is tapped; request code 0 and flags 0
			// let it match an existing one for the same intent.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);
			mNotificationManager.notify(RECORDING_NOTIFICATION_ID, notification);
		}

		else
			mNotificationManager.cancel(RECORDING_NOTIFICATION_ID);
	}

	/**
	 * Any info event clears the flag without stopping or resetting the recorder, so the next
	 * onStart reconfigures it from reset.
	 */
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		System.out.println("Auto RecordService got MediaRecorder onInfo callback with what: " + 
                what + " Auto extra: " + extra);
		
			isRecording = false;
		
	}

	/**
	 * Clears the flag so the next onStart can record again.
	 */
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		System.out.println("Auto RecordService got MediaRecorder onError callback with what: " + 
                what + " Auto extra: " + extra);
		isRecording = false;
		// Releases the recorder that reported the error and makes a new one for the next start.
		mr.release();
		recorder = new MediaRecorder();
	}
}

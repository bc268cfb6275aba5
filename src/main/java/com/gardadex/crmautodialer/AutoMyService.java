/*
 * Sends each file in the CRMAutoLead folder on external storage to uploadAutoDialAudioFIleAPI on a
 * worker thread, one multipart POST per file carrying the telecaller id, then stops the service.
 * Host and id come from the default preferences that login fills. A file is deleted only when the
 * first object of the JSON array reply has responseCode "1". A failure on one file is printed and
 * the loop goes on, so any kept file is sent again at the next start.
 */
package com.gardadex.crmautodialer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Uploads the recordings in CRMAutoLead in the background after a remark, deletes each file
 * that the server took, then stops itself.
 */
public class AutoMyService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread, so the network work moves to its own thread, and
		// stopSelf runs only after uploadAll returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				uploadAll();
				stopSelf();
			}
		}).start();
		// Not sticky: if the process is killed, the system does not recreate the service, so
		// leftover files wait for the next explicit start.
		return START_NOT_STICKY;
	}

	private void uploadAll() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String clcd = sharedPrefs.getString(Config.PREF_TELLYID, "");
		String hsurl = sharedPrefs.getString(Config.PREF_HOSTURL, "203.0.113.10");
		File dir = new File(Environment.getExternalStorageDirectory().toString() + "/CRMAutoLead");
		File[] files = dir.listFiles();
		// listFiles gives null when the folder is missing or unreadable, and then there is nothing
		// to send.
		if (files == null) {
			return;
		}
		for (File file : files) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// The host goes in unencoded, so it may carry a port as host:port.
				HttpPost postRequest = new HttpPost("http://<host>/uploadAutoDialAudioFIleAPI".replace("<host>", hsurl));
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
				entity.addPart("tellcallerid", new StringBody(clcd));
				entity.addPart("file", new FileBody(file));
				postRequest.setEntity(entity);
				HttpResponse response = httpClient.execute(postRequest);
				JSONArray answer = new JSONArray(EntityUtils.toString(response.getEntity(), "UTF-8"));
				// An empty reply array makes getJSONObject(0) throw, and the catch below keeps the
				// file.
				if (answer.getJSONObject(0).getString("responseCode").equals("1")) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

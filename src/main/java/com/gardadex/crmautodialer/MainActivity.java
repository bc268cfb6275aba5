/*
 * Runs an auto-dialer screen: it asks the server for a response id and then for leads, shows them
 * in a list, counts down a read delay, and dials the first lead's number with the saved prefix.
 * After the call, onResume polls the call log through PostTask and, by whether the call lasted
 * zero seconds, opens a fail or a success remark dialog whose answer is sent to the server.
 * Sending a remark starts a between-calls countdown that, when it ends or is skipped, fetches the
 * next lead. Default shared preferences carry state between steps: the dialled number, the call
 * key, the response id, the schedule string and the recording path.
 */
package com.gardadex.crmautodialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every nested task, listener and adapter below is an inner class, so they share these fields with
 * the activity. The AsyncTask subclasses are created and executed from the main thread, as
 * Android's AsyncTask requires, and their onPostExecute methods then touch views and the lead list
 * directly.
 */
public class MainActivity extends Activity {
	private ImageView imagesett;
	private Button buttonexit, btnstart,btnstop;
	private Dialog viewDialog11,viewDialogsuceesRemrk1;
	private BaseAdapter fAdapter;
	private ListView play_file_list;
	private Dialog viewDialogFailRemrk1,viewDialogReSchedule;
	private Spinner spin_succes_remark,spin_eteratestatus;
	private Button buttoncd,buttonmc;
	/**
	 * Read countdown that runs between showing a lead and dialling it; it is replaced, not reused,
	 * each time the delay is started or extended.
	 */
	private CountDownTimer aCounterread;
	private ScrollView scrollView1;
	private Button buttonadddetsec;
	/**
	 * finalreadsec is the read delay from PREF_READ_SECOND in milliseconds, and secaddread is the
	 * milliseconds left on the read countdown. secaddread is refreshed on each tick so that an
	 * extension adds onto what remains; a stored 30 makes finalreadsec 30000.
	 */
	private long finalreadsec = 0,secaddread=0;
	/**
	 * Dial prefix choices for the settings spinner. Saving maps index 0 to an empty prefix, index
	 * 4 to the custom text field and any other index to the entry itself, so the order of these
	 * five entries must match those checks.
	 */
	private String[] preficsarray = new String[] { "None", "+91", "91", "0",
			"Custom" };
	private ListView listView1;
	/**
	 * Adapter for the lead list; it is rebuilt whenever a lead fetch brings a dialable first lead,
	 * and until then it may still be null.
	 */
	private MultiColumnList listadap;
	/**
	 * Leads from the latest fetch. Element 0 is the lead being dialled, and the remark, reschedule
	 * and status code paths all read its id, so they assume the list is not empty. The adapter
	 * holds this same list object, which is why the fetch tasks refill it in place.
	 */
	private List<ModelClassLead> arraylist = new ArrayList<ModelClassLead>();
	/**
	 * True from the first tick of the read countdown until it finishes or the stop button runs;
	 * the add-read-seconds button works only while it is true.
	 */
	private boolean timerbool = false;
	private Timer timer;
	private TimerTask timerTask;
	private Dialog viewDialog1;
	/**
	 * Between-calls countdown started after a remark is sent; its finish or a skip fetches the
	 * next lead.
	 */
	private CountDownTimer aCounter;
	/**
	 * Milliseconds left on the between-calls countdown, kept current by each tick so the
	 * add-seconds button can extend from the remaining time.
	 */
	private long secadd = 0;
	/**
	 * Fail reasons for the fail remark spinner, cleared and refilled each time that dialog is
	 * built.
	 */
	List<String> listChangeFailStatus = new ArrayList<String>();
	/**
	 * Options for the re-iterate dialog spinner, rebuilt on every open; their positions map to the
	 * server flags chosen by its send button.
	 */
	List<String> listeterateStatus = new ArrayList<String>();
    private Spinner spin_Fail_remark,spin_select_Change_status,spin_succes_remark22;
	private EditText edtStartDT, edtStartTIME;
	private TextView txtdetsec;
	private int pYear,pMonth,pDay,pHour,pMinute;// year, month, day, hour and minute of the schedule pickers
	private TextView call;
	List<String> smsidarray= new ArrayList<String>();
	private static List<SmsBean> smsbeanlist = new ArrayList<SmsBean>();
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincall);
		// On API levels above Gingerbread, permits all thread policy checks, which lets the exit
		// and stop handlers run their blocking HTTP GET on the main thread. Failures here are
		// ignored and setup continues.
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		} catch (Exception e1) {

		}
		imagesett = (ImageView) findViewById(R.id.imagesett);
		buttonadddetsec = (Button) findViewById(R.id.buttonadddetsec);
		txtdetsec = (TextView) findViewById(R.id.txtdetsec);
		call=(TextView) findViewById(R.id.call);
		buttonmc = (Button) findViewById(R.id.buttonmc);
		buttoncd = (Button) findViewById(R.id.buttoncd);
		listView1 = (ListView) findViewById(R.id.listView1);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		btnstart=(Button) findViewById(R.id.buttoncallstart);
		btnstop=(Button) findViewById(R.id.buttoncallend);
		buttonexit=(Button) findViewById(R.id.buttonexit);
		
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
	    int readtime = sharedPrefs.getInt(Config.PREF_READ_SECOND, 0);
		// The read delay is stored in seconds and kept in milliseconds. Worked example: a stored
		// 75 gives 75000 ms, which is 75 s, so s = 15, m = 1 and h = 0, and the label reads
		// 00:01:15. Each part below 10 gets a leading zero, and hours wrap at 24 because of the
		// modulo.
		finalreadsec = readtime* 1000;
		long seconds = finalreadsec / 1000;
		long s = seconds % 60;
		long m = (seconds / 60) % 60;
		long h = (seconds / (60 * 60)) % 24;
		String hrs = "";
		String min = "";
		String secc = "";
		if (h < 10) {
			hrs = "0";
		}
		if (m < 10) {
			min = "0";
		}
		if (s < 10) {
			secc = "0";
		}
		txtdetsec.setText(hrs + h + ":" + min + m + ":" + secc + s);
		// Seeding the remaining time with the full delay lets the add button extend it even before
		// the countdown's first tick updates it.
		secaddread = finalreadsec;
		System.out.println("read sec=" + secaddread);
		
		 SharedPreferences sharedPrefsddt = PreferenceManager
		    		.getDefaultSharedPreferences(MainActivity.this);
		    	 // PREF_SDATE is put back to its fixed default on each launch. The fail and
		    	 // success remark URLs send whatever this key holds, so only a reschedule saved
		    	 // after this point changes what they report.
		    	 Editor e = sharedPrefsddt.edit();
		  	    	e.putString(Config.PREF_SDATE, "19800630173600");
		  	      e.commit();	
		  	      
		  	      
			// Exit closes the server-side dial session and returns to login. The AutoDialLog call
			// is made only when user name, response id, API key and host are all non-empty, and
			// any failure of it is swallowed so the exit still happens.
			buttonexit.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					try
					{
					SharedPreferences sharedPrefs= PreferenceManager
							.getDefaultSharedPreferences(MainActivity.this);
					String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
					String pin = sharedPrefs.getString(Config.PREF_APIKEY, "");
					String hurl = sharedPrefs.getString(Config.PREF_HOSTURL, "203.0.113.10");
					String respid = sharedPrefs.getString(Config.PREF_RESPONSEID, "");
					if(userName.length()>0 && respid.length()>0 && pin.length()>0 && hurl.length()>0)
					{
					String reqURLcall = "http://<host>/AutoDialLog?responseId=<rid>&tallycallerName=<username>&&apikey=<apikey>"
					.replace("<username>", userName)
					.replace("<rid>", respid)
					.replace("<apikey>", pin)
					.replace("<host>", hurl);
					System.out.println("callclick URL-->" + reqURLcall);
					String resppp = CustomHttpClient.executeHttpGet(reqURLcall);
					System.out.println(resppp);
					}
					}catch(Exception e)
					
					{}
					// The response id is blanked whether or not the log call succeeded. Because
					// the log call requires a non-empty id, a later stop or exit will not report
					// the same session again.
					SharedPreferences sharedPrefsddt3 = PreferenceManager
							.getDefaultSharedPreferences(MainActivity.this);
							Editor e3 = sharedPrefsddt3.edit();
							e3.putString(Config.PREF_RESPONSEID, "");
							e3.commit();
					
					if( aCounter!=null)
					{
					aCounter.cancel();
					}
					
					SharedPreferences sharedPrefs22 = PreferenceManager
							.getDefaultSharedPreferences(MainActivity.this);
					// Clearing the outgoing number and key means no later onResume finds a CALL
					// key with a number and starts the call-log poll.
					Editor e = sharedPrefs22.edit();
					e.putString(Config.PREF_OUTGOING, "");
					e.putString(Config.PREF_KEY, "");
					e.commit();
					// The activity finishes before LoginActivity starts. CLEAR_TOP clears any
					// activities above an existing LoginActivity in the task; what the EXIT extra
					// triggers is up to LoginActivity.
					finish();
					Intent exitIntent = new Intent(MainActivity.this, LoginActivity.class);
	                 exitIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                 exitIntent.putExtra("EXIT", true);
	                 startActivity(exitIntent);
					
				}
			});
			
			
	   // Extends the read countdown by one configured delay. It acts only while the countdown is
	   // running; the old timer is cancelled and a new one is built for the sum. Example: with
	   // 12000 ms left and a stored delay of 30 s, the new countdown runs 42000 ms.
	   buttonadddetsec.setOnClickListener(new OnClickListener() 
	   {
			
			@Override
			public void onClick(View v) 
			{	
				// Re-read on each click so that a delay saved in the settings dialog applies at
				// once.
				int readtime = sharedPrefs.getInt(Config.PREF_READ_SECOND, 0);
				finalreadsec = readtime* 1000;
				
				if(aCounterread!=null && timerbool)
				{
				aCounterread.cancel();
				secaddread = secaddread+finalreadsec;
				// createCountDownTimerRead takes its length from the secaddread field, so the
				// field must hold the new total before this call.
				createCountDownTimerRead(secaddread);
				
				}
				
			}
		});
		
		
		
		// Start runs the whole first-lead sequence through clickcallmethod: new response id, lead
		// fetch, read countdown, then the call.
		btnstart.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				clickcallmethod();
				
			}
		});
		
		// Stop reports the end of the session the same way exit does, then halts both countdowns
		// but stays on this screen. Unlike exit, it leaves the outgoing number and key in
		// preferences.
		btnstop.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				try
				{
				SharedPreferences sharedPrefs= PreferenceManager
						.getDefaultSharedPreferences(MainActivity.this);
				String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
				String pin = sharedPrefs.getString(Config.PREF_APIKEY, "");
				String hurl = sharedPrefs.getString(Config.PREF_HOSTURL, "203.0.113.10");
				String respid = sharedPrefs.getString(Config.PREF_RESPONSEID, "");
				if(userName.length()>0 && respid.length()>0 && pin.length()>0 && hurl.length()>0)
				{
				String reqURLcall = "http://<host>/AutoDialLog?responseId=<rid>&tallycallerName=<username>&&apikey=<apikey>"
				.replace("<username>", userName)
				.replace("<rid>", respid)
				.replace("<apikey>", pin)
				.replace("<host>", hurl);
				System.out.println("callclick URL-->" + reqURLcall);
				String resppp = CustomHttpClient.executeHttpGet(reqURLcall);
				System.out.println(resppp);
				}
				}catch(Exception e)
				
				{}
				SharedPreferences sharedPrefsddt3 = PreferenceManager
						.getDefaultSharedPreferences(MainActivity.this);
						Editor e3 = sharedPrefsddt3.edit();
						e3.putString(Config.PREF_RESPONSEID, "");
						e3.commit();
				
				if( aCounter!=null)
				{
				aCounter.cancel();
				}
				if(aCounterread!=null)
				{
				aCounterread.cancel();
				}
				// Zeroing both remaining times and timerbool makes the add-read-seconds button do
				// nothing until a new lead starts the read countdown again.
				secadd = 0;
				secaddread = 0;
				txtdetsec.setText("00:00:00");
				timerbool = false;
				
			}
		});
		
		
		
		// Settings dialog: full screen and not cancellable, so it closes only through save, cancel
		// or the call log button. The check boxes start from saved preferences, whose defaults are
		// recording off, remark dialog on and auto upload off.
		imagesett.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				
				viewDialog11 = new Dialog(MainActivity.this);
				viewDialog11.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog11.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater lin11 = (LayoutInflater) MainActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView11 = lin11.inflate(R.layout.alertstatus, null);
				viewDialog11.setContentView(dialogView11);
				dialogView11.setBackgroundColor(Color.WHITE);
				viewDialog11.getWindow().setLayout(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				viewDialog11.show();
				viewDialog11.setCancelable(false);
				CheckBox chkboxcallrecord=(CheckBox) dialogView11.findViewById(R.id.chkboxcallrecord);
				CheckBox chkboxautoupload=(CheckBox) dialogView11.findViewById(R.id.chkboxautoupload);
				CheckBox chkboxremarkdlg=(CheckBox) dialogView11.findViewById(R.id.chkboxremarkdlg);
				
			
					boolean callrecopref = sharedPrefs.getBoolean(Config.PREFS_CALLRECORD, false);
					chkboxcallrecord.setChecked(callrecopref);
					
					boolean remarkpref = sharedPrefs.getBoolean(Config.PREFS_REMARKDIALOG, true);
					chkboxremarkdlg.setChecked(remarkpref);

					boolean autoupldpref = sharedPrefs.getBoolean(Config.PREFS_AUTOUPLOAD, false);
					chkboxautoupload.setChecked(autoupldpref);
			
				Button btnsavealert = (Button) dialogView11.findViewById(R.id.btnsavealert);
				Button btncalllog = (Button) dialogView11.findViewById(R.id.btncalllog);
				Button btncancelalert = (Button) dialogView11.findViewById(R.id.btncancelalert);
				Spinner spinprefics = (Spinner) dialogView11.findViewById(R.id.spinprefics);
				final EditText edtcustome=(EditText) dialogView11.findViewById(R.id.edtcustome);
				EditText edtcustomesec=(EditText) dialogView11.findViewById(R.id.edtcustomesec);
				EditText edtreadsectimer=(EditText) dialogView11.findViewById(R.id.edtreadsectimer);
				
				System.out.println("before spinner");
				// Creating adapter for spinner
				ArrayAdapter<String> adaptergrp = new ArrayAdapter<String>(
						MainActivity.this, R.layout.spinner,
						preficsarray);

				adaptergrp
						.setDropDownViewResource(R.layout.spinnertitle);

				// attaching data adapter to spinner
				spinprefics.setAdapter(adaptergrp);
				adaptergrp.notifyDataSetChanged();

				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(MainActivity.this);

				// The saved spinner index, read seconds and between-calls seconds prefill the
				// form; the between-calls value is kept as a string whose default is 5.
				int pos = sharedPrefs.getInt(Config.SPIN_POS_PREFERENCE, 0);
				int readsecpref = sharedPrefs.getInt(Config.PREF_READ_SECOND, 0);
				edtreadsectimer.setText(""+readsecpref);
				// Captured once when the dialog opens, so the custom field shows the prefix saved
				// before the dialog opened, not text typed since.
				final String preficscd = sharedPrefs.getString(Config.PREFICS_CODE_PREFERENCE, "");
				spinprefics.setSelection(pos);
				String autoseconds = sharedPrefs.getString(Config.PREF_AUTO_SECOND,"5");
				edtcustomesec.setText(""+autoseconds);
				
				System.out.println("spinner set position");

				// Only the Custom entry, index 4, reveals the free-text prefix field; choosing any
				// other entry hides it again.
				spinprefics.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						System.out.println("spinner pos==" + arg2);
						if (arg2 == 4) {
							edtcustome.setVisibility(View.VISIBLE);
							edtcustome.setText(""+preficscd);
						} else {
							edtcustome.setVisibility(View.GONE);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				
				// Closes settings without saving and opens the recordings list.
				btncalllog.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						viewDialog11.dismiss();
						showAllAudioFileUpload();
					}
				});

				// Save needs a read-seconds value: an empty field sets an error and keeps the
				// dialog open with nothing stored. Otherwise it writes spinner index, read
				// seconds, between-calls seconds and prefix in one commit, then the three check
				// boxes in a second commit.
				btnsavealert.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					
						String strreadtime = edtreadsectimer.getText().toString().trim();
					      if (strreadtime.length() <= 0) {
					          edtreadsectimer.setError("Invalid Seconds.");
					      }
					      else
					      {
					    	  int intreadsec = Integer.parseInt(strreadtime);
								int posi = spinprefics.getSelectedItemPosition();

								SharedPreferences sharedPrefs = PreferenceManager
										.getDefaultSharedPreferences(MainActivity.this);
								Editor editor = sharedPrefs.edit();
								editor.putInt(Config.SPIN_POS_PREFERENCE, posi);
								editor.putInt(Config.PREF_READ_SECOND, intreadsec);
								
								String prefsec=edtcustomesec.getText().toString().trim();
								// An empty between-calls field is stored as 5; the remark send
								// tasks later parse this string with Long.parseLong.
								if(prefsec.length()<=0)
								{
									editor.putString(Config.PREF_AUTO_SECOND, "5"); 	
								}
								else
								{
									editor.putString(Config.PREF_AUTO_SECOND, prefsec);
								}
								
								// Prefix stored for dialling: index 0 gives an empty string, index
								// 4 the custom text, and the others the array entry. Example:
								// index 3 stores 0, so the number 12345 is later dialled as
								// tel:012345.
								if (posi == 0) {

									editor.putString(
											Config.PREFICS_CODE_PREFERENCE, "");
								} else if (posi == 4) {
									String pref = edtcustome.getText().toString().trim();
									editor.putString(
											Config.PREFICS_CODE_PREFERENCE, pref);

								} else {

									String pre = preficsarray[posi];
									editor.putString(
											Config.PREFICS_CODE_PREFERENCE, pre);

								}

								editor.commit();

								

								boolean calldlg = chkboxcallrecord.isChecked();
								boolean autodlg = chkboxautoupload.isChecked();
								boolean rmkdlg = chkboxremarkdlg.isChecked();
								
								 SharedPreferences sharedPrefs1466 = PreferenceManager
								    		.getDefaultSharedPreferences(MainActivity.this);
								    	 Editor es4 = sharedPrefs1466.edit();
								    	    es4.putBoolean(Config.PREFS_CALLRECORD,calldlg);
								    	    es4.putBoolean(Config.PREFS_AUTOUPLOAD,autodlg);
								    	    es4.putBoolean(Config.PREFS_REMARKDIALOG,rmkdlg);
								    	    es4.commit();	
								viewDialog11.dismiss();
					      }
					}
				});
				
				btncancelalert.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						viewDialog11.dismiss();
						
					}
				});
			
			}
		});
		
		// Creates the recordings folder if needed, then preloads the success and lead-state lists
		// used by the success remark dialog.
		makeOutputFile();
		methodGetSuccessStatus();
		

	}
	
	
	
	
	/**
	 * Starts the two status-list downloads, each only when its shared Config list has at most one
	 * entry. Each download first puts a header entry in its list, so a size of one means only the
	 * header remains from a failed or empty fetch, and the list is fetched again. A full list is
	 * reused for the life of the process.
	 */
	private void methodGetSuccessStatus() 
	{
		
		
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		
		String pin = sharedPrefs.getString(Config.PREF_APIKEY, "");
		String hurl = sharedPrefs.getString(Config.PREF_HOSTURL, "203.0.113.10");
		String tid = sharedPrefs.getString(Config.PREF_TELLYID, "");
		if (Config.listChangeStatus.size() <= 1)
		{
			// Host, teller id and API key are substituted raw, without URL encoding, so they are
			// expected to be URL-safe already.
			String add_feedback_sucees_status_url = "http://<host>/GetSuccessStatusAPI?tallycallerId=<tallycalid>&apikey=<apikey>"
					.replace("<tallycalid>", tid)
					.replace("<apikey>", pin)
					.replace("<host>", hurl);
				System.out.println("Remark Sucees url ===> "+add_feedback_sucees_status_url);
				new JSONAsyncTaskSelectSuceesStatus().execute(add_feedback_sucees_status_url);
		}
		
		if (Config.listChangeStatus22.size() <= 1)
		{
			String add_feedback_lead_status_url = "http://<host>/GetLeadProcessState?tallycallerId=<tallycalid>&apikey=<apikey>"
					.replace("<tallycalid>", tid)
					.replace("<apikey>", pin)
					.replace("<host>", hurl);
				System.out.println("Remark Sucees url ===> "+add_feedback_lead_status_url);
				new JSONAsyncTaskSelectLeadStatus().execute(add_feedback_lead_status_url);
		}
		
	}




	/**
	 * Fetches the next lead in AUTO_DIAL mode under the current response id, without asking the
	 * server for a new one. Before the request it resets PREF_SDATE and clears the outgoing number
	 * and key, so the previous call's schedule and number do not carry over to the next lead.
	 * Missing login details give a toast and no request.
	 */
	protected void againcallmethod() 
	{
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
		String pin = sharedPrefs.getString(Config.PREF_APIKEY, "");
		String hurl = sharedPrefs.getString(Config.PREF_HOSTURL, "203.0.113.10");
		if (userName.length() > 0  && pin.length() > 0 && hurl.length() > 0) 
		{
			String reqURL = "http://<host>/GetMyLead?tallycalleName=<username>&apikey=<apikey>&mode=<mdst>"
			.replace("<username>", userName).replace("<mdst>", "AUTO_DIAL").replace("<apikey>", pin).replace("<host>", hurl);
			System.out.println("loginURL-->" + reqURL);
		    SharedPreferences sharedPrefsddt = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			 Editor e = sharedPrefsddt.edit();
			  	   	e.putString(Config.PREF_SDATE, "19800630173600");
			  	  	e.putString(Config.PREF_OUTGOING, "");
					e.putString(Config.PREF_KEY, "");
					e.commit();
		   new JSONAsyncTaskLeadagain().execute(reqURL);
		}
		else 
		{
			Toast.makeText(this, "Invalid Login Details.", Toast.LENGTH_LONG).show();
		}
	}

	

	/**
	 * Dismisses viewDialog1 only when it exists and is showing at the moment the activity pauses.
	 */
	@Override
	protected void onPause()
	{
		 super.onPause();
		 if(viewDialog1!=null)
		  {
		  if (viewDialog1 != null && viewDialog1.isShowing()) 
		  {
			  viewDialog1.dismiss();
             }
		  }
	}
	
	/**
	 * Sends the re-iterate request chosen in getinfoReEterateLeads and shows the raw server reply
	 * in a toast. Each element's responseCode is parsed, each overwriting the last, but only the
	 * raw body reaches the user.
	 */
	class JSONAsyncTaskEterate extends AsyncTask<String, Void, Boolean> 
	{
		private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
		String responseCodeFail="";
		 String data = "";
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) 
		{
			// Returns true on every path, even after a caught exception, so the failure toast in
			// onPostExecute is not reached; a failed request shows only as an empty or partial
			// data toast.
			try {

				System.out.println("url===" + params[0]);
				data = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("Line===>" + data);
				JSONArray jarray = new JSONArray(data);
				System.out.println("length is: " + jarray.length());
				

				for (int i = 0; i < jarray.length(); i++) 
				{
					JSONObject jo = jarray.getJSONObject(i);
					responseCodeFail = jo.getString("responseCode");
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			progressDialog.dismiss();
			
			System.out.println("Send Fail Remark response ====" + result);
			
				Toast.makeText(MainActivity.this,""+data, Toast.LENGTH_LONG).show();
				if (!result)
				{
					Toast.makeText(MainActivity.this,"Unable to fetch data from server", Toast.LENGTH_LONG).show();
				}
			
			
		}
	}
	
	
	/**
	 * Dialog shown when a lead fetch returns no leads. It offers three requests whose spinner
	 * positions map to server flags: 0 to UNASSIGN, 1 to ELAPSE and any other to ALLMY. The dialog
	 * closes before the request is sent, and the reply is only shown, so the user must press Start
	 * again to fetch leads.
	 */
	public void getinfoReEterateLeads() 
	{
		
		final Dialog viewDialogeterate = new Dialog(MainActivity.this);
		viewDialogeterate.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialogeterate.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater lin12 = (LayoutInflater) MainActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView12 = lin12.inflate(R.layout.dialog_eterate, null);
		viewDialogeterate.setContentView(dialogView12);
		dialogView12.setBackgroundColor(Color.WHITE);
		viewDialogeterate.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		viewDialogeterate.show();
		
		Button btneterate = (Button) dialogView12.findViewById(R.id.btneterate);
		Button btneterateclose = (Button) dialogView12.findViewById(R.id.btneterateclose);
		
		 spin_eteratestatus=(Spinner)dialogView12.findViewById(R.id.spin_eteratestatus);
		 listeterateStatus.clear();
		
		 listeterateStatus.add("Rerurn UnAssign Leads");
			listeterateStatus.add("Rerurn Elapse Shedule Leads");
			listeterateStatus.add("Return All Leads of Telecaller");
			
			// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						MainActivity.this, R.layout.spinnertitlefail, listeterateStatus);
						spin_eteratestatus.setAdapter(dataAdapter);
				dataAdapter.notifyDataSetChanged();
		
		
		btneterateclose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				try
				{
					if(viewDialogeterate.isShowing())
		  			{
						viewDialogeterate.dismiss();
		  			}
		           }
					 catch (Exception e)
				    {
						e.printStackTrace();
					}
				}
			
		});
		
		
		btneterate.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				
				int srtpos=spin_eteratestatus.getSelectedItemPosition();
				
				String str="";
				
				if(srtpos==0)
				{
				str="UNASSIGN";	
				}
				else if(srtpos==1)
				{
				str="ELAPSE";	
				}
				else
				{
				str="ALLMY";	
				}
				
				
				 SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				 String userName = sharedPrefs1.getString(Config.PREF_USER_NAME, "");
	   		     String pin = sharedPrefs1.getString(Config.PREF_APIKEY, "");
					String hurl = sharedPrefs1.getString(Config.PREF_HOSTURL, "203.0.113.10");
					
					// Only the flag is URL-encoded; user name, host and API key go in as stored.
					String add_feedback_fail_url = "http://<host>/ReEterate?tallycalleName=<username>&flag=<flg>&apikey=<apikey>"
							.replace("<username>", userName)
							.replace("<flg>",URLEncoder.encode(str))
							.replace("<host>", hurl)
							.replace("<apikey>", pin);
						System.out.println("eterate Send url ===> "+add_feedback_fail_url);
						
						try {
							if (viewDialogeterate.isShowing()) {
								viewDialogeterate.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						new JSONAsyncTaskEterate().execute(add_feedback_fail_url);
						
			}
		});
		
	}
	



	/**
	 * Cancelling both countdowns stops their onFinish from dialling or fetching a lead after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		if (viewDialog1 != null && viewDialog1.isShowing()) 
		{
			viewDialog1.dismiss();
		}
		if( aCounter!=null)
		{
		aCounter.cancel();
		}
		if(aCounterread!=null)
		{
		aCounterread.cancel();
		}
		 
	}

	
	/**
	 * Starts a dial session. It blanks the stored response id, then, on a new thread, calls
	 * AutoDialLog with response id 0. For each returned element whose responseId parses as an int,
	 * it saves the id with the reset schedule, number and key, and starts a lead fetch. A
	 * non-numeric id, or any network or JSON error, only gives a toast.
	 */
	private void clickcallmethod()
	{
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
		String pin = sharedPrefs.getString(Config.PREF_APIKEY, "");
		String hurl = sharedPrefs.getString(Config.PREF_HOSTURL, "203.0.113.10");
		if (userName.length() > 0 && pin.length() > 0 && hurl.length() > 0)
		{
			SharedPreferences sharedPrefsddt3 = PreferenceManager
					.getDefaultSharedPreferences(MainActivity.this);
			Editor e3 = sharedPrefsddt3.edit();
			// Blanking first means that if the call below fails, stop and exit find no response id
			// and skip their own log call.
			e3.putString(Config.PREF_RESPONSEID, "");
			e3.commit();
			
			String reqURLcall = "http://<host>/AutoDialLog?responseId=<rid>&tallycallerName=<username>&&apikey=<apikey>"
			.replace("<username>", userName)
			.replace("<rid>", "0")
			.replace("<apikey>", pin)
			.replace("<host>", hurl);
			System.out.println("callclick URL-->" + reqURLcall);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
			try
			{
				// Runs off the main thread; reqURLcall, userName, pin and hurl come from the
				// enclosing method as effectively final locals.
				String respp = CustomHttpClient.executeHttpGet(reqURLcall);
				JSONArray ja = new JSONArray(respp);
				for (int i = 0; i < ja.length(); i++)
				{
					JSONObject jo = ja.getJSONObject(i);
					String respid = jo.getString("responseId");
					// Each qualifying element starts its own fetch, so a reply with several
					// numeric ids starts several, and the last id saved stays in PREF_RESPONSEID.
					if (respid.length() > 0)
					{
						try
						{
							// leads are requested only for a numeric response id
							Integer.parseInt(respid);
							String reqURL = "http://<host>/GetMyLead?tallycalleName=<username>&apikey=<apikey>&mode=<mdst>"
							.replace("<username>", userName).replace("<mdst>", "AUTO_DIAL").replace("<apikey>", pin).replace("<host>", hurl);
							System.out.println("loginURL-->" + reqURL);
							SharedPreferences sharedPrefsddt = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
							Editor e = sharedPrefsddt.edit();
							e.putString(Config.PREF_SDATE, "19800630173600");
							e.putString(Config.PREF_OUTGOING, "");
							e.putString(Config.PREF_KEY, "");
							e.putString(Config.PREF_RESPONSEID, respid);
							e.commit();
							// The AsyncTask has to be created and executed on the main thread, so
							// the fetch is posted there instead of being started from this worker
							// thread.
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									new JSONAsyncTaskLead().execute(reqURL);
								}
							});
						}
						catch (Exception e)
						{
							toastOnUiThread("Error to get Leads.");
						}
					}
				}
			}
			catch (Exception e)
			{
				toastOnUiThread("Error to get Leads.");
			}
				}
			}).start();
		}
		else
		{
			Toast.makeText(this, "Invalid Login Details.", Toast.LENGTH_LONG).show();
		}
	}
	

	/**
	 * Lets the worker thread in clickcallmethod report errors; the Toast itself is created and
	 * shown on the main thread through runOnUiThread.
	 */
	private void toastOnUiThread(final String text)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Fetches leads after a new response id and starts the dial sequence. Each JSON element
	 * becomes a ModelClassLead. If the first lead's trimmed mobile number is longer than four
	 * characters, the number is stored, the list is redrawn and the read countdown starts. An
	 * empty batch instead opens the re-iterate dialog.
	 */
	class JSONAsyncTaskLead extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog progressDialog = new ProgressDialog(
				MainActivity.this);
		/**
		 * Built off the main thread and copied into arraylist only in onPostExecute, so the
		 * adapter's list is changed only on the main thread.
		 */
		private List<ModelClassLead> leads = new ArrayList<ModelClassLead>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				System.out.println("url===" + params[0]);
				leads.clear();
				
				String data = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("Line===>" + data);
				JSONArray jarray = new JSONArray(data);
				System.out.println("length is: " + jarray.length());
				

				ModelClassLead pstMessage;

				for (int i = 0; i < jarray.length(); i++) 
				{
					JSONObject jo = jarray.getJSONObject(i);
					System.out.println("location at: " + i);
					pstMessage = new ModelClassLead();


			
            // Every key read here, including the leaaId spelling and the capital-C Country below,
            // must be present, since getString throws on a missing key and the whole batch is then
            // discarded.
            pstMessage.setLeaadId(jo.getString("leaadId"));
            pstMessage.setFirstName(jo.getString("firstName"));
            pstMessage.setLastName(jo.getString("lastName"));
            pstMessage.setCategoryId(jo.getString("categoryId"));
            pstMessage.setEmail(jo.getString("email"));
            pstMessage.setMobileNo(jo.getString("mobileNo"));
            pstMessage.setLeadProcessStatus(jo.getString("leadProcessStatus"));
            pstMessage.setStaffId(jo.getString("staffId"));
            pstMessage.setCompanyId(jo.getString("companyId"));
            pstMessage.setSheduleDate(jo.getString("sheduleDate"));
            pstMessage.setCreateDate(jo.getString("createDate"));
            pstMessage.setLeadState(jo.getString("leadState"));
            pstMessage.setLeadType(jo.getString("leadType"));
            pstMessage.setTallyCalletId(jo.getString("tallyCalletId"));
            pstMessage.setAutoDial(jo.getString("autoDial"));
            pstMessage.setCompanyName(jo.getString("companyName"));
            pstMessage.setWebsite(jo.getString("website"));
          
            pstMessage.setCountry(jo.getString("Country"));
            pstMessage.setState(jo.getString("state"));
            pstMessage.setCity(jo.getString("city"));
           
            leads.add(pstMessage);
           

				}

				return true;
			} catch (IOException e) {
				// Clearing on every exception means a partly parsed reply is treated the same as
				// an empty one. The method returns true either way, so onPostExecute decides only
				// by the list size.
				leads.clear();
				e.printStackTrace();
			} catch (JSONException e) {
				leads.clear();
				e.printStackTrace();
			} catch (Exception e) {
				leads.clear();
				e.printStackTrace();
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The list is refilled in place because the current adapter holds this same list
			// object.
			arraylist.clear();
			arraylist.addAll(leads);
			if (listadap != null)
			{
				listadap.notifyDataSetChanged();
			}
			System.out.println("adapter size====> " + arraylist.size());
			progressDialog.dismiss();
			if (arraylist.size() > 0) 
			{
				ModelClassLead mcl=arraylist.get(0);
				
				
				String mobn=mcl.getMobileNo().trim();
				// A number of four characters or fewer neither dials nor starts the read
				// countdown; the lead is in the list, but the sequence stops here.
				if(mobn.length()>4)
				{
					
					
					long date1long = System.currentTimeMillis();
					
					 SharedPreferences sharedPrefs18 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					 Editor e1 = sharedPrefs18.edit();
			  	     // PREF_OUTGOING is the number the read countdown dials on finish, and the
			  	     // number that onResume and PostTask match against the call log.
			  	     e1.putLong(Config.PREF_DATE, date1long);
			  	     e1.putString(Config.PREF_OUTGOING, mobn);
					 e1.commit();
					  
						if (viewDialog1 != null && viewDialog1.isShowing()) 
						{
							viewDialog1.dismiss();
						}
					
					// A new adapter is set each time rather than only notifying, so the list view
					// shows the refreshed leads even when listadap was null before.
					listadap = new MultiColumnList(
							MainActivity.this, arraylist);
					listView1.setAdapter(listadap);
					listadap.notifyDataSetChanged();


					
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(MainActivity.this);
			    int readtime = sharedPrefs.getInt(Config.PREF_READ_SECOND, 0);
				// The read delay is re-read and secaddread is reset to it, because
				// createCountDownTimerRead builds the timer from that field. With a stored delay
				// of 0, the countdown finishes at once and the number is dialled straight away.
				finalreadsec = readtime* 1000;
				secaddread = finalreadsec;
				createCountDownTimerRead(secaddread);
				
				
				}

			} else {
				
				 SharedPreferences sharedPrefs18 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				 Editor e1 = sharedPrefs18.edit();
	  	     // With no leads, the number and key are cleared, so onResume will not poll the call
	  	     // log for the previous lead.
	  	     e1.putString(Config.PREF_OUTGOING, "");
	  	     e1.putString(Config.PREF_KEY, "");
			 e1.commit();
				
				Toast.makeText(MainActivity.this,
						"There is no any Leads to Call.", Toast.LENGTH_LONG)
						.show();
				getinfoReEterateLeads();
				
			}

			

		}

	}
	

	/**
	 * Same parse and post steps as JSONAsyncTaskLead, used by againcallmethod for the next lead
	 * within the same response id. Changes to the lead format or to the dial start must be made in
	 * both classes.
	 */
	class JSONAsyncTaskLeadagain extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog progressDialog = new ProgressDialog(
				MainActivity.this);
		private List<ModelClassLead> leads = new ArrayList<ModelClassLead>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				System.out.println("url===" + params[0]);
				leads.clear();
				
				String data = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("Line===>" + data);
				JSONArray jarray = new JSONArray(data);
				System.out.println("length is: " + jarray.length());
				

				ModelClassLead pstMessage;

				for (int i = 0; i < jarray.length(); i++) 
				{
					JSONObject jo = jarray.getJSONObject(i);
					System.out.println("location at: " + i);
					pstMessage = new ModelClassLead();


			
            pstMessage.setLeaadId(jo.getString("leaadId"));
            pstMessage.setFirstName(jo.getString("firstName"));
            pstMessage.setLastName(jo.getString("lastName"));
            pstMessage.setCategoryId(jo.getString("categoryId"));
            pstMessage.setEmail(jo.getString("email"));
            pstMessage.setMobileNo(jo.getString("mobileNo"));
            pstMessage.setLeadProcessStatus(jo.getString("leadProcessStatus"));
            pstMessage.setStaffId(jo.getString("staffId"));
            pstMessage.setCompanyId(jo.getString("companyId"));
            pstMessage.setSheduleDate(jo.getString("sheduleDate"));
            pstMessage.setCreateDate(jo.getString("createDate"));
            pstMessage.setLeadState(jo.getString("leadState"));
            pstMessage.setLeadType(jo.getString("leadType"));
            pstMessage.setTallyCalletId(jo.getString("tallyCalletId"));
            pstMessage.setAutoDial(jo.getString("autoDial"));
            pstMessage.setCompanyName(jo.getString("companyName"));
            pstMessage.setWebsite(jo.getString("website"));
          
            pstMessage.setCountry(jo.getString("Country"));
            pstMessage.setState(jo.getString("state"));
            pstMessage.setCity(jo.getString("city"));
           
            leads.add(pstMessage);
           

				}

				return true;
			} catch (IOException e) {
				leads.clear();
				e.printStackTrace();
			} catch (JSONException e) {
				leads.clear();
				e.printStackTrace();
			} catch (Exception e) {
				leads.clear();
				e.printStackTrace();
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			arraylist.clear();
			arraylist.addAll(leads);
			if (listadap != null)
			{
				listadap.notifyDataSetChanged();
			}
			System.out.println("adapter size====> " + arraylist.size());
			progressDialog.dismiss();
			if (arraylist.size() > 0) 
			{
				ModelClassLead mcl=arraylist.get(0);
				
				
				String mobn=mcl.getMobileNo().trim();
				if(mobn.length()>4)
				{
					
					
					long date1long = System.currentTimeMillis();
					
					 SharedPreferences sharedPrefs18 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					 Editor e1 = sharedPrefs18.edit();
			  	     e1.putLong(Config.PREF_DATE, date1long);
			  	     e1.putString(Config.PREF_OUTGOING, mobn);
					 e1.commit();
					  
						if (viewDialog1 != null && viewDialog1.isShowing()) 
						{
							viewDialog1.dismiss();
						}
					
					listadap = new MultiColumnList(
							MainActivity.this, arraylist);
					listView1.setAdapter(listadap);
					listadap.notifyDataSetChanged();


					
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(MainActivity.this);
			    int readtime = sharedPrefs.getInt(Config.PREF_READ_SECOND, 0);
				finalreadsec = readtime* 1000;
				secaddread = finalreadsec;
				createCountDownTimerRead(secaddread);
				
				
				}

			} else {
				
				 SharedPreferences sharedPrefs18 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				 Editor e1 = sharedPrefs18.edit();
	  	     e1.putString(Config.PREF_OUTGOING, "");
	  	     e1.putString(Config.PREF_KEY, "");
			 e1.commit();
				
				Toast.makeText(MainActivity.this,
						"There is no any Leads to Call.", Toast.LENGTH_LONG)
						.show();
			
				getinfoReEterateLeads();
			}

			

		}

	}
	
	/**
	 * Reloads the shared success-status list: it clears the list, adds the header Select Process
	 * State, then appends each State_Name from the reply. The header stays at index 0, which the
	 * success remark send maps to None. Any failure returns false, gives a toast and leaves only
	 * the header.
	 */
	class JSONAsyncTaskSelectSuceesStatus extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog progressDialog = new ProgressDialog(
				MainActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				System.out.println("url===" + params[0]);
				
				// Cleared before the request, so a failed fetch leaves only the header and the
				// next size check of at most one fetches the list again.
				Config.listChangeStatus.clear();
				Config.listChangeStatus.add("Select Process State");
				
				String data = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("Line===>" + data);
				JSONArray jarray = new JSONArray(data);
				System.out.println("length is: " + jarray.length());
				
				for (int i = 0; i < jarray.length(); i++) 
				{
					JSONObject jo = jarray.getJSONObject(i);
				
					String stateName = jo.getString("State_Name");
					
				Config.listChangeStatus.add(stateName);

				}

				return true;
			} catch (IOException e) {
				
				e.printStackTrace();
			} catch (JSONException e) {
				
				e.printStackTrace();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			// The spinner field is set only when the success remark dialog is built. Before that,
			// setAdapter on it throws, and the catch lets the task still finish and report.
			try
			{
			 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
		             MainActivity.this, R.layout.spinnertitlefail, Config.listChangeStatus);
            spin_succes_remark.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			
			if (!result) 
			{
				Toast.makeText(
						MainActivity.this,
						"Unable to fetch data from server",
						Toast.LENGTH_LONG).show();
			}

			

		}

	}
	
	

	/**
	 * Same pattern for the lead process states: it rebuilds Config.listChangeStatus22 with the
	 * header Select Lead Process State at index 0 and each State_Name after it, then binds the
	 * list to the second success spinner.
	 */
	class JSONAsyncTaskSelectLeadStatus extends AsyncTask<String, Void, Boolean> 
	{

		private ProgressDialog progressDialog = new ProgressDialog(
				MainActivity.this);

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			try 
			{

				System.out.println("url===" + params[0]);
				
				
				Config.listChangeStatus22.clear();
				Config.listChangeStatus22.add("Select Lead Process State");
				
				String data = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("Line===>" + data);
				JSONArray jarray = new JSONArray(data);
				System.out.println("length is: " + jarray.length());
				
				for (int i = 0; i < jarray.length(); i++) 
				{
					JSONObject jo = jarray.getJSONObject(i);
				
					String stateName = jo.getString("State_Name");
					
				Config.listChangeStatus22.add(stateName);

				}

				return true;
			} catch (IOException e) {
				
				e.printStackTrace();
			} catch (JSONException e) {
				
				e.printStackTrace();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result)
		{

			progressDialog.dismiss();
			// As with the success list, the spinner may not exist yet when this runs after
			// onCreate; the catch keeps the failure toast below reachable.
			try
			{
				 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
			             MainActivity.this, R.layout.spinnertitlefail, Config.listChangeStatus22);
				 
				    spin_succes_remark22.setAdapter(dataAdapter);
	            dataAdapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (!result)
			{
				Toast.makeText(MainActivity.this, "Unable to fetch data from server", 
					Toast.LENGTH_LONG).show();
			}

			

		}

	}

	
	
	/**
	 * Sends a fail remark and moves the session on. After the reply it closes the fail dialog,
	 * optionally starts the recording check for upload, and starts the between-calls countdown
	 * whose end fetches the next lead. doInBackground returns true on every path, so the failure
	 * toast is not reached.
	 */
	class JSONAsyncTaskSendFailRemark extends AsyncTask<String, Void, Boolean>
	{
		private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
		String responseCodeFail="";
		 String data = "";
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			try 
			{

				System.out.println("url===" + params[0]);
				data = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("Line===>" + data);
				JSONArray jarray = new JSONArray(data);
				System.out.println("length is: " + jarray.length());
				
				for (int i = 0; i < jarray.length(); i++) 
				{
					JSONObject jo = jarray.getJSONObject(i);
					responseCodeFail = jo.getString("responseCode");
				}

				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace(); 
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			progressDialog.dismiss();
			
			System.out.println("Send Fail Remark response ====" + result);
			
				Toast.makeText(MainActivity.this,""+data, Toast.LENGTH_LONG).show();
				
				try
				{
				// The dialog field is null when the remark dialog setting is off; the catch covers
				// that case.
				viewDialogFailRemrk1.dismiss();
             	}
	      	catch(Exception e)
	      	{
	   			e.printStackTrace();
	   	    }
				
				try
				  {
				SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				 boolean autoupldpref = sharedPrefs1.getBoolean(Config.PREFS_AUTOUPLOAD, false);
				 // With auto upload on, PostTaskUpload checks the call log again and then either
				 // deletes the recording of an unanswered call or starts the upload service.
				 if(autoupldpref)
				 {
				 System.out.println("=====start on resume for upload file=========");
				 new PostTaskUpload().execute("");
				 }
				  }
					
				  catch (Exception e)
					{
						e.printStackTrace();
					}
				
				
				try
				{
				SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				// Between-calls seconds come from settings as a string. Values at or below zero
				// become one second, so 0 gives a 1000 ms countdown. A value that does not parse
				// throws and is caught; no countdown starts, and the next lead is not fetched
				// until the user acts.
				String autosec=sharedPrefs1.getString(Config.PREF_AUTO_SECOND, "5");
				long sec1=Long.parseLong(autosec);
				if(sec1<=0)
				{
					sec1=1;
				}
				timerMethod(sec1);
				
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

		if (!result)
		{
				Toast.makeText(MainActivity.this,"Unable to fetch data from server", Toast.LENGTH_LONG).show();
		}
		

		}
	}

	
	
	/**
	 * Success counterpart of JSONAsyncTaskSendFailRemark: it sends the success remark URL, shows
	 * the raw reply, closes the success dialog, optionally checks the recording for upload, and
	 * starts the between-calls countdown with the same one-second minimum.
	 */
	class JSONAsyncTaskSendSuceesRemark extends AsyncTask<String, Void, Boolean>
	{
		private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
		String responseCodeSucess="";
		 String data = "";
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			try 
			{

				System.out.println("Send Remark url===" + params[0]);
				data = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("Send Remark Line===>" + data);
				JSONArray jarray = new JSONArray(data);
				System.out.println("length is: " + jarray.length());
			
				for (int i = 0; i < jarray.length(); i++) 
				{
					JSONObject jo = jarray.getJSONObject(i);
					responseCodeSucess= jo.getString("responseCode");
					
				}

				return true;
			} catch (IOException e) {
				
				e.printStackTrace();
			} catch (JSONException e) {
				
				e.printStackTrace();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			progressDialog.dismiss();
			
			System.out.println("response sucess Send Remark ====" + result);
			Toast.makeText(MainActivity.this,""+data, Toast.LENGTH_LONG).show();
		
				try
				{
				// Null when the remark dialog setting is off; the catch covers it.
				viewDialogsuceesRemrk1.dismiss();
             	}
	      	catch(Exception e)
	      	{
	   			e.printStackTrace();
	   	    }
				
				try
				{
				SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				 boolean autoupldpref = sharedPrefs1.getBoolean(Config.PREFS_AUTOUPLOAD, false);	
				if(autoupldpref)
				 {
				 System.out.println("=====start on resume for upload file=========");
				 new PostTaskUpload().execute("");
				 }
				}
				
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				try
				{
				SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				
				String autosec=sharedPrefs1.getString(Config.PREF_AUTO_SECOND, "5");
				long sec1=Long.parseLong(autosec);
				if(sec1<=0)
				{
					sec1=1;
				}
				timerMethod(sec1);
				
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

		if (!result)
		{
				Toast.makeText(MainActivity.this, "Unable to fetch data from server", 
					Toast.LENGTH_LONG).show();
		}
		

		}

	}



	

	/**
	 * Builds and starts the read countdown. Its length comes from the secaddread field, not from
	 * the parameter, so callers set the field first; every caller here passes that same field.
	 * Each one-second tick shows the time left as hh:mm:ss, stores it and sets timerbool. On
	 * finish, it dials the stored number with the saved prefix.
	 */
	protected void createCountDownTimerRead(long secaddread2)
	{
		aCounterread = new CountDownTimer(secaddread, 1000) 
				{
					public void onTick(long millisUntilFinished)
					{
						long seconds = millisUntilFinished / 1000;
						long s = seconds % 60;
						long m = (seconds / 60) % 60;
						long h = (seconds / (60 * 60)) % 24;
						String hrs = "";
						String min = "";
						String secc = "";
						if (h < 10) {
							hrs = "0";
						}
						if (m < 10) {
							min = "0";
						}
						if (s < 10) {
							secc = "0";
						}
						txtdetsec.setText(hrs + h + ":" + min + m + ":" + secc
								+ s);
						// Kept current so that the add button extends from the time left, not from
						// the original delay.
						secaddread = millisUntilFinished;
						timerbool = true;

					}

					public void onFinish()
					{
						
						// Clearing the time left and the running flag first means the add button
						// no longer acts once the call is being placed.
						secaddread = 0;
						txtdetsec.setText("00:00:00");
						timerbool = false;
						SharedPreferences sharedPrefs20= PreferenceManager
								.getDefaultSharedPreferences(MainActivity.this);
						String mbno = sharedPrefs20.getString(
								Config.PREF_OUTGOING, "");
                    	String preficscd = sharedPrefs20.getString(
								 Config.PREFICS_CODE_PREFERENCE, "");
                        
                        System.out.println("----------"+preficscd);
                      
                    	System.out.println("------"+mbno);
						
						// Only a stored number longer than four characters is dialled; an empty or
						// short number ends the countdown without a call.
						if (mbno.length() > 4) 
						{
							SharedPreferences sharedPrefsddt = PreferenceManager
						    		.getDefaultSharedPreferences(MainActivity.this);
						    	 Editor e = sharedPrefsddt.edit();
						  	    	// The schedule string is reset before each call, so the remark
						  	    	// for this call sends the default unless a reschedule is saved
						  	    	// afterwards.
						  	    	e.putString(Config.PREF_SDATE, "19800630173600");
						      e.commit();	
							
						      // CallReceiver is enabled just before dialling; PostTask disables it
						      // again after reading the call log. DONT_KILL_APP keeps the app
						      // process running through the change.
						      ComponentName receiver1 = new ComponentName(MainActivity.this, CallReceiver.class);
							    PackageManager pm1 = getPackageManager();
							    pm1.setComponentEnabledSetting(receiver1,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
						      
							// ACTION_CALL places the call directly and needs the CALL_PHONE
							// permission. Example: prefix +91 and number 12345 give tel:+9112345.
							Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + preficscd+mbno));
							   startActivity(i);
							 
						}
					}

		};
		aCounterread.start();
	
		
	}

	/**
	 * Makes sure the CRMAutoLead folder exists on external storage, creating parent folders as
	 * needed. A missing folder is created without a write check, and an existing folder that
	 * cannot be written gives a toast. Errors only produce a log line and a toast, so callers
	 * continue either way.
	 */
	private void makeOutputFile() 
	{
		File dir = new File(Environment.getExternalStorageDirectory().toString()+"/CRMAutoLead");
		System.out.println("Location==== " + dir);
		if (!dir.exists()) {
			try
			{
			dir.mkdirs();
			}
			catch (Exception e)
			{
				System.out.println(
						"RecordService::makeOutputFile unable to create directory " + dir + ": " + e.getMessage());
				Toast.makeText(this,
						"CallRecorder was unable to create the directory " + dir + " to store recordings: " + e, Toast.LENGTH_SHORT)
						.show();
				
			}
		}
		else if (!dir.canWrite())
		{
			System.out.println("RecordService::makeOutputFile does not have write permission for directory: " + dir);
			Toast.makeText(this,
					"CallRecorder does not have write permission for the directory directory " + dir + " to store recordings",
					Toast.LENGTH_SHORT).show();
		
		}
		
	}

			
	/**
	 * Full-screen list of the file names in the recordings folder. Upload closes the dialog and
	 * uploads each file in turn on the main thread, then shows a success toast whatever the
	 * individual uploads did; per-file results appear only through the numbered toasts from
	 * doFileUpload.
	 */
	private void showAllAudioFileUpload()
	{
		final Dialog viewDialog119 = new Dialog(MainActivity.this);
		viewDialog119.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog119.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater lin119 = (LayoutInflater) MainActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView119 = lin119.inflate(R.layout.call_log, null);
		viewDialog119.setContentView(dialogView119);
		viewDialog119.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		viewDialog119.show();
		play_file_list = (ListView) dialogView119.findViewById(R.id.play_file_list);
		Button btnback = (Button) dialogView119.findViewById(R.id.btnback);
		Button btnupload = (Button) dialogView119.findViewById(R.id.btnupload);
		// Called again so that the folder exists before it is listed.
		makeOutputFile();
		
		List<String> listAudiofile = getAllAudioFiles();
		System.out.println("listAudiofile=="+listAudiofile.size());
		fAdapter = new ArrayAdapter<String>(MainActivity.this,
				R.layout.spinner, listAudiofile);
		play_file_list.setAdapter(fAdapter);
		fAdapter.notifyDataSetChanged();
		btnupload.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				viewDialog119.dismiss();
				uploadAudioFiles();
				Toast.makeText(MainActivity.this, "Upload Files Sucessfully...", 
						Toast.LENGTH_SHORT).show();
				
			}
		});

		
		btnback.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				viewDialog119.dismiss();
			}
		});
		
	}

	/**
	 * Uploads every entry in the recordings folder, one blocking POST at a time. The loop index is
	 * passed only for the numbered toast; an exception outside doFileUpload's own catch ends the
	 * loop for the remaining files.
	 */
	private void uploadAudioFiles()
	{
		List<String> listAudiofile = getAllAudioFiles();
		if (listAudiofile.size() <= 0)
		{
			Toast.makeText(MainActivity.this,
					"There is no any Audio Files are available in Folder.",
					Toast.LENGTH_SHORT).show();
		} else
		{
			try
			{
				for(int i=0;i<listAudiofile.size();i++)
				{
				String filename=listAudiofile.get(i);
				System.out.println("Receive filename:::" + filename);
								
				File dir = new File(Environment.getExternalStorageDirectory().toString()+"/CRMAutoLead");
	            System.out.println("path before = " + dir.getAbsolutePath());
	            String selectedPath1 =dir.getAbsolutePath()+ "/" + filename;
				System.out.println("selectedPath1==" + selectedPath1);
				
				doFileUpload(selectedPath1,i);
				
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	
	
	/**
	 * Posts one file as a multipart form with fields tellcallerid and file to the upload API on
	 * the stored host. The whole reply is read and the connection manager is shut down. A status
	 * other than 200, or a first JSON element whose responseCode is not 1, throws, and the catch
	 * then keeps the local file. On success, the file is deleted and the list adapter is rebuilt
	 * from the folder.
	 */
	private void doFileUpload(String selectedPath12,int i) 
	{
		try
		{
			 SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			 String clcd = sharedPrefs1.getString(Config.PREF_TELLYID, "");
			 String hsurl = sharedPrefs1.getString(Config.PREF_HOSTURL, "203.0.113.10");
			 
			 String reqURL = "http://<host>/uploadAutoDialAudioFIleAPI"
			 .replace("<host>", hsurl); 
			 
			File directory = new File(selectedPath12);
				
			 HttpClient httpClient = new DefaultHttpClient();
		     HttpPost postRequest = new HttpPost(reqURL);
		 	 MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		 	 FileBody contentFile = new FileBody(directory);
		 	 entity.addPart("tellcallerid",new StringBody(clcd));
		 	 entity.addPart("file",contentFile);
		 	 postRequest.setEntity(entity);
		 	 HttpResponse response = httpClient.execute(postRequest);
		 	 BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		 	 String sResponse;
		 	 StringBuilder s = new StringBuilder();
		 	 while ((sResponse = reader.readLine()) != null) 
		 	 {
		 		 s = s.append(sResponse);
		 	 }
		 	 reader.close();
		 	 httpClient.getConnectionManager().shutdown();
		 	 // A reply that is not a JSON array, or an empty array, also throws here, so such
		 	 // uploads keep their file too.
		 	 if (response.getStatusLine().getStatusCode() != 200 || !new JSONArray(s.toString()).getJSONObject(0).getString("responseCode").equals("1"))
		 	 {
		 		 throw new IOException("Upload refused: " + s);
		 	 }
		 	 
		 	
		 	// The count shown to the user is one-based: the third file, index 2, shows 3 Audio
		 	// upload to server successfully.
		 	int cc=i+1;
		 	
		 	try
		 	{
			  Toast.makeText(MainActivity.this, (cc)+" Audio upload to server successfully.", Toast.LENGTH_SHORT).show();
		 	}
		 	catch (Exception e)
		 	{
		 		e.printStackTrace();
		 	}
		 	
		 	
		 	System.out.println("Response:>>>>>>>>>> "+s);
		 	
		 	 
		 	 File fi = new File(selectedPath12);
	         fi.delete();
	         System.out.println("filedeleted...."+fi);
	         List<String> listAudiofile = getAllAudioFiles();
	         System.out.println("listAudiofile=="+listAudiofile.size());
		        fAdapter = new ArrayAdapter<String>(MainActivity.this,
		                R.layout.spinnertitle, listAudiofile);
		        // play_file_list is the list view from the last opened recordings dialog, so its
		        // adapter is replaced with the folder's current names.
		        play_file_list.setAdapter(fAdapter);
		        fAdapter.notifyDataSetChanged();
		 	}
		 
		
		 catch (Exception e)
		 {
			 e.printStackTrace();
		 System.out.println("Exception--->"+e);
		 }
		 return ;
	}

	
	/**
	 * Lists entries in the recordings folder only when external storage is mounted; otherwise, or
	 * on any error, the list is empty. The filter adds each name it is asked about and returns
	 * false, so names are collected as a side effect and the array returned by list is discarded.
	 * Subfolders are included, since nothing checks the entry type.
	 */
	private List<String> getAllAudioFiles()
	{
		final List<String> filelis=new ArrayList<String>();
		try
		{
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED))
			{
				// Create the recordings folder on the external storage
				String extStorageDirectoryMain = android.os.Environment.getExternalStorageDirectory().toString();
				File bonrixNewFolder = new File(extStorageDirectoryMain + "/CRMAutoLead");
				// mkdir returns false when the folder already exists, and that result is ignored.
				bonrixNewFolder.mkdir();
				File dir = new File(Environment.getExternalStorageDirectory().toString()+"/CRMAutoLead");
		        dir.list(new FilenameFilter()
		        {
		            @Override
		            public boolean accept(File dir, String name)
		            {
		                filelis.add(name);
		                System.out.println("get audio file === " + name);
		                return false;
		            }
		        });
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return filelis;
	}

	/**
	 * Spins the image from 0 to the given degrees about its centre over three seconds, repeating
	 * without end; setFillAfter keeps the final angle when the animation stops.
	 */
	private void rotate(float degree, ImageView im)
	{
		RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setDuration(3000);
		rotateAnim.setFillAfter(true);
		rotateAnim.setRepeatCount(RotateAnimation.INFINITE);
		im.startAnimation(rotateAnim);

	}
	
	

	/**
	 * Runs whenever the screen returns, including after the dialler. It closes any open remark
	 * dialog and shows the last saved call details. When the stored key is CALL and a number is
	 * stored, it re-enables CallReceiver and starts PostTask to find that call in the log.
	 * PREF_KEY is not cleared here, so each return while it is still CALL starts another poll.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		System.out.println("on resume");
		
		try
		  {
		  try
		  {
			  // Either remark dialog field may be null before its first use; the catches absorb
			  // that.
			  viewDialogFailRemrk1.dismiss();
       	}
          catch(Exception e)
          {
  			e.printStackTrace();
  	    }
		  }
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		try
		  {
		  try
			{
				 viewDialogsuceesRemrk1.dismiss();
         	}
          	catch(Exception e)
          	{
  			e.printStackTrace();
  	    }
		  }
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		SharedPreferences sharedPrefs28 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		String us = sharedPrefs28.getString(Config.PREF_USER_NAME, "");
        String urll = sharedPrefs28.getString(Config.PREF_HOSTURL, "203.0.113.10");
        String lstcldet = sharedPrefs28.getString(Config.PREF_LASTCALLDET, "");
        System.out.println("url="+urll+"--us--"+us);
       String key = sharedPrefs28.getString(Config.PREF_KEY, "");
        System.out.println("on resume key="+key);
		
        // PostTask writes PREF_LASTCALLDET when it finds the call, so until then the label shows
        // the previous call's details.
        call.setText(lstcldet);
		if(key!=null && key.equals("CALL"))
		{
		 String mblname = sharedPrefs28.getString(Config.PREF_OUTGOING, "");
		 if(mblname!=null && mblname.length()>0)
		 {
			 System.out.println("prepare for new call============");
		      ComponentName receiver1 = new ComponentName(MainActivity.this, CallReceiver.class);
			    PackageManager pm1 = getPackageManager();
			    pm1.setComponentEnabledSetting(receiver1,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
			    new PostTask().execute("");
		 }
		 else
		 {
			 System.out.println("onresume not get mobile no========");
		 }
			 
		 
		}
		
	}


	// Returns the details of the latest outgoing call to the given number from the call log
	private String getCallDetails(String mblname)
	{
		// The result has a fixed format: four segments split by commas, each with a label and :-
		// before the value, in the order number, type, date, duration. PostTask and PostTaskUpload
		// split it on commas and take the date from index 2 and the duration from index 3, so the
		// labels must stay free of commas.
		StringBuffer sb = new StringBuffer();
		Cursor managedCursor = null;
		try
		{
			// i becomes 2 after the first match, so later, older rows are still scanned but never
			// appended.
			int i = 1;
			System.out.println("call details==" + i);
			// Sorted by date descending, so the first match is the newest call. Reading the call
			// log needs the READ_CALL_LOG permission.
			managedCursor = managedQuery(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
			// A null cursor, or any error while reading, returns what has been built so far, which
			// may be an empty string.
			if (managedCursor == null)
			{
				return sb.toString();
			}
			try
			{
				int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
				int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
				int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
				int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
				while (managedCursor.moveToNext())
				{
					String phNumber = managedCursor.getString(number);
					String callType = managedCursor.getString(type);
					String callDate = managedCursor.getString(date);
					// The call date column holds epoch milliseconds, formatted here as yyyy-MM-dd
					// HH:mm:ss in the device's time zone.
					Date callDayTime = new Date(Long.valueOf(callDate));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String convrtDate = sdf.format(callDayTime);
					String callDuration = managedCursor.getString(duration);
					String dir = null;
					switch (Integer.parseInt(callType))
					{
					case CallLog.Calls.INCOMING_TYPE:
						dir = "INCOMING";
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						dir = "OUTGOING";
						break;
					case CallLog.Calls.MISSED_TYPE:
						dir = "MISSED";
						break;
					default:
						break;
					}
					// endsWith lets a logged number that carries a prefix match the stored number:
					// +9112345 ends with 12345. Only outgoing rows qualify.
					if (phNumber.endsWith(mblname) && "OUTGOING".equalsIgnoreCase(dir) && i == 1)
					{
						sb.append("\nPhone Number:- " + phNumber + ", \nCall Type:- " + dir + ", \nCall Date:- "
								+ convrtDate + ", \nCall duration in sec:- " + callDuration);
						i++;
						System.out.println("call details==" + i + "---" + sb.toString());
					}
				}
			}
			catch (Exception e)
			{
				System.out.println("get calldetails error----");
				e.printStackTrace();
				return sb.toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return sb.toString();
		}
		try
		{
			// Build.VERSION.SDK is the API level as a string. Below Ice Cream Sandwich the managed
			// cursor is closed here; on later versions it is left to the activity that manages it.
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				managedCursor.close();
			}
		}
		catch (Exception e)
		{
		}
		return sb.toString();
	}
	

	/**
	 * Waits for the call that just ended to appear in the call log, then opens a remark dialog for
	 * it. The background loop stores the call details in resp, and onPostExecute reads them.
	 */
	public class PostTask extends AsyncTask<String, Integer, String> 
	{
		String resp="";
		private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
			
		}
		@Override
		protected String doInBackground(String... params) 
		{
			 System.out.println("====PostTask===doInBackground===");
			 // Up to four tries with a two-second sleep after each miss, so a missing call gives
			 // up after about eight seconds. The loop also sleeps without querying when no number
			 // is stored.
			 for(int i=0;i<4;i++)
			 {
			 	try
			 	{
			 	
			 		SharedPreferences sharedPrefs118 = PreferenceManager
							.getDefaultSharedPreferences(MainActivity.this);
					String mblname = sharedPrefs118.getString(Config.PREF_OUTGOING, "");
					
					if(mblname!=null && mblname.length()>0)
					{
					resp = getCallDetails(mblname);
					
					System.out.println("resp PostTask ==="+resp);
					if(resp.contains(""+mblname))
					{
						System.out.println("resp PostTask==="+resp+ "----PostTask"+mblname);
						break;
					}
					
					}
					 Thread.sleep(2000);		
			 	}
			 	catch(InterruptedException e)
			 	{
	            	e.printStackTrace();
			 	}
			 }
			
			
			    // CallReceiver is disabled whether or not the call was found, matching the enable
			    // done before dialling and in onResume.
			    ComponentName receiver = new ComponentName(MainActivity.this, CallReceiver.class);
			    PackageManager pm = getPackageManager();
			    pm.setComponentEnabledSetting(receiver,PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			
			 
			    return "All Done!";
		}

		
		@Override
		 protected void onPostExecute(String result) 
		{
			System.out.println("==start===PostTask=====onPostExecute====");
			SharedPreferences sharedPrefs1181 = PreferenceManager
					.getDefaultSharedPreferences(MainActivity.this);
			String mbno = sharedPrefs1181.getString(Config.PREF_OUTGOING, "");
			progressDialog.dismiss();
			try
			{
				
			// Only a result that contains the stored number leads on; otherwise nothing is shown
			// and no remark is asked for.
			if(resp.contains(""+mbno))
			{	
		    SharedPreferences.Editor e = sharedPrefs1181.edit();
		    e.putString(Config.PREF_LASTCALLDET, resp);
		    e.commit();
			
			
		    call.setText(resp);
			
			List<String> arr = new ArrayList<String>();
			// Splits the details on commas and keeps the text after each :- label. Example: the
			// segment Call duration in sec:- 42 becomes 42, giving arr[3] = 42, with arr[2]
			// holding the call date.
			StringTokenizer strordertoken1 = new StringTokenizer(resp, ",");
			while (strordertoken1.hasMoreTokens()) 
			{
				String n1oreder1 = strordertoken1.nextToken().trim();
				n1oreder1 = n1oreder1.substring(n1oreder1.indexOf(":-") + 2,
						n1oreder1.length()).trim();
				arr.add(n1oreder1);
			}
			
			String dur = arr.get(3);
			String dur3=arr.get(2);
			System.out.println("dur3=="+dur3);
			
			// A duration of exactly 0 is taken as an unanswered call and goes to the fail remark;
			// any other value goes to the success remark. Both receive the duration and the call
			// date.
			if(dur.equalsIgnoreCase("0"))
			{
				
				FailRemarkmethod(dur,dur3);
				
			}
			else
			{
				
				SuceesRemarkmethod(dur,dur3);		
			}
			
				
			} 
			}
			catch (Exception e)
			{
				e.printStackTrace();
				
			}
			System.out.println("==end===PostTask=====onPostExecute====");
			 
		 }

	}
	
	 /**
	  * Runs after a remark is sent when auto upload is on. It polls the call log up to four times,
	  * one second apart, for the stored number. A zero-second call then has its recording at
	  * PREF_FILE_PATH deleted and the path cleared; any other result starts the upload service
	  * through uploadAudioFilesBack.
	  */
	 private class PostTaskUpload extends AsyncTask<String, Integer, String> 
	 {
	  
		 String resp = "";
		
		 @Override
		 protected String doInBackground(String... params) 
		 {
			
			 for(int i=0;i<4;i++)
				{
					try
					{
					SharedPreferences sharedPrefs118 = PreferenceManager
							.getDefaultSharedPreferences(MainActivity.this);
					String mblname = sharedPrefs118.getString(Config.PREF_OUTGOING, "");
					if(mblname!=null && mblname.length()>0)
					{
					resp = getCallDetails(mblname);
					System.out.println("response in PostTaskUpload ==="+resp);
					if(resp !=null && resp.contains(""+mblname))
					{
						System.out.println("respPostTaskUpload==="+resp+"----PostTaskUpload"+mblname);
						break;
					}
			    	}
					 Thread.sleep(1000);
					}
					 catch(InterruptedException e)
					{
		            	e.printStackTrace();
					}
				}
				System.out.println("=====end on resume for loop mobile no PostTaskUpload =========");
				

				
			    return "All Done!";
		  
		  
		 }
	  
		 @Override
		  protected void onPostExecute(String result)
		 {
		  
			 try
			  {
				// An empty result, meaning the call was not found, does nothing, and the recording
				// stays in the folder for a later upload.
				if(!resp.equalsIgnoreCase(""))
				{
					List<String> arr = new ArrayList<String>();
					StringTokenizer strordertoken1 = new StringTokenizer(resp, ",");
					while (strordertoken1.hasMoreTokens())
					{
						String n1oreder1 = strordertoken1.nextToken().trim();
						n1oreder1 = n1oreder1.substring(n1oreder1.indexOf(":-") + 2).trim();
						arr.add(n1oreder1);
					}
					
					
					if(arr.get(3).equalsIgnoreCase("0"))
					{
						System.out.println("PostTaskUpload fail  enter onresume delete file===========");
						try
						  {
						 SharedPreferences sharedPrefs33 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
									
						 String flnmpth=sharedPrefs33.getString(Config.PREF_FILE_PATH, "");
						System.out.println("PREF_FILE_PATH PostTaskUpload============="+flnmpth);
						
						// A path of four characters or fewer is treated as no recording and
						// skipped.
						if(flnmpth.length()>4)
						{
							File fi = new File(flnmpth);
					        boolean fdlt=fi.delete();
					        System.out.println("PostTaskUpload file deleted======"+fdlt);
						
							 Editor editor12 = sharedPrefs33.edit();
					        editor12.putString(Config.PREF_FILE_PATH, "");
					        editor12.commit();
					        
					        System.out.println("PREF_FILE_PATH blank posttaskuplod delete file==============");
							
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						System.out.println("PostTaskUpload temp file not deleted======");
					}
						
					}
					else
					{
						
						try
						  {
						Toast.makeText(MainActivity.this, "success   enter onresume uploadfile====", 
								Toast.LENGTH_SHORT).show();
						  }
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						System.out.println("success   enter onresume uploadfile========");
						uploadAudioFilesBack();
					}
				}
			 }
					catch (Exception e)
					{
						uploadAudioFilesBack();
						System.out.println("exception success enter onresume uploadfile========");
					}
		    
		 }
	  
	 }

	/**
	 * Handles an unanswered call. It resets the schedule string and closes any previous fail
	 * dialog, then either shows the fail remark dialog or, when that setting is off, sends the
	 * fail remark at once with reason None and Close false. dur3 is the call date from the call
	 * log and is sent as callingTime.
	 */
	private void FailRemarkmethod(String dur, String dur3)
	{

		try
		{
			 SharedPreferences sharedPrefsddt = PreferenceManager
			    		.getDefaultSharedPreferences(MainActivity.this);
			    	 Editor e = sharedPrefsddt.edit();
			  	    	// Reset before the dialog opens, so the remark sends the default unless
			  	    	// the Schedule button saves a new time first.
			  	    	e.putString(Config.PREF_SDATE, "19800630173600");
			  	      e.commit();	
		}
	catch (Exception e)
	{
		e.printStackTrace();
	}
		
		
		try
		  {
		  try
		  {
			  viewDialogFailRemrk1.dismiss();
       	}
          catch(Exception e)
          {
  			e.printStackTrace();
  	    }
		  }
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		
		SharedPreferences sharedPrefs666 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		boolean remarkpref = sharedPrefs666.getBoolean(Config.PREFS_REMARKDIALOG, true);
		// The setting defaults to true, so the dialog appears unless the user turned it off in
		// settings.
		if(remarkpref)
		{
			viewDialogFailRemrk1 = new Dialog(MainActivity.this);
		 viewDialogFailRemrk1.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,   
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialogFailRemrk1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater lin12 = (LayoutInflater) MainActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView12 = lin12.inflate(R.layout.alertresponse_failed, null);
		viewDialogFailRemrk1.setContentView(dialogView12);
		dialogView12.setBackgroundColor(Color.WHITE);
		viewDialogFailRemrk1.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		viewDialogFailRemrk1.show();
		
		Button btnyesresp = (Button) dialogView12.findViewById(R.id.btnyesresp);
		Button btnSchedule = (Button) dialogView12.findViewById(R.id.btnSchedule);
		Button btnRemarkclose = (Button) dialogView12.findViewById(R.id.btnRemarkclose);
		
		spin_Fail_remark = (Spinner)dialogView12.findViewById(R.id.spin_Fail_remark);
		
		
		final RadioButton radioButtonServer1 = (RadioButton) dialogView12.findViewById(R.id.radioButtonServer11);
		RadioButton button = (RadioButton) dialogView12.findViewById(R.id.radioButtonServer22);
		
		// Index 0 is a prompt, which the send button turns into None.
		listChangeFailStatus.clear();
		
		listChangeFailStatus.add("Select Fail Reason");
		listChangeFailStatus.add("Busy");
		listChangeFailStatus.add("Call Waiting");
		listChangeFailStatus.add("Switched Off");
		listChangeFailStatus.add("Network Error");
		listChangeFailStatus.add("Number Does not Exist");
		listChangeFailStatus.add("Ringing not Response");
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						MainActivity.this, R.layout.spinnertitlefail, listChangeFailStatus);
		spin_Fail_remark.setAdapter(dataAdapter);
				dataAdapter.notifyDataSetChanged();
		
				
				
				// Schedule opens the reschedule dialog, which writes PREF_SDATE when updated. The
				// fail remark reads that key only when Yes is pressed, so scheduling must come
				// first.
				btnSchedule.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						reScheduleDefault();
						
					}
				});
				
			
				
				// Close ends the flow without any server call. Clearing the number and key stops
				// onResume from polling again; because no remark is sent, no between-calls
				// countdown starts and no next lead is fetched until Start is pressed.
				btnRemarkclose.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) {
						
						try
						{
						viewDialogFailRemrk1.dismiss();
		     	}
             catch(Exception e)
             {
     			e.printStackTrace();
     	    }
		
		 try
       {
			SharedPreferences sharedPrefs28 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			Editor e = sharedPrefs28.edit();
			  	    	e.putString(Config.PREF_OUTGOING, "");
			  	      e.putString(Config.PREF_KEY, "");
			  	  e.commit();	
       		 }
	catch (Exception e)
	{
		e.printStackTrace();
	}
					
	                    }
							
										});
				
	                    
				btnyesresp.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						
                    	int srtnew1=spin_Fail_remark.getSelectedItemPosition();
						
						String srt="";
						
						if(srtnew1==0)
						{
							srt="None";	
						}
						else
						{
							srt=spin_Fail_remark.getSelectedItem().toString();
						}
						
						
						String closeyn = "";
						// The first radio button sends Close=false; any other state, including
						// neither button checked, sends Close=true.
						if(radioButtonServer1.isChecked())
						{
							closeyn="false";
						}
						else
						{
							closeyn="true";
						}
                                   SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
						
						String Sdate=sharedPrefs.getString(Config.PREF_SDATE, "19800630173600");
						
						
		                System.out.println("Sdate---->>>>"+Sdate);
						
						 SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			   		     String pin = sharedPrefs1.getString(Config.PREF_APIKEY, "");
			   		     String hurl = sharedPrefs1.getString(Config.PREF_HOSTURL, "203.0.113.10");
			   		     String tid = sharedPrefs1.getString(Config.PREF_TELLYID, "");
						
			   		     ModelClassLead mcll = arraylist.get(0);
						// Reason, call date and schedule are URL-encoded; teller id, host, lead id
						// and API key are inserted as stored. The lead id is that of arraylist
						// element 0.
						String add_feedback_fail_url = "http://<host>/AndroidAutoDialFailFollowUp?tallycallerId=<tallycalid>&Close=<clyn>&callingTime=<caltime>&sheduleTime=<scheduldatetime>&newStatus=<newstatus>&followupType=OutBound&callStatus=<callstatus>&leadId=<leadid>&apikey=<apikey>"
							.replace("<tallycalid>",
									tid)
							.replace("<clyn>",closeyn)
							.replace("<caltime>", URLEncoder.encode(dur3))
							.replace("<scheduldatetime>", URLEncoder.encode(Sdate))
							.replace("<newstatus>",URLEncoder.encode(srt))
							.replace("<callstatus>","Fail")
							.replace("<host>", 
							hurl)
							.replace("<leadid>", mcll.getLeaadId())
							.replace("<apikey>", 
							pin);
							System.out.println("LeaadId ......===> "+mcll.getLeaadId());
							System.out.println("Remark Fail Send url ===> "+add_feedback_fail_url);
							new JSONAsyncTaskSendFailRemark().execute(add_feedback_fail_url);
			
					}
				});
				
		}
		else
		{
			
			// Without the dialog the remark is fixed: reason None, Close false, and the schedule
			// string as it stands, which is the default written above.
			String srt = "None";
			String closeyn = "false";
			
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			
			String Sdate=sharedPrefs.getString(Config.PREF_SDATE, "19800630173600");
			System.out.println("Sdate---->>>>"+Sdate);
			
			SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
   		     String pin = sharedPrefs1.getString(Config.PREF_APIKEY, "");
   		     String hurl = sharedPrefs1.getString(Config.PREF_HOSTURL, "203.0.113.10");
   		     String tid = sharedPrefs1.getString(Config.PREF_TELLYID, "");
			
   		     ModelClassLead mcll = arraylist.get(0);
   		     
			 String add_feedback_fail_url = "http://<host>/AndroidAutoDialFailFollowUp?tallycallerId=<tallycalid>&Close=<clyn>&callingTime=<caltime>&sheduleTime=<scheduldatetime>&newStatus=<newstatus>&followupType=OutBound&callStatus=<callstatus>&leadId=<leadid>&apikey=<apikey>"
				.replace("<tallycalid>",
						tid)
				.replace("<clyn>",closeyn)
				.replace("<caltime>", URLEncoder.encode(dur3))
				.replace("<scheduldatetime>", URLEncoder.encode(Sdate))
				.replace("<newstatus>",URLEncoder.encode(srt))
				.replace("<callstatus>","Fail")
				.replace("<host>", 
				hurl)
				.replace("<leadid>", mcll.getLeaadId())
				
				.replace("<apikey>", 
				pin);
				System.out.println("LeaadId ......===> "+mcll.getLeaadId());
				System.out.println("Remark Fail Send url ===> "+add_feedback_fail_url);
				new JSONAsyncTaskSendFailRemark().execute(add_feedback_fail_url);
			
		}
		
	}

	/**
	 * Handles an answered call. Like FailRemarkmethod, it resets the schedule string and then
	 * either shows the success dialog or sends a fixed remark. dur is the duration in seconds and
	 * dur3 the call date.
	 */
	private void SuceesRemarkmethod(String dur, String dur3)
	{

		try
		{
			 SharedPreferences sharedPrefsddt = PreferenceManager
			    		.getDefaultSharedPreferences(MainActivity.this);
			    	 Editor e = sharedPrefsddt.edit();
			  	    	e.putString(Config.PREF_SDATE, "19800630173600");
			  	      e.commit();	
		}
	catch (Exception e)
	{
		e.printStackTrace();
	}
		
		
		try
		  {
		  try
		  {
			  // This closes the fail dialog field, not viewDialogsuceesRemrk1.
			  viewDialogFailRemrk1.dismiss();
       	}
          catch(Exception e)
          {
  			e.printStackTrace();
  	    }
		  }
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		
		SharedPreferences sharedPrefs666 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		boolean remarkpref = sharedPrefs666.getBoolean(Config.PREFS_REMARKDIALOG, true);
		if(remarkpref)
		{
			viewDialogsuceesRemrk1 = new Dialog(MainActivity.this);
			viewDialogsuceesRemrk1.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,   
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			viewDialogsuceesRemrk1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater lin12 = (LayoutInflater) MainActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView12 = lin12.inflate(R.layout.alertresponse_sucess, null);
		viewDialogsuceesRemrk1.setContentView(dialogView12);
		dialogView12.setBackgroundColor(Color.WHITE);
		viewDialogsuceesRemrk1.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		viewDialogsuceesRemrk1.show();
		
		
		Button btnSchedule = (Button) dialogView12.findViewById(R.id.btnSchedule);
		
		Button btnyesresp = (Button) dialogView12.findViewById(R.id.btnyesresp);
		Button btnRemarkclose = (Button) dialogView12.findViewById(R.id.btnRemarkclose);
		TextView view1=(TextView) dialogView12.findViewById(R.id.textViewkey);
		TextView view2=(TextView)dialogView12.findViewById(R.id.textViewresponse);
		
	 spin_succes_remark = (Spinner)dialogView12.findViewById(R.id.spin_succes_remark);
	
	 spin_succes_remark22 = (Spinner)dialogView12.findViewById(R.id.spin_succes_remark22);
		
		final EditText editTextremark = (EditText)dialogView12.findViewById(R.id.editTextremark);
		
		RadioButton radioButtonServer1 = (RadioButton) dialogView12.findViewById(R.id.radioButtonServer1);
		RadioButton button = (RadioButton) dialogView12.findViewById(R.id.radioButtonServer2);
		
		// A status list that holds only its header is fetched now and bound to the spinner when
		// the fetch ends; a full list is bound at once. Until the fetch ends, the spinner has no
		// adapter.
		if (Config.listChangeStatus.size() <= 1)
		{
			SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		   
   		     String pin = sharedPrefs1.getString(Config.PREF_APIKEY, "");
   		     String hurl = sharedPrefs1.getString(Config.PREF_HOSTURL, "203.0.113.10");
   		     String tid = sharedPrefs1.getString(Config.PREF_TELLYID, "");
			
   		     ModelClassLead mcll = arraylist.get(0);
   		  String add_feedback_sucees_status_url = "http://<host>/GetSuccessStatusAPI?tallycallerId=<tallycalid>&apikey=<apikey>"
					.replace("<tallycalid>", tid)
					.replace("<apikey>", pin)
					.replace("<host>", hurl);
						System.out.println("Remark Sucees url ===> "+add_feedback_sucees_status_url);
						new JSONAsyncTaskSelectSuceesStatus().execute(add_feedback_sucees_status_url);
		}
		else
		{
			// Creating adapter for spinner
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							MainActivity.this, R.layout.spinnertitlefail, Config.listChangeStatus);
					spin_succes_remark.setAdapter(dataAdapter);
					dataAdapter.notifyDataSetChanged();
		}
		
		if (Config.listChangeStatus22.size() <= 1)
		{
			SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		   
   		     String pin = sharedPrefs1.getString(Config.PREF_APIKEY, "");
   		     String hurl = sharedPrefs1.getString(Config.PREF_HOSTURL, "203.0.113.10");
   		     String tid = sharedPrefs1.getString(Config.PREF_TELLYID, "");
			
   		     ModelClassLead mcll = arraylist.get(0);
   		     
   		     
   		     String add_feedback_lead_status_url = "http://<host>/GetLeadProcessState?tallycallerId=<tallycalid>&apikey=<apikey>"
					.replace("<tallycalid>", tid)
					.replace("<apikey>", pin)
					.replace("<host>", hurl);
						System.out.println("Remark Sucees url ===> "+add_feedback_lead_status_url);
						new JSONAsyncTaskSelectLeadStatus().execute(add_feedback_lead_status_url);
		}
		else
		{
			// Creating adapter for spinner
			ArrayAdapter<String> dataAdapter22 = new ArrayAdapter<String>(
							MainActivity.this, R.layout.spinnertitlefail, Config.listChangeStatus22);
					spin_succes_remark22.setAdapter(dataAdapter22);
					dataAdapter22.notifyDataSetChanged();
		}
				
		
		
		btnSchedule.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				reScheduleDefault();
				
			}
		});
				btnRemarkclose.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) {

									try
									{
									viewDialogsuceesRemrk1.dismiss();
					     	}
				     	catch(Exception e)
				     	{
						e.printStackTrace();
				    	}
					
					 try
			       {
						SharedPreferences sharedPrefs28 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
						Editor e = sharedPrefs28.edit();
						  	    	e.putString(Config.PREF_OUTGOING, "");
						  	      e.putString(Config.PREF_KEY, "");
						  	e.commit();	
			       		}
				catch (Exception e)
				{
					e.printStackTrace();
				}
										
					}
				});
				
				
				btnyesresp.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
					
						// Index 0 of each spinner is its header and is sent as None; any other
						// position sends the selected text.
						int srt1=spin_succes_remark.getSelectedItemPosition();
						int srtnew1=spin_succes_remark22.getSelectedItemPosition();
						
						String srt="";
						String srtnew ="";
						if(srt1==0)
						{
							srt="None";	
						}
						else
						{
							srt=spin_succes_remark.getSelectedItem().toString();
						}
						
						if(srtnew1==0)
						{
							srtnew="None";	
						}
						else
						{
							srtnew=spin_succes_remark22.getSelectedItem().toString();
						}
						
						
						String closeyn1 = "";
						
						// As in the fail dialog, the first radio button gives Close=false and
						// anything else gives Close=true.
						if(radioButtonServer1.isChecked())
						{
							closeyn1="false";
						}
						else
						{
							closeyn1="true";
						}
						
						System.out.println("selected remarks is===> "+srt);
						 System.out.println("selected remarks is===> "+srtnew);	
						String remarkmsg=editTextremark.getText().toString().trim();
						// An empty remark is sent as NA.
						if(remarkmsg.trim().length()<=0)
						{
							remarkmsg="NA";
						}
						System.out.println("value of edittext===>>> "+remarkmsg);
					
						
						 SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
							String AudioFName=sharedPrefs.getString(Config.PREF_FILE_PATH, "");
					        String Sdate=sharedPrefs.getString(Config.PREF_SDATE, "19800630173600");
					        System.out.println("Sdate=="+Sdate);
					        
				        System.out.println("File Audio path>>>>>>>>"+AudioFName);
						
				        String cnvrtAudio="";
				        try
				        {
				        	
				        // Only the file name after the last slash of the recording path is sent.
				        // Example: a/b/rec1 gives rec1. A name of two characters or fewer,
				        // including one from an empty path, becomes NA, as does any exception.
				        cnvrtAudio=AudioFName.substring(AudioFName.lastIndexOf("/")+1);
				        if(cnvrtAudio.trim().length() <= 2)
				        {
				        cnvrtAudio="NA";	
				        }
				        }
				        catch(Exception e)
				        {
				        	cnvrtAudio="NA";
				        }
				        
						System.out.println("File Audio path after convrt >>>>>>"+cnvrtAudio);
						
						  
						 SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
						 String userName = sharedPrefs1.getString(Config.PREF_USER_NAME, "");
			   		     String pin = sharedPrefs1.getString(Config.PREF_APIKEY, "");
			   		     String hurl = sharedPrefs1.getString(Config.PREF_HOSTURL, "203.0.113.10");
			   		     String tid = sharedPrefs1.getString(Config.PREF_TELLYID, "");
						
			   		     ModelClassLead mcll = arraylist.get(0);
						// The chosen lead state fills both leadState and newStatus. The duration
						// goes in unencoded as callDuration, and reqfollowupTime is always 0.
						String add_feedback_sucees_url = "http://<host>/AndroidAutoDialSuccessRemark?tallycalleName=<talycallername>&Close=<clyn>&callingTime=<caltime>&remark=<remark>&sheduleTime=<scheduldatetime>&newStatus=<newstatus>&audoiFilePath=<audiofilepath>&callDuration=<calduration>&leadId=<leadid>&callStatus=<calstatus>&reqfollowupTime=0&apikey=<apikey>&followupType=OutBound&successStatus=<sucst>&leadState=<leadst>"
							.replace("<talycallername>",
							userName)
							.replace("<clyn>",closeyn1)
							.replace("<caltime>", URLEncoder.encode(dur3))
							.replace("<remark>",URLEncoder.encode(remarkmsg))
							.replace("<scheduldatetime>", URLEncoder.encode(Sdate))
							.replace("<sucst>",URLEncoder.encode(srt))
							.replace("<leadst>",URLEncoder.encode(srtnew))
							.replace("<newstatus>",URLEncoder.encode(srtnew))
							.replace("<audiofilepath>",URLEncoder.encode(cnvrtAudio))
							.replace("<calduration>",dur)
							.replace("<host>", 
							hurl)
							.replace("<calstatus>","Success")
							.replace("<leadid>", mcll.getLeaadId())
							.replace("<apikey>", 
							pin);
							System.out.println("Remark Sucees Send url ===> "+add_feedback_sucees_url);
							new JSONAsyncTaskSendSuceesRemark().execute(add_feedback_sucees_url);
							
					}
				});
				
	}
            else
            {
            	
            	// Without the dialog, every choice takes its default: None for both statuses,
            	// Close false and remark NA. The recording name and schedule string are still read
            	// from preferences.
            	String srt = "None";
            	String srtnew = "None";
    			String closeyn1 = "false";
    			
				System.out.println("selected remarks is===> "+srt);
				System.out.println("selected remarks is===> "+srtnew);	
				String remarkmsg="NA";
				System.out.println("value of edittext===>>> "+remarkmsg);
				
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				String AudioFName=sharedPrefs.getString(Config.PREF_FILE_PATH, "");
				String Sdate=sharedPrefs.getString(Config.PREF_SDATE, "19800630173600");
				System.out.println("Sdate=="+Sdate);
				System.out.println("File Audio path>>>>>>>>"+AudioFName);
				
				String cnvrtAudio="";
				try
				{
				cnvrtAudio=AudioFName.substring(AudioFName.lastIndexOf("/")+1);
				if(cnvrtAudio.trim().length() <= 2)
				{
				cnvrtAudio="NA";	
				}
				}
				catch(Exception e)
				{
					cnvrtAudio="NA";
				}
				
				System.out.println("File Audio path after convrt >>>>>>"+cnvrtAudio);
				
				String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
				String pin = sharedPrefs.getString(Config.PREF_APIKEY, "");
				String hurl = sharedPrefs.getString(Config.PREF_HOSTURL, "203.0.113.10");
				sharedPrefs.getString(Config.PREF_TELLYID, "");
				
			   		     ModelClassLead mcll = arraylist.get(0);
						String add_feedback_sucees_url = "http://<host>/AndroidAutoDialSuccessRemark?tallycalleName=<talycallername>&Close=<clyn>&callingTime=<caltime>&remark=<remark>&sheduleTime=<scheduldatetime>&newStatus=<newstatus>&audoiFilePath=<audiofilepath>&callDuration=<calduration>&leadId=<leadid>&callStatus=<calstatus>&reqfollowupTime=0&apikey=<apikey>&followupType=OutBound&successStatus=<sucst>&leadState=<leadst>"
							.replace("<talycallername>",
									userName)
							.replace("<clyn>",closeyn1)
							.replace("<caltime>", URLEncoder.encode(dur3))
							.replace("<remark>",URLEncoder.encode(remarkmsg))
							.replace("<scheduldatetime>", URLEncoder.encode(Sdate))
							.replace("<sucst>",URLEncoder.encode(srt))
							.replace("<leadst>",URLEncoder.encode(srtnew))
							.replace("<newstatus>",URLEncoder.encode(srtnew))
							.replace("<audiofilepath>",URLEncoder.encode(cnvrtAudio))
							.replace("<calduration>",dur)
							.replace("<host>", 
							hurl)
							.replace("<calstatus>","Success")
							.replace("<leadid>", mcll.getLeaadId())
							.replace("<apikey>", 
							pin);
							System.out.println("Remark Sucees Send url ===> "+add_feedback_sucees_url);
							new JSONAsyncTaskSendSuceesRemark().execute(add_feedback_sucees_url);
							
							
            }
		
	}
	

/**
 * Inserts a contact in one batch: a raw contact with no account, then a name row and a mobile
 * number row. Both data rows use a back reference to the index of the raw contact insert, so they
 * receive the id it creates. This needs WRITE_CONTACTS, and batch errors are only printed.
 */
public  void WritePhoneContact(String displayName, String number,Context cntx) {
    /*ArrayList to hold ContentProviderOperation objects 
    in order  to do a batch insert*/
    ArrayList < ContentProviderOperation > cntProOper = new ArrayList < 
            ContentProviderOperation > ();


    // The raw contact insert is the first operation, so this index is 0, and it is what the back
    // references point to.
    int contactIndex = cntProOper.size();//ContactSize

    // A raw contact will be inserted ContactsContract.RawContacts table in contacts database.
    cntProOper.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
            .withValue(RawContacts.ACCOUNT_TYPE, null)
            .withValue(RawContacts.ACCOUNT_NAME, null).build());
       
    
    //Display name will be inserted in ContactsContract.Data table
    cntProOper.add(ContentProviderOperation.
            newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(
            Phone.RAW_CONTACT_ID, contactIndex)
            .withValue(Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE)
            .withValue(StructuredName.DISPLAY_NAME, displayName).build()); 

    //Mobile number will be inserted in ContactsContract.Data table
    cntProOper.add(ContentProviderOperation.newInsert(
                ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(
            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
             contactIndex)
            .withValue(ContactsContract.Data.MIMETYPE,
             ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
    try
    {
        /*Once we have a List of ContentProviderOperation objects 
        we can call ContentResolver  
        to add the contact to the Android Contacts Database*/
        cntx.getContentResolver().applyBatch(
                ContactsContract.AUTHORITY, cntProOper);
    } catch (RemoteException exp) {
        System.out.println(exp.getMessage());
    } catch (OperationApplicationException exp) {
        System.out.println(exp.getMessage());
    }
}

	
	/**
	 * Dialog for a new schedule time for lead 0. The date and time fields start at the current
	 * moment and open pickers when tapped. Update checks the lengths, saves the combined value to
	 * PREF_SDATE and sends it to the server; the saved value is what the next remark send reports.
	 */
	private void reScheduleDefault() 
	
	{
		viewDialogReSchedule= new Dialog(MainActivity.this);
		
		viewDialogReSchedule.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialogReSchedule.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater lin = (LayoutInflater) MainActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = lin.inflate(
				R.layout.activity_dialog_reschedule, null);
		viewDialogReSchedule.setContentView(dialogView);
		viewDialogReSchedule.getWindow().setLayout(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		viewDialogReSchedule.show();
		TextView txtcurrentSchedule = (TextView) dialogView
				.findViewById(R.id.txtcurrentSchedule);
		edtStartDT = (EditText) dialogView
				.findViewById(R.id.edtStartDT);
		edtStartTIME = (EditText) dialogView
				.findViewById(R.id.edtStartTIME);
		
		Button btnUpdateSchedule = (Button) dialogView
				.findViewById(R.id.btnUpdate);
		Button btnCancel = (Button) dialogView
				.findViewById(R.id.btnCancel);
		
		ModelClassLead mcll = arraylist.get(0);
		// Schedule dates that contain either of these two markers are shown as NA instead of their
		// value.
		if (mcll.getSheduleDate().contains("1980") || mcll.getSheduleDate().contains("3880") ) 
		{
			txtcurrentSchedule.setText("NA");
		}
		else
		{
			txtcurrentSchedule.setText(""+mcll.getSheduleDate());
		}
		
		final Calendar timecal = Calendar.getInstance();
		pYear = timecal.get(Calendar.YEAR);
		pMonth = timecal.get(Calendar.MONTH);
		pDay = timecal.get(Calendar.DAY_OF_MONTH);
		pHour = timecal.get(Calendar.HOUR_OF_DAY);
		pMinute = timecal.get(Calendar.MINUTE);
		
		String mth, dth, hth, mitih;
		// Calendar months count from 0, so one is added before padding. Example: month index 2 and
		// day 5 appear as 03 and 05 after the year.
		if (pMonth + 1 < 10) {
			mth = "0";
		} else {
			mth = "";
		}

		if (pDay < 10) {
			dth = "0";
		} else {
			dth = "";
		}
		
		
		edtStartDT.setText(new StringBuilder().append(pYear).append("-")
				.append(mth + (pMonth + 1)).append("-").append(dth + pDay));
		
		
		if (pHour < 10) {
			hth = "0";
		} else {
			hth = "";
		}

		if (pMinute < 10) {
			mitih = "0";
		} else {
			mitih = "";
		}
		// Hours and minutes are zero-padded as well: 9 and 5 give 09:05.
		edtStartTIME.setText(new StringBuilder().append(hth + pHour)
				.append(":").append(mitih + pMinute));

		edtStartDT.setOnClickListener(new OnClickListener() 
		{
			

			@Override
			public void onClick(View arg0) 
			{
				// showDialog creates each picker once through onCreateDialog and reuses it on
				// later calls, so a reopened picker shows its last values rather than the current
				// time.
				showDialog(1);
				
			}
		});
		edtStartTIME.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{

				showDialog(2);
			}
		});
		
		
		btnUpdateSchedule.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				String stdate = edtStartDT.getText().toString().trim();
				String sttime = edtStartTIME.getText().toString().trim();
                 System.out.println("replaced====start time: "+sttime);

				// Seconds are fixed at :00, giving the form yyyy-MM-dd HH:mm:00.
				String start = stdate + " " + sttime+":00";

				System.out.println("====== Start Date" + start);

				// Only lengths are checked: the date must be longer than nine characters and the
				// time longer than four, so any typed text of those lengths passes.
				if (stdate.length() <= 9) {
					Toast.makeText(getApplication(),
							"Start date incorrect...!", Toast.LENGTH_LONG)
							.show();
				}

				else if (sttime.length() <= 4) {
					Toast.makeText(getApplication(),
							"Start Time incorrect...!", Toast.LENGTH_LONG)
							.show();
				}

				else {
					
					 SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			   		     String pin = sharedPrefs1.getString(Config.PREF_APIKEY, "");
			   		     String hurl = sharedPrefs1.getString(Config.PREF_HOSTURL, "203.0.113.10");
			   		     
			   		     
					// Only spaces in the date are escaped; the lead id, host and API key are
					// inserted as stored.
					String strUrl_updateSch = "http://<host>/updateSheduleDateAPI?leadid=<leadid>&shDate=<dt>&apikey=<apikey>"
							.replace("<leadid>", 
									arraylist.get(0).getLeaadId())
							.replace("<host>", 
							hurl)
							.replace("<dt>", 
							start.replace(" ", "%20"))
							.replace("<apikey>", 
							pin);
							System.out.println("URL:==" + strUrl_updateSch);
					
					 SharedPreferences sharedPrefsddt = PreferenceManager
			    		.getDefaultSharedPreferences(MainActivity.this);
			    	 Editor e = sharedPrefsddt.edit();
			  	    	// Saved before the request and kept even if the server rejects it, so the
			  	    	// next remark reports this schedule either way.
			  	    	e.putString(Config.PREF_SDATE, start);
			  	      e.commit();
					
					new JSONAsyncTask().execute(strUrl_updateSch);
				}
			
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				viewDialogReSchedule.dismiss();
			}
		});
		
	}


	/**
	 * Sends the reschedule request. doInBackground returns true on every path, and success is
	 * judged only by whether the reply text contains the character 1 anywhere; an empty reply
	 * after a failure counts as failed.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog progressDialog = new ProgressDialog(
				MainActivity.this);
		String data="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			try
			{
				System.out.println("url===" + params[0]);
				data = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("Line===>" + data);

				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();

			System.out.println("response ====" + result);
		
			if (data.contains("1")) {
				Toast.makeText(
						MainActivity.this,
						"Reschedule Successfully Updated...", Toast.LENGTH_LONG)
						.show();
			}
			else {
				Toast.makeText(MainActivity.this,
						"Failed To Update Reschedule...", Toast.LENGTH_LONG).show();
			}

		}

	}
	
	

	/**
	 * Starts AutoMyService when the recordings folder has at least one entry, without passing file
	 * names; an empty folder gives a toast instead.
	 */
	private  void uploadAudioFilesBack()
	{
		try
		{
		List<String> listAudiofile = getAllAudioFiles();
		if (listAudiofile.size() <= 0)
		{
			Toast.makeText(MainActivity.this,
					"There is no any Audio Files are available in Folder.",
					Toast.LENGTH_SHORT).show();
		} else
		{
				try
				 {
					  System.out.println("Auto upload service run Main Activity=========");
					  Intent i = new Intent(MainActivity.this, AutoMyService.class);
					  startService(i);
				 }
				 catch (Exception e)
				 {
					e.printStackTrace();
				 }
		}
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	   
	   
	/**
	 * Builds the pickers for showDialog: id 1 is a date picker and id 2 a 24-hour time picker,
	 * both seeded with the current moment, which is also stored in the p fields. Any other id
	 * yields null.
	 */
	@Override
	    protected Dialog onCreateDialog(int id)
	    {
		AlertDialog dialog = null;
	    	switch (id)
	    	{
	case 1:
	
	    	System.out.println("=========case dialog start date-------");
	    	final Calendar cc = Calendar.getInstance();
	    	pYear = cc.get(Calendar.YEAR);
	     	pMonth = cc.get(Calendar.MONTH);
	    	pDay = cc.get(Calendar.DAY_OF_MONTH);
	    			return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);
	
	    	case 2:
	    		System.out.println("=========case dialog start timeime-------");
	    		final Calendar cct = Calendar.getInstance();
	    		pHour = cct.get(Calendar.HOUR_OF_DAY);
	    		pMinute = cct.get(Calendar.MINUTE);
	    		return new TimePickerDialog(this, pTimeSetListener, pHour, pMinute, true);
	    	}
	return dialog;
	    }


	/**
	 * Stores the picked date in pYear, pMonth and pDay, then writes it into the reschedule date
	 * field with zero padding.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
			public void onDateSet(DatePicker view, int year,	int monthOfYear, int dayOfMonth)
	{
	pYear = year;
	pMonth = monthOfYear;
	pDay = dayOfMonth;
	System.out.println("--------datepicker call--------");
	updateDisplay();
	}
	
	
	private void updateDisplay()
	{
		String mth, dth;
		// monthOfYear counts from 0, so March arrives as 2 and is shown as 03.
		if (pMonth + 1 < 10) {
			mth = "0";
		} else {
			mth = "";
		}
	
		if (pDay < 10) {
			dth = "0";
		} else {
			dth = "";
		}
	
		StringBuilder d = new StringBuilder().append(pYear).append("-")
				.append(mth + (pMonth + 1)).append("-").append(dth + pDay);
	
		edtStartDT.setText(d);
	
		System.out.println("Start Date Picker==Update===" + d.toString());
	
		System.out.println("Start Date Picker==" + d.toString());
	
		}
	
	};
		/**
		 * Stores the picked hour and minute, then writes them into the reschedule time field.
		 */
		private TimePickerDialog.OnTimeSetListener pTimeSetListener = new TimePickerDialog.OnTimeSetListener()
		{
			public void onTimeSet(TimePicker view, int hourOfDay, int minute)
			{
						pHour = hourOfDay;
						pMinute = minute;
						System.out.println("--------time picker call--------");
						updateDisplay2();
					}
		
			private void updateDisplay2() {
					String hth, mitih;
					// Example: 7 and 30 give 07:30.
					if (pHour < 10) {
						hth = "0";
					} else {
						hth = "";
					}
		
					if (pMinute < 10) {
						mitih = "0";
					} else {
						mitih = "";
					}
		
					StringBuilder t = new StringBuilder().append(hth + pHour).append(":")
							.append(mitih + pMinute);
		
					edtStartTIME.setText(t);
					System.out.println("Start Time Picker==update==" + t.toString());
					System.out.println("Start Time Picker==" + t.toString());
				}
		
			};
			
			
			/**
			 * Shows the between-calls countdown in a dialog that back cannot close. The length is
			 * sec1 seconds in milliseconds. Its buttons skip to the next lead, stop the session,
			 * add ten seconds, or stop and return to login.
			 */
			public void timerMethod(long sec1)
			{
				
				final Dialog viewDialog111 = new Dialog(MainActivity.this);
				viewDialog111.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog111.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater lin = (LayoutInflater) MainActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView1 = lin.inflate(R.layout.callseconds, null);
				viewDialog111.setContentView(dialogView1);
				dialogView1.setBackgroundColor(Color.WHITE);
				viewDialog111.getWindow().setLayout(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				viewDialog111.show();
				viewDialog111.setCancelable(false);

				final Button btnhrs = (Button) dialogView1.findViewById(R.id.btnhours);
				final Button btnminutes = (Button) dialogView1.findViewById(R.id.btnminutes);
				final Button btnseconds = (Button) dialogView1.findViewById(R.id.btnseconds);
				Button btnstophandler = (Button) dialogView1.findViewById(R.id.btnstophandler);
				Button btnskiptimer = (Button) dialogView1.findViewById(R.id.btnskiptimer);
				Button btnstoptimer = (Button) dialogView1.findViewById(R.id.btnstoptimer);
				Button btnaddseconds = (Button) dialogView1.findViewById(R.id.btnaddseconds);
				long finalsec = sec1 * 1000;
				// createCountDownTimer builds from the secadd field, so the field must hold the
				// length first.
				secadd = finalsec;
				
				createCountDownTimer(secadd,btnhrs,btnminutes,btnseconds,viewDialog111);
				
				
				 // Skip ends the countdown early and fetches the next lead now, with the same
				 // clearing of number and key that its finish would do.
				 btnskiptimer.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							
							if( aCounter!=null)
							{
							aCounter.cancel();
							}
							
							viewDialog111.dismiss();
							SharedPreferences sharedPrefs22 = PreferenceManager
									.getDefaultSharedPreferences(MainActivity.this);
							Editor e = sharedPrefs22.edit();
							e.putString(Config.PREF_OUTGOING, "");
							e.putString(Config.PREF_KEY, "");
							e.commit();
							againcallmethod();		
							
						}
					});

				 // Stop reports the session end like the main stop button, then clears number, key
				 // and response id and closes the dialog; no next lead is fetched. The log call is
				 // a blocking GET on the main thread, allowed by the StrictMode policy set in
				 // onCreate.
				 btnstoptimer.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v)
						{
							
							try
							{
							SharedPreferences sharedPrefs= PreferenceManager
									.getDefaultSharedPreferences(MainActivity.this);
							String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
							String pin = sharedPrefs.getString(Config.PREF_APIKEY, "");
							String hurl = sharedPrefs.getString(Config.PREF_HOSTURL, "203.0.113.10");
							String respid = sharedPrefs.getString(Config.PREF_RESPONSEID, "");
							if(userName.length()>0 && respid.length()>0 && pin.length()>0 && hurl.length()>0)
							{
							String reqURLcall = "http://<host>/AutoDialLog?responseId=<rid>&tallycallerName=<username>&&apikey=<apikey>"
							.replace("<username>", userName)
							.replace("<rid>", respid)
							.replace("<apikey>", pin)
							.replace("<host>", hurl);
							System.out.println("callclick URL-->" + reqURLcall);
							String resppp = CustomHttpClient.executeHttpGet(reqURLcall);
							System.out.println(resppp);
							}
							}catch(Exception e)
							
							{}
							
							if( aCounter!=null)
							{
							aCounter.cancel();
							}
							viewDialog111.dismiss();
							SharedPreferences sharedPrefs22 = PreferenceManager
									.getDefaultSharedPreferences(MainActivity.this);
							Editor e = sharedPrefs22.edit();
							e.putString(Config.PREF_OUTGOING, "");
							e.putString(Config.PREF_KEY, "");
							e.putString(Config.PREF_RESPONSEID, "");
							e.commit();
							
						}
					});
				 
					// Adds 10000 ms to the time left and restarts the countdown. Example: 3000 ms
					// left becomes 13000 ms. It also clears the number and key, so onResume will
					// not poll the call log while waiting.
					btnaddseconds.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							
							SharedPreferences sharedPrefs28 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
							Editor e = sharedPrefs28.edit();
							e.putString(Config.PREF_OUTGOING, "");
							e.putString(Config.PREF_KEY, "");
							e.commit();
							
							secadd = secadd+10000;
							if( aCounter!=null)
							{
							aCounter.cancel();
							}
							createCountDownTimer(secadd,btnhrs,btnminutes,btnseconds,viewDialog111);
							
						}
					});
					
					// Same as Stop, but it also finishes the activity and opens LoginActivity with
					// CLEAR_TOP and the EXIT extra.
					btnstophandler.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							

							try
							{
							SharedPreferences sharedPrefs= PreferenceManager
									.getDefaultSharedPreferences(MainActivity.this);
							String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
							String pin = sharedPrefs.getString(Config.PREF_APIKEY, "");
							String hurl = sharedPrefs.getString(Config.PREF_HOSTURL, "203.0.113.10");
							String respid = sharedPrefs.getString(Config.PREF_RESPONSEID, "");
							if(userName.length()>0 && respid.length()>0 && pin.length()>0 && hurl.length()>0)
							{
							String reqURLcall = "http://<host>/AutoDialLog?responseId=<rid>&tallycallerName=<username>&&apikey=<apikey>"
							.replace("<username>", userName)
							.replace("<rid>", respid)
							.replace("<apikey>", pin)
							.replace("<host>", hurl);
							System.out.println("callclick URL-->" + reqURLcall);
							String resppp = CustomHttpClient.executeHttpGet(reqURLcall);
							System.out.println(resppp);
							}
							}catch(Exception e)
							
							{}
							
							
							if( aCounter!=null)
							{
							aCounter.cancel();
							}
							
							viewDialog111.dismiss();
							SharedPreferences sharedPrefs22 = PreferenceManager
									.getDefaultSharedPreferences(MainActivity.this);
							Editor e = sharedPrefs22.edit();
							e.putString(Config.PREF_OUTGOING, "");
							e.putString(Config.PREF_KEY, "");
							e.putString(Config.PREF_RESPONSEID, "");
							e.commit();
							
							finish();
							
							Intent exitIntent = new Intent(MainActivity.this, LoginActivity.class);
			                 exitIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                 exitIntent.putExtra("EXIT", true);
			                 startActivity(exitIntent);
							
						}
					});

			}



	/**
	 * Builds and starts the between-calls countdown from the secadd field; the secadd2 parameter
	 * is not read, so callers set the field first. Each tick writes hours, minutes and seconds,
	 * zero-padded, into the three buttons and stores the time left. The finish closes the dialog,
	 * clears number and key, and calls againcallmethod for the next lead.
	 */
	private void createCountDownTimer(long secadd2,final Button btnhr,final Button btnmin,final Button btnsec,final Dialog viewDialog111) 
	{
		

		aCounter = new CountDownTimer(secadd, 1000) {
			public void onTick(long millisUntilFinished) {
				// Example: 3725000 ms left is 3725 s, shown as 01, 02 and 05. Hours wrap at 24.
				long seconds = millisUntilFinished / 1000;
				long s = seconds % 60;
				long m = (seconds / 60) % 60;
				long h = (seconds / (60 * 60)) % 24;
				String hrs = "";
				String min = "";
				String secc = "";
				if (h < 10) {
					hrs = "0";
				}
				if (m < 10) {
					min = "0";
				}
				if (s < 10) {
					secc = "0";
				}
				btnhr.setText("" + hrs + h);
				btnmin.setText("" + min + m);
				btnsec.setText("" + secc + s);
				secadd = millisUntilFinished;

			}

			public void onFinish() 
			{
				viewDialog111.dismiss();
				
				SharedPreferences sharedPrefs22 = PreferenceManager
						.getDefaultSharedPreferences(MainActivity.this);
				Editor e = sharedPrefs22.edit();
				e.putString(Config.PREF_OUTGOING, "");
				e.putString(Config.PREF_KEY, "");
				e.commit();
				againcallmethod();	

			}
		};
		aCounter.start();

	}
	
	
	/**
	 * List adapter over the shared lead list; each row shows up to eight labelled lines for one
	 * lead. getItem returns null, so rows are reached only through getView and the list passed in.
	 */
	private class MultiColumnList extends BaseAdapter
	{
		private ViewHolder holder;
		private List<ModelClassLead> arrayh;
		private LayoutInflater inflater;

		public MultiColumnList(Context context, List<ModelClassLead> arrayhead)
		{
			arrayh = arrayhead;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return arrayh.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView1, ViewGroup parent)
		{
			// Rows are inflated once and then reused, with their ViewHolder stored as the tag, so
			// each field lookup runs once per row view.
			if (convertView1 == null)
			{
				convertView1 = inflater.inflate(R.layout.listviewmulticol, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView1.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView1.findViewById(R.id.text2);
				holder.text3 = (TextView) convertView1.findViewById(R.id.text3);
				holder.text4 = (TextView) convertView1.findViewById(R.id.text4);
				holder.text5 = (TextView) convertView1.findViewById(R.id.text5);
				holder.text6 = (TextView) convertView1.findViewById(R.id.text6);
				holder.text7 = (TextView) convertView1.findViewById(R.id.text7);
				holder.text8 = (TextView) convertView1.findViewById(R.id.text8);
				convertView1.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView1.getTag();
			}
			
			ModelClassLead mcl = arrayh.get(position);
			// Every N/A is removed before a line is built, and a line that is only spaces
			// afterwards is hidden. Example: city, state and country all N/A leave two spaces,
			// which trim to empty, so the address line is gone.
			String str1 = mcl.getMobileNo().replace("N/A", "");
			String str2 = mcl.getFirstName().replace("N/A", "") + " "
					+ mcl.getLastName().replace("N/A", "");
			String str3 = mcl.getCity().replace("N/A", "") + " "
					+ mcl.getState().replace("N/A", "") + " "
					+ mcl.getCountry().replace("N/A", "");
			String str4 = mcl.getCompanyName().replace("N/A", "") + " "
					+ mcl.getCompanyId().replace("N/A", "");
			String str5 = mcl.getLeadType().replace("N/A", "") + " "
					+ mcl.getLeadState().replace("N/A", "") + " "
					+ mcl.getLeaadId().replace("N/A", "");
			String str6 = mcl.getWebsite().replace("N/A", "") + " "
					+ mcl.getEmail().replace("N/A", "");
			String str7 = mcl.getCreateDate().replace("N/A", "");
			String str8 = mcl.getSheduleDate().replace("N/A", "");
			
			if (str1.trim().length() > 0) {
				holder.text1.setVisibility(View.VISIBLE);
				holder.text1.setText("Mobile: " + str1);
			} else {
				holder.text1.setVisibility(View.GONE);
			}
			if (str2.trim().length() > 0) {
				holder.text2.setVisibility(View.VISIBLE);
				holder.text2.setText("Name: " + str2);
			} else {
				holder.text2.setVisibility(View.GONE);
			}
			if (str3.trim().length() > 0) {
				holder.text3.setVisibility(View.VISIBLE);
				holder.text3.setText("Add: " + str3);
			} else {
				holder.text3.setVisibility(View.GONE);
			}
			if (str4.trim().length() > 0) {
				holder.text4.setVisibility(View.VISIBLE);
				holder.text4.setText("Company: " + str4);
			} else {
				holder.text4.setVisibility(View.GONE);
			}
			if (str5.trim().length() > 0) {
				holder.text5.setVisibility(View.VISIBLE);
				holder.text5.setText("Lead: " + str5);
			} else {
				holder.text5.setVisibility(View.GONE);
			}
			if (str6.trim().length() > 0) {
				holder.text6.setVisibility(View.VISIBLE);
				holder.text6.setText("Web-Email: " + str6);
			} else {
				holder.text6.setVisibility(View.GONE);
			}
			if (str7.trim().length() > 0) {
				holder.text7.setVisibility(View.VISIBLE);
				holder.text7.setText("Create Date: " + str7);
			} else {
				holder.text7.setVisibility(View.GONE);
			}
			if (str8.trim().length() > 0) {
				holder.text8.setVisibility(View.VISIBLE);
				holder.text8.setText("Schedule Date: " + str8);
			} else {
				holder.text8.setVisibility(View.GONE);
			}
			return convertView1;
		}

		/**
		 * Holds the eight text views of one row, found once when the row is inflated.
		 */
		public class ViewHolder
		{
			public TextView text1;
			public TextView text2;
			public TextView text3;
			public TextView text4;
			public TextView text5;
			public TextView text6;
			public TextView text7;
			public TextView text8;
		}
	}

}

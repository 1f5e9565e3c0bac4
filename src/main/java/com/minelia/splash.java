/*
 * A startup screen that asks for consent once, identifies the device to the server and then opens
 * main. onCreate loads the cached Firebase push token, fetching one if none is cached. It then
 * either shows the consent dialog or, when consent was saved earlier, goes straight to AgreeWith.
 * AgreeWith reads the stored device id and calls GetTel, which looks up the registered phone.
 * InputSmartPhone re-registers the device when there is no id or no phone; otherwise member data
 * is loaded into the "pref" preferences, fetched by showSeatList if missing, and run starts on a
 * new thread. run polls the shared bRunOK flag and opens main only when it reaches 1.
 */
package com.minelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class splash extends Activity implements Runnable {

	/**
	 * The activity itself, used as the context for the preference lookups in AgreeWith and
	 * InputSmartPhone.
	 */
	Context ctx=this;
	/**
	 * These values are filled from server XML rows. sList accumulates one seven-field record per
	 * row, each field followed by "::".
	 */
	String 
		sTel="",sName="",sID="",
		sType = "", sDeveloper = "",
		sList = "";
	/**
	 * Status polled by run: 1 lets it open main, and 2, 4 or -9 make it finish. It is volatile
	 * because the dialog buttons, the handler-posted GetTel result and the polling thread all read
	 * or write it.
	 */
	public volatile long bRunOK = 0;

	/**
	 * Weighted digit sum built in showSeatList from a matching parent phone number.
	 */
	public long lTot;
	/**
	 * Member number kept as text from FUSERNO; it is parsed as a number for the 900000 threshold
	 * checks.
	 */
	String lUserNo;
	public String weburl;
	/**
	 * Firebase instance ID token, cached in the "ProPerity" preferences under "Token".
	 */
	String sUrl, sToken = "";
	String sRoomID;
	String sRoomName;
	String sMTel, sETel;
	/**
	 * Today's date as year-month-day, with a 1-based month and no zero padding, set in AgreeWith.
	 */
	String sDay;

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from
	 * worker threads run on the UI thread.
	 */
	Handler handler = new Handler();
	public int i;
	/**
	 * Set when InputSmartPhone is reached from a device that already has an id. It suppresses the
	 * install-complete dialog and changes the toast text in InsertDeviceID.
	 */
	boolean bDonMsg = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		
		Dlog.d("Start");

		weburl = this.getResources().getString( R.string.serverUrl);
		SharedPreferences prefs = getSharedPreferences("ProPerity", Activity.MODE_PRIVATE);
		sToken = prefs.getString("Token", "");
		Dlog.d("sToken: " + sToken);
		// A token is requested only when none is cached. The listener completes asynchronously, so
		// sToken is filled only after the callback fires.
		if (sToken.equals("")) {
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
						@Override
						public void onComplete(Task<InstanceIdResult> task) {
							if (!task.isSuccessful()) {
								return;
							}
							SharedPreferences prefs = getSharedPreferences("ProPerity", Activity.MODE_PRIVATE);
							// Get new Instance ID token
							SharedPreferences.Editor editor = prefs.edit();
							sToken = task.getResult().getToken();
							editor.putString("Token", sToken);
							editor.commit();
							Dlog.d("8" + sToken);
						}
					});
		}

		SharedPreferences prefs2 = getSharedPreferences("a", Activity.MODE_PRIVATE);
		String Agree = prefs2.getString("Agree", "");

		// Any saved value other than exactly "IAgreeWith" counts as no consent and shows the
		// dialog.
		if (Agree == null || Agree.equals("") || !Agree.equals("IAgreeWith")) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("1. 새봄학습관앱은 회원의 입출상태를 보여줍니다.\n" +
						"2. 회원정보를 가져오기 위하여 WiFi 나 LTE 데이터를 사용합니다.\n"+
						"만약 WiFi가 아닌 LTE/5G를 사용하게되면 데이터 이용료가 부과될수 있습니다.\n\n"+
						"상기 두 가지 사항에 동의하지 않으시면\n종료버튼을 눌러 새봄학습관앱을 종료하십시요." )
						.setCancelable(false)
						.setPositiveButton("동의합니다", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								( (cspublicvar)getApplicationContext()).SetsAgree("Agree");
								SharedPreferences prefs2 = getSharedPreferences("a", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs2.edit();
								editor.putString("Agree", "IAgreeWith" );
								editor.commit();

								// Setting the flag before AgreeWith lets run proceed once it is
								// started. GetTel may later overwrite the flag with its own
								// result.
								bRunOK = 1;

								AgreeWith();
							}
						})
						.setNegativeButton("종료", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// Refusing marks failure and closes the activity without
								// contacting the server.
								bRunOK = 2;
								finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.setTitle("새봄학습관 앱 사용상 주의사항");
				alert.setIcon(R.drawable.logo);

				alert.show();
			} catch (Exception e) {
				Dlog.d(e.toString());
			}
		} else {
			Dlog.d("->AgreeWith()");
			AgreeWith();
		}
	}

	@Override
	public void run() {

		Dlog.d("Start Run");
		// Polls until bRunOK becomes 1. The failure codes call finish, which closes the activity.
		while (true) {
			//bRunOK 0: 시작전, 1: 작업성공, 2: 작업실패, -9 DB연결
			if (bRunOK == 1)
				break;
			else if (bRunOK == 2 || bRunOK == 4 || bRunOK == -9) {
				finish();
			}
		}

		try {
			// Keeps the splash visible for two seconds before switching screens.
			Thread.sleep(2000);
		} catch (Exception e) {
			Dlog.d(e.toString());
		}

		// Only a success status opens main. finish removes the splash so Back does not return to
		// it.
		if (bRunOK == 1) {
			Intent i = new Intent(splash.this, main.class);
			startActivity(i);
			finish();
		}
	}//End of run

	private void AgreeWith() {

		// The device id lives in "device_id.xml"; an empty value means it has never been generated
		// on this install.
		SharedPreferences sharePrefs = ctx.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
		sID = sharePrefs.getString("device_id", "");//앱 설치 후 처음 가져옴.

		Dlog.d("device_id: " + sID + "/" + sTel);

		if (sID.equals("")) {
			Dlog.d("First");
			InputSmartPhone();
		} else {
			// GetTel blocks until its request thread ends, so sTel holds the phone from the last
			// matching row, or stays empty.
			GetTel(sID);
			Dlog.d("device_id: " + sID + " Tel: " + sTel);
			// When the lookup gave no phone, the device is re-registered and sTel gets a
			// placeholder, so the check below falls through to the normal path.
			if (sTel.equals("")) {
				bDonMsg = true;
				InputSmartPhone();
				sTel = "010-0000-0000";
			}
			if (sTel == null || sTel.equals("")) {
				bDonMsg = true;
				Dlog.d("Second");
				InputSmartPhone();
			} else { //sTel이 null이나 ""이 아니면, 전화번호가 존재하면

				Calendar today = Calendar.getInstance();    // 오늘 날짜를 나타내는 객체 생성
				int year = today.get(Calendar.YEAR);    // 연도 가져오기
				int month = today.get(Calendar.MONTH);    // 월 (0~11)
				int day = today.get(Calendar.DAY_OF_MONTH); // 일 (1~31)
				// Month is 0-based in Calendar, hence the +1 before formatting.
				sDay = String.format("%d-%d-%d", year, month + 1, day);

				try {

					SharedPreferences perfs = getSharedPreferences("pref", Activity.MODE_PRIVATE);
					String prefs = perfs.getString("prefs", "");

					// A saved record carrying the placeholder phone is treated as absent, which
					// forces a fresh fetch.
					if (prefs.contains("010-0000-0000"))
						prefs = "";
					if (prefs == null || prefs.equals("")) {

						// showSeatList runs asynchronously; the run thread started below does not
						// wait for it.
						new showSeatList().execute();

					} else {

						// The saved record is split on "::" as room id, name, phone, date, member
						// number, room name and weighted sum, so index 5 is the room name.
						TextView tvRoomName = (TextView) findViewById(R.id.tvRoomName);
						( (cspublicvar)getApplicationContext()).SetsRoomName( prefs.split("::")[5] );

						String version = "";
						// Version lookup failures leave the version text empty rather than
						// stopping startup.
						try {
							PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
							version = i.versionName;
						} catch (Exception ex) {
						}

						tvRoomName.setText("\n\n\n\n\n\n" + ((cspublicvar)getApplicationContext()).GetsRoomName() + "\n" + "ver " + version);
					}
				} catch (Exception e) {
					Toast.makeText(splash.this, "스마트폰이 등록되지 않았습니다.", Toast.LENGTH_LONG).show();
				}

				// Polling happens off the main thread so the UI and the dialogs stay responsive
				// while run waits on bRunOK.
				new Thread(this).start();
			}//end of sTel null
		}//end of sId ""
	}//end of agreewith

	/**
	 * Posts room id, phone, an empty password, the given id and the member number to regid.asp.
	 * The second setEntity replaces the first, so the body is EUC-KR encoded. Any exception,
	 * including a null lUserNo, is swallowed.
	 */
	public void SendIDToServer(final String sID) {

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(weburl + "regid.asp");

			// //Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
			nameValuePairs.add(new BasicNameValuePair("uid", sRoomID));
			nameValuePairs.add(new BasicNameValuePair("utel", sTel));
			nameValuePairs.add(new BasicNameValuePair("upass", ""));
			nameValuePairs.add(new BasicNameValuePair("udata", sID));
			nameValuePairs.add(new BasicNameValuePair("uno", lUserNo.toString()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"euc-kr"));
			// //Execute HTTP Post Request
			httpclient.execute(httppost);
		} catch (Exception e) {
		}
	}//End of SendIDToServer

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * OK sets RESULT_OK and, when bFinish is true, closes the activity.
	 */
	public void showDialog(final String title, String Message, final boolean bFinish) {

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(splash.this);
        alert_confirm.setTitle(title);
        alert_confirm.setMessage( Message);
        alert_confirm.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                //'확인' 버튼 클릭시 메시지
            	setResult(RESULT_OK);
            	if (bFinish) finish();
            }
        });
        alert_confirm.create();
        alert_confirm.show();
	}//End of showDialog

	/**
	 * The toast is shown on the calling thread before the worker starts. The post sends the device
	 * id, the URL-decoded room name and the token as UTF-8 form fields, and join makes the caller
	 * wait for it.
	 */
	private void InsertDeviceID(final String sDeviceID)
	{

		if (!bDonMsg)
			Toast.makeText(getApplicationContext(), "서버에등록중...", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(getApplicationContext(), "010-0000-0000", Toast.LENGTH_SHORT).show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Dlog.d("Start InsertDeviceID");
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(weburl + "InsertDeivceID.asp");
				Dlog.d(weburl + "InsertDeivceID.asp");
				try {
					// //Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("s1", sDeviceID));
					nameValuePairs.add(new BasicNameValuePair("s2", URLDecoder.decode(sRoomName, "UTF-8")));
					nameValuePairs.add(new BasicNameValuePair("s3", sToken));
					// //Encoding POST data
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					// //Execute HTTP Post Request
					httpclient.execute(httppost);
					Dlog.d(sDeviceID + " / " + sRoomName + "/" + sToken);
				} catch (ClientProtocolException e) {
					Dlog.d("onDateSet ClientProtocolException");
				} catch (IOException e) {
					Dlog.d("onDateSet IOException");
				}
			}
		});
		thread.start();
		// Waiting here makes registration finish before InputSmartPhone shows its completion
		// dialog.
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}//End of InsertDeviceID

	/**
	 * Clears the four cached keys in "pref", so the next launch refetches member data. It then
	 * registers the device id with the server.
	 */
	public void InputSmartPhone() {
		Dlog.d("Start");

		SharedPreferences perfs = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = perfs.edit();
		editor.putString("prefs", "");
		editor.commit();
		editor.putString("userlist", "");
		editor.commit();

		editor.putString("Type", "");
		editor.commit();
		//개발자전화
		editor.putString("Developer", "");
		editor.commit();
		// The room name is cleared so InsertDeviceID sends an empty s2 for a fresh registration.
		sRoomName = "";

		// With no stored id, the id is read back from "device_id.xml" after DeviceUuidFactory is
		// constructed with the context.
		if (sID.equals("")) {

			SharedPreferences sharePrefs = ctx.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
			new DeviceUuidFactory(ctx);
			sID = sharePrefs.getString("device_id", "");//sharePrefs ( "") 현재 앱 폴더에있는 xml 이름
		}

		InsertDeviceID(sID);
		Dlog.d("전송완료");

		// On a first install the dialog closes the activity when OK is pressed. When bDonMsg is
		// set, startup continues silently.
		if (!bDonMsg)
			showDialog("새봄학습관","새봄학습관앱이 설치 완료되었습니다.",true);

	}

	/**
	 * Posts the device id to GetTelFromDeviceID.asp and reads each z:row start tag. Later rows
	 * overwrite sTel, sType and sDeveloper, and Type and Developer are saved to "pref". A missing
	 * response entity sets bRunOK to -9.
	 */
	public void GetTel(final String sDeviceID)
	{
		Dlog.d("Start");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Dlog.d("0");
					HttpClient httpclient = new DefaultHttpClient();
					Dlog.d("1");
					sUrl = weburl + "GetTelFromDeviceID.asp";
					Dlog.d(sUrl);
					HttpPost httppost = new HttpPost(sUrl);
					// //Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("s1", sDeviceID));
					// //Encoding POST data
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
					HttpResponse response = httpclient.execute(httppost);

					XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = parserFactory.newPullParser();

					HttpEntity en = response.getEntity();
					Dlog.d("2");
					if (en != null) {
						parser.setInput(en.getContent(), "UTF-8");

						int eventType = parser.getEventType();

						while (eventType != XmlPullParser.END_DOCUMENT) {
							if ((eventType == XmlPullParser.START_TAG) && (parser.getName().equals("z:row"))) {
								sTel = parser.getAttributeValue(null, "FTEL");
								sType = parser.getAttributeValue(null, "FTYPE");
								sDeveloper =  parser.getAttributeValue(null, "FDEVELOPER");
								SharedPreferences perfs = getSharedPreferences("pref", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = perfs.edit();

								editor.putString("Type", sType);
								editor.commit();
								//개발자전화
								editor.putString("Developer", sDeveloper);
								editor.commit();

								Dlog.d(sTel + "^Type " + sType + "^ Developer: "+ sDeveloper);
							}

							eventType = parser.next();

						}
					} else {
						bRunOK = -9;
					}

				} catch (Exception e) {
					Dlog.d(e.toString());
				}

				// The verdict is posted to the main thread. When GetTel is called from the main
				// thread, join holds that thread, so this runs only after GetTel returns. An empty
				// sTel gives 2 and anything else gives 1.
				handler.post(new Runnable() {
					public void run() {
						if (TextUtils.isEmpty(sTel)) {
							bRunOK = 2;
						} else {
							bRunOK = 1;
						}
						Dlog.d("GetTel: " + sTel + "^" + bRunOK);
					}
				});

			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}//End of GetTel

	/**
	 * Returns true only when an entry of the MasterTel array equals the number exactly, checked in
	 * array order.
	 */
	private boolean boolIsMasterTel(String sTelNo) {

		String[] strArray = getResources().getStringArray(R.array.MasterTel);
		boolean bMaster = false;

		for (int i = 0; i < strArray.length; i++) {
			if (strArray[i].equals(sTelNo)) {
				bMaster = true;
				break;
			}
		}//end of for

		return bMaster;
	}//End of boolIsMasterTel

	/**
	 * Requests a fresh Firebase token and caches it the same way onCreate does.
	 */
	public void getToken (){
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							return;
						}
						SharedPreferences prefs = getSharedPreferences("ProPerity", Activity.MODE_PRIVATE);
						// Get new Instance ID token
						SharedPreferences.Editor editor = prefs.edit();
						sToken = task.getResult().getToken();
						editor.putString("Token", sToken);
						editor.commit();
						Dlog.d("8" + sToken);
					}
				});
	}//End of getToken

	private void ShowKeyboard(final EditText txtInput) {
		// The soft keyboard is requested for the field after a 200 ms delay.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.showSoftInput(txtInput, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 200);
	}//End of ShowKeyboard

	/**
	 * Shows a spinner and posts the phone to firstreg.asp. Each z:row becomes a seven-field record
	 * in sList. The records are then saved to "pref" as prefs, the record shown on next launch,
	 * and userlist, the full list.
	 */
	public class showSeatList extends AsyncTask<Void, Void, Void> {

		ProgressDialog dialog = new ProgressDialog(splash.this);
		/**
		 * Set once at construction and reset in onPreExecute; onPostExecute logs the elapsed time.
		 */
		long startTime = System.currentTimeMillis();
		long endTime;

		@Override
		protected void onPreExecute() {
			startTime = System.currentTimeMillis();
			Dlog.d("start");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("최초등록중...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {

			try {
				HttpClient httpclient = new DefaultHttpClient();
				sUrl = weburl + "firstreg.asp";
				Dlog.d(sUrl + "^" + sTel);
				HttpPost httppost = new HttpPost(sUrl);

				// //Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("utel", sTel));

				// //Encoding POST data
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
				HttpResponse response = httpclient.execute(httppost);

				XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = parserFactory.newPullParser();

				HttpEntity en = response.getEntity();

				if (en != null) {
					parser.setInput(en.getContent(), "UTF-8");

					int eventType = parser.getEventType();
					int rcount = 0;
					String sUserList = "";

					while (eventType != XmlPullParser.END_DOCUMENT) {
						if ((eventType == XmlPullParser.START_TAG) && (parser.getName().equals("z:row"))) {
							sRoomID = parser.getAttributeValue(null, "FROOMID");
							lUserNo = parser.getAttributeValue(null, "FUSERNO");
							sName = parser.getAttributeValue(null, "FNAME");
							sRoomName = parser.getAttributeValue(null, "FROOMNAME");
							// Concatenating with "" turns a missing attribute into the text
							// "null", so these never hold null.
							sMTel = "" + parser.getAttributeValue(null, "FMTEL");
							sETel = "" + parser.getAttributeValue(null, "FETEL");

							lTot = 0;
							// User numbers of 900000 and above stop registration. The dialogs on
							// this path are posted to the main looper.
							if (Integer.parseInt(lUserNo) >= 900000 ) {
								handler.post(new Runnable() {
									public void run() {
										showDialog("등록", "설정에서 등록하세요.", false);
									}
								});
								return null;
							}
							// 등록된 부모 전화번호와 같으면 번호 자릿수로 가중합을 만든다
							if (sTel.equals(sMTel) || sTel.equals(sETel)) {
								sMTel = sTel;
								// Uses the field i as the index and multiplies each digit from
								// position 4 by its position. For "01012345678":
								// 2*4+3*5+4*6+5*7+6*8+7*9+8*10 = 273.
								for (i = 4; i < sMTel.length(); i++) {
									lTot += Long.parseLong(sMTel.substring(i, i + 1)) * i;
								}
								sMTel = "" + lTot;
							} else
								sMTel = "0";

							// rcount counts only rows whose first attribute is non-empty. Every
							// parsed row is still appended to sList.
							if (TextUtils.isEmpty(parser.getAttributeValue(0))) {
							} else
								rcount++;

							if (sRoomID == null || sRoomID.length() == 0) {
								handler.post(new Runnable() {
									public void run() {
										showDialog("등록실패", "독서실 아이디가 없습니다.\n설정에서 등록하세요.", false);
									}
								});
								return null;
							} else if (sName == null || sName.length() == 0) {
								handler.post(new Runnable() {
									public void run() {
										showDialog("등록실패", "회원이름이 없습니다.\n설정에서 등록하세요.", false);
									}
								});
								return null;
							}

							// Record j starts at split index j*7, so j*7+k addresses field k: 0
							// room id, 1 name, 4 member number, 5 room name, 6 weighted sum.
							sList += sRoomID + "::" + sName + "::" + sTel + "::" + sDay + "::" + lUserNo + "::" + sRoomName + "::" + sMTel + "::";

						}
						eventType = parser.next();
					}

					// With no counted rows, nothing is saved and the preferences keep their
					// cleared or earlier values.
					if (rcount == 0) {
						Dlog.d("rcount: " + rcount);
						return null;
					}

					Dlog.d("sList: " + sList + "^rcount: " + rcount);

					SharedPreferences perfs = getSharedPreferences("pref", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = perfs.edit();

					// With several records, the first whose name equals sName goes first; sName is
					// the name from the last parsed row. The rest follow in parse order. A
					// sMatchIndex of 999 matches no k, so all records are appended. Example names
					// A, B, A: sName is A, so the order stays 0, 1, 2.
					if (rcount != 1) {
						int j;
						// 이름이 같은 회원의 순번, 없으면 999
						String sMatchIndex = "999";
						for (j = 0; j <= rcount - 1; j++) {
							if (sList.split("::")[j * 7 + 1].equals(sName)) {
								sMatchIndex = "" + j;
								sUserList = sList.split("::")[j * 7 + 0] + "::" + sList.split("::")[j * 7 + 1] + "::" + sTel
										+ "::" + sDay + "::" + sList.split("::")[j * 7 + 4] + "::"
										+ sList.split("::")[j * 7 + 5] + "::" + sList.split("::")[j * 7 + 6] + "::";
								break;
							}
						}
						for (int k = 0; k <= rcount - 1; k++) {
							if (k != Integer.parseInt(sMatchIndex)) {
								sUserList +=
										sList.split("::")[k * 7 + 0] + "::" +
												sList.split("::")[k * 7 + 1] + "::" +
												sTel + "::" +
												sDay + "::" +
												sList.split("::")[k * 7 + 4] + "::" +
												sList.split("::")[k * 7 + 5] + "::" +
												sList.split("::")[k * 7 + 6] + "::";
							}
						}
						editor.putString("userlist", sUserList);
						editor.commit();

						// prefs gets the first record of sUserList with today's date. This is the
						// member shown on the next launch.
						editor.putString("prefs", sUserList.split("::")[0] + "::"
								+ sUserList.split("::")[1] + "::"
								+ sUserList.split("::")[2] + "::"
								+ sDay + "::"
								+ sUserList.split("::")[4] + "::"
								+ sUserList.split("::")[5] + "::"
								+ sUserList.split("::")[6] + "::");
						editor.commit();

						editor.putString("Type", sType);
						editor.commit();

						editor.putString("Developer", sDeveloper);
						editor.commit();

						// The count toast appears only when the first listed member number is
						// below 900000.
						if (Long.parseLong(sUserList.split("::")[4]) < 900000) {
							final int count = rcount;
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(splash.this.getApplicationContext(),
											"모두 " + count + "명의 회원이 등록되었습니다.", Toast.LENGTH_LONG).show();
								}
							});
						}
					} else {
						Dlog.d("1");
						editor.putString("prefs", sRoomID + "::" + sName + "::" + sTel + "::" + sDay + "::" + lUserNo + "::" + sRoomName + "::" + sMTel + "::");
						editor.commit();
						editor.putString("userlist", "");
						editor.commit();
						Dlog.d("2");
						Dlog.d("3");
					}

					// 전역변수에 독서실 아이디를 설정한다.
					( (cspublicvar)getApplicationContext()).SetsRoomID(sRoomID);

					Dlog.d("등록^" + sList + "^" + sRoomID + "^Type: " + sType + "^Developer" + sDeveloper);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			endTime = System.currentTimeMillis();
			// The cast applies to the millisecond difference, then it is divided and reduced
			// modulo 60. For example, 65400 ms gives 65, which logs as 5.
			Dlog.d("elTime: " + (int) (endTime - startTime) / 1000 % 60);
			dialog.dismiss();

			super.onPostExecute(unused);
		}
	}//End of showSeatList

	/**
	 * A thread that builds a consent dialog like the one in onCreate. Accepting here only saves
	 * consent and sets bRunOK to 1, without calling AgreeWith. Any exception while building or
	 * showing the dialog is logged.
	 */
	private class DialogSimple extends Thread{

		public void run() {
			Dlog.d("시작된 스레드");

			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(splash.this);
				builder.setMessage("1. 새봄학습관앱은 회원의 입출상태를 보여줍니다." +
							"2. 회원정보를 가져오기 위하여 WiFi 나 LTE 데이터를 사용합니다.\n"+
							"만약 WiFi가 아닌 LTE를 사용하게되면 데이터 이용료가 부과될수 있습니다." +
							"\n\n"+
							"상기 두 가지 사항에 동의하지 않으시면\n"+
							"종료버튼을 눌러 새봄학습관앱을 종료하십시요." )
						.setCancelable(false)
						.setPositiveButton("동의합니다", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								( (cspublicvar)getApplicationContext()).SetsAgree("Agree");
								SharedPreferences prefs2 = getSharedPreferences("a", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs2.edit();
								editor.putString("Agree", "IAgreeWith" );
								editor.commit();

								bRunOK = 1;

							}
						})
						.setNegativeButton("종료", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								bRunOK = 2;
								finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.setTitle("새봄학습관 앱 사용상 주의사항");
				alert.setIcon(R.drawable.logo);

				alert.show();
			} catch (Exception e) {
				Dlog.d(e.toString());
			}

			Dlog.d("종료된 스레드");
		}
	}//End of class DialogSimple
}//End of splash

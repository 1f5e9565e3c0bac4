/*
 * Loads, shows and saves one question-and-answer entry for the current room over HTTP. onCreate
 * wires the views and calls ViewQA, which posts the room, user number and phone to qaview.asp on a
 * worker thread, parses the XML reply and fills the form on the main thread through the shared
 * handler. The save button checks the form and calls Edit, which posts the entry to qawrite.asp
 * and reports the HTTP status. Both workers pass results through the activity fields. lFFPK holds
 * the FFPK value of the loaded row, is sent back as ffpk, and becomes "0" whenever the form is
 * cleared.
 */
package com.minelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class zwrite extends Activity {

	/**
	 * Written on worker threads and read by the runnables posted to handler, which run only after
	 * the worker has finished writing them.
	 */
	String sTitle,sQ,sA,sTime,sDate,lUserNo,lFFPK;
  	boolean bWriteOK;
  	TextView tv01,tvAns;
	EditText etTitle,etQ;
	/**
	 * Built during construction on the main thread, so posted runnables run on the UI thread,
	 * where views and dialogs may be touched.
	 */
	Handler handler = new Handler();
	/**
	 * Counts the z:row elements in the last qaview.asp reply whose first attribute is non-empty;
	 * zero selects the "no entry" branch.
	 */
	int QArcount=0;

	public String weburl;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and set with setFeatureInt
		// after it, or the title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.zwrite);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);

		Dlog.d("Start");

		weburl = this.getResources().getString(R.string.serverUrl);
		//각종 변수세팅
		lUserNo = "0";
		TextView tvtitle = (TextView)findViewById(R.id.tvtitle);         

		// If the cast or a getter throws, lUserNo keeps "0", and the save button then refuses to
		// post.
		try {
			lUserNo  = (( cspublicvar) getApplicationContext()).GetsNo();         
			tvtitle.setText( this.getResources().getString(R.string.maintitle)+" " + (( cspublicvar) getApplicationContext()).GetsRoomName());  
		} catch (Exception e) {
				Dlog.d(e.toString());
		}

		tv01 = (TextView) findViewById(R.id.tv01);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etQ = (EditText) findViewById(R.id.etQ);
		tvAns = (TextView) findViewById(R.id.tvAns);

		tv01.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvAns.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		Button btSave = (Button) findViewById(R.id.bt_save);
	
		Button btnew = (Button) findViewById(R.id.bt_new);

		// ProgressDialogStop dismisses this dialog after about 0.8 s, whether or not ViewQA's
		// request has finished.
		ProgressDialog progressDialog = ProgressDialog.show(zwrite.this, "", "Q/A를 불러오는중...", true);			
		ViewQA(); 

		new ProgressDialogStop(progressDialog).start();

		btSave.setOnClickListener(new View.OnClickListener() { 			
			public void onClick(View v) {  
				// "0" is the value lUserNo holds when no user number was read, so saving asks the
				// user to log in again.
				if (lUserNo.equals("0")) {
					showDialog("등록", "로그인을 다시해주세요.");}
				else if(TextUtils.isEmpty(etTitle.getText())) {
					showDialog("등록", "제목을 입력하세요.");
				} else if(TextUtils.isEmpty(etQ.getText())) {
					showDialog("등록", "내용을 입력하세요.");
				} else {
					ProgressDialog progressDialog = ProgressDialog.show(zwrite.this, "", "등록중...", true);			
					Edit();
  
					new ProgressDialogStop(progressDialog).start();
				}
			}	
		});	 	

		btnew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(zwrite.this);

				alert_confirm.setTitle("새글작성");
				alert_confirm.setMessage("새로운 글을 작성합니다.\n현재글은 삭제됩니다.");

				// Confirming clears the form and sets lFFPK to "0", so the next save sends ffpk 0
				// instead of the loaded row's value.
				alert_confirm.setPositiveButton("확인", new DialogInterface.OnClickListener(){ 
					public void onClick(DialogInterface dialog, int which) 
					{
						lFFPK ="0";
						etTitle.setText("");
						etQ.setText("");
						tvAns.setText("");
					}					
				});

				alert_confirm.setNegativeButton("취소", new DialogInterface.OnClickListener(){    
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();  
					}
				});

				alert_confirm.create();
				alert_confirm.show();
			}
		});	 

	}
	
 	/**
 	 * Sends the form to qawrite.asp on a new thread, then shows success or failure on the main
 	 * thread; bWriteOK carries the result between the two.
 	 */
 	private void Edit() {
		Dlog.d("");
 		new Thread(new Runnable(){
			public void run() {
			 	try {
 					final Calendar c = Calendar.getInstance();
					// Zero-padded: 9:05:03 is sent as "09:05:03".
					sTime = String.format("%02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
			 		
					HttpClient httpClient = new DefaultHttpClient(); 
					HttpPost httpPost = new HttpPost(weburl+"qawrite.asp");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
					nameValuePairs.add(new BasicNameValuePair("uid", (( cspublicvar) getApplicationContext()).GetsRoomID()));
					nameValuePairs.add(new BasicNameValuePair("userno", lUserNo.toString()));
					nameValuePairs.add(new BasicNameValuePair("ffpk", lFFPK.toString()));
					nameValuePairs.add(new BasicNameValuePair("ftitle", etTitle.getText().toString()));
					// Newlines become <BR> here; ViewQA turns <BR> back into newlines when it
					// shows a row.
					nameValuePairs.add(new BasicNameValuePair("fq", etQ.getText().toString().replaceAll("\n", "<BR>")));
					nameValuePairs.add(new BasicNameValuePair("ftime", sTime));
					nameValuePairs.add(new BasicNameValuePair("utel", (( cspublicvar) getApplicationContext()).GetsTel()));
					
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// This call replaces the entity set just above, so the form fields are sent
					// encoded as euc-kr.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"euc-kr")); 	
					
					HttpResponse response = httpClient.execute(httpPost);
					// Success means the server answered 200 OK; the response body is not checked.
					bWriteOK = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;

				} catch (Exception e) { 
					bWriteOK = false;
			 		Dlog.d(e.toString());
				}
 
				// Runs on the main thread, after the request has ended or thrown.
				handler.post(new Runnable(){// 결과를 다시 메인쓰레드로 보내서 처리한다.   
					public void run() {  
						// A screen closed meanwhile shows no dialog.
						if (isFinishing()) return;
						if (bWriteOK == true) {
							showDialog("등록", "질문글 등록완료.");  
						} else {
							showDialog("등록", "질문글 등록실패.");  
						}

						// The form and lFFPK are reset only after a successful post, so a failed
						// entry can be sent again as it is.
						if (bWriteOK) {
						lFFPK ="0";
						etTitle.setText("");
						etQ.setText("");
						tvAns.setText("");
						}
					}  
				});  
			}  
		}).start(); 
	}

 	/**
 	 * Fetches the entry for the current room and user, parses the XML reply on a worker thread,
 	 * then fills the form or reports that no entry exists.
 	 */
 	private void ViewQA() {
		Dlog.d("");

		// Reset before the worker starts, so a count from an earlier load cannot carry over.
		QArcount = 0;
 		new Thread(new Runnable(){
			public void run() {
			 	try { 

					HttpClient httpClient = new DefaultHttpClient(); 
					HttpPost httpPost = new HttpPost(weburl+"qaview.asp");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("uid", (( cspublicvar) getApplicationContext()).GetsRoomID()));
					nameValuePairs.add(new BasicNameValuePair("uno", (( cspublicvar) getApplicationContext()).GetsNo()));
					nameValuePairs.add(new BasicNameValuePair("utel", (( cspublicvar) getApplicationContext()).GetsTel()));

					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"euc-kr")); 	
					
					HttpResponse response = httpClient.execute(httpPost);   
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 		
					XmlPullParser parser = factory.newPullParser(); 
					HttpEntity httpEntity = response.getEntity();
					if (httpEntity != null ) {   
						// The reply is read as UTF-8, while the request body above is encoded as
						// euc-kr.
						parser.setInput(httpEntity.getContent(),"UTF-8"); 
				
						int eventType = parser.getEventType();      
						while (eventType != XmlPullParser.END_DOCUMENT){		
							switch(eventType){   
								case XmlPullParser.START_TAG:   
								// Each z:row overwrites the same fields, so with several rows the
								// last one is shown and its FFPK is sent on the next save; lUserNo
								// is replaced by FUSERNO too.
								if (parser.getName().equals("z:row")) {
									sTitle = parser.getAttributeValue(null,"FTITLE");
									sQ = parser.getAttributeValue(null,"FQ"); 
									sA = parser.getAttributeValue(null,"FA"); 
									sDate = parser.getAttributeValue(null,"FEDATE"); 
									sTime = parser.getAttributeValue(null,"FTIME"); 
									lUserNo = parser.getAttributeValue(null,"FUSERNO"); 
									lFFPK = parser.getAttributeValue(null,"FFPK"); 

									// getAttributeValue(0) reads the row's first attribute
									// whatever its name; only rows where it is non-empty are
									// counted.
									if(!TextUtils.isEmpty(parser.getAttributeValue(0))){
										QArcount = QArcount+1;
									}
								}
								default: break;   
							}   
						 eventType = parser.next();   
						}
					}
				} catch (Exception e) { 
			 		Dlog.d(e.toString());
				}
 
				handler.post(new Runnable(){// 결과를 다시 메인쓰레드로 보내서 처리한다.   
					public void run() {  
						if (isFinishing()) return;

						// With no counted row the form is cleared and the title box is filled with
						// the name from the application context.
						if (QArcount == 0) {
							lFFPK ="0";
							etTitle.setText("");
							etQ.setText("");
							tvAns.setText("");
							etTitle.setText( (( cspublicvar) getApplicationContext()).GetsName());
							showDialog("질문/답변", "질문/답변 정보가 없습니다."); 
						} else { 
							// Keeps the first ten characters of FEDATE and drops the first eleven
							// of FTIME, so a 19-character FTIME shows only its last 8 characters.
							tv01.setText("질문/답변 : " + sDate.substring(0,10) + "  " + sTime.substring(11));
							etTitle.setText(sTitle);
							etQ.setText(sQ.replaceAll("<BR>", "\n"));	
							// An FA equal to "New" shows an empty answer; any other value is shown
							// with <BR> turned into newlines.
							if (sA.equals("New")) {
								tvAns.setText("");
							} else {
								tvAns.setText(sA.replaceAll("<BR>", "\n"));
							} 
						}
					}  
				});  
			}  
		}).start(); 
	}
 	 	
	/**
	 * Shows a one-button message and returns at once without waiting; pressing OK only sets the
	 * result to RESULT_OK.
	 */
	public void showDialog(final String title, final String Msg){
	
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setTitle(title);
		alertBox.setMessage(Msg);
		alertBox.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					setResult(RESULT_OK);
					return;
					}
				});
		alertBox.create();
		alertBox.show();
	 

	}
	
	/**
	 * Waits on its own thread, then dismisses the progress dialog it was given.
	 */
	private class ProgressDialogStop extends Thread { 
		private final int mWaitTime = 8 * 100;    // 대기 시간을 상수로 가진다. 
		private ProgressDialog dialog = null;  
		public ProgressDialogStop(ProgressDialog progressDialog) {
			this.dialog = progressDialog;
		} 
		public void run() {
			try { 
				int curTime = 0;  // 현재 대기한 시간 
				// Eight sleeps of 100 ms bring curTime to 800, which equals mWaitTime and ends the
				// loop.
				while(true) { 
					sleep(100);     // 100 ms 대기
					curTime += 100; // 현재 대기한  시간에 0.1 초를 더해줌 
					if(curTime >= mWaitTime) {        // 0.8 초 이상 대기 했을때
						break; 
					}
				} 
			} catch(Exception e) {} 
			dialog.dismiss(); // 다이얼로그 창을 종료
			super.run();               
		}
	}	

	/**
	 * Hands every link to the system with ACTION_VIEW and returns true, so the WebView does not
	 * load it itself.
	 */
	public class gWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String Url) {
			Intent callintent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url)); 
			startActivity(callintent);	

			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// The send screen is started with empty uid, uname and utel extras.
		Intent sendactivity = new Intent(this, send.class);   
		sendactivity.putExtra("uid","");                      
		sendactivity.putExtra("uname","");      
		sendactivity.putExtra("utel","");    
			
		startActivityForResult(sendactivity,1);
		// Finishing right after starting send removes this screen from the back stack, so Back
		// does not return to it.
		finish();

	 	return;
	} 
	
}

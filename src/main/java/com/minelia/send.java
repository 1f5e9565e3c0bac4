/*
 * Shows the current user's memo or forwarded message, fetched from the server as XML, or hands off
 * to the zwrite screen. onCreate uses the "memo" extra to pick the first view, and three buttons
 * lead to the same paths. ViewMemo and ViewSendMsg each post the room ID, number and phone from
 * cspublicvar to a server page on a worker thread. They scan the z:row elements and post the
 * result back through handler. The fields sA and rcount are written by those worker threads and
 * read by the runnables they post.
 */
package com.minelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings("deprecation")
public class send extends Activity {

	/**
	 * Base address read from R.string.serverUrl; page names are appended directly, so it has to
	 * end with the path separator.
	 */
	public String weburl; 
	String lUserNo;
    String lFFPK;
    String sQ, sA;
    TextView tvAns, tvHeading;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * worker threads update the views there.
     */
    Handler handler = new Handler();
    /**
     * Counts z:row elements whose first attribute is non-empty; the posted runnable reads it once
     * the parse loop ends.
     */
    int rcount = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView; its layout is applied
		// after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.send);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);
        weburl=getResources().getString(R.string.serverUrl);
        lUserNo="0";
        Dlog.d("Start");
        
        TextView tvTitle = (TextView)findViewById(R.id.tvtitle);
        
        // If the cast or a getter throws, the error is swallowed: lUserNo keeps "0" and the title
        // keeps its layout text. A null room name shows as "null" after the title.
        try {
        	lUserNo = ((cspublicvar) getApplicationContext()).GetsNo();
        	tvTitle.setText(getResources().getString(R.string.maintitle)+" " + ((cspublicvar) getApplicationContext()).GetsRoomName());
        } catch (Exception e) {
		}
        
        // The heading over the answer, which ViewMemo and ViewSendMsg rewrite.
        tvHeading = (TextView) findViewById(R.id.textView1);
        tvAns = (TextView) findViewById(R.id.tvAns);
        
        Button bt_regs	= (Button) findViewById(R.id.bt_regs);
		
		Button bt_memos	= (Button) findViewById(R.id.bt_memos);
		
		Button bt_sends	= (Button) findViewById(R.id.bt_sends);
		
        // An extra of "1" loads forwarded messages and "2" opens zwrite; any other value leaves
        // the answer empty. A missing extra throws here, and the error is only logged.
        try {
        	Intent i = getIntent();
            Bundle bundle = i.getExtras();
            sQ = bundle.getString("memo").toString();

            if(sQ.equals("1")) { ViewSendMsg();  }
            else if(sQ.equals("2")) { ViewQA(); }
            
        } catch (Exception e){
        	Dlog.d(e.toString());
		}
        
        bt_regs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {ViewQA();}
        });
               
        bt_memos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes after the fixed wait in ProgressDialogStop, not when the fetch
				// finishes, because ViewMemo returns as soon as its thread starts.
				ProgressDialog loaddialog = ProgressDialog.show(send.this,"","메모를 불러오는중...",true);
				ViewMemo();  
				new ProgressDialogStop(loaddialog).start();
			}
        });
        bt_sends.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProgressDialog loaddialog = ProgressDialog.show(send.this,"","전달글 불러오는중...",true);
				ViewSendMsg();			
				new ProgressDialogStop(loaddialog).start();
			}
        });
	}

    /**
     * Opens zwrite with an empty uid and finishes this activity at once, so zwrite takes its
     * place.
     */
    private void ViewQA() {
    	Dlog.d("");
    	Intent intent = new Intent(this, zwrite.class);
		intent.putExtra("uid","");
		startActivityForResult(intent,1);
		finish();
    }
       
	private void ViewMemo() {
    	Dlog.d("");
    	// The heading is changed on the main thread before the worker starts, so it shows even if
    	// the request fails.
    	tvHeading.setText("메모");
    	new Thread(new Runnable() {
    		public void run() {
                try {
                	HttpClient httpclient = new DefaultHttpClient();
                	HttpPost httppost = new HttpPost(weburl+"memo.asp");
                  	//데이터를 전송하기 위해 POST 방식(데이터의 크기 상관없음) HttpPost
                	//데이터를 GET 방식으로 전송하려 한다면 HttpPost를 HttpGet로 변경.
                	List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair> (2);
                	nameValuePairs.add(new BasicNameValuePair("uid",((cspublicvar) getApplicationContext()).GetsRoomID()));
                	nameValuePairs.add(new BasicNameValuePair("uno",((cspublicvar) getApplicationContext()).GetsNo()));
                	nameValuePairs.add(new BasicNameValuePair("utel",((cspublicvar) getApplicationContext()).GetsTel()));
                	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                	// This second setEntity replaces the first, so the form goes out EUC-KR
                	// encoded.
                	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
                	// execute blocks until the server answers, which is why the request runs on a
                	// worker thread.
                	HttpResponse response = httpclient.execute(httppost);
                	
                	//응답(response)으로 전달받은 xml 데이터를 파싱하기위해 생성
                	XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
                	XmlPullParser myparser = parserCreator.newPullParser();
                	
					HttpEntity entity = response.getEntity(); 
					
					// The count is reset for each request. If the call throws, the catch shows the
					// error and no update below is posted.
					rcount=0;		// 전송된 row 갯수
					
					if (entity != null) {
						// The reply is parsed as UTF-8, independent of the EUC-KR used for the
						// request.
						myparser.setInput(entity.getContent(), "UTF-8");
						// get entity token for parser
						int eventType = myparser.getEventType();
						// end documate
						while (eventType != XmlPullParser.END_DOCUMENT) {
							//eventType 값을 통해 해당 메소드가 스타트테그,엔드태크,텍스트 형명인지 확인
							if (eventType == XmlPullParser.START_TAG && myparser.getName().equals("z:row")) {
						  		// sA is overwritten for each row, so only the last row's FMEMO1
						  		// survives. For example, three rows give rcount 3 and show the
						  		// third memo.
						  		sA = myparser.getAttributeValue(null,"FMEMO1");
						  		// The count tests the row's first attribute, not FMEMO1, so it
						  		// depends on the order in which the server writes attributes.
						  		if(!TextUtils.isEmpty(myparser.getAttributeValue(0))) {
						  			rcount++;
						  		}
							}
							// next token
							eventType = myparser.next();
						}
					}
                }
	             catch (Exception e){
	            	 Dlog.d(e.toString());
	            	 handler.post(new Runnable() {
	            		 public void run() {
	            			 tvAns.setText(e.toString());
	            		 }
	            	 });
	            	 return;
	             }  
                    
                // The result is posted through the handler made on the main thread. A last row
                // without the memo leaves sA null, which shows as no content.
                handler.post(new Runnable() {
            		public void run() {
                              // With no counted rows or no memo, lFFPK goes back to "0" and a "no
                              // content" message is shown. Otherwise each <BR> in the text becomes
                              // a line break.
                              if(rcount == 0 || sA == null) {
                            	  lFFPK="0";
                            	  tvAns.setText("내용이 없습니다!");
                              } else {
                            	  tvAns.setText(sA.replaceAll("<BR>", "\n"));
                              }	               
            		}            		
            	});
    		}    		
    	}).start();
    }
    
	private void ViewSendMsg()  {
		Dlog.d("");
		// Follows the same steps as ViewMemo, but asks sendmemo.asp and reads the FSENDMEMO
		// attribute.
		tvHeading.setText("전달글");
		new Thread(new Runnable() {
    		public void run() {
                try {
                	HttpClient httpclient = new DefaultHttpClient();
                	HttpPost httppost = new HttpPost(weburl+"sendmemo.asp");
                	//데이터를 전송하기 위해 POST 방식(데이터의 크기 상관없음) HttpPost
                	//데이터를 GET 방식으로 전송하려 한다면 HttpPost를 HttpGet로 변경.
                	List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair> (2);
                	nameValuePairs.add(new BasicNameValuePair("uid",((cspublicvar) getApplicationContext()).GetsRoomID()));
                	nameValuePairs.add(new BasicNameValuePair("uno",((cspublicvar) getApplicationContext()).GetsNo()));
                	nameValuePairs.add(new BasicNameValuePair("utel",((cspublicvar) getApplicationContext()).GetsTel()));
                	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
                	HttpResponse response = httpclient.execute(httppost);
                	
                	//응답(response)으로 전달받은 xml 데이터를 파싱하기위해 생성
                	XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
                	XmlPullParser myparser = parserCreator.newPullParser();
                	
					HttpEntity entity = response.getEntity(); 
					
					rcount=0;		// 전송된 row 갯수
					if (entity != null) {
						myparser.setInput(entity.getContent(), "UTF-8");
						// get entity token for parser
						int eventType = myparser.getEventType();
						// end documate
						while (eventType != XmlPullParser.END_DOCUMENT) {
							//eventType 값을 통해 해당 메소드가 스타트테그,엔드태크,텍스트 형명인지 확인
							if (eventType == XmlPullParser.START_TAG && myparser.getName().equals("z:row")) {
						  		// As in ViewMemo, the last row's FSENDMEMO wins, and counting
						  		// depends on the first attribute.
						  		sA= myparser.getAttributeValue(null,"FSENDMEMO");
						  		if(!TextUtils.isEmpty(myparser.getAttributeValue(0))) {
						  			rcount++;
						  		}
							}
							// next token
							eventType = myparser.next();
						}
					}
                } catch (Exception e){
	            	Dlog.d(e.toString());
	            	handler.post(new Runnable() {
	            		public void run() {
	            			tvAns.setText(e.toString());
	            		}
	            	});
	            	return;
	            }  
                    
                handler.post(new Runnable() {
            		public void run() {
                              // The same empty-result rule as in ViewMemo: zero rows or a null sA
                              // shows the "no content" text.
                              if(rcount == 0 || sA == null) {
                            	  lFFPK="0";
                            	  tvAns.setText("내용이 없습니다!");
                              } else{
                            	  tvAns.setText(sA.replaceAll("<BR>", "\n"));
                              }
            		}
            	});
    		}    		
    	}).start();
    }
    
    public void showDialog(String title, String message) {
		
		// Pressing OK sets RESULT_OK for whoever started this activity; it neither closes the
		// activity nor returns anything to the caller of showDialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  setResult(RESULT_OK);
		  }
		});
		
		alert.create();
		alert.show();
	}
    
    // 일정 시간 후 진행 대화상자를 닫음
    private class ProgressDialogStop extends Thread {
        private ProgressDialog dialog = null;
        private final int mWaitTime = 800;

        public ProgressDialogStop(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        public void run() {
            try {
                int t = 0;
                while(t<mWaitTime) {
                    sleep(100);
                    t = t + 100;
                }
            } catch (Exception e) { }
            dialog.dismiss();
            super.run();
        }
    }
    
	@Override
	public void onBackPressed() {
		// Back opens main with empty uid, uname and utel extras and finishes this screen, so main
		// replaces it.
		Intent intent = new Intent(this, main.class);
		intent.putExtra("uid","");
		intent.putExtra("uname","");
		intent.putExtra("utel","");
		startActivityForResult(intent,1);
		finish();
	}
}

/*
 * Runs the app's main list screen. onCreate loads a seven-field "::"-separated record from the
 * "pref" SharedPreferences into the cspublicvar application object. It then shows, hides or
 * relabels buttons from the stored Type and Developer values and from a weighted digit sum of the
 * phone number. Each button posts a form to a page under the serverUrl resource, reads the "z:row"
 * elements of the XML reply with XmlPullParser and turns them into cslist rows in the one shared
 * abList, which ABArrayAdapter draws in the layout that bType names. Most fetches run on worker
 * threads and return to the UI thread through handler.post, while fields such as rcount, s, sMsg
 * and the money totals carry state between threads and methods. Row taps and long presses chain
 * several fetches that each append lines to sMsg, so their order decides which popup line holds
 * what.
 */
package com.minelia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * As a ListActivity it owns one ListView, and every loader replaces the adapter with a new
 * ABArrayAdapter over the same abList, so what is drawn is whatever abList holds at that moment.
 */
public class main extends ListActivity{
	/**
	 * Null until the first list is loaded; showList checks for null before notifying, while the
	 * tap handlers read it directly, which works because a row can only be tapped once some list
	 * is on screen.
	 */
	ArrayAdapter<cslist>  abAdapter;
	/**
	 * Starts as the "master" intent extra, which may be null; showOneUserMoney later reuses it as
	 * scratch while formatting an amount, and showOneUserI keeps a dial number in it.
	 */
	String sMaster      			= "";
	String sSub      			= "";
	/**
	 * Names the list on screen and so decides what a tap does in onListItemClick: "UserList" opens
	 * member popups, "SelectUser" picks a record from userlist, and other values let owner taps
	 * open a payment popup.
	 */
	String sList       			= "";
	String sMsg      			= "";
	/**
	 * showMoneyListO and showMoneyOutList zero these five totals and sum each row by FTYPE and
	 * FMONEYTYPE before building the summary rows; ABArrayAdapter also adds drawn amounts to them.
	 */
	long   lCash       			= 0;	// 현금
	long   lCard       			= 0;	// 카드
	long   lOnline       		= 0;	// 온라인
	long   lDirect       		= 0;	// 직불
	long   lUnAmount       		= 0;	// 미수
	/**
	 * Loop index shared by the phone digit sum in onCreate, by showRooms and by showUsers;
	 * showOneUserI declares its own local of the same name.
	 */
	int   iPos;	
	/**
	 * The money, in/out and member-list buttons set it back to 1, and each load-more press sends
	 * the current value and then adds one.
	 */
	int   tpage                 = 1;	// 페이지 증감숫자
	/**
	 * Each loader zeroes it and counts rows whose first attribute is not empty; the posted
	 * runnable then reads it to choose between the no-data dialog and the count toast. It is
	 * written on worker threads and read on the UI thread.
	 */
	int   rcount                = 0;	// 현재페이지에서 출력 레코드수
	/**
	 * Used only to work out where showList scrolls after it appends a page.
	 */
	int   scount                = 10;	// 레코드수
	/**
	 * Kept up to date by the scroll listener and subtracted in showList's scroll position.
	 */
	int   kcount                = 0;
	/**
	 * Picks the row layout in ABArrayAdapter.getView: 0 for money rows, 1 for entry/exit rows, 3
	 * for member rows; 2 (room list) and 4 (record picker) both take the plain branch that shows
	 * the three columns unchanged.
	 */
	int   bType                 = 0;
	/**
	 * Set to 1 by showRooms, so the next tap on a "SelectUser" row switches the whole stored
	 * record and retitles the screen instead of only choosing a member; onListItemClick sets it
	 * back to 0 after the choice.
	 */
	int   bSelect                 = 0;
	/**
	 * 1 while an end-day message toast is being re-shown; most loaders then skip their count toast
	 * so it does not cover the message. showRooms sets it back to 0 before its own toast.
	 */
	int   bToast                 = 0;
	
	/**
	 * The only backing list: each adapter wraps this same instance, so clearing it or adding to it
	 * changes what the current adapter shows.
	 */
	final ArrayList<cslist> abList = new ArrayList<cslist>();
	/**
	 * Set when the activity is built and never changed afterwards, so the date picker opens on
	 * that day rather than on the date last chosen.
	 */
	Calendar calendar = Calendar.getInstance(); 
	
	/**
	 * Weighted digit sum of the stored phone number, compared in onCreate with field 6 of the
	 * record.
	 */
	long   lTot       			= 0;
	long  value;                                           // 금액출력시 포맷때문에         
	String   sValue;                                           // 금액출력시 포맷때문에         
	/**
	 * Scratch string shared by many methods: a date, a status label, the "amount::type::mode"
	 * triple that onListItemClick prepares for showOneUserMoney, and a download path.
	 */
	String   s;
	/**
	 * Base server address from resources; endpoint names are appended straight to it, so it has to
	 * end with the path separator.
	 */
	String   weburl;
	/**
	 * Local directory for downloaded files; CheckUpdate creates it and getDownloadFromUrl writes
	 * each file name directly after it.
	 */
	String   sFilePath;

	/**
	 * Created with the activity on the main thread, so runnables posted from worker threads run on
	 * the UI thread, where adapters and dialogs can be touched.
	 */
	Handler handler      		= new Handler();
	/**
	 * Separator count written by showRooms and showUsers on their worker threads and read by their
	 * posted runnables.
	 */
	int count = 0;
	 /**
	  * Runs when a date is picked: rewrites field 3 of the seven-field prefs record while keeping
	  * the other six, then reloads six fields into cspublicvar and relabels the date button.
	  */
	 DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	  {
	 
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	    {
	      	final Button btDate = (Button)findViewById(R.id.btnCal);

	      SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE); 
	  	  String sUser = pref.getString("prefs", "");
	  	  SharedPreferences.Editor ed = pref.edit(); 
			// monthOfYear is zero-based, hence the +1; month and day are not zero-padded, so
			// picking 7 March 2015 stores "2015-3-7".
			ed.putString("prefs", sUser.split("::")[0].toString() + "::" +
					sUser.split("::")[1].toString() + "::" +
					sUser.split("::")[2].toString() + "::" +
					year + "-" + (monthOfYear + 1) + "-" + dayOfMonth +		// 메인화면 날자수시설정
					"::" + sUser.split("::")[4].toString() + "::" + 
					sUser.split("::")[5].toString() + "::" + 
					sUser.split("::")[6].toString() + "" 
					); 
			// Committed before the read-back below, so the values pushed to cspublicvar come from
			// what was just stored.
			ed.commit(); 
			
			try {
		        sUser = pref.getString("prefs", ""); 
		        ((cspublicvar) getApplicationContext()).SetsRoomID(sUser.split("::")[0]);
		        ((cspublicvar) getApplicationContext()).SetsName(sUser.split("::")[1]);
	            ((cspublicvar) getApplicationContext()).SetsTel(sUser.split("::")[2]);
	            ((cspublicvar) getApplicationContext()).SetsDate(sUser.split("::")[3]);
	            ((cspublicvar) getApplicationContext()).SetsNo(sUser.split("::")[4]);
	            ((cspublicvar) getApplicationContext()).SetsRoomName(sUser.split("::")[5]);
				s = ((cspublicvar) getApplicationContext()).GetsDate();
				// Shows month/day, so "2015-3-7" becomes "3/7".
				btDate.setText(s.split("-")[1] + "/" + s.split("-")[2]);
				Dlog.d(s);
				// A stored year of 1900 empties the four stored keys, committing each one on its
				// own, and closes the screen.
				if (s.split("-")[0].equals("1900")) {
					  ed.putString("prefs", "");
					  ed.commit();
					  ed.putString("userlist", ""); 
					  ed.commit();
					  ed.putString("Type", ""); 
					  ed.commit();
					  ed.putString("Developer", ""); 
					  ed.commit();
					  finish();
				}
			} catch (Exception ex) {
				Dlog.d(ex.toString());
				// Any failure above, including a date without two '-' parts, leaves the button on
				// the default label.
				btDate.setText("검색일자");
			}
			
	   }
	  };
	  /**
	   * The fields from sStatus to lElapsed carry showInOutList's state from its worker thread to
	   * the runnable that builds the summary row, so they hold the last record's values when that
	   * runs.
	   */
	  String sStatus = "";
	  String stDate = "2015-02-22 00:00:00";
	  String enDate = "2015-02-22 00:00:00";
	  String sDate = "";
	  String sTime = "00:00:00";
	  String sFirst = "";
	  String sLast = "";
	  long lElapsed = 0;
	  String sSDate = "";
	  String sEDate = "";
	  /** Called when the activity is first created. */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	      // Order matters here: the custom title must be requested before setContentView and set
	      // after it, the record must reach cspublicvar before the type checks read it, and the
	      // "info" flag is written only after the end-day messages have had their chance to load.
	      super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	      setContentView(R.layout.main);
	      getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
	              R.layout.customtitle);
	      
	      Dlog.d("Start ");
	      
			final TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
		      try {
			        // Each stored value goes to cspublicvar. With an empty record split yields one
			        // empty field, so SetsRoomID receives "" and index 1 throws, skipping the rest
			        // of the block and leaving the title unchanged.
			        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			        String sType = pref.getString("Type", "");
			        ((cspublicvar) getApplicationContext()).SetsType(sType);
			        Dlog.d("Type0: " + sType);
			        String sDeveloper = pref.getString("Developer", ""); 
			        Dlog.d("Developer: " + sDeveloper);
			        ((cspublicvar) getApplicationContext()).SetsDeveloper(sDeveloper);
			        String sUser = pref.getString("prefs", ""); 
			        ((cspublicvar) getApplicationContext()).SetsRoomID(sUser.split("::")[0]);
			        ((cspublicvar) getApplicationContext()).SetsName(sUser.split("::")[1]);
		            ((cspublicvar) getApplicationContext()).SetsTel(sUser.split("::")[2]);
		            ((cspublicvar) getApplicationContext()).SetsDate(sUser.split("::")[3]);
		            ((cspublicvar) getApplicationContext()).SetsNo(sUser.split("::")[4]);
		            ((cspublicvar) getApplicationContext()).SetsRoomName(sUser.split("::")[5]);
		            Dlog.d("Type1: " + ((cspublicvar) getApplicationContext()).GetsType() + "^" + sUser);
		            // Field 6 is kept in s for the digit-sum check further down.
		            s = sUser.split("::")[6];
		            tvTitle.setText(getResources().getString(R.string.maintitle) + " " + ((cspublicvar) getApplicationContext()).GetsRoomName() );
		      } catch (Exception ex) {
		    	  Dlog.d(ex.toString());
		      }
		      
		      // With no room ID every stored key is emptied and the dialog's OK button finishes
		      // the activity; the dialog does not block, so the rest of onCreate still runs.
		      if (((cspublicvar) getApplicationContext()).GetsRoomID().equals("")) {
			      Dlog.d("설정된 회원정보가 없습니다.\\n관리자에게 연락해주세요.");
			      SharedPreferences sp = getSharedPreferences("pref", MODE_PRIVATE);
			      SharedPreferences.Editor ae = sp.edit();
			      ae.putString("prefs", "");	// 모든 설정값 삭제
			      ae.commit(); 						
			      ae.putString("userlist", "");	// 모든 설정값 삭제
			      ae.commit(); 						
			      ae.putString("Type", "");	// 모든 설정값 삭제
			      ae.commit(); 						
			      ae.putString("Developer", "");	// 모든 설정값 삭제
			      ae.commit(); 						
		    	  showDialog("미등록.","설정된 회원정보가 없습니다.\n관리자에게 연락해주세요.", true);
		      }

		      weburl       = getResources().getString(R.string.serverUrl);
		      sFilePath       = getResources().getString(R.string.internaldir);
	      
		      // May be null when the extra is absent; later code sets sMaster again before reading
		      // it.
		      sMaster = getIntent().getStringExtra("master");
		    
	      final Button btSend      = (Button)findViewById(R.id.btSend);
	      final Button btInOut      = (Button)findViewById(R.id.btInOut);
	      final Button btMoney      = (Button)findViewById(R.id.btMoney);
	      final Button btUser      = (Button)findViewById(R.id.btUser);
	      final Button btInfo      = (Button)findViewById(R.id.btInfo);
	      final Button btCar      = (Button)findViewById(R.id.btnCar);
	      final Button btDate      = (Button)findViewById(R.id.btnCal);
	      final Button btRoomList      = (Button)findViewById(R.id.bt_roomlist);
	      final Button btRooms      = (Button)findViewById(R.id.btRooms);
	      // Read after the record has been loaded; the digit-sum check below parses it.
	      final String sTel = ((cspublicvar) getApplicationContext()).GetsTel();
	      lTot = 0;
	      SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE); 
	   	  // In the non-developer path the end-day messages are fetched only when this flag is "0";
	   	  // onCreate writes "1" further down, so they appear once until showExitDialog writes "0"
	   	  // again.
	   	  final String sInfo = pref.getString("info", "");

	      Dlog.d("Type2: " + ((cspublicvar) getApplicationContext()).GetsType() + "^Developer: " + ((cspublicvar) getApplicationContext()).GetsDeveloper());
	      
	      // The room-list button is shown only in developer mode. In developer mode the Type
	      // value picks the screen: Master, Parents or plain member.
	      btRoomList.setVisibility(View.GONE);
	      // An exception outside the inner try, such as a non-digit in the phone number, skips the
	      // rest of this block, including the final member message fetch.
	      try {
		      if (((cspublicvar) getApplicationContext()).GetsDeveloper().equals("Developer")) {
		    	      Dlog.d("Developer");
		    	    	  btRoomList.setVisibility(View.VISIBLE);
		    	      try {
		    	      // Developer mode with Type "Master" gets the owner labels, the rooms button
		    	      // and the room message; other types get the member message, and only
		    	      // "Parents" keeps the send button.
		    	      if (((cspublicvar) getApplicationContext()).GetsType().equals("Master")) {
		    		      Dlog.d("원장모드");
		    	    	  btInOut.setText("회원목록");
		    	    	  btUser.setText("출금정보");
		    	    	  btSend.setVisibility(View.GONE);
		    		      btRooms.setVisibility(View.VISIBLE);
					      showEndDayMsgO(weburl + "roommsgo.asp", ((cspublicvar) getApplicationContext()).GetsRoomID()); 
		    	      } else {
		    		      btRooms.setVisibility(View.GONE);
		    	    	  if (((cspublicvar) getApplicationContext()).GetsType().equals("Parents")) {
		    		      Dlog.d("부모모드");
		    	    		  btSend.setVisibility(View.VISIBLE);		    		  
		    	    	  } else {
		    		      Dlog.d("회원모드");
		    	    		  btSend.setVisibility(View.GONE);
		    	    	  }
					      showEndDayMsg(weburl + "enddaymsg.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), ((cspublicvar) getApplicationContext()).GetsNo());
		    	      }
		    	      } catch (Exception e) {
		    	    	  e.printStackTrace();
		    	      }
		      } else {
		    	  // Outside developer mode a non-Master record shows the member's name, field 1 of
		    	  // the stored record, on the user button.
		    	  if (!((cspublicvar) getApplicationContext()).GetsType().equals("Master")) {
		    	      Dlog.d("User");
		    	      btRooms.setVisibility(View.GONE);
			    	  btUser.setText(pref.getString("prefs", "").split("::")[1].toString());
			    	  btSend.setVisibility(View.GONE);
		    	      if (((cspublicvar) getApplicationContext()).GetsType().equals("Parents")) {
				    	  btSend.setVisibility(View.VISIBLE);		    		  
		    	      } else {
		    	    	  btSend.setVisibility(View.GONE);
		    	      }
		    	  } else {
			    	  // Sums each digit from index 4 onward times its index. For "0000123" that is
			    	  // 1×4 + 2×5 + 3×6 = 32, so field 6 must be "32" for the owner view; a
			    	  // non-digit throws and lands in the outer catch.
			    	  iPos = 4;
				      while (iPos < sTel.length()) {
				    	  lTot += Long.parseLong(sTel.substring(iPos, iPos + 1)) * iPos;
				    	  iPos++;
				      } 
				      // A match gives the owner labels; no match hides the send, in/out and money
				      // buttons.
				      if (s.equals("" + lTot)) {
				    	  btInOut.setText("회원목록");
				    	  btUser.setText("출금정보");
				    	  btSend.setVisibility(View.GONE);
				    	  
				    	  String s1 =pref.getString("userlist", ""); 
				          // More than seven parts means userlist holds more than one record, and
				          // only then is the rooms button shown.
				          if (s1.split("::").length > (7 * 1)) {
					    	  btRooms.setVisibility(View.VISIBLE);
				          }
				      } else {
				    	  btSend.setVisibility(View.GONE);
				    	  btInOut.setVisibility(View.GONE);
				    	  btMoney.setVisibility(View.GONE);
				      }
				      if (sInfo.equals("0")) showEndDayMsgO(weburl + "roommsgo.asp", ((cspublicvar) getApplicationContext()).GetsRoomID()); 
		    	  }
		      }
	          // Reached by every path that got this far without an exception, so a Master record
	          // with info "0" fetches both the room message above and this member message.
	          if (sInfo.equals("0")) showEndDayMsg(weburl + "enddaymsg.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), ((cspublicvar) getApplicationContext()).GetsNo());
	      } catch (Exception ex) {
	    	  Dlog.d(ex.toString());
	      }
	      try {
		      s = ((cspublicvar) getApplicationContext()).GetsDate();
	          btDate.setText(s.split("-")[1] + "/" + s.split("-")[2]);
	      } catch (Exception ex) {
	    	  btDate.setText("검색일자");
	      }
		  SharedPreferences.Editor ae = pref.edit();
		  ae.putString("info", "1");	// 정보를 한번만 가져온다.
		  ae.commit(); 		
	      
	      try {
	    	  // Without extras getExtras returns null, and without a "main" string getString
	    	  // returns null; either way the call throws, the catch only logs, and no notice
	    	  // dialog appears.
	    	  String sMain = getIntent().getExtras().getString("main").toString();
	      if (!sMain.equals("")) {
	    	  showDialog("알림", sMain, false);
	      	}
	      } catch (Exception ex) {Dlog.d(ex.toString());}
	      
	      // The footer holds the load-more button; false for isSelectable keeps it from acting as
	      // a row, so the positions the click handlers receive index abList.
	      View footer = getLayoutInflater().inflate(R.layout.zfooterlist, null, false);
	      final ListView lv = getListView();
	     lv.addFooterView(footer, null, false);
      	lv.setLongClickable(false);
	      final Button lm = (Button) findViewById(R.id.loadMore);
	      lv.setOnScrollListener(new AbsListView.OnScrollListener() {
	          @Override
	          public void onScrollStateChanged(AbsListView view, int scrollState) {} 
	          
	          @Override
	          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
		      	  kcount =visibleItemCount - 1;
	          } 
	      });
	   	  
	      // Returning true consumes the long press, so onListItemClick does not also run for it.
	      lv.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {   
	          @Override
	          public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
	            onLongListItemClick(v,pos,id);
	            return true;
	          }
	        });
	      lm.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	                  // The page number sent is the one before the increment. The first press asks
	                  // for page 1, and tpage then moves to 2. With scount 10 and 8 visible rows,
	                  // the list is positioned at row 10 - 7 = 3 when the page arrives (showList).
	                  // Under another list (bType not 3) the member list starts afresh, as from the
	                  // member-list button, so that no other rows are drawn as member rows.
	                  if (bType != 3) { abList.clear(); tpage = 1; sList = "UserList"; }
	                  showList(weburl + "list.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), "", "", Integer.toString(tpage));
	        	  tpage++;
	          }
	      });

	      // Starts the send screen with the room ID as "uid" and then closes this screen.
	      btSend.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
		          Dlog.d(((cspublicvar) getApplicationContext()).GetsRoomID());
		  			Intent intent = new Intent(main.this, send.class);
		  			intent.putExtra("uid", ((cspublicvar) getApplicationContext()).GetsRoomID());
		  			startActivityForResult(intent,1);
		  			finish();
	      
	          }
	      });
	      
	      btMoney.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	    			// A new money list starts from scratch: rows, page and layout are reset before
	    			// the fetch.
	    			abList.clear();
	     	    	tpage = 1;
	    	      	bType = 0;
	    	      	// Member numbers below 900000 load that member's own payments; others load the
	    	      	// room's deposits for the selected date and mark the list "MoneyList" so taps
	    	      	// open payment popups.
	    	      	if (Integer.parseInt(((cspublicvar) getApplicationContext()).GetsNo()) < 900000)  {
					    final ProgressDialog os = ProgressDialog.show(main.this, "", "회원 입출금내역을 불러오는중...", true);
	    	      		showMoneyList(weburl + "money.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), ((cspublicvar) getApplicationContext()).GetsNo(), ((cspublicvar) getApplicationContext()).GetsTel(), "");
	    	      		// The progress dialog closes after a fixed 800 ms, whether or not the
	    	      		// fetch has finished.
	    	      		new ProgressDialogStop(os).start();
	    	      	} else {
	    			sList = "MoneyList";
					final ProgressDialog os = ProgressDialog.show(main.this, "", "독서실의 입금내역을 불러오는중...", true);
	    	      		showMoneyListO(weburl + "moneyo.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), ((cspublicvar) getApplicationContext()).GetsDate(), "", "");
	    	      		new ProgressDialogStop(os).start();
	    	      	}
	          }
	      });
	      
	      btUser.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	        	  if (!((cspublicvar) getApplicationContext()).GetsType().equals("Master")) { // 부모모드 또는 회원모드
					  showMemberDialog("회원정보", "회원 로그인 정보");
					  if (((cspublicvar) getApplicationContext()).GetsType().equals("Parents")) {	// 부모모드에서만 해당..						
						  showUsers();
					  }
	        	  } else {
	      			// Clearing sList lets a tap on a withdrawal row fall through to the payment
	      			// popup branch of onListItemClick.
	      			sList = "";
					final ProgressDialog os = ProgressDialog.show(main.this, "", "독서실의 출금내역(해당일)을 불러오는중...", true);
	      		showMoneyOutList(weburl + "moneyoall.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), ((cspublicvar) getApplicationContext()).GetsDate(), "", "");
	      		new ProgressDialogStop(os).start();
	        	  }
	          }
	      });
	      
	      btRooms.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
					final ProgressDialog os = ProgressDialog.show(main.this, "", "독서실들 불러오는중...", true);
	      		showRooms();
	      		new ProgressDialogStop(os).start();
	          }
	      });

	      btInOut.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	    			abList.clear();
	     	    	tpage = 1;
	    	      	// Below 900000 the member's own entries for the selected date are listed;
	    	      	// otherwise the whole member list comes in one request with an empty page
	    	      	// value, so showList does not scroll.
	    	      	if (Integer.parseInt(((cspublicvar) getApplicationContext()).GetsNo()) < 900000)  {
					    final ProgressDialog os = ProgressDialog.show(main.this, "", "회원입퇴실기록을 불러오는중...", true);
	              		showInOutList(weburl + "InOut.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), ((cspublicvar) getApplicationContext()).GetsNo(), ((cspublicvar) getApplicationContext()).GetsTel(), ((cspublicvar) getApplicationContext()).GetsDate());
					    new ProgressDialogStop(os).start();
	    	      	} else {
	    			sList = "UserList";
					final ProgressDialog os = ProgressDialog.show(main.this, "", "회원목록을 불러오는 중...", true);
	              	        // abList was cleared above, which is needed because showList only
	              	        // appends.
	              	        showList(weburl + "listseatuser.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), "", "", "");
				    new ProgressDialogStop(os).start();
	    	      	}
	          }
	      });
	      
	      btInfo.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	          	  Dlog.d("공지사항");	
	  			Intent intent = new Intent(main.this, viewinfo.class);
	  			intent.putExtra("uid", "");
	  			startActivityForResult(intent,1);
	  			finish();
	          }
	      });
	      // Opens the same screen as the info button, with an empty uid, and closes this one.
	      btCar.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	        	    Intent i = new Intent(main.this, viewinfo.class);
	        	    i.putExtra("uid", "");
			  			startActivityForResult(i,1);
			  			finish();
	          }
	      });
	      
	      btRoomList.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
					final ProgressDialog os = ProgressDialog.show(main.this, "", "독서실목록을 불러오는 중입니다. 잠시만 기다려주세요.", true);
	      		showRoomList(weburl + "roomlist.asp", "0000");
	      		new ProgressDialogStop(os).start();
	      	   }
	      });
	      
          btDate.setOnClickListener(
                  new Button.OnClickListener() {
                      public void onClick(View v) {
                          // The picker starts on the calendar field's date; the chosen date is
                          // handled by dateSetListener.
                          new DatePickerDialog(main.this,
                          dateSetListener,
                          calendar.get(Calendar.YEAR),
                          calendar.get(Calendar.MONTH),
                          calendar.get(Calendar.DAY_OF_MONTH)
                          ).show();
                      }
                  });
  }	  
	  /**
	   * Fetches member rows and shows them as "seat[status]/days-left". The parameter u2 is
	   * ignored; the stored phone number is sent in its place. The request runs on a worker
	   * thread, which collects the rows apart; inside handler.post they join abList and the
	   * adapter and the dialog are set. The list is first told of the member-list button's clear.
	   */
	  public void showList(final String wurl, final String u1, String u2, final String u3, final String u4) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = (Calendar) cal1.clone();
		rcount = 0;
      	bType = 3;
      	if (abAdapter != null) abAdapter.notifyDataSetChanged();

		// Today's date is read once, before the thread starts, and applied to cal2 again for every
		// row.
		int iYear=cal2.get(Calendar.YEAR);
		int iMonth=cal2.get(Calendar.MONTH);
		int iDay=cal2.get(Calendar.DAY_OF_MONTH);

		new Thread(new Runnable() {
			public void run() {
		final ArrayList<cslist> rows = new ArrayList<cslist>();
		// One counter per status code for the summary dialog; a row with any other status is
		// counted in rcount only.
		int iIn = 0; int iOut = 0; int iGoOut = 0; int iReturn = 0; int iN = 0; int iRemoved = 0;
        try {
              String sTel = ((cspublicvar) getApplicationContext()).GetsTel();
              HttpClient httpclient = new DefaultHttpClient();
              HttpPost httppost = new HttpPost(wurl);
              List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
              nameValuePairs.add(new BasicNameValuePair("u1", u1));
              nameValuePairs.add(new BasicNameValuePair("u2", sTel));
              nameValuePairs.add(new BasicNameValuePair("u3", u3));
              nameValuePairs.add(new BasicNameValuePair("u4", u4));
              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
              // The second setEntity replaces the first, so the form goes out encoded as EUC-KR,
              // while the reply is read as UTF-8. The other loaders build their requests the same
              // way.
              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
              HttpResponse response = httpclient.execute(httppost);
              XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
              XmlPullParser xpp = factory.newPullParser();
              HttpEntity entity = response.getEntity();
              if (entity != null) {
                    xpp.setInput(entity.getContent(), "UTF-8");
 
                    int eventType = xpp.getEventType();

                    // Only START_TAG events for "z:row" carry data; each row's fields are
                    // attributes, and the loop ends at END_DOCUMENT.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                          if (eventType == XmlPullParser.START_DOCUMENT) {
                          } else if(eventType == XmlPullParser.END_DOCUMENT) {
                          } else if(eventType == XmlPullParser.START_TAG) {
                                if (xpp.getName().equals("z:row")) {
                                      // The status code becomes a bracketed label in the shared
                                      // field s, which the row text below picks up; codes outside
                                      // 1 to 6 give an empty label.
                                      s = xpp.getAttributeValue(null, "FSTATUS");	// 상태
                                      if (s.equals("1")) {
                                    	  s = "[입실]";
                                    	  iIn += 1;
                                      } else if (s.equals("2")) {
                                    	  s = "[퇴실]";
                                    	  iOut += 1;
                                      } else if (s.equals("3")) {
                                    	  s = "[외출]";
                                    	  iGoOut += 1;
                                      } else if (s.equals("4")) {
                                    	  s = "[복귀]";
                                    	  iReturn += 1;
                                      } else if (s.equals("5")) {
                                    	  s = "[비움]";
                                    	  iN += 1;
                                      } else if (s.equals("6")) {
                                    	  s = "[해제]";
                                    	  iRemoved += 1;
                                      } else s = "";
                                      // Keeps the yyyy-mm-dd part. A value shorter than ten
                                      // characters throws outside the inner try, so the outer
                                      // catch ends the loop and later rows are not read.
                                      String endDate = xpp.getAttributeValue(null, "FENDDATE").substring(0, 10);
                                      long currentTime = 9;
                                      try
                                      {
                                    	  // Both calendars get the zero-based month. Their time
                                    	  // of day is the same clock reading, so the difference
                                    	  // is a whole number of days. The end date counts as a day left: an
                                    	  // end date of tomorrow gives 2. If parsing fails, 9 is
                                    	  // shown.
                                    	  cal1.set(Integer.parseInt(endDate.split("-")[0]), Integer.parseInt(endDate.split("-")[1]) - 1, Integer.parseInt(endDate.split("-")[2]));
                                    	  cal2.set(iYear, iMonth, iDay);
                                    	  currentTime = cal1.getTimeInMillis() - cal2.getTimeInMillis();
                                    	  // Milliseconds become whole days, then one is added.
                                    	  // With today 5 March and an end date of 7 March the
                                    	  // difference is 2 days, so 3 is shown; an end date of
                                    	  // yesterday gives 0.
                                    	  currentTime = currentTime / 1000 / 24 / 60 / 60 + 1;
                                      } catch (Exception e) {
                                    	  currentTime = 9; 
                                      }
                                      // The first column reads like "12[입실]/3"; the day count is
                                      // also kept as the sixth field, which getView parses to
                                      // colour the period column.
                                      cslist cs = new cslist(xpp.getAttributeValue(null, "FSEATNO") + s + "/" + currentTime,
                                            xpp.getAttributeValue(null, "FNAME"),
                                            xpp.getAttributeValue(null, "FSTARTDATE").substring(0, 10) + "~" + endDate,
                                            xpp.getAttributeValue(null, "FTEL"),
                                            xpp.getAttributeValue(null, "FUSERNO"),
                                            "" + currentTime);
                                      rows.add(cs);
                                      // getAttributeValue(0) is the row's first attribute in
                                      // document order, whichever one that is, so a row whose
                                      // first attribute is empty is listed but not counted.
                                      if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
                                }
                          }
                          eventType = xpp.next();
                    }
              }       
          } catch(Exception ee) {
            ee.printStackTrace();
          }        
	      // rcount leads the message and the sum of the six status counters follows in
	      // parentheses, so a row with an unknown status or an empty first attribute makes the two
	      // numbers differ.
	      final String sCounts = rcount + "(" + (iIn + iOut + iGoOut + iReturn + iN + iRemoved) + ")명을 불러왔습니다.\n\n" + 
	      			">>입실: " + iIn + "\n" + ">>퇴실: " + iOut + 
	      			"\n" + ">>외출: " + iGoOut + "\n" + ">>복귀: " + iReturn + "\n" + ">>비움: " + iN + "\n" + ">>해제: " + iRemoved;
	      handler.post(new Runnable() {
	    	  public void run() {
	      // The new rows are appended on the UI thread, and earlier pages stay in abList.
	      abList.addAll(rows);
	      abAdapter = new ABArrayAdapter(main.this, R.layout.zlist, R.id.stl1, abList);
	      setListAdapter(abAdapter);
	      // A further page (u4) is scrolled so that its rows sit just below the earlier ones.
	      if (!u4.equals("")) getListView().setSelectionFromTop((tpage-1) * scount - kcount , 1);
	      // u1, the room ID, names the room in the no-data message.
	      if (rcount <= 0) showDialog("회원입퇴실", "[" + u1 + "] 회원입퇴실기록이 없습니다.", false);
	      	else showDialog("회원입퇴실", sCounts, false);
	    	  }
	      });
			}
		}).start();
  	   }	

	  
	  /**
	   * Lists the rooms as "id(level)" and "name(owner)", with the owner phone in the third
	   * column. bType 2 gives the plain row layout. The list is off the screen while a worker
	   * thread fetches the rooms into abList; the adapter is set inside handler.post.
	   */
	  public void showRoomList(final String wurl, final String u1) {
			rcount = 0;
	      	bType = 2;
			abList.clear();
			setListAdapter(null);
				new Thread(new Runnable() {
					public void run() {
	        try {
	              HttpClient httpclient = new DefaultHttpClient();
	              HttpPost httppost = new HttpPost(wurl);
	              List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	              nameValuePairs.add(new BasicNameValuePair("u1", u1));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	              HttpResponse response = httpclient.execute(httppost);
	              XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	              XmlPullParser xpp = factory.newPullParser();
	              HttpEntity entity = response.getEntity();
	 
	              if (entity != null) {
	 
	                    xpp.setInput(entity.getContent(), "UTF-8");
	 
	                    int eventType = xpp.getEventType();
	 
	                    while (eventType != XmlPullParser.END_DOCUMENT) {
	                         if(eventType == XmlPullParser.START_DOCUMENT) {
	 
	                         } else if(eventType == XmlPullParser.END_DOCUMENT) {
	 
	                         } else if(eventType == XmlPullParser.START_TAG) {
	                               if (xpp.getName().equals("z:row")) {
	 									
	 									// Columns: "id(level)", "name(owner)" and the owner's
	 									// phone; the last three fields stay empty.
	 									cslist cs = new cslist(
	 											xpp.getAttributeValue(null, "FROOMID") + "(" + xpp.getAttributeValue(null, "FLEVEL") + ")",
	 											xpp.getAttributeValue(null, "FROOMNAME") + "(" + xpp.getAttributeValue(null, "FOWNERNAME") + ")",
	 											xpp.getAttributeValue(null, "FHPTEL"),
	 											"", "", ""
	 											);
	 									abList.add(cs);
	 		                            if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
	                               }
	                         }
	                         eventType = xpp.next();
	                    }
	              }       
	          } catch(Exception ee) {
	            ee.printStackTrace();
	          }        
						handler.post(new Runnable() {
							public void run() {
		    abAdapter = new ABArrayAdapter(main.this, R.layout.zlist, R.id.stl1, abList);
		    setListAdapter(abAdapter);
	  	      // The count toast is not gated on bToast here, unlike the money loaders.
	  	      if (rcount <= 0) showDialog("독서실목록", " 독서실목록이 없습니다.", false);
	  	      	else Toast.makeText(main.this, rcount + "개를 불러왔습니다.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).start();
     	  }	

	  
	  /**
	   * The request runs on a worker thread. The adapter and the dialogs are touched only inside
	   * handler.post, on the UI thread. abList is cleared and the list taken off the screen before
	   * the thread starts.
	   */
	  public void showMoneyList(final String wurl, final String u1, final String u2, final String u3, final String u4) {
			abList.clear();
			setListAdapter(null);
			rcount = 0;
	      	bType = 0;
	      	Dlog.d(wurl + ":" + u1 + ":" + u2+ ":" + u3+ ":" + u4);
				new Thread(new Runnable() {
					public void run() {
		      
	        try {
	              HttpClient httpclient = new DefaultHttpClient();
	              HttpPost httppost = new HttpPost(wurl);
	              List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	              // Sends room ID, member number and phone; u4 is not sent.
	              nameValuePairs.add(new BasicNameValuePair("uid", u1));
	              nameValuePairs.add(new BasicNameValuePair("uNo", u2));
	              nameValuePairs.add(new BasicNameValuePair("uTel", u3));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	              HttpResponse response = httpclient.execute(httppost);
	              XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	              XmlPullParser xpp = factory.newPullParser();
	              HttpEntity entity = response.getEntity();
	              
	              if (entity != null) {
	 
	                    xpp.setInput(entity.getContent(), "UTF-8");
	 
	                    int eventType = xpp.getEventType();
	 
	                    while (eventType != XmlPullParser.END_DOCUMENT) {
	                         if(eventType == XmlPullParser.START_DOCUMENT) {
	 								
	                         } else if(eventType == XmlPullParser.END_DOCUMENT) {
	
	                         } else if(eventType == XmlPullParser.START_TAG) {
	                               if (xpp.getName().equals("z:row")) {
	  									
	                                    // Columns: date, amount, description, FTYPE and
	                                    // FMONEYTYPE; getView turns the last two into the amount's
	                                    // colour and suffix.
	                                    cslist cs = new cslist(
	                                          xpp.getAttributeValue(null, "FDATE").substring(0, 10),
	                                          xpp.getAttributeValue(null, "FMONEY"),
	                                          xpp.getAttributeValue(null, "FDESC"),
	                                          xpp.getAttributeValue(null, "FTYPE"),
	                                          xpp.getAttributeValue(null, "FMONEYTYPE"), 
	                                          ""
	                                          );
	                                    abList.add(cs);
	                                    if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
	                               }
	                         }
	                         eventType = xpp.next();
	                    }
	              }       
	          } catch(Exception e) {
	        	  Dlog.d(e.toString());
	          }
						handler.post(new Runnable() {
							public void run() {

								abAdapter = new ABArrayAdapter(main.this, R.layout.zlist, R.id.stl1, abList);
								setListAdapter(abAdapter);
								if (rcount <= 0) {
									showDialog("입출금내역", ((cspublicvar) getApplicationContext()).GetsDate() + "  " +
											((cspublicvar) getApplicationContext()).GetsName() + "\n입출금내역 자료가 없습니다.", false);
									abList.clear();
								}
								else {
									if (bToast == 0) Toast.makeText(main.this, rcount + "건을 불러왔습니다.", Toast.LENGTH_SHORT).show();
								} 
							}
						});
					}
				}).start();	      
  	   }	

	  
	  /**
	   * Posts the room ID and stored phone to the given page on the caller's thread, keeps FMSG
	   * from the last "z:row", and when at least one row was counted shows it as a long toast at
	   * the bottom. A background thread then shows the same toast again three times, one second
	   * apart, and bToast stays 1 until that ends.
	   */
	  public void showEndDayMsgO(final String wurl, String u1) {
		  String tmpMsg="";
		  try {
			  String sTel = ((cspublicvar) getApplicationContext()).GetsTel();
	          HttpClient httpclient = new DefaultHttpClient();
	          HttpPost httppost = new HttpPost(wurl);
	          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	          nameValuePairs.add(new BasicNameValuePair("uid", u1));
	          nameValuePairs.add(new BasicNameValuePair("uNo", sTel));
	          
	          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	          HttpResponse response = httpclient.execute(httppost);
	          XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	          XmlPullParser xpp = factory.newPullParser();
	          HttpEntity entity = response.getEntity();
	          
	          if (entity != null) {
                rcount = 0;
		    	  xpp.setInput(entity.getContent(), "UTF-8");
	
		    	  int eventType = xpp.getEventType();
	 
		    	  while (eventType != XmlPullParser.END_DOCUMENT) {
	                  if(eventType == XmlPullParser.START_DOCUMENT) {
		
	                  } else if(eventType == XmlPullParser.END_DOCUMENT) {
	
	                  } else if(eventType == XmlPullParser.START_TAG) {
	                        if (xpp.getName().equals("z:row")) {
	                             tmpMsg = xpp.getAttributeValue(null, "FMSG");
	                             if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
	                        }
	                  }
	                  eventType = xpp.next();
		          }
		          }
		      } catch (Exception e) {e.printStackTrace();}
		  	  if (rcount > 0) {
		  		bToast = 1;
		  		  // Each "<BR>" in the message becomes a newline for the toast.
		  		  final Toast t = Toast.makeText(this, tmpMsg.replaceAll("<BR>", "\n"), Toast.LENGTH_LONG);
		  		  t.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		  		  t.show();

		  		  new Thread(new Runnable(){
		  			    public void run(){
		  			        // Calls show again once a second, three times; an interrupt stops the
		  			        // repeats early, and bToast returns to 0 either way.
		  			        for (int i = 0; i < 3; i++) {
		  			            try {
		  			                Thread.sleep(1000);
		  			            } catch (InterruptedException e) {
		  			                break;
		  			            }
		  			            t.show();
		  			        }
		  			        bToast = 0;
		  			    }
		  			}).start();
		  	  }
      }

	  /**
	   * Same steps as showEndDayMsgO, but sends u2 as uNo and reads the FENDDAY attribute.
	   */
	  public void showEndDayMsg(final String wurl, String u1, String u2) {
		  String tmpMsg="";
		  try {
	          HttpClient httpclient = new DefaultHttpClient();
	          HttpPost httppost = new HttpPost(wurl);
	          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	          nameValuePairs.add(new BasicNameValuePair("uid", u1));
	          nameValuePairs.add(new BasicNameValuePair("uNo", u2));
	          
	          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	          HttpResponse response = httpclient.execute(httppost);
	          XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	          XmlPullParser xpp = factory.newPullParser();
	          HttpEntity entity = response.getEntity();
	          
	          if (entity != null) {
	 				rcount = 0;
		    	  xpp.setInput(entity.getContent(), "UTF-8");
	
		    	  int eventType = xpp.getEventType();
	 
		    	  while (eventType != XmlPullParser.END_DOCUMENT) {
	                  if(eventType == XmlPullParser.START_DOCUMENT) {
		
	                  } else if(eventType == XmlPullParser.END_DOCUMENT) {
	
	                  } else if(eventType == XmlPullParser.START_TAG) {
	                        if (xpp.getName().equals("z:row")) {
	                             tmpMsg = xpp.getAttributeValue(null, "FENDDAY");
	                             if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
	                        }
	                  }
	                  eventType = xpp.next();
		          }
		          }
		      } catch (Exception e) {e.printStackTrace();}
		  	  if (rcount > 0) {
		  		bToast = 1;
		  		  final Toast t = Toast.makeText(this, tmpMsg.replaceAll("<BR>", "\n"), Toast.LENGTH_LONG);
		  		  t.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		  		  t.show();
		  		  new Thread(new Runnable(){
		  			    public void run(){
		  			        for (int i = 0; i < 3; i++) {
		  			            try {
		  			                Thread.sleep(1000);
		  			            } catch (InterruptedException e) {
		  			                break;
		  			            }
		  			            t.show();
		  			        }
		  			        bToast = 0;
		  			    }
		  			}).start();
		  	  }
      }
	  
		/**
		 * Builds the record picker from the stored userlist on a worker thread, without any
		 * request. The code counts seven "::" separators per record, so 14 separators give two
		 * rows and 13 give none; each row shows fields 4 and 5 of its record and keeps the record
		 * index as its sixth field for onListItemClick.
		 */
		public void showRooms() {
			Dlog.d("Start");
				new Thread(new Runnable() {
					public void run() {
						// Zeroed first so the count toast at the end is not held back by an
						// earlier end-day message.
						bToast = 0;
					      try {		
								SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE); 
								String s1 =pref.getString("userlist", ""); 
								Pattern pattern = Pattern.compile("::");
								Matcher matcher = pattern.matcher(s1);
								
								int iCount = 0;
								while (matcher.find()) {
							        iCount++;
							    }
								count = iCount;
								if (iCount >= (7 * 2)) {

									// bSelect 1 makes the following tap switch the whole stored
									// record; see onListItemClick.
									bSelect = 1;
	              			      	bType = 4;
	              			      	sList = "SelectUser";
						            abList.clear();
						            iPos = 0;
						            // Record i occupies fields i×7 to i×7+6, so for i = 1 the row
						            // shows fields 11 and 12.
						            while (iPos < iCount / 7) {
						        	cslist cs = new cslist("", 
						        				s1.split("::")[iPos * 7 + 4],
						        				s1.split("::")[iPos * 7 + 5],
						        				"", "", "" + iPos);
						        	abList.add(cs);
						        	iPos++;
						            }
						            
						            handler.post(new Runnable() {
						            	public void run() {
						    		abAdapter = new ABArrayAdapter(main.this, R.layout.zlist, R.id.stl1, abList);
						    		setListAdapter(abAdapter);
						            	}
						            });
					      		}
								
					      } catch (Exception e) {
					    	  Dlog.d(e.toString());
					      }
				      handler.post(new Runnable() {
				    	  public void run() {
				    		  // Shown whether or not rows were built, as count/7; with 13
				    		  // separators it reports 1.
				    		  if (bToast == 0) Toast.makeText(main.this, (count / 7) + "개의 독서실이 있습니다.", Toast.LENGTH_SHORT).show();
				    	  }
				      });			
				    	}
				}).start();				
		}
		
	  /**
	   * Like showRooms, but the separators are counted on the worker and the rows are built in the
	   * posted runnable. Each row shows fields 1 and 4 of its record, bSelect is left unchanged,
	   * and the toast appears only when two or more records exist.
	   */
	  public void showUsers() {
			Dlog.d("Start");
			new Thread(new Runnable() {
				public void run() {
					count = 0;
					      try {		
								SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE); 
								String s1 =pref.getString("userlist", ""); 
								Pattern pattern = Pattern.compile("::");
								Matcher matcher = pattern.matcher(s1);
								
								while (matcher.find()) {
							        count++;
							    }
						  
					      } catch (Exception e) {
					    	  Dlog.d(e.toString());
					      }
				      handler.post(new Runnable() {
				    	  public void run() {
				  			if (count >= (7 * 2)) {
		      			      	bType = 4;
		      			      	sList = "SelectUser";
					            abList.clear();
								SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
					            String sUsers = pref.getString("userlist", "");
					            iPos = 0;
					            while (iPos < count / 7) {
					        	cslist cs = new cslist("", sUsers.split("::")[1 + (iPos * 7)], 
					        				sUsers.split("::")[4 + (iPos * 7)],
					        				"", "", "" + iPos);
					        	abList.add(cs);
					        	iPos++;
					            }
					            
					    		abAdapter = new ABArrayAdapter(main.this, R.layout.zlist, R.id.stl1, abList);
					    		setListAdapter(abAdapter);
					    		if (bToast == 0) Toast.makeText(main.this, (count / 7) + "명의 회원이 있습니다.", Toast.LENGTH_SHORT).show();
				  			}
				    	  }
				      });			
				    	}
				}).start();				
		}
		
	  /**
	   * Owner deposit list for one date, followed by summary rows. The five totals are reset first
	   * so that an earlier fetch does not carry over. The list is off the screen while a worker
	   * thread fetches the rows into abList; the adapter and the dialogs are set inside
	   * handler.post. showMoneyOutList does the same for withdrawals.
	   */
	  public void showMoneyListO(final String wurl, final String u1, final String u2, String u3, String u4) {
			abList.clear();
			setListAdapter(null);
			rcount = 0;
	      	bType = 0;
      		lCard = 0;
      		lCash = 0;
      		lOnline = 0;
      		lDirect = 0;
      		lUnAmount = 0;
				new Thread(new Runnable() {
					public void run() {
	        try {
	              String sTel = ((cspublicvar) getApplicationContext()).GetsTel();
	              HttpClient httpclient = new DefaultHttpClient();
	              HttpPost httppost = new HttpPost(wurl);
	              List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	              nameValuePairs.add(new BasicNameValuePair("uid", u1));
	              nameValuePairs.add(new BasicNameValuePair("uDate", u2));
	              // u3 and u4 are not sent; the stored phone goes out as uHP.
	              nameValuePairs.add(new BasicNameValuePair("uHP", sTel));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	              HttpResponse response = httpclient.execute(httppost);
	              XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	              XmlPullParser xpp = factory.newPullParser();
	              HttpEntity entity = response.getEntity();
	              
	              if (entity != null) {
	 
	                    xpp.setInput(entity.getContent(), "UTF-8");
	 
	                    int eventType = xpp.getEventType();
	 
	                    while (eventType != XmlPullParser.END_DOCUMENT) {
	                         if(eventType == XmlPullParser.START_DOCUMENT) {
	 								
	                         } else if(eventType == XmlPullParser.END_DOCUMENT) {
	 								
	                         } else if(eventType == XmlPullParser.START_TAG) {
	                               if (xpp.getName().equals("z:row")) {

	                                    // The sixth column carries FFPK, the key a tap passes to
	                                    // the payment popups.
	                                    cslist cs = new cslist(
	                                          xpp.getAttributeValue(null, "FDATE").substring(0, 10),
	                                          xpp.getAttributeValue(null, "FMONEY"),
	                                          xpp.getAttributeValue(null, "FDESC"),
	                                          xpp.getAttributeValue(null, "FTYPE"),
	                                          xpp.getAttributeValue(null, "FMONEYTYPE"),
	                                          xpp.getAttributeValue(null, "FFPK")
	                                          );
	                                      abList.add(cs);
	                                    // FTYPE "3" rows go to the unpaid total whatever their
	                                    // payment mode; other rows are split by FMONEYTYPE. A
	                                    // non-numeric FMONEY throws and the outer catch ends the
	                                    // loop.
	                                    if (xpp.getAttributeValue(null, "FTYPE").equals("3")) {	// 미수입금
	                                    	lUnAmount += Long.parseLong(xpp.getAttributeValue(null, "FMONEY"));
	                                    } else {
	                              		String sMoneyType = xpp.getAttributeValue(null, "FMONEYTYPE");
	                              		if (sMoneyType.equals("0")) { // 카드
	                                    	lCard += Long.parseLong(xpp.getAttributeValue(null, "FMONEY"));
	                              		} else if (sMoneyType.equals("1")) {	// 현금
	                                    	lCash += Long.parseLong(xpp.getAttributeValue(null, "FMONEY"));
	                              		} else if (sMoneyType.equals("2")) {	// 온라인
	                                    	lOnline += Long.parseLong(xpp.getAttributeValue(null, "FMONEY"));
	                              		} else {
	                                    	lDirect += Long.parseLong(xpp.getAttributeValue(null, "FMONEY"));
	                              		}
	                                    }
	                                    if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
	                               }
	                         }
	                         eventType = xpp.next();
	                    }
	              }       
	          } catch(Exception e) {
	            e.printStackTrace();
	          }
	        
        // The summary rows are added after the loop even when the fetch failed; this first one,
        // with "5" in the FTYPE slot, draws as a blank spacer.
        cslist cs = new cslist(
                "",
                "",
                "",
                "5",
                "X", 
                "0"
                );
        abList.add(cs);
        // Summary rows carry "X" as payment mode, so getView shows their amount without a suffix,
        // and "0" as key, so tapping them opens no popup.
        cs = new cslist(
                "현금합계",
                String.valueOf(lCash),
                "",
                "",
                "X", 
                "0"
                );
        abList.add(cs);
        cs = new cslist(
                "카드합계",
                String.valueOf(lCard),
                "",
                "",
                "X", 
                "0"
                );
        abList.add(cs);
        cs = new cslist(
                "온라인합계",
                String.valueOf(lOnline),
                "",
                "",
                "X", 
                "0"
                );
        abList.add(cs);
        cs = new cslist(
                "직불합계",
                String.valueOf(lDirect),
                "",
                "",
                "X", 
                "0"
                );
        abList.add(cs);
        cs = new cslist(
                "미수합계",
                String.valueOf(lUnAmount),
                "",
                "",
                "X", 
                "0"
                );
        abList.add(cs);
        // The total row's amount includes the unpaid sum, and its third column shows the paid part
        // alone. With card 10000, cash 5000 and unpaid 2000 the row reads "17,000" and "(15,000)".
        DecimalFormat df = new DecimalFormat("###,###");
        String s1 = df.format(lCard + lCash + lOnline + lDirect);
        cs = new cslist(
                "입금 총합계",
                String.valueOf(lCard + lCash + lOnline + lDirect + lUnAmount), "(" + s1 + ")",
                "",
                "X", 
                ""
                );
        abList.add(cs);
 
						handler.post(new Runnable() {
							public void run() {
        abAdapter = new ABArrayAdapter(main.this, R.layout.zlist, R.id.stl1, abList);
	    setListAdapter(abAdapter);
		// With no counted rows the dialog names the date and room, and abList, which then holds
		// only the summary rows, is emptied.
		if (rcount <= 0) {
			showDialog("입금내역", ((cspublicvar) getApplicationContext()).GetsDate() + "  " +
					((cspublicvar) getApplicationContext()).GetsRoomName() + "\n입금내역 자료가 없습니다.", false);
			abList.clear();
		}
		else if (bToast == 0){
			Toast.makeText(main.this, rcount + "건을 불러왔습니다.", Toast.LENGTH_LONG).show();
		} 
							}
						});
					}
				}).start();
	  }

	  /**
	   * Withdrawals for one date, fetched and parsed as in showMoneyListO. Its summary rows carry
	   * "4" in the FTYPE slot, so getView draws them orange-red without a suffix, and there is no
	   * unpaid-total row, although the grand total still includes any FTYPE "3" amounts.
	   */
	  public void showMoneyOutList(final String wurl, final String u1, final String u2, String u3, String u4) {
			abList.clear();
			setListAdapter(null);
			rcount = 0;
	      	bType = 0;
      		lCard = 0;
      		lCash = 0;
      		lOnline = 0;
      		lDirect = 0;
      		lUnAmount = 0;
				new Thread(new Runnable() {
					public void run() {
	        try {
	              String sTel = ((cspublicvar) getApplicationContext()).GetsTel();
	              HttpClient httpclient = new DefaultHttpClient();
	              HttpPost httppost = new HttpPost(wurl);
	              List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	              nameValuePairs.add(new BasicNameValuePair("uid", u1));
	              nameValuePairs.add(new BasicNameValuePair("uDate", u2));
	              nameValuePairs.add(new BasicNameValuePair("uHP", sTel));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	              HttpResponse response = httpclient.execute(httppost);
	              XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	              XmlPullParser xpp = factory.newPullParser();
	              HttpEntity entity = response.getEntity();
	              
	              if (entity != null) {
	 
	                    xpp.setInput(entity.getContent(), "UTF-8");
	 
	                    int eventType = xpp.getEventType();
	 
	                    while (eventType != XmlPullParser.END_DOCUMENT) {
	                         if(eventType == XmlPullParser.START_DOCUMENT) {
	 								
	                         } else if(eventType == XmlPullParser.END_DOCUMENT) {
	 								
	                         } else if(eventType == XmlPullParser.START_TAG) {
	                               if (xpp.getName().equals("z:row")) {

	                                    cslist cs = new cslist(
	                                          xpp.getAttributeValue(null, "FDATE").substring(0, 10),
	                                          xpp.getAttributeValue(null, "FMONEY"),
	                                          xpp.getAttributeValue(null, "FDESC"),
	                                          xpp.getAttributeValue(null, "FTYPE"),
	                                          xpp.getAttributeValue(null, "FMONEYTYPE"),
	                                          xpp.getAttributeValue(null, "FFPK")
	                                          );
	                                      abList.add(cs);
	                                    if (xpp.getAttributeValue(null, "FTYPE").equals("3")) {	// 미수입금
	                                    	lUnAmount += Long.parseLong(xpp.getAttributeValue(null, "FMONEY"));
	                                    } else {
	                              		String sMoneyType = xpp.getAttributeValue(null, "FMONEYTYPE");
	                              		if (sMoneyType.equals("0")) { // 카드
	                                    	lCard += Long.parseLong(xpp.getAttributeValue(null, "FMONEY"));
	                              		} else if (sMoneyType.equals("1")) {	// 현금
	                                    	lCash += Long.parseLong(xpp.getAttributeValue(null, "FMONEY"));
	                              		} else if (sMoneyType.equals("2")) {	// 온라인
	                                    	lOnline += Long.parseLong(xpp.getAttributeValue(null, "FMONEY"));
	                              		} else {
	                                    	lDirect += Long.parseLong(xpp.getAttributeValue(null, "FMONEY"));
	                              		}
	                                    }
	                                    if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
	                               }
	                         }
	                         eventType = xpp.next();
	                    }
	              }       
	          } catch(Exception e) {
	            e.printStackTrace();
	          }
	        
        cslist cs = new cslist(
                "",
                "",
                "",
                "5",
                "X", 
                "0"
                );
        abList.add(cs);
        cs = new cslist(
                "현금합계",
                String.valueOf(lCash),
                "",
                "4",
                "X", 
                "0"
                );
        abList.add(cs);
        cs = new cslist(
                "카드합계",
                String.valueOf(lCard),
                "",
                "4",
                "X", 
                "0"
                );
        abList.add(cs);
        cs = new cslist(
                "온라인합계",
                String.valueOf(lOnline),
                "",
                "4",
                "X", 
                "0"
                );
        abList.add(cs);
        cs = new cslist(
                "직불합계",
                String.valueOf(lDirect),
                "",
                "4",
                "X", 
                "0"
                );
        abList.add(cs);
        DecimalFormat df = new DecimalFormat("###,###");
        String s1 = df.format(lCard + lCash + lOnline + lDirect);
        cs = new cslist(
                "출금 총합계",
                String.valueOf(lCard + lCash + lOnline + lDirect + lUnAmount), "(" + s1 + ")",
                "4",
                "X", 
                ""
                );
        abList.add(cs);
 
						handler.post(new Runnable() {
							public void run() {
        abAdapter = new ABArrayAdapter(main.this, R.layout.zlist, R.id.stl1, abList);
	    setListAdapter(abAdapter);
		if (rcount <= 0) {
			showDialog("출금내역", ((cspublicvar) getApplicationContext()).GetsDate() + "  " +
					((cspublicvar) getApplicationContext()).GetsRoomName() + "\n출금내역 자료가 없습니다.", false);
			abList.clear();
		}
		else if (bToast == 0){
			Toast.makeText(main.this, rcount + "건을 불러왔습니다.", Toast.LENGTH_LONG).show();
		} 
							}
						});
					}
				}).start();
	  }

	  /**
	   * Entry/exit records for one member and date, fetched on a worker thread while the list is
	   * off the screen. abList is cleared only when the first row arrives, so a failed fetch
	   * leaves the previous rows in place.
	   */
	  public void showInOutList(final String wurl, final String u1, final String u2, final String u3, final String u4) {
		      Dlog.d(wurl + "^" + u1 + "^" + u2 + "^" + u3 + "^" + u4);
		      setListAdapter(null);
				new Thread(new Runnable() {
					public void run() {
						
						// Reset on the worker before the request; the posted runnable reads these
						// after the loop.
						rcount = 0;
		      	      	bType = 1;
		      	      	sFirst = "";
		      	      	lElapsed = 0;
	  	      		    try {
					          HttpClient httpclient = new DefaultHttpClient();
					          HttpPost httppost = new HttpPost(wurl);
					          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					          nameValuePairs.add(new BasicNameValuePair("u1", u1));
					          nameValuePairs.add(new BasicNameValuePair("u2", u2));
					          nameValuePairs.add(new BasicNameValuePair("u3", u3));
					          nameValuePairs.add(new BasicNameValuePair("u4", u4));
					          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
					          HttpResponse response = httpclient.execute(httppost);
					          XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					          XmlPullParser xpp = factory.newPullParser();
					          HttpEntity entity = response.getEntity();
	              
					          if (entity != null) {
					 
					                xpp.setInput(entity.getContent(), "UTF-8");
					                int eventType = xpp.getEventType();
					                boolean bFirst = false;
					                while (eventType != XmlPullParser.END_DOCUMENT) {
					                     if(eventType == XmlPullParser.START_DOCUMENT) {
					 								
					                     } else if(eventType == XmlPullParser.END_DOCUMENT) {
					 								
					                     } else if(eventType == XmlPullParser.START_TAG) {
					                           if (xpp.getName().equals("z:row")) {
					                        	   if (bFirst == false) {
					                        		   abList.clear();
					                        		   bFirst = true;
					                        	   }
					                        	   sTime = xpp.getAttributeValue(null, "FTIME"); 
				                            	    // FTIME is a full "yyyy-mm-dd HH:mm:ss" stamp; from
				                            	    // index 11 only the time remains.
				                            	    sTime=sTime.substring(11); 
					                        	   sDate = xpp.getAttributeValue(null, "FDATE").substring(0, 10);    
					                        	   sStatus = xpp.getAttributeValue(null, "FSTATUS");    
					                        	   // sFirst and lElapsed are reset at the start of each
					                        	   // fetch, so the first timestamp and the sum are this
					                        	   // day's.
					                        	   if (sFirst.length() == 0) sFirst = sDate + " " + sTime; 
					                        	   sLast = sDate + " " + sTime; 
		                                    	     // Columns: time, the shared s (not drawn in this
		                                    	     // layout), date, status code and the full FTIME;
		                                    	     // getView turns the status code into a label.
		                                    	     cslist cs = new cslist(
		                                    			 sTime,
		                                    			 s,
		                                    			 sDate,
		                                    			 sStatus, 
		                                                 xpp.getAttributeValue(null, "FTIME"),
		                                                 ""
		                                                 );
		                                      		abList.add(cs);
		                                      		// Status 0 or 3 opens an interval and 1 or 2 closes
		                                      		// it, adding its length. For 09:00 in, 12:00 out,
		                                      		// 13:00 back and 18:00 exit the sum is 3 h + 5 h = 8
		                                      		// h; the hour away is not counted because the return
		                                      		// restarts the interval.
		                                      		if (sStatus.equals("0") || sStatus.equals("3")) {
		                                    			stDate = sDate + " " + sTime; 
		                                      		} else if (sStatus.equals("1") || sStatus.equals("2")) {
		                                    			enDate = sDate + " " + sTime; 
		                                    			lElapsed += (getMillis(enDate) - getMillis(stDate));
		                                    			stDate = sDate + " " + sTime; 
		                                      		}
						                            if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
					                           }
					                     }
					                     eventType = xpp.next();
					                }
					          }       
		      	      } catch (Exception e) {
		      	    	  Dlog.d(e.toString());
		      	      }	   
				      handler.post(new Runnable() {
						public void run() { 
							if (rcount <= 0) {
								abAdapter = new ABArrayAdapter(main.this, R.layout.zlist, R.id.stl1, abList);
								setListAdapter(abAdapter);
								showDialog("입퇴실", ((cspublicvar) getApplicationContext()).GetsName() + "\n" + u4 + "\n\n입퇴실 자료가 없습니다.", false);
							} else {

									// A blank spacer row, followed by one summary row.
									cslist cs = new cslist("",
			                                 "",
			                                 "",
			                                 "",
			                                 "",
			                                 ""
			                                 );
			                               	abList.add(cs);
	
			                               	long currentTime = System.currentTimeMillis();
			                               	// The current time is read once; if the last record
			                               	// left the member inside (status 0 or 3), the time
			                               	// from that record to now is added.
			                               	if (sStatus.equals("0") || sStatus.equals("3")) {
		                                	enDate = sDate + " " + sTime; 
	                                    	lElapsed += currentTime - getMillis(enDate);
			                                }
		                               	// Seconds become hours and minutes: 29,700 s gives 8 hours
		                               	// and 15 minutes.
		                               	lElapsed = lElapsed / 1000;
		                               	long hs = lElapsed / 60 / 60;
		                               	long ms =  (lElapsed - hs * 60 * 60) / 60;
		                               	sTime = "" + hs + "시간 " + ms + "분";
		                               	// The span reuses lElapsed: after a final exit it runs
		                               	// from the first record to the last, otherwise from the
		                               	// first record to now.
		                               	if (sStatus.equals("1")) {
		                               		lElapsed = getMillis(sLast) - getMillis(sFirst);
		                               	} else {
			                               	lElapsed = currentTime - getMillis(sFirst);
		                               	}
		                               	lElapsed = lElapsed / 1000;
		                               	hs = lElapsed / 60 / 60;
		                            	ms =  (lElapsed - hs * 60 * 60) / 60;
		                               	sDate = "" + hs + "시간 " + ms + "분";
			                            // The in-room time goes in the status slot, which getView
			                            // shows as-is because it is not a status code, and the
			                            // span goes in the third column.
			                            cs = new cslist("입실시간:",
			                                 "",
			                                 "전체시간: " +sDate,
			                                 sTime,
			                                 "",
			                                 ""
			                                 );
			                               	abList.add(cs);
								abAdapter = new ABArrayAdapter(main.this, R.layout.zlist, R.id.stl1, abList);
								setListAdapter(abAdapter);
									if (bToast == 0) Toast.makeText(main.this, rcount + "건을 불러왔습니다.", Toast.LENGTH_LONG).show();
							} 
						}
						});
					}
				}).start();	      
    	   }	

	  
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		// Positions map straight to abList because the footer is not selectable and the list has
		// no header.
		final cslist str = abAdapter.getItem(position);
	      String sTel = ((cspublicvar) getApplicationContext()).GetsTel();
	      if (sTel.equals("01000000000")) return;
	      // Owner accounts open detail popups, unless a room or member is being chosen (bSelect
	      // 1). The three user fetches must run in this order, because each one appends to sMsg,
	      // which the last one shows; they run one after another on one worker thread.
	      if (Integer.parseInt(((cspublicvar) getApplicationContext()).GetsNo()) >=  900000 && bSelect != 1) {
		      if (sList.equals("UserList")) {	// 회원목록
					final ProgressDialog os = ProgressDialog.show(this, "", "회원정보를 불러오는중...", true);
				new Thread(new Runnable() {
					public void run() {
	    		// A member row passes its name, period and user number (second, third and fifth
	    		// fields) as u2, u3 and u4; each call also starts its own 800 ms timer on the same
	    		// progress dialog.
	    		showOneUser(weburl + "oneuser.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), str.getStl2(), str.getStl3(), str.getStl5());
	    		      		new ProgressDialogStop(os).start();
	    		showOneUserM(weburl + "oneuserm.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), str.getStl2(), str.getStl3(), str.getStl5());
	    		      		new ProgressDialogStop(os).start();
	    		showOneUserI(weburl + "oneuseri.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), str.getStl2(), str.getStl3(), str.getStl5());
	    		      		new ProgressDialogStop(os).start();
					}
				}).start();
		      } else if (!sList.equals("SelectUser") && !str.getStl6().equals("0")) {	// 입출금내역..
		    	// Builds "amount::FTYPE::mode" for showOneUserMoney before the thread starts;
		    	// "15000::1::2" ends up as "15,000(온)". Summary rows, whose key is "0", open
		    	// nothing.
		    	s = str.getStl2() + "::";
		    	s += str.getStl4() + "::";
		    	s += str.getStl5();
      				final ProgressDialog os = ProgressDialog.show(this, "", "입출금내역을 불러오는중...", true);
				new Thread(new Runnable() {
					public void run() {
		    	showOneUserMoney(weburl + "oneusermoney.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(),  str.getStl6());
	    		      		new ProgressDialogStop(os).start();
		    	showOneUserMoneyI(weburl + "oneusermoneyI.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(),  str.getStl6());
	    		      		new ProgressDialogStop(os).start();
					}
				}).start();
		      }
		      return;
	      }
	      if (sList.equals("SelectUser")) {	// 회원선정
	    	  try {
	    		  
	    		  // The row's sixth field is its record index, so index 2 reads fields 14 to 20 of
	    		  // userlist.
	    		  int n = Integer.parseInt(str.getStl6()) * 7;
	    		  final Button btUser      = (Button)findViewById(R.id.btUser);
					SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE); 
					String sUsers =pref.getString("userlist", ""); 
        	      	((cspublicvar) getApplicationContext()).SetsRoomID(sUsers.split("::")[n]);
        	      	((cspublicvar) getApplicationContext()).SetsName(sUsers.split("::")[n + 1]);
        	      	((cspublicvar) getApplicationContext()).SetsTel(sUsers.split("::")[n + 2]);
        	      	((cspublicvar) getApplicationContext()).SetsDate(sUsers.split("::")[n + 3]);
        	      	((cspublicvar) getApplicationContext()).SetsNo(sUsers.split("::")[n + 4]);
        	      	((cspublicvar) getApplicationContext()).SetsRoomName(sUsers.split("::")[n + 5]);
	      			btUser.setText(sUsers.split("::")[n + 1].toString());
					  SharedPreferences.Editor ed = pref.edit(); 
					// The chosen record becomes the current one and is written back with a
					// trailing "::".
					ed.putString("prefs", sUsers.split("::")[n] + "::" +
							sUsers.split("::")[n + 1] + "::" +
							sUsers.split("::")[n + 2] + "::" +
							sUsers.split("::")[n + 3] + "::" +
							sUsers.split("::")[n + 4] + "::" + 
							sUsers.split("::")[n + 5] + "::" +
							sUsers.split("::")[n + 6] + "::"); 
					ed.commit();
	      			// Without bSelect the button keeps the member's name; with it, the title shows
	      			// the new room name and the button gets the owner label.
	      			if (bSelect != 1) {
	      				btUser.setText(sUsers.split("::")[n + 1].toString());
	      			} else {
						final TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
			            tvTitle.setText(getResources().getString(R.string.maintitle) + " " + ((cspublicvar) getApplicationContext()).GetsRoomName() );
	      				btUser.setText("입금합계");
	      			}
	    	  } catch (Exception e) {e.printStackTrace();}
	      			if (bSelect != 1) Toast.makeText(main.this, "<" + str.getStl2() + ">회원으로 설정되었습니다.", Toast.LENGTH_LONG).show();
	      			else Toast.makeText(main.this, "<" + str.getStl3() + ">로 설정되었습니다.", Toast.LENGTH_LONG).show();
	    	      	// The picker closes by emptying the list, and sList and bSelect are reset so
	    	      	// the next tap is not taken as another choice.
	    	      	sList = "";
	    	      	abList.clear();
	      			abAdapter = new ABArrayAdapter(main.this, R.layout.zlist, R.id.stl1, abList);
	      			setListAdapter(abAdapter);
	    	      	bSelect = 0;
	      }
    }
     

      public void onLongListItemClick(View v,final int pos,long id) {
  		final cslist cs = abAdapter.getItem(pos);
	      if (sList.equals("UserList")) {	// 회원중 한명에 대한 내용만..
				final ProgressDialog os = ProgressDialog.show(this, "", "입출정보를 불러오는중...", true);
				// Both fetches run in this order on one worker thread; the popup reads sMsg.
				new Thread(new Runnable() {
					public void run() {
          showOneUser(weburl + "oneuser.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), cs.getStl2(), cs.getStl3(), cs.getStl5());
    		      		new ProgressDialogStop(os).start();
  		// The argument order differs from showOneUser: the user number goes as u2 and the name as
  		// u3, followed by the selected date and the row position.
  		showInOutListA(weburl + "inout.asp", ((cspublicvar) getApplicationContext()).GetsRoomID(), cs.getStl5(), cs.getStl2(), ((cspublicvar) getApplicationContext()).GetsDate(), pos);
    		      		new ProgressDialogStop(os).start();
					}
				}).start();
	      }
      }

      // 한 회원의 입퇴실 기록과 누적 시간을 팝업으로 보여준다
      public void showInOutListA(final String wurl, String u1, String u2, String u3, String u4, int pos) {
          	// Runs on the caller's worker thread and measures time as showInOutList does, using
          	// locals in place of its fields, then shows the result through the handler.
          	String sEnd = "2015-02-22 00:00:00";
          	String sLog = "";
          	String sTime = "00:00:00";
      		rcount = 0;
      		// The row is read before the fetch because its seat number heads the popup.
      		cslist cs = abAdapter.getItem(pos);
      		String sDate = "";
      		String sStatus = "";
      		String sFirst = "";
      		long lTotal = 0;
      		String sStart = "2015-02-22 00:00:00";
	        try {
	              HttpClient httpclient = new DefaultHttpClient();
	              HttpPost httppost = new HttpPost(wurl);
	              List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	              nameValuePairs.add(new BasicNameValuePair("u1", u1));
	              nameValuePairs.add(new BasicNameValuePair("u2", u2));
	              nameValuePairs.add(new BasicNameValuePair("u3", u3));
	              nameValuePairs.add(new BasicNameValuePair("u4", u4));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	              HttpResponse response = httpclient.execute(httppost);
	              XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	              XmlPullParser xpp = factory.newPullParser();
	              HttpEntity entity = response.getEntity();
	              
	              if (entity != null) {
	 
	                    xpp.setInput(entity.getContent(), "UTF-8");
	 
	                    int eventType = xpp.getEventType();
	                    while (eventType != XmlPullParser.END_DOCUMENT) {
	                         if(eventType == XmlPullParser.START_DOCUMENT) {
	 								
	                         } else if(eventType == XmlPullParser.END_DOCUMENT) {
	 								
	                         } else if(eventType == XmlPullParser.START_TAG) {
	                               if (xpp.getName().equals("z:row")) {
	            	            	    
	            	            	    sTime = xpp.getAttributeValue(null, "FTIME");    

	                            	    sTime=sTime.substring(11); 
	                                      // Each record adds a line such as "09:00:00  입실
	                                      // 2015-03-05".
	                                      sLog += sTime + "  ";
	                                      sStatus =xpp.getAttributeValue(null, "FSTATUS");
	                                      if (sStatus.equals("0")) {
	                                          sLog += "입실";
	                                      } else if (sStatus.equals("1")) {
	                                          sLog += "퇴실";
	                                      } else if (sStatus.equals("2")) {
	                                          sLog += "외출";
	                                      } else if (sStatus.equals("3")) {
	                                          sLog += "복귀";
	                                      } else sLog += "X";
	                                      sLog += "  " + (sDate = xpp.getAttributeValue(null, "FDATE").substring(0, 10)) + "\n";
	                                      if (sFirst.length() == 0) sFirst = sDate + " " + sTime;
	                                      if (sStatus.equals("0") || sStatus.equals("3")) {
	                                    	 sStart = sDate + " " + sTime;
	                                      } else if (sStatus.equals("1") || sStatus.equals("2")) {
	                                    	 sEnd = sDate + " " + sTime;
	                                    	 lTotal += (getMillis(sEnd) - getMillis(sStart));
	                                    	 sStart = sDate + " " + sTime;
	                                      }
	                                      if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
	                               }
	                         }
	                         eventType = xpp.next();
	                    }
	              }
	          } catch(Exception e) {
	        	  e.printStackTrace();
	          }        
                      View view = getLayoutInflater().inflate(R.layout.zviewoneinout, null);
                      ((TextView) view.findViewById(R.id.tvonenames)).setText(sMsg.split("\n")[0]);
    	    		  // The seat number is the first column cut at '[' or, for rows without a
    	    		  // status label, at '/': "12[입실]/3" gives "12" and "7/9" gives "7".
    	    		  String sNo = cs.getStl1();
    	    		  int j = sNo.indexOf("[");
    	    		  if (j < 0) j = sNo.indexOf("/");
                      ((TextView) view.findViewById(R.id.tvoneno)).setText(sNo.substring(0, j));

                      
                      if (rcount != 0) {
	                      ((TextView) view.findViewById(R.id.tvonelist)).setText(sLog);
	
				      long currentTime = System.currentTimeMillis();
	                  if (sStatus.equals("0") || sStatus.equals("3")) {
	                      	sEnd = sDate + " " + sTime; 
	                      	lTotal += (currentTime - getMillis(sEnd));
	                  }
	                  lTotal = lTotal / 1000;
	                  
	                  // The popup shows the in-room total and then, in parentheses, the span from
	                  // the first record, both as hours and minutes.
	                  long lCur = 0;
	                  if (sStatus.equals("1")) {
	                  	lCur  = (getMillis(sEnd) - getMillis(sFirst)) / 1000;
	                  } else {
		                  lCur  = (currentTime - getMillis(sFirst)) / 1000;
	                  }
	                  
	                  ((TextView) view.findViewById(R.id.tvonetime)).setText("" + (lTotal / 60 / 60) + "시간 " + ((lTotal - (lTotal / 60 / 60) * 60 * 60) / 60) + "분" + "(" + (lCur / 60 / 60) + "시간 " + ((lCur - (lCur / 60 / 60) * 60 * 60) / 60) + "분" + ")");
                      } else ((TextView) view.findViewById(R.id.tvonetime)).setText("입퇴실이 없습니다.");
                      
	          AlertDialog.Builder ad = new AlertDialog.Builder(this);
	          ad.setTitle(((cspublicvar) getApplicationContext()).GetsRoomName() + " - 입퇴실정보");       // 제목 설정
	          ad.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	                  dialog.dismiss();     //닫기
	              }
	          });
	          ad.setView(view);
	          // The popup's views are filled here, before they are on screen; the dialog is shown
	          // on the main looper.
	          handler.post(new Runnable() {
	        	  public void run() {
	          ad.show();		// 팝업창 출력
	        	  }
	          });
      	  }	
      
      /**
       * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. The ParsePosition overload
       * returns null rather than throwing, so a malformed string ends in a NullPointerException
       * from getTime.
       */
      public long getMillis(String sDate) throws ParseException
      {
          SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
          Date formatDate = formatter.parse(sDate, new ParsePosition(0));

          return (formatDate.getTime());
      }

      public void showOneUserMoney(final String wurl, String u1, String u2) {
	          try {
	                HttpClient httpclient = new DefaultHttpClient();
	                HttpPost httppost = new HttpPost(wurl);
	                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	                nameValuePairs.add(new BasicNameValuePair("u1", u1));
	                nameValuePairs.add(new BasicNameValuePair("u2", u2));
	                
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	                HttpResponse response = httpclient.execute(httppost);
	                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	                XmlPullParser xpp = factory.newPullParser();
	                HttpEntity entity = response.getEntity();

	                if (entity != null) {
	                      xpp.setInput(entity.getContent(), "UTF-8");
	 
	                      int eventType = xpp.getEventType();
	 					
	                      while (eventType != XmlPullParser.END_DOCUMENT) {
	                            if(eventType == XmlPullParser.START_DOCUMENT) {
	 								
	                            } else if(eventType == XmlPullParser.END_DOCUMENT) {
	 								
	                            } else if(eventType == XmlPullParser.START_TAG) {
	                                  if (xpp.getName().equals("z:row")) {
	                                        sMsg = xpp.getAttributeValue(null, "FNAME");     
	                                        sMsg = sMsg + "\n" + xpp.getAttributeValue(null, "FSEATNO"); 
 	                                        sMaster = s.split("::")[0];
	                                        if (sMaster.length() != 0) {
		                                        value =  Long.parseLong(sMaster);
		                                        DecimalFormat df = new DecimalFormat("###,###");
		                                        sValue = df.format(value);
		                                        sMaster = s.split("::")[1];
		                                        // Type "3" marks an unpaid amount and "0" an unknown
		                                        // type; for any other type the payment mode picks
		                                        // the suffix.
		                                        if (sMaster.equals("3")) sValue += "(미)";
		                                        else if (sMaster.equals("0")) {
		                                       	 sValue += "(?)";
		                                        } else {
		                                        	sMaster = s.split("::")[2];
			                                        if (sMaster.equals("0")) sValue += "(카)";			// 카드
			                                        else if (sMaster.equals("1")) sValue += "(현)";			// 현금														
			                                        else if (sMaster.equals("2")) sValue += "(온)";			// 온라인												
		                                        	else sValue += "(직)";	// 기타
		                                        }
		                                   }
	 										
	                                        sMsg = sMsg + "\n" + sValue;
	                                        
	                                  }
	                            }
	                            eventType = xpp.next();
	                      }
	                }

		    } catch(Exception e) {
		    	e.printStackTrace();
		    }        
	      }  	


      /**
       * Appends date and time, description and remark for each row after showOneUserMoney's three
       * lines, then builds the payment popup on the UI thread.
       */
      public void showOneUserMoneyI(final String wurl, final String u1, String u2) {
	          try {
	                HttpClient httpclient = new DefaultHttpClient();
	                HttpPost httppost = new HttpPost(wurl);
	                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	                nameValuePairs.add(new BasicNameValuePair("u1", u1));
	                nameValuePairs.add(new BasicNameValuePair("u2", u2));
	                
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	                HttpResponse response = httpclient.execute(httppost);
	                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	                XmlPullParser xpp = factory.newPullParser();
	                HttpEntity entity = response.getEntity();

	                if (entity != null) {
	                      xpp.setInput(entity.getContent(), "UTF-8");
	 
	                      int eventType = xpp.getEventType();
	 					
	                      while (eventType != XmlPullParser.END_DOCUMENT) {
	                            if(eventType == XmlPullParser.START_DOCUMENT) {
	 								
	                            } else if(eventType == XmlPullParser.END_DOCUMENT) {
	 								
	                            } else if(eventType == XmlPullParser.START_TAG) {
	                                  if (xpp.getName().equals("z:row")) {
		                              	    sMsg +=  "\n" + xpp.getAttributeValue(null, "FDATE").substring(0, 10) + " " + xpp.getAttributeValue(null, "FTIME");
		                              	    sMsg += "\n" + xpp.getAttributeValue(null, "FDESC");
		                              	    sMsg += "\n" + xpp.getAttributeValue(null, "FREMARK");
	 										
	                                        if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
	                                  }
	                            }
	                            eventType = xpp.next();
	                      }
	                }       
		    } catch(Exception e) {
		    	e.printStackTrace();
		    }        
		    // The popup reads lines 0 to 5 of sMsg, which needs showOneUserMoney's row and at least
		    // one row here; with fewer lines the no-data dialog shows. An empty description or remark
		    // at the end counts as a line, so those lines are split keeping trailing empty strings.
		    handler.post(new Runnable() {
		    	public void run() {
		    if (sMsg.split("\n", -1).length < 6) {
		    	showDialog("입출금정보", ((cspublicvar) getApplicationContext()).GetsName() + "\n" + u1 + "\n\n입출금정보가 없습니다.", false);
		    } else {
		      View view = getLayoutInflater().inflate(R.layout.zviewm, null);
              ((TextView) view.findViewById(R.id.tvdesc11)).setText(sMsg.split("\n")[0]);
              ((TextView) view.findViewById(R.id.tvdesc12)).setText(sMsg.split("\n")[1]);
              ((TextView) view.findViewById(R.id.tvdesc13)).setText(sMsg.split("\n")[2]);
              ((TextView) view.findViewById(R.id.tvdesc14)).setText(sMsg.split("\n")[3]);
              ((TextView) view.findViewById(R.id.tvdesc15)).setText(sMsg.split("\n", -1)[4]);
              ((TextView) view.findViewById(R.id.tvdesc16)).setText(sMsg.split("\n", -1)[5]);

              if (sMsg.split("\n")[2].contains("(미)")) {
                  ((TextView) view.findViewById(R.id.tvdesc13)).setTextColor(Color.parseColor("#FF4500"));
                  ((TextView) view.findViewById(R.id.tvdesc16)).setTextColor(Color.parseColor("#FF4500"));
              }
              
	          AlertDialog.Builder ad = new AlertDialog.Builder(main.this);
	          ad.setTitle("회원입출금정보" + " - " + ((cspublicvar) getApplicationContext()).GetsRoomName());       // 제목 설정
	          ad.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	                  dialog.dismiss();     //닫기
	              }
	          });
	          ad.setView(view);
	          ad.show();		// 팝업창 출력
		    }
		    	}
		    });
      }  	
      
      /**
       * Starts a fresh sMsg from a "z:row": six lines, u2 first, then the period and four phone
       * numbers. showOneUserM and showOneUserI append after these and the popup reads them by
       * position, so the six-line layout has to stay as it is.
       */
      public void showOneUser(final String wurl, String u1, String u2, String u3, String u4) {
	      rcount = 0;
	      try {
	          HttpClient httpclient = new DefaultHttpClient();
	          HttpPost httppost = new HttpPost(wurl);
	          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	          nameValuePairs.add(new BasicNameValuePair("u1", u1));
	          nameValuePairs.add(new BasicNameValuePair("u2", u2));
	          nameValuePairs.add(new BasicNameValuePair("u3", u3));
	          nameValuePairs.add(new BasicNameValuePair("u4", u4));
	          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	          HttpResponse response = httpclient.execute(httppost);
	          XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	          XmlPullParser xpp = factory.newPullParser();
	          HttpEntity entity = response.getEntity();

	          if (entity != null) {
	                xpp.setInput(entity.getContent(), "UTF-8");
	 
	                int eventType = xpp.getEventType();
	 					
	                while (eventType != XmlPullParser.END_DOCUMENT) {
	                     if(eventType == XmlPullParser.START_DOCUMENT) {
	 								
	                     } else if(eventType == XmlPullParser.END_DOCUMENT) {
	 								
	                     } else if(eventType == XmlPullParser.START_TAG) {
	                           if (xpp.getName().equals("z:row")) {
	 								   
	                        	    //회원명
							 		//회원기간
							 		//회원전화
							 		//모성전화
							 		//집전번
							 		//기타전번
	                        	    sMsg = u2;    
	                        	    sMsg = sMsg + "\n" + xpp.getAttributeValue(null, "FSTARTDATE").substring(0, 10) + " ~ " + xpp.getAttributeValue(null, "FENDDATE").substring(0, 10); 
	 								   String sTel = xpp.getAttributeValue(null, "FTEL");
	 								   // Eleven-character numbers are split 3-4-4, so
	 								   // "12345678901" becomes "123-4567-8901"; others are kept as
	 								   // sent.
	 								   if (sTel.length() == 11) {
	 									  sMsg += "\n" + sTel.substring(0,3) + "-" + sTel.substring(3,7) + "-" + sTel.substring(7);
	 								   } else sMsg += "\n" + xpp.getAttributeValue(null, "FTEL");
	 								   
	 								   sTel = xpp.getAttributeValue(null, "FMTEL");
	 								   if (sTel.length() == 11) {
									    sMsg += "\n" + sTel.substring(0,3) + "-" + sTel.substring(3,7) + "-" + sTel.substring(7);
	 								   } else sMsg += "\n" + xpp.getAttributeValue(null, "FMTEL");
									    // The home number is added without the 3-4-4 split.
									    sMsg +=    "\n" + xpp.getAttributeValue(null, "FHTEL");
									    
	 								   sTel = xpp.getAttributeValue(null, "FETEL");
	 								   if (sTel.length() == 11) {
	 									   sMsg += "\n" + sTel.substring(0,3) + "-" + sTel.substring(3,7) + "-" + sTel.substring(7);
	 								   } else sMsg += "\n" + xpp.getAttributeValue(null, "FETEL");
	 										
	                                   if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
	                           }
	                     }
	                     eventType = xpp.next();
	                }
	          }       
	      } catch(Exception e) {
	    	  e.printStackTrace();
	      }        
      }
      
      public void showOneUserM(final String wurl, String u1, String u2, String u3, String u4) {
	      rcount = 0;
	        try {
	              HttpClient httpclient = new DefaultHttpClient();
	              HttpPost httppost = new HttpPost(wurl);
	              List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	              nameValuePairs.add(new BasicNameValuePair("u1", u1));
	              nameValuePairs.add(new BasicNameValuePair("u2", u2));
	              nameValuePairs.add(new BasicNameValuePair("u3", u3));
	              nameValuePairs.add(new BasicNameValuePair("u4", u4));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	              HttpResponse response = httpclient.execute(httppost);
	              XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	              XmlPullParser xpp = factory.newPullParser();
	              HttpEntity entity = response.getEntity();

	              if (entity != null) {
	                    xpp.setInput(entity.getContent(), "UTF-8");
	 
	                    int eventType = xpp.getEventType();
	 					
	                    while (eventType != XmlPullParser.END_DOCUMENT) {
	                         if(eventType == XmlPullParser.START_DOCUMENT) {
	 								
	                         } else if(eventType == XmlPullParser.END_DOCUMENT) {
	 								
	                         } else if(eventType == XmlPullParser.START_TAG) {
	                               if (xpp.getName().equals("z:row")) {
	                                	 value =  Long.parseLong(xpp.getAttributeValue(null, "FMONEY"));
	                                     DecimalFormat df = new DecimalFormat("###,###");
	                                     sValue = df.format(value);

	                                     sMsg = sMsg + "\n" + sValue;	 								
	                                     
	                                     s = xpp.getAttributeValue(null, "FMONEYTYPE");
	                                     if (s.equals("0")) sMsg += "(카";			// 카드
	                                     else if (s.equals("1")) sMsg += "(현";			// 현금														
	                                     else if (s.equals("2")) sMsg += "(온";			// 온라인												
	                                     else sMsg += "(직";	// 기타
	 									
	                               		 s = xpp.getAttributeValue(null, "FTYPE");
	                               		 if (s.equals("3")) {
	                                        sMsg += "/미";	// 미수
	                               		 }
	                                     
	                                     sMsg += ") / " + xpp.getAttributeValue(null, "FDATE").substring(0, 10);
	                                     
	                                     if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
	                               }
	                         }
	                         eventType = xpp.next();
	                    }
	              } else sMsg += "\n알 수 없음";
	          } catch(Exception e) {
	        	  sMsg += "\n알 수 없음";
	          }
	          if (rcount == 0) sMsg += "\n없음";
	      }  	
 	
      
      public void showOneUserI(final String wurl, String u1, final String u2, String u3, String u4) {
	      rcount = 0;
	      // Labels for the call buttons, indexed by sMsg line: 2 is the member phone, 3 the parent
	      // phone, 4 the home phone, 5 the other phone.
	      String[] sTemp = {"","","회원", "부모", "집", "기타"};
	      try {
	          HttpClient httpclient = new DefaultHttpClient();
	          HttpPost httppost = new HttpPost(wurl);
	          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	          nameValuePairs.add(new BasicNameValuePair("u1", u1));
	          nameValuePairs.add(new BasicNameValuePair("u2", u2));
	          nameValuePairs.add(new BasicNameValuePair("u3", u3));
	          nameValuePairs.add(new BasicNameValuePair("u4", u4));
	          
	          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));
	          HttpResponse response = httpclient.execute(httppost);
	          XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	          XmlPullParser xpp = factory.newPullParser();
	          HttpEntity entity = response.getEntity();

	          if (entity != null) {
	                xpp.setInput(entity.getContent(), "UTF-8");
	 
	                int eventType = xpp.getEventType();
	 					
	                while (eventType != XmlPullParser.END_DOCUMENT) {
	                     if(eventType == XmlPullParser.START_DOCUMENT) {
	 								
	                     } else if(eventType == XmlPullParser.END_DOCUMENT) {
	 								
	                     } else if(eventType == XmlPullParser.START_TAG) {
	                           if (xpp.getName().equals("z:row")) {
	 									
	                        	    String sDate = xpp.getAttributeValue(null, "FDATE");    
	                        	    sDate = sDate.substring(0, 10);    
	                        	    // Each record adds a line such as "2015-03-05 09:00:00(입실)".
	                        	    if(sDate.length() != 0) sMsg += "\n" + sDate + " ";
	 							   
	                        	    String sTime = xpp.getAttributeValue(null, "FTIME"); 
	                        	    sTime = sTime.substring(11);    
	                        	    if(sTime.length() != 0) sMsg += sTime;
	                        	    
	                        	    sMsg += "(";
 	                                if (xpp.getAttributeValue(null, "FSTATUS").equals("0")) { 
	                                    sMsg += "입실";
                                    } 
                                    else if (xpp.getAttributeValue(null, "FSTATUS").equals("1")) {
                                    	sMsg += "퇴실";
								 	} 
                                    else if (xpp.getAttributeValue(null, "FSTATUS").equals("2")) {
                                    	sMsg += "외출";
								 	}                 		 
                                    else if (xpp.getAttributeValue(null, "FSTATUS").equals("3")) {
                                    	sMsg += "복귀";
								 	} 
                                    else sMsg += "XX";
                                    sMsg += ")";
	                                    
	                                    if(!TextUtils.isEmpty(xpp.getAttributeValue(0))) rcount++;
	 
	                           }
	                     }
	                     eventType = xpp.next();
	                }
	          }       
	      } catch(Exception e) {sMsg += "\n알 수 없음";}   
	      if (rcount == 0) sMsg += "\n없음";      
	      
	      handler.post(new Runnable() {
	    	  public void run() {
	      if (!sMsg.equals("")) {
			  	View view1 = getLayoutInflater().inflate(R.layout.zview, null);
              ((TextView) view1.findViewById(R.id.tvdesc1)).setText(sMsg.split("\n")[0]);
              ((TextView) view1.findViewById(R.id.tvdesc2)).setText(sMsg.split("\n")[1]);
              ((TextView) view1.findViewById(R.id.tvdesc3)).setText(sMsg.split("\n")[2]);
              ((TextView) view1.findViewById(R.id.tvdesc4)).setText(sMsg.split("\n")[3]);
              ((TextView) view1.findViewById(R.id.tvdesc5)).setText(sMsg.split("\n")[4]);
              ((TextView) view1.findViewById(R.id.tvdesc6)).setText(sMsg.split("\n")[5]);
              ((TextView) view1.findViewById(R.id.tvdesc7)).setText(sMsg.split("\n")[6]);
              ((TextView) view1.findViewById(R.id.tvdesc8)).setText(sMsg.split("\n")[7]);
		      AlertDialog.Builder ad = new AlertDialog.Builder(main.this);
		      ad.setTitle(((cspublicvar) getApplicationContext()).GetsRoomName() + " - 회원정보");       // 제목 설정
		      // The positive button dials the first non-empty phone line from 2 to 5, and the
		      // neutral button dials the next one after it. The numbers go into the fields sMaster
		      // and sSub, which are read when the button is pressed.
		      int iPos =  2;
		      while (iPos < 6) {
			      if (!sMsg.split("\n")[iPos].equals("")) {
		        		sMaster = "tel:" + sMsg.split("\n")[iPos];
			        ad.setPositiveButton(sTemp[iPos], new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
				        	Intent my_callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse(sMaster.toString()));
				        	startActivity(my_callIntent);
			            }
			        });
		        break;
			      }
		        	++iPos;
		      }
		      iPos++;
		      while (iPos < 6) {
			      if (!sMsg.split("\n")[iPos].equals("")) {
		        		sSub = "tel:" + sMsg.split("\n")[iPos];
		        		ad.setNeutralButton(sTemp[iPos], new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
				        	Intent my_callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse(sSub.toString()));
				        	startActivity(my_callIntent);
			            }
			        });
		        break;
			      }
		        	++iPos;
		      }
              ad.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();     //닫기
                  }
              });
              ad.setView(view1);
		      ad.show();		// 팝업창 출력
	      } else showDialog("회원정보", ((cspublicvar) getApplicationContext()).GetsName() + "\n" + u2 + "\n\n회원정보가 없습니다.", false);
	    	  }
	      });
      }  	

      /**
       * Fetches the registration period for the current room ID and member number on a worker
       * thread, then shows a popup with room name, member name, phone and that period. The last
       * "z:row" sets the dates; when none arrives, the previous sSDate and sEDate, empty at first,
       * are shown.
       */
      public void showMemberDialog(final String title, final String text) {
			Dlog.d("Start");
				new Thread(new Runnable() {
					public void run() {
						
					try {
					    final HttpClient client = new DefaultHttpClient();

					    final HttpPost post = new HttpPost(weburl + "daytoday.asp");
					 
					    // We’re going to add two post parameters in our request
					    final List<NameValuePair> params = new ArrayList<NameValuePair>(2);
					    params.add(new BasicNameValuePair("roomid", ((cspublicvar) getApplicationContext()).GetsRoomID()));
					    params.add(new BasicNameValuePair("userno", ((cspublicvar) getApplicationContext()).GetsNo()));
					 
					    post.setEntity(new UrlEncodedFormEntity(params));
					 
					    post.setEntity(new UrlEncodedFormEntity(params, "euc-kr"));

					    final HttpResponse response = client.execute(post);
					    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					    XmlPullParser xpp = factory.newPullParser();
					    HttpEntity entity = response.getEntity();
		              
					    if (entity != null) {
					 
				    	  xpp.setInput(entity.getContent(), "UTF-8");
		
				    	  int eventType = xpp.getEventType();
		 
				    	  while (eventType != XmlPullParser.END_DOCUMENT) {
			                  if(eventType == XmlPullParser.START_DOCUMENT) {
			
			                  } else if(eventType == XmlPullParser.END_DOCUMENT) {
			
			                  } else if(eventType == XmlPullParser.START_TAG) {
			                        if (xpp.getName().equals("z:row")) {
			                        	sSDate = xpp.getAttributeValue(null, "FSTARTDATE");    
		                        	    sSDate = sSDate.substring(0, 10);    
			                        	sEDate = xpp.getAttributeValue(null, "FENDDATE");    
		                        	    sEDate = sEDate.substring(0, 10);    
			                        }
			                  }
			                  eventType = xpp.next();
				          }
				          }
				      } catch (Exception e) {e.printStackTrace();}
				       handler.post(new Runnable() {
				        	public void run() {
	
				                View view = getLayoutInflater().inflate(R.layout.zmemb_view, null);
				                ((TextView) view.findViewById(R.id.svl1)).setText(((cspublicvar) getApplicationContext()).GetsRoomName());
                                ((TextView) view.findViewById(R.id.svl2)).setText("이            름 : "+ ((cspublicvar) getApplicationContext()).GetsName());
                                ((TextView) view.findViewById(R.id.svl3)).setText("전 화  번 호 : "+ ((cspublicvar) getApplicationContext()).GetsTel());
                                ((TextView) view.findViewById(R.id.tvdesc7)).setText("등 록  기 간 : "+ sSDate + " ~ " + sEDate);
							    AlertDialog.Builder ad = new AlertDialog.Builder(main.this);
							    ad.setTitle(title);       // 제목 설정
							    ad.setMessage(text);   // 내용 설정
	
							    ad.setNegativeButton("닫    기", new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int which) {
							            dialog.dismiss();     //닫기
							        }
							    });
	
							    ad.setView(view);
	
							    ad.show();		// 팝업창 출력
				        	}
						});		        	  
				      }
					}).start();	      
	}

	  /**
	   * Draws each row from the list it was given, which is abList, and chooses layout and
	   * formatting from the activity's bType at draw time, so changing bType before a redraw
	   * changes how the existing rows look.
	   */
	  private class ABArrayAdapter extends ArrayAdapter<cslist> {
	      private ArrayList<cslist> items;
	      private int rsrc;
	      private long   value;
	      private String sValue;
		
	      public ABArrayAdapter(Context context, int resource, int textViewResourceId, ArrayList<cslist> objects) {
	          super(context, resource, textViewResourceId, objects);
	          items = objects;
	          rsrc = resource;
	      }
 
	      @Override
	      public View getView(int position, View convertView, ViewGroup parent) {
	          View row = convertView;
	          if (row == null) {
	              LayoutInflater vi = (LayoutInflater) main.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	              row = vi.inflate(rsrc, null);
	          }
	          cslist i = items.get(position);
	          if (i != null) {
	        	  // bType 1: the status code in the fourth field becomes a label in the middle
	        	  // column; any other text, such as the summary's time, is shown as-is.
	        	  if (bType == 1) {
                      ((TextView) row.findViewById(R.id.stl2)).setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
                      ((TextView) row.findViewById(R.id.stl1)).setText(i.getStl1());
                         s = i.getStl4();
                         if (s.equals("0")) ((TextView) row.findViewById(R.id.stl2)).setText("입실");
                         else if (s.equals("1")) ((TextView) row.findViewById(R.id.stl2)).setText("퇴실");
				         else if (s.equals("2")) ((TextView) row.findViewById(R.id.stl2)).setText("외출");
                         else if (s.equals("3")) ((TextView) row.findViewById(R.id.stl2)).setText("복귀");
                         else ((TextView) row.findViewById(R.id.stl2)).setText(i.getStl4());
        	        	  ((TextView) row.findViewById(R.id.stl3)).setText(i.getStl3());
        	      } else if (bType == 0) {

	            	  ((TextView) row.findViewById(R.id.stl2)).setGravity(Gravity.RIGHT);
                      ((TextView) row.findViewById(R.id.stl1)).setText(i.getStl1());
                      ((TextView) row.findViewById(R.id.stl3)).setText(i.getStl3());
                      // bType 0: the amount gets thousands separators, so "15000" becomes
                      // "15,000"; spacer rows ("5") show their raw amount.
                      value = 0;
                      if (i.getStl4().equals("5")) {
                          ((TextView) row.findViewById(R.id.stl2)).setText(i.getStl2());
                      } else {
                         if (i.getStl2().length() != 0) {
	                         value =  Long.parseLong(i.getStl2());
	                         DecimalFormat df = new DecimalFormat("###,###");
	                         sValue = df.format(value);
	                          }
                      }
                      s = i.getStl4();
                      // FTYPE "3" (unpaid) and "4" (withdrawal summary) are drawn orange-red and
                      // add to lUnAmount; other rows take a suffix from the payment mode.
                      if (s.equals("3")) {	// 미수
                         ((TextView) row.findViewById(R.id.stl2)).setText(sValue + "(미)");
	   	     		 ((TextView) row.findViewById(R.id.stl2)).setTextColor(Color.parseColor("#FF4500"));
	   	     		 lUnAmount += value;
                      } else if (s.equals("4")) {
                     ((TextView) row.findViewById(R.id.stl2)).setText(sValue);
               	     ((TextView) row.findViewById(R.id.stl2)).setTextColor(Color.parseColor("#FF4500"));
               	     lUnAmount += value;
                 } else if (s.equals("5")) {	// 공란
                
                 } else {
                      s = i.getStl2();
                      // An amount of "0" gets "(?)" unless it is a summary row, whose first column
                      // contains "합계".
                      if (s.equals("0")) {
                          if (!i.getStl1().contains("합계")) {
                        	  ((TextView) row.findViewById(R.id.stl2)).setText(sValue + "(?)");
	                      } else {
	                    	  ((TextView) row.findViewById(R.id.stl2)).setText(sValue);
	                      }
                      } else {
                    	  ((TextView) row.findViewById(R.id.stl2)).setTextColor(Color.parseColor("#0000FF"));
	                      s = i.getStl5();
	                      if (s.equals("0")) {	// 카드
                    	  ((TextView) row.findViewById(R.id.stl2)).setText(sValue + "(카)");
                    	  // Drawing also adds each row's amount to the activity's totals; the
                    	  // summary rows were built before any drawing, so these additions do not
                    	  // change what those rows show.
                    	  lCard += value;
	                      } else if (s.equals("1")) {	// 현금
                       ((TextView) row.findViewById(R.id.stl2)).setText(sValue + "(현)");
                       lCash += value;
	                      } else if (s.equals("2")) { // 온라인
                       ((TextView) row.findViewById(R.id.stl2)).setText(sValue + "(온)");
                       lOnline += value;
	                      } else if (s.equals("X")) { // 합계만계산
                       ((TextView) row.findViewById(R.id.stl2)).setText(sValue);
                       s = i.getStl1();
                       if (s.equals("미수합계")) {
                          ((TextView) row.findViewById(R.id.stl2)).setTextColor(Color.parseColor("#FF4500"));
                       }
	                      } else { // 기타
                       ((TextView) row.findViewById(R.id.stl2)).setText(sValue + "(직)");
                       lDirect += value;
	                      }
                      }
                  } 
	        	  } else if (bType == 3) {
		                      ((TextView) row.findViewById(R.id.stl2)).setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
	        		    	  
	        			      ((TextView) row.findViewById(R.id.stl1)).setText(i.getStl1());
		                      ((TextView) row.findViewById(R.id.stl2)).setText(i.getStl2());
		                      ((TextView) row.findViewById(R.id.stl3)).setText(i.getStl3());
		                      // The days-left count colours the period: 3 or fewer orange-red, 4
		                      // or more blue.
		                      if (Integer.parseInt(i.getStl6()) <= 3) {
				                  ((TextView) row.findViewById(R.id.stl3)).setTextColor(Color.parseColor("#FF4500"));
		                      } else {
				                  ((TextView) row.findViewById(R.id.stl3)).setTextColor(Color.parseColor("#0000FF"));
		                      }
	        	  } else {
		                      ((TextView) row.findViewById(R.id.stl2)).setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
	        		      ((TextView) row.findViewById(R.id.stl1)).setText(i.getStl1());
		                      ((TextView) row.findViewById(R.id.stl2)).setText(i.getStl2());
		                      ((TextView) row.findViewById(R.id.stl3)).setText(i.getStl3());
	        	  }
	          }
	          return row;
	      }
	  }
	  
      /**
       * Shows a message with one OK button; with bFinish the button also closes the activity after
       * setting RESULT_OK.
       */
      public void showDialog(final String title, String text, final boolean bFinish) {
          AlertDialog.Builder ad = new AlertDialog.Builder(this);
          
          ad.setTitle(title);       // 제목 설정
          ad.setMessage(text);   // 내용 설정
          // 확인 버튼 설정
          ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                  setResult(RESULT_OK);
                  if (bFinish == true) {
        	    	  finish();
                  }
              }
          });
       
          ad.create();
          
          // 창 출력 
          ad.show();
      }  
  
      @Override
      public void onDestroy() 
      {
          super.onDestroy();
      }
      
      /**
       * Confirming resets field 3 of the stored record to today, such as "2015-3-7", sets "info"
       * to "0" so the next start shows the end-day messages again, and finishes; cancelling only
       * closes the dialog.
       */
      public void showExitDialog(final String title, String text) {
          AlertDialog.Builder ad = new AlertDialog.Builder(this);
          
          ad.setTitle(title);       // 제목 설정
          ad.setMessage(text);   // 내용 설정
          // 확인 버튼 설정
          ad.setPositiveButton("확인", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
      		  Calendar calendar = Calendar.getInstance(); 
              int year = calendar.get(Calendar.YEAR);
              int month = calendar.get(Calendar.MONTH) + 1;
              int day = calendar.get(Calendar.DAY_OF_MONTH); 
			try {
				 SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE); 
			  	 String sUser = pref.getString("prefs", ""); 
				  SharedPreferences.Editor ed = pref.edit(); 
				ed.putString("prefs", sUser.split("::")[0].toString() + "::" +
						sUser.split("::")[1].toString() + "::" +
						sUser.split("::")[2].toString() + "::" +
						year + "-" + month + "-" + day +		// 메인화면 날자수시설정
						"::" + sUser.split("::")[4].toString() + "::" + 
						sUser.split("::")[5].toString() + "::" + 
						sUser.split("::")[6].toString() + "" 
						); 
				ed.commit(); 
				  ed.putString("info", "0");		// 정보 한번 갱신
				  ed.commit();
			} catch (Exception e) {
			    // With fewer than seven fields the rewrite throws; the notice is shown, but the
			    // finish below runs straight after it.
			    showDialog("회원정보","회원정보가 등록되지 않았습니다.\n회원정보 등록을 확인하시고 사용하세요!", true);
			}
        	    	  finish();

              }
          });
          // 취소 버튼 설정
          ad.setNegativeButton("취소", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                   
              }
          });
       
          ad.create();
          
          // 창 출력 
          ad.show();
      } 
      
      /**
       * Back asks for confirmation through showExitDialog instead of closing at once.
       */
      @Override
      public void onBackPressed() {
	    showExitDialog("종료","신세대독서실앱을 종료 하시겠습니까?");
      }
      
	  /**
	   * Deletes every file under dir, or under the cache directory when dir is null, recursing
	   * into subdirectories but leaving the directories themselves. The session cookie removal
	   * runs again at each level, and if listFiles returns null, reading its length throws and the
	   * catch ends quietly.
	   */
	  public void clearApplicationCache(File dir){  
	      if(dir==null)
	          dir = getCacheDir();
	      if(dir==null)
	          return;
	       
	      File[] children = dir.listFiles();
	      try{
	          CookieManager.getInstance().removeSessionCookie();
	          for(int i=0;i<children.length;i++) {
	              if(children[i].isDirectory())
	                  clearApplicationCache(children[i]);
	              else children[i].delete();
	          }
	      }
	      catch(Exception e){}       
	  }    
  
      /**
       * OK empties prefs, userlist and the Master key, clears the name in cspublicvar and
       * finishes; Type and Developer are left as they are.
       */
      public void endDialog(final String title, String text) {
          AlertDialog.Builder ad = new AlertDialog.Builder(this);
          
          ad.setTitle(title);       // 제목 설정
          ad.setMessage(text);   // 내용 설정
          // 확인 버튼 설정
          ad.setPositiveButton("확인", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
	            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				  SharedPreferences.Editor ed = pref.edit(); 
				ed.putString("prefs", "");	// 모든 설정값 삭제
				ed.commit(); 						
				ed.putString("userlist", "");	// 모든 설정값 삭제
				ed.commit(); 						
				ed.putString("Master", "");	// 모든 설정값 삭제
				ed.commit(); 						
  					((cspublicvar) getApplicationContext()).SetsName("");
					finish();
              }
          });
       
          ad.create();
          
          // 창 출력 
          ad.show();
      }  
	  
		/**
		 * Hands every link to an ACTION_VIEW intent and returns true, so the WebView itself does
		 * not load the new URL.
		 */
		public class gWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));				// Web Browser 기능을 사용한다.
			startActivity(intent);
			return true;
		}
		}
		  
    /**
     * iUpdate 0 downloads all four files again; any other value downloads only those missing from
     * sFilePath. Each download runs on its own thread, so this returns at once.
     */
    public void IsWeb(Integer iUpdate) 
	{
		Integer iHtml = 0;
		String sFile[] = {"webview.asp","imgUrl1.jpg","imgUrl2.jpg","imgUrl3.jpg"};
		while (iHtml < sFile.length) {		
			if (iUpdate == 0) setImageBitmap(sFile[iHtml]);
		 	else if (!(new File(sFilePath + sFile[iHtml]).exists())) setImageBitmap(sFile[iHtml]); 
			iHtml++;
		}
	}

    // Description: use httpClient to send request
	  public void CheckUpdate() {
            // Asks urlupdate.asp for the latest FDATE, keeping the last row's value, and compares
            // it with prefUpDate: a change stores the new date and downloads all files, while the
            // same date downloads only missing ones. It runs on the caller's thread, and mkdir
            // creates only the last directory of sFilePath.
            try
            {
    		     File f = new File(sFilePath);
    		     if (!f.isDirectory()) {
    		    	 f.mkdir();
    		     }
    		     
  		 	      HttpClient httpclient = new DefaultHttpClient();
    		      HttpPost httppost = new HttpPost(weburl + "urlupdate.asp");
  		 	      List<NameValuePair> params = new ArrayList<NameValuePair>();
    		      params.add(new BasicNameValuePair("FUPDATE", "UP"));
    		      httppost.setEntity(new UrlEncodedFormEntity(params));
    		      httppost.setEntity(new UrlEncodedFormEntity(params, "euc-kr"));

              	  HttpResponse response = httpclient.execute(httppost);
              	  
                  XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                  XmlPullParser xpp = factory.newPullParser();
                  HttpEntity entity = response.getEntity();
                  String sDate = "";
                  if (entity != null) {
    		    	  xpp.setInput(entity.getContent(), "UTF-8");
                    int eventType = xpp.getEventType();
                    
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                      if(eventType == XmlPullParser.START_TAG) {
                          if (xpp.getName().equals("z:row")) {
                        	  sDate = xpp.getAttributeValue(null, "FDATE");
                              TextUtils.isEmpty(xpp.getAttributeValue(0));
                          }
                      } 
                      eventType = xpp.next(); 
                    } 

	       		  			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
	       			  			String sTemp = pref.getString("prefUpDate", "");
	       				        if (!sTemp.equals(sDate)) {
		       			     	  	        SharedPreferences.Editor ae = pref.edit(); 
		    		       	         			ae.putString("prefUpDate", sDate);
		    		       	         			ae.commit();
		    		       	         			
		    		       	         			IsWeb(0);
		    		       	         		sTemp = "0";
	       					} else {
		    		       	         		IsWeb(1);
		    		       	         		sTemp = "1";
	       				        }
	       				Log.e("IsWeb", sTemp);
                      }
            	} catch (Exception e) {
	 		 	  e.printStackTrace();
	 		 	} 
	  }
	  
	  /**
	   * The file name is appended both to the server address and to sFilePath, so a name with a
	   * path part needs the matching directory on the device.
	   */
	  public String getDownloadFromUrl(String imageURL) throws Exception {
        URL url = new URL(weburl + imageURL);
        
        InputStream is = new BufferedInputStream(url.openStream()
        		, 8192);
        OutputStream os = new FileOutputStream(sFilePath + imageURL);
        byte[] data = new byte[1024];
        int count = 0; 
        // Copies the URL into sFilePath + name in 1024-byte chunks. The streams are closed even
        // when a read or write fails.
        try {
        while ((count = is.read(data)) != -1) { 
        	os.write(data, 0, count);
        } 
        os.flush(); 
        } finally {
        os.close(); is.close(); 
        }
        return sFilePath + imageURL; 
	  }

	  // 다운로드를 받는 쓰레드
	  public void setImageBitmap(final String filePath) {
	        // Each call starts its own thread; the saved path goes into the shared field s, and a
	        // failure is only logged.
	        new Thread() {
	        public void run() {
	        Log.e("FileDown", filePath);
            	try {
               	s = getDownloadFromUrl(filePath);
            	} catch (Exception e1) {
                	Log.e("Download Failure", "" + e1);
            	} 
	        }	
            }.start();
	  }

  	/**
  	 * Waits eight 100 ms sleeps, 800 ms in all, then dismisses the dialog in finally, so it closes
  	 * even if the sleep is interrupted and whether or not the work it covered has finished.
  	 */
  	private class ProgressDialogStop extends Thread {
  		private final int mWaitTime = 800;             // 프로그레스 다이얼로그 보여줄 시간
  		private ProgressDialog dialog = null;

  		public ProgressDialogStop(ProgressDialog dialog) {
  			this.dialog = dialog;
  		}

  		public void run() {
  			try {
  		        int waitTime = 0;
  		 
  		        while (waitTime < mWaitTime) {
  		            sleep(100);
  		            waitTime += 100;
  		        }
  			} catch (Exception e) {} finally {
  				dialog.dismiss();
  			}
  			super.run();
  		}
  	}
}

/*
 * Signs a member of a reading room in against a web server and keeps the result in the app's
 * "pref" SharedPreferences. onCreate fills the form from the application-wide cspublicvar object
 * and the device line number, restores the Push and Silent switches, and wires the buttons. The
 * login button posts the form, parses the returned z:row XML elements into a "::"-joined list of
 * seven-field records, and saves the first record under "prefs" and, when several rows come back,
 * the whole reordered list under "userlist". ViewRoomList and showList let the user search rooms
 * by name and copy a four-character room ID into the form. The remaining methods post settings or
 * a notice to other endpoints under weburl, and Exit or Back opens the main activity.
 */
package com.minelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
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

public class zlogin extends Activity {

    /**
     * Room ID from the last parsed z:row, or the typed room ID when the server sends none.
     */
    String sRoomID;
    String sName = "";

    /**
     * Member number as text from the last z:row; it is parsed as a number, so "0" marks a master
     * login and values of 900000 or more skip the phone match.
     */
    String lUserNo;

    /**
     * Set to "Master" or "0" after a successful login and passed to the main activity as the
     * "master" extra by the Exit button.
     */
    String sMaster = "", sRoomName;
	/**
	 * After login this holds either "0" (phone not matched) or the digit-weighted total of the
	 * entered phone number, stored as the seventh record field.
	 */
	String mobileTel="0";
	/**
	 * Emergency phone from the server row; the entered phone may match this instead of FMTEL.
	 */
	String emergencyTel="0";
	String spareText1="";
	String spareText2="";
	String spareText3="";

    String sValue = "";

    /**
     * Starts true and is only read here; Exit and Back call registerDevice only when it is false.
     */
    public boolean bReg = true;

    /**
     * Base server URL from resources; every request appends an endpoint name such as "login.asp"
     * to it.
     */
    public String weburl;

    public String sFilePath;

    public static final String TAG = "MainActivity";
    public int mYear;
    public int mMonth;
    public int mDay;

    String sMsg = "";
    /**
     * Accumulates one seven-field, "::"-terminated record per z:row during a login; it is cleared
     * at the start of each attempt.
     */
    String sList = "";
    /**
     * Today's date as year-month-day with the month made 1-based and no zero padding, written as
     * the fourth field of each record.
     */
    String sDay = "";
    /**
     * Login endpoint chosen per attempt, depending on whether a password was typed.
     */
    String sUrl;

    // 전화번호 검증값 계산에 쓰는 자릿수 위치와 합계
    public int i;
    /**
     * Reset to zero for each parsed row before summing, so totals from earlier rows do not carry
     * over.
     */
    public long lTot;

    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Android requires the custom title feature to be requested before setContentView; the
        // title layout is attached just after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.zlogin);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);

        // weburl and sFilePath come from string resources, so the server address changes without
        // code edits.
        weburl = getResources().getString(R.string.serverUrl);
        sFilePath = getResources().getString(R.string.internaldir);


        final TextView tvtitle = (TextView) findViewById(R.id.tvtitle);

        ImageView imgPush = (ImageView) findViewById(R.id.imgPush);
        ImageView imgSilent = (ImageView) findViewById(R.id.imgSilent);

        final EditText et_roomId = (EditText) findViewById(R.id.roomId);
        final EditText et_userName = (EditText) findViewById(R.id.userName);
        final EditText et_userTel = (EditText) findViewById(R.id.userTel);
        final EditText etPass = (EditText) findViewById(R.id.etPass);

        final EditText oLevel = (EditText) findViewById(R.id.olevel);
        final EditText oLost = (EditText) findViewById(R.id.olost);
        final EditText oRoomNo = (EditText) findViewById(R.id.oroomno);
        final EditText oUserName = (EditText) findViewById(R.id.ouserName);
        final EditText oUserTel = (EditText) findViewById(R.id.ouserTel);

        final FrameLayout FrameLayout06 = (FrameLayout) findViewById(R.id.FrameLayout06);
        final FrameLayout FrameLayout07 = (FrameLayout) findViewById(R.id.FrameLayout07);
        final FrameLayout FrameLayout08 = (FrameLayout) findViewById(R.id.FrameLayout08);
        
        final CheckBox chkMaster = (CheckBox) findViewById(R.id.chkmaster);
        final CheckBox chkPush = (CheckBox) findViewById(R.id.chkPush);
        final CheckBox chkSilent = (CheckBox) findViewById(R.id.chkSilent);

        final Button btSend = (Button) findViewById(R.id.btroommsg);

        final EditText oRoomMsg = (EditText) findViewById(R.id.oroommsg);

        oRoomMsg.setMovementMethod(new ScrollingMovementMethod());

        Button btnViewRoomList = (Button) findViewById(R.id.btnviewroomlist);

        try {

            // Casting the application context to cspublicvar; if that cast or any later step in
            // this block throws, the catch just unchecks both switches.
            et_roomId.setText(((cspublicvar) this.getApplicationContext()).GetsRoomID());
            et_userName.setText(((cspublicvar) this.getApplicationContext()).GetsName());
            et_userTel.setText(((cspublicvar) this.getApplicationContext()).GetsTel());
            tvtitle.setText(getResources().getString(R.string.maintitle) + " " + ((cspublicvar) this.getApplicationContext()).GetsRoomName());

            // First of two passes over the push settings; this pass sets the icons and the second
            // pass below sets visibility.
            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
            String sCheckPush = "";

            sCheckPush = pref.getString("Push", "");
            // A missing or unexpected Push value, as on first run with the "" default, is replaced
            // by Push "1" and Silent "0".
            if (sCheckPush.equals("0") == false && sCheckPush.equals("1") == false) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("Push", "1");
                editor.commit();
                editor.putString("Silent", "0");
                editor.commit();
            }

            // Re-reads Push so the defaults just written are shown; only "0" counts as off.
            sCheckPush = pref.getString("Push", "");
            if (sCheckPush.equals("0") == true) {
                imgPush.setImageResource(R.drawable.notusepush);
                chkPush.setChecked(false);

            } else {
                imgPush.setImageResource(R.drawable.usepush);
                chkPush.setChecked(true);
            }

            // Here only "1" counts as silent, whereas the later pass treats anything but "0" as
            // silent.
            sCheckPush = pref.getString("Silent", "");
            if (sCheckPush.equals("1") == true) {
                imgSilent.setImageResource(R.drawable.silent);
                chkSilent.setChecked(true);
            } else {
                imgSilent.setImageResource(R.drawable.silentnot);
                chkSilent.setChecked(false);
            }
        } catch (Exception e) {
            // Runs only on failure; the second preferences pass below still re-derives both
            // checkbox states.
            chkPush.setChecked(false);
            chkSilent.setChecked(false);
        }

            // Captures the date once per screen creation, so a login made after midnight still
            // carries the earlier day.
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // Calendar.MONTH is zero-based, hence the +1; a one-digit month or day stays one
            // digit.
            sDay = String.format("%d-%d-%d", mYear, mMonth + 1, mDay);

        // The phone field is read-only, so its value comes only from cspublicvar or the device
        // number below.
        et_userTel.setClickable(false);
        et_userTel.setEnabled(false);
        et_userTel.setFocusable(false);
        et_userTel.setFocusableInTouchMode(false);

        // Room-owner panels, the room notice box and its send button start hidden; nothing in this
        // activity shows them again.
        FrameLayout06.setVisibility(View.GONE);
        FrameLayout07.setVisibility(View.GONE);
        FrameLayout08.setVisibility(View.GONE);
        oRoomMsg.setVisibility(View.GONE);
        btSend.setVisibility(View.GONE);

        // The master checkbox starts hidden and unchecked, so SetMaster only runs if the layout is
        // made visible elsewhere.
        chkMaster.setVisibility(View.GONE);
        chkMaster.setChecked(false);

        
       
        // The Silent checkbox is shown only while push is on, the same rule SetPush applies on
        // each toggle.
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        if (pref.getString("Push", "").equals("0")) {
            chkPush.setChecked(false);
            chkSilent.setVisibility(View.GONE);
        } else {
            chkPush.setChecked(true);
            chkSilent.setVisibility(View.VISIBLE);
            if (pref.getString("Silent", "").equals("0"))
                chkSilent.setChecked(false);
            else
                chkSilent.setChecked(true);
        }

         
        // Normalises the device number to a 0 plus its last ten digits, e.g. "+821012345678" keeps
        // "1012345678" and becomes "01012345678".
        TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String sMobile = tMgr.getLine1Number();
        // A phone that reports no number, or fewer than ten digits, keeps the stored one.
        if (sMobile != null && sMobile.length() >= 10) {
        sMobile = "0" + sMobile.substring(sMobile.length() - 10, sMobile.length());
        et_userTel.setText(sMobile);
        }

        //set focus
        if (TextUtils.isEmpty(et_roomId.getText())) {
            // Focus goes to the first empty field of room ID and name; if both are filled, focus
            // stays where the layout puts it.
            et_roomId.requestFocus();
        } else if (TextUtils.isEmpty(et_userName.getText())) {
            et_userName.requestFocus();
        } 

        Button btnStart = (Button) findViewById(R.id.bt_login);

	    Button btnExit = (Button) findViewById(R.id.bt_exit);
	    
	    Button btnImgLoad = (Button) findViewById(R.id.btload);
	    Button btnImgSend = (Button) findViewById(R.id.btsend);

        // Each checkbox handler reads its own checked state and writes the matching preference
        // immediately.
        findViewById(R.id.chkmaster).setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                SetMaster(v);
            }
        });

        findViewById(R.id.chkPush).setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                SetPush(v);
            }
        });

        findViewById(R.id.chkSilent).setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                SetSilent(v);
            }
        });
	    
        // Final aliases so the anonymous login listener can reach the fields.
        final EditText roomId = et_roomId;
        final EditText userName = et_userName;
        final EditText userTel = et_userTel;
        final EditText userPass = etPass;
   
		// 사용자가 입력한 번호/이름/전화번호를 서버로 전송한다.

        btnStart.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                // Checks room ID, name and phone in that order and reports only the first empty
                // one.
                if (TextUtils.isEmpty(roomId.getText())) {
                    showDialog("", "독서실번호를 입력하세요.");
                } else if (TextUtils.isEmpty(userName.getText())) {
                    showDialog("", "회원이름을 입력하세요.");
                } else if (TextUtils.isEmpty(userTel.getText())) {
                    showDialog("", "회원전화번호를 입력하세요.");
                } else {

                    try {

                        HttpClient httpClient = new DefaultHttpClient();
                        // An empty password selects the member endpoint "login.asp"; any password
                        // selects "loginM.asp" and adds the upass field below.
                        if (TextUtils.isEmpty(userPass.getText())) {
                            sUrl = weburl + "login.asp";
                        } else {
                            sUrl = weburl + "loginM.asp";
                        }

                        // 독서실번호 빈자리 '0' 으로 채우기
                        roomId.setText(String.format("%04d", Integer.parseInt(roomId.getText().toString())));


                        // roomId now holds the zero-padded ID, e.g. "12" became "0012"; a
                        // non-numeric ID throws NumberFormatException and lands in the catch below
                        // with the failure dialog.
                        HttpPost mHttpPost = new HttpPost(sUrl);
                        List<BasicNameValuePair> mNameValuePairs = new ArrayList<BasicNameValuePair>(2);

                        // uid, uname and utel are always sent; upass only when a password was
                        // typed.
                        mNameValuePairs.add(new BasicNameValuePair("uid", roomId.getText().toString()));
                        mNameValuePairs.add(new BasicNameValuePair("uname", userName.getText().toString()));
                        mNameValuePairs.add(new BasicNameValuePair("utel", userTel.getText().toString()));
                        if (!TextUtils.isEmpty(userPass.getText())) {
                            mNameValuePairs.add(new BasicNameValuePair("upass", userPass.getText().toString()));
                        }

                        mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs));
                        // The second setEntity replaces the first, so the form body goes out
                        // euc-kr encoded.
                        mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs, "euc-kr"));

                        // Runs synchronously on the click handler's thread; any network error
                        // falls to the catch and its failure dialog.
                        HttpResponse wr = httpClient.execute(mHttpPost);

                        // xml 파서를 만들기 위한 factory 개체 생성
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        XmlPullParser mPullParser = factory.newPullParser();

                        HttpEntity entity = wr.getEntity();
                        // Counts rows that have a non-empty first attribute; this local shadows
                        // the field i, which is why the checksum loop uses zlogin.this.i.
                        int i = 0;
                        sList = "";
                        if (entity != null) {
                            // The reply is parsed as UTF-8 even though the request body was
                            // euc-kr.
                            mPullParser.setInput(entity.getContent(), "UTF-8");

                            int eventType = mPullParser.getEventType();
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                switch (eventType) {
                                    case XmlPullParser.START_DOCUMENT:
                                        break;
                                    case XmlPullParser.START_TAG:

                                        // 독서실번호/회원번호/이름/독서실명/전화번호
                                        if (mPullParser.getName().equals("z:row")) {

                                            // Every element named z:row is one result row; its
                                            // attributes give room ID, member number, name and
                                            // room name.
                                            sRoomID = mPullParser.getAttributeValue(null, "FROOMID");
                                            lUserNo = mPullParser.getAttributeValue(null, "FUSERNO");
                                            sName = mPullParser.getAttributeValue(null, "FNAME");
                                            sRoomName = mPullParser.getAttributeValue(null, "FROOMNAME");
                                            
                            				// String concatenation turns a missing attribute into
                            				// the text "null", so the equals checks below never
                            				// see a Java null.
                            				mobileTel = "" + mPullParser.getAttributeValue(null, "FMTEL");
                            				emergencyTel = "" + mPullParser.getAttributeValue(null, "FETEL");
                            				// 일반회원은 자신의 번호로만 접속이 가능하게 수정
                            				
                            				lTot = 0L;
                            				// A member number under 900000 must have the entered
                            				// phone equal FMTEL or FETEL; otherwise the check
                            				// value becomes "0". Members with numbers of 900000 or
                            				// more, or matching phones, get the checksum.
                            				if(Integer.parseInt(lUserNo) < 900000
                            						&& (!userTel.getText().toString().equals(mobileTel) && !userTel.getText().toString().equals(emergencyTel))) {
                            					mobileTel = "0";
                            				} else {
                            					mobileTel = userTel.getText().toString();
                            					// Sums each digit from index 4 on, times its index;
                            					// "01012345678" gives 2*4+3*5+4*6+5*7+6*8+7*9+8*10 =
                            					// 273.
                            					for(zlogin.this.i=4; zlogin.this.i < mobileTel.length(); zlogin.this.i++) {
                            						lTot += Long.parseLong(mobileTel.substring(zlogin.this.i,zlogin.this.i+1)) * zlogin.this.i;
                            					}
                            					mobileTel = "" + lTot;
                            				}

                                            // Counting uses the first attribute by position, not
                                            // by name, so the attribute order in the reply
                                            // matters.
                                            if (!TextUtils.isEmpty(mPullParser.getAttributeValue(0))) {
                                                i++;
                                            }
                                            // Missing room ID or name falls back to what the user
                                            // typed.
                                            if (sRoomID == null || sRoomID.length() == 0) {
                                                sRoomID = roomId.getText().toString();
                                            }
                                            if (sName == null || sName.length() == 0) {
                                                sName = userName.getText().toString();
                                            }
											// Record layout is room ID, name, entered phone, date,
											// member number, room name, check value; later code
											// indexes fields as j*7+k on this order.
											sList = sList 
                                                    + sRoomID + "::"	// 독서실번호
                                                    + sName + "::"		// 회원이름
                                                    + userTel.getText().toString() + "::"	// 전화번호
                                                    + sDay + "::"
                                                    + lUserNo + "::"	// 회원번호
                                                    + sRoomName + "::"	// 독서실명
                                            		+ mobileTel + "::";	// 전화번호 검증값
                                        }
                                        break;
                                    case XmlPullParser.END_TAG:
                                        break;
                                }
                                // Advances the pull parser; the loop ends at END_DOCUMENT, so an
                                // empty reply body simply yields no rows.
                                eventType = mPullParser.next();
                            }

                            // No counted rows means a mismatch or server problem, reported with
                            // the same text as an exception.
                            if (i == 0)
                            {
                                showDialog("로그인", "입력한 정보가 일치하지 않거나\n접속장애 일 수 있습니다.\n잠시후 다시 시도해주시기 바랍니다.");                           

                            } else {
                                String sResult = "";

                                // lUserNo is the last parsed row's number, so with several rows
                                // the master flag follows the last one.
                                if (lUserNo.equals("0")) {
                                    sMaster = "Master";
                                } else {
                                    sMaster = "0";
                                }

                                SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();

                                // A single row is saved directly under "prefs", using the typed
                                // name rather than the server name, and any old "userlist" is
                                // cleared.
                                if (i == 1) {
                                    editor.putString("prefs", sRoomID + "::" + userName.getText().toString() + "::" + userTel.getText().toString() + "::" + sDay + "::" + lUserNo + "::" + sRoomName + "::" + mobileTel + "::");
                                    editor.commit();
                                    editor.putString("userlist", "");
                                    editor.commit();
                                } else {
                                    //사용자 리스트 저장하기 - 입력한 이름과 같은 회원을 맨 앞에 둔다.
                                    int matchIndex = 999;
                                    // Finds the first record whose name equals the typed name and
                                    // puts it first in sResult; matchIndex starts at 999 to mean
                                    // no match.
                                    for (int j = 0; j <= i - 1; j++) {
                                        if (sList.split("::")[j * 7 + 1].equals(userName.getText().toString())) {
                                            sResult = sList.split("::")[j * 7 + 0] + "::" + sList.split("::")[j * 7 + 1] + "::" + userTel.getText().toString() + "::" + sDay + "::" + sList.split("::")[j * 7 + 4] + "::" + sList.split("::")[j * 7 + 5] + "::" + sList.split("::")[j * 7 + 6] + "::";
                                            matchIndex = j;
                                            break;
                                        }
                                    }
                                   
                                    // Appends the remaining records in server order, each with the
                                    // entered phone and today's date substituted.
                                    for (int j = 0; j <= i - 1; j++) {
                                        if (j != matchIndex) {
                                            sResult = sResult + sList.split("::")[j * 7 + 0] + "::" + sList.split("::")[j * 7 + 1] + "::" + userTel.getText().toString() + "::" + sDay + "::" + sList.split("::")[j * 7 + 4] + "::" + sList.split("::")[j * 7 + 5] + "::" + sList.split("::")[j * 7 + 6] + "::";
                                        }
                                    }
                                  
                                    // With two rows and a match at j=1, userlist becomes record 1
                                    // then record 0, and "prefs" below takes the first of these.
                                    editor.putString("userlist", sResult);
                                    editor.commit();
                                    // Copies the first seven fields of the reordered list, i.e.
                                    // the matched member, or the first server row if no name
                                    // matched.
                                    editor.putString("prefs", sResult.split("::")[0] + "::" + sResult.split("::")[1] + "::" + sResult.split("::")[2] + "::" + sDay + "::" + sResult.split("::")[4] + "::" + sResult.split("::")[5] + "::" + sResult.split("::")[6] + "::");
                                    editor.commit();
                                    // The first record's member number picks the wording: under
                                    // 900000 counts members, otherwise reading rooms.
                                    if(Long.parseLong(sResult.split("::")[4])<900000)
                                    	Toast.makeText(zlogin.this, "모두 " + i + "명의 회원이 등록되었습니다.", Toast.LENGTH_LONG).show();
                                    else
                                    	Toast.makeText(zlogin.this, "모두 " + i + "개의 독서실이 등록되었습니다.", Toast.LENGTH_LONG).show();
                                }

                                try{
                                    
                                    // A failure here only shows its own dialog; the completion
                                    // dialog below still appears.
                                    registerDevice();

                                }catch(Exception e){
                                    showDialog("스마트폰등록", "스마트폰 등록에 실패하였습니다.\n다시 시도하세요!");
                                }


                                // The title comes from cspublicvar's room name, not from the room
                                // name just parsed.
                                showDialog(((cspublicvar) zlogin.this.getApplicationContext()).GetsRoomName(), "등록 완료되었습니다.");

                            }
                        }

                    } catch (Exception e) {
                        // Any exception in the request, padding or parsing ends here, after the
                        // stack trace is printed.
                        e.printStackTrace();
                        showDialog("로그인", "입력한 정보가 일치하지 않거나\n접속장애 일 수 있습니다.\n잠시후 다시 시도해주시기 바랍니다.");
                    }
                }
            }
        });

        // Opens main with the master flag for a result and closes this screen, so Back from main
        // does not return here.
        btnExit.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (bReg == false ){
                    registerDevice();
                }
                
               Intent intent=new Intent(zlogin.this,main.class);
               intent.putExtra("master", sMaster);
               startActivityForResult(intent, 1);
                finish();
            }
        });

        btnViewRoomList.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewRoomList();
            }
        });
    }


    /**
     * Asks for a room name in a text box; confirming runs the search and cancelling does nothing.
     */
    public void ViewRoomList() {
				 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				 
				 alertDialogBuilder.setTitle("독서실번호찾기");
				 alertDialogBuilder.setMessage("회원이 등록된 독서실명을 입력하세요.");

				 final EditText input = new EditText(this);
				 input.setBackgroundResource(R.drawable.shape);
				 alertDialogBuilder.setView(input);
    	
		    	 alertDialogBuilder
	                .setPositiveButton("확인",
	                  new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog,int id) {
	                    	String sSearch = input.getText().toString();

		    	    		// The search runs from the dialog's button handler, with the typed
		    	    		// text sent as is, even when empty.
		    	    		showList(weburl + "viewroomlist.asp",sSearch);
	                    }
	                  })
	                .setNegativeButton("취소",
	                  new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog,int id) {
	                    }
	                  });
		 
				AlertDialog alertDialog = alertDialogBuilder.create();
		 
				// show it
				alertDialog.show();
		    	
    }
    
    
    /**
     * Posts the search term as u1, turns each z:row into a multi-line display entry, and lists the
     * entries in a dialog; choosing one fills the room ID field.
     */
    public void showList(final String wurl,String  sRoomSearchName) {
        final EditText roomText = (EditText) findViewById(R.id.roomId);
		   
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);  //alert 생성
        // Entries use the roominfo layout, and nCount tracks how many were added.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, R.layout.roominfo);
		int nCount = 0;
		
    	try {
    		
    	
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost mHttpPost = new HttpPost(wurl);
            
            List<BasicNameValuePair> mNameValuePairs = new ArrayList<BasicNameValuePair>(3);
            mNameValuePairs.add(new BasicNameValuePair("u1", sRoomSearchName));
            
            // As at login, the later euc-kr entity is the one sent.
            mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs));
            
            mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs, "euc-kr"));

            HttpResponse wr = httpclient.execute(mHttpPost);
            
            // xml 파서를 만들기 위한 factory 개체 생성
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser mPullParser = factory.newPullParser();
            
            HttpEntity entity = wr.getEntity();
            
            if(entity != null) {
                // An absent entity leaves nCount at 0 and leads to the "no results" dialog.
                mPullParser.setInput(entity.getContent(), "UTF-8");
                
                int eventType = mPullParser.getEventType();
                String sID = "";
                
                while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                break;
                case XmlPullParser.START_TAG:
                	// Each entry starts with the room ID, which the selection handler relies on to
                	// read back the ID.
                	if(mPullParser.getName().equals("z:row") == true) {
                		sID = "";
                		sID += mPullParser.getAttributeValue(null, "FROOMID");
                		sID += "  ";
                		sID += mPullParser.getAttributeValue(null, "FROOMNAME");
                		sID += "\n전화번호: ";
                		sID += mPullParser.getAttributeValue(null, "FTEL");
                		// "ADD" marks the address label so the replacements below can strip the
                		// words "주소" and "나머지" from the address values without losing the label,
                		// which is added last from the marker.
                		sID += "\nADD";
                		sID += mPullParser.getAttributeValue(null, "FADDRESS");
                		sID += mPullParser.getAttributeValue(null, "FADDRESS1");
                		sID += "\n";
                		sID = sID.replace("주소","");	
                		sID = sID.replace("나머지","");	
                		sID = sID.replace("ADD","주소: ");
                		adapter.add(sID);
	                		
                		// A parse error mid-document keeps the entries added so far, and the list
                		// shows only those.
                		nCount++;
                				}
                	}
                	
                eventType = mPullParser.next();
                }
            	
            
            }

        } catch (Exception e) {
        	    	// Errors are only printed; the count decides what the user sees next.
        	    	e.printStackTrace();

        }
	    
	    // Zero hits shows a dialog naming the search term and skips the list.
	    if (nCount <= 0) {
	    	showDialog("독서실검색 - \"" + sRoomSearchName + "\"", "검색된 자료가 없습니다.");   
	    	return;
	    } else {
	    	Toast.makeText(this, nCount + "개를 검색하였습니다.", Toast.LENGTH_LONG).show();   
	    }
	    
	    builder.setTitle("독서실을 선택하세요.");
	    builder.setNegativeButton("닫기", new DialogInterface.OnClickListener(){				
		    public void onClick(DialogInterface dialog, int which){								
			    dialog.dismiss();			
			}});			
		// Tapping an entry shows its full text in a second dialog and copies the room ID into the
		// form.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int id) {		
				AlertDialog.Builder builder2 = new AlertDialog.Builder(zlogin.this);
				builder2.setTitle("선택한 독서실정보");
				builder2.setMessage(adapter.getItem(id));
				
				// 확인버튼 구현
				builder2.setPositiveButton("확인", new DialogInterface.OnClickListener(){
				    public void onClick(DialogInterface dialog, int which){
				    dialog.dismiss();
				    return;
				}});
				builder2.show();
				
				// Takes the first four characters as the room ID, matching the four-digit padding
				// used at login; a longer ID would be cut.
				roomText.setText(adapter.getItem(id).substring(0, 4));

			}
		});
			builder.show();

    }
    
	/**
	 * Sends every link the WebView would follow to an external ACTION_VIEW activity.
	 */
	public class gWebViewClient extends WebViewClient {
		
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        
	        //load the url
	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    	startActivity(intent);

	        // Returning true tells the WebView not to load the URL itself.
	        return true;    //then it is not handled by default action
	    }
	}
    
    
    /**
     * Posts room ID, phone, password, the given sID and the member number to "regid.asp"; every
     * error is swallowed.
     */
    public void SendIDToServer(final String sID) {
    	  try {
    		  
              EditText et_roomId = (EditText) findViewById(R.id.roomId);
              EditText et_mobile = (EditText) findViewById(R.id.userTel);
              EditText etPass = (EditText) findViewById(R.id.etPass);
              
              HttpClient httpClient = new DefaultHttpClient();
              
              HttpPost httpPost = new HttpPost(weburl+ "regid.asp");
              
              // Add your data
              List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
              nameValuePairs.add(new BasicNameValuePair("uid", et_roomId.getText().toString()));
              nameValuePairs.add(new BasicNameValuePair("utel", et_mobile.getText().toString()));
              nameValuePairs.add(new BasicNameValuePair("upass", etPass.getText().toString()));
              nameValuePairs.add(new BasicNameValuePair("udata", sID));
              // Needs lUserNo from a successful login; while it is null, toString throws inside
              // the try and nothing is sent.
              nameValuePairs.add(new BasicNameValuePair("uno", lUserNo.toString()));
              
              httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
              
              
              httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));

              // Execute HTTP Post Request
              httpClient.execute(httpPost);
              
          } catch (Exception e) {
          
          }
    }
    
    /**
     * Saves the master checkbox as CMaster "1" or "0" and confirms with a toast.
     */
    public void SetMaster(View v) {
    	
        CheckBox chkMaster = (CheckBox) findViewById(R.id.chkmaster);
        
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if(chkMaster.isChecked()){
            editor.putString("CMaster", "1");
            editor.commit();
            Toast.makeText(zlogin.this, "마스터로 설정되었습니다!", Toast.LENGTH_SHORT).show();
        }else{
            editor.putString("CMaster", "0");
            editor.commit();
            Toast.makeText(zlogin.this, "마스터 설정이 해제되었습니다!", Toast.LENGTH_SHORT).show();
        }
    }
    
    
    /**
     * Saves Push "1" or "0"; turning push on restores and shows the Silent checkbox, and turning
     * it off hides it but keeps the stored Silent value.
     */
    public void SetPush(View v) {
    	
        ImageView imgPush = (ImageView) findViewById(R.id.imgPush);
        CheckBox chkPush = (CheckBox) findViewById(R.id.chkPush);
        CheckBox chkSilent = (CheckBox) findViewById(R.id.chkSilent);
        
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if(chkPush.isChecked()){
            editor.putString("Push", "1");
            editor.commit();
            // Only "0" unchecks Silent, so a missing value shows as checked.
            if (pref.getString("Silent", "").equals("0"))
                chkSilent.setChecked(false);
            else
                chkSilent.setChecked(true);
            chkSilent.setVisibility(View.VISIBLE);
            imgPush.setImageResource(R.drawable.usepush);
            
            Toast.makeText(zlogin.this, "알림 메세지를 받습니다.!", Toast.LENGTH_SHORT).show();
        }else{
            editor.putString("Push", "0");
            editor.commit();
            chkSilent.setVisibility(View.GONE);
            imgPush.setImageResource(R.drawable.notusepush);
            
            Toast.makeText(zlogin.this, "알림 메세지를 받지않습니다!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves Silent "1" or "0" and swaps the icon to match.
     */
    public void SetSilent(View v) {
    	
        ImageView imgSilent = (ImageView) findViewById(R.id.imgSilent);
        CheckBox chkSilent = (CheckBox) findViewById(R.id.chkSilent);

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if(chkSilent.isChecked()){
            editor.putString("Silent", "1");
            editor.commit();
            imgSilent.setImageResource(R.drawable.silent);
            
            Toast.makeText(zlogin.this, "알림 메세지를 조용하게 받습니다.!", Toast.LENGTH_SHORT).show();
        }else{
            editor.putString("Silent", "0");
            editor.commit();
            imgSilent.setImageResource(R.drawable.silentnot);
            
            Toast.makeText(zlogin.this, "알림 메세지를 소리나 진동으로 받습니다!", Toast.LENGTH_SHORT).show();
        }
    }

    
    /**
     * Applies the same 0-plus-last-ten-digits normalisation as onCreate to the device number.
     */
    private void registerDevice() {
		
    	 TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
         String sMobile = tMgr.getLine1Number();
         if (sMobile != null && sMobile.length() >= 10) {
         sMobile = "0" + sMobile.substring(sMobile.length() - 10, sMobile.length());
         }
    }

    /**
     * Confirming posts the login fields and the five owner fields to "setroominfoo.asp";
     * cancelling only closes the dialog with a toast.
     */
    public void showExitDialog(final String title,String msg) {
	
		final AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
				
			// 확인버튼 구현 - 설정값을 서버로 전송한다.
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
			   	 try {
		               EditText et_roomId = (EditText) findViewById(R.id.roomId);
		               EditText et_userName = (EditText) findViewById(R.id.userName);
		               EditText et_mobile = (EditText) findViewById(R.id.userTel);
		               EditText etPass = (EditText) findViewById(R.id.etPass);
		               
		               EditText oLevel = (EditText) findViewById(R.id.olevel);
		               EditText oLost = (EditText) findViewById(R.id.olost);
		               EditText oRoomNo = (EditText) findViewById(R.id.oroomno);
		               EditText oUserName = (EditText) findViewById(R.id.ouserName);
		               EditText oUserTel = (EditText) findViewById(R.id.ouserTel);
		               
		               HttpClient httpClient = new DefaultHttpClient();
		               // Owner settings go to their own endpoint, with the typed password sent as
		               // upass.
		               HttpPost httpPost = new HttpPost(weburl+ "setroominfoo.asp");
		               
		               // Add your data
		               List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
		               nameValuePairs.add(new BasicNameValuePair("uid", et_roomId.getText().toString()));
		               nameValuePairs.add(new BasicNameValuePair("name", et_userName.getText().toString()));
		               nameValuePairs.add(new BasicNameValuePair("tel", et_mobile.getText().toString()));
		               nameValuePairs.add(new BasicNameValuePair("upass", etPass.getText().toString()));
		               
		               nameValuePairs.add(new BasicNameValuePair("olevel", oLevel.getText().toString()));
		               nameValuePairs.add(new BasicNameValuePair("olost", oLost.getText().toString()));
		               nameValuePairs.add(new BasicNameValuePair("oroomno", oRoomNo.getText().toString()));
		               nameValuePairs.add(new BasicNameValuePair("oname", oUserName.getText().toString()));
		               nameValuePairs.add(new BasicNameValuePair("otel", oUserTel.getText().toString()));

		               
		               httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		               
		               httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));

		               // Execute HTTP Post Request
		               httpClient.execute(httpPost);
		               
		                // The toast follows execute, so it appears only when the request returns
		                // without an exception; failures give no message.
		                Toast.makeText(zlogin.this, "설정값을 서버로 전송하였습니다!", Toast.LENGTH_SHORT).show();
		           } catch (Exception e) {
		           
		           }
			}});
		// 취소버튼구현
		builder.setNegativeButton("취소", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
				Toast.makeText(zlogin.this, "설정값 전송취소!", Toast.LENGTH_SHORT).show();
			}});
	    	builder.create();	
			// 보이기
			builder.show();
    	}    

    /**
     * Confirming posts the room ID, password and the notice text to "setroommsg.asp"; cancelling
     * closes with a toast.
     */
    public void SendRoomMsgDialog(final String title,String msg) {
	
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
				
			// 확인버튼 구현 - 독서실 전달사항을 서버로 전송한다.
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
		      	 try {
		                  EditText et_roomId = (EditText) findViewById(R.id.roomId);
		                  EditText etPass = (EditText) findViewById(R.id.etPass);
		                  
		                  EditText oRoomMsg = (EditText) findViewById(R.id.oroommsg);
		                  
		                  HttpClient httpClient = new DefaultHttpClient();
		                  HttpPost httpPost = new HttpPost(weburl+ "setroommsg.asp");
		                  
		                  // Add your data
		                  List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
		                  nameValuePairs.add(new BasicNameValuePair("uid", et_roomId.getText().toString()));
		                  nameValuePairs.add(new BasicNameValuePair("upass", etPass.getText().toString()));
		                  // 줄바꿈은 <BR>로 바꿔서 전송한다.
		                  nameValuePairs.add(new BasicNameValuePair("umsg",oRoomMsg.getText().toString().replace("\n", "<BR>") ));
		                  
		                  httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		                  
		                  httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "euc-kr"));

		                  // Execute HTTP Post Request
		                  httpClient.execute(httpPost);

		                  // Shown only when the post completes without an exception.
		                  Toast.makeText(zlogin.this, "독서실 전달사항을 서버로 전송하였습니다!", Toast.LENGTH_SHORT).show();
		                   
		              } catch (Exception e) {
		              
		              }
			}});
		// 취소버튼구현
		builder.setNegativeButton("취소", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
				Toast.makeText(zlogin.this, "독서실 전달사항 전송취소!", Toast.LENGTH_SHORT).show();
			}});
	    	builder.create();	
			// 보이기
			builder.show();
    	} 

    
	/**
	 * Only defers to the platform; no state is saved on stop.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}    
	   
    
    /**
     * Shared message dialog; its OK button sets RESULT_OK on this activity.
     */
    public void showDialog(final String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		
		builder.setTitle(title);
		builder.setMessage(msg);	
		// 확인버튼 구현
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_OK);
			}
		});
		// 생성
		builder.create();
		// 보이기
		builder.show();
	}
    
    // Back키 눌렀을경우 main 화면으로 이동한다.
    @Override
    public void onBackPressed()
    {
    	// Same registration check as the Exit button.
    	if (bReg == false ){
            registerDevice();
        }
    	
    	// Unlike Exit, this uses startActivity and sends no "master" extra.
    	Intent ft = new Intent(this, main.class);
    	  startActivity(ft);
    	  
    	  finish();
    }
}

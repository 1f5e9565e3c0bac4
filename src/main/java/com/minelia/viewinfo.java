/*
 * Shows server notices for the signed-in user: onCreate reads the user id from preferences,
 * fetches the latest notice on a worker thread and fills the three text views, then posts
 * ShowNoticeList. ShowNoticeList fetches up to five notice titles into the five buttons and their
 * keys into sPK, and then wires the buttons to PreShowNotice. PreShowNotice opens a timed progress
 * dialog and calls ShowNotice, which fetches one notice by key. Worker threads write the shared
 * sTitle, sInfo, sDate and sTime fields and then post Runnables to the Handler, so all view
 * updates run on the UI thread. Pressing back opens the main screen.
 */
package com.minelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class viewinfo extends Activity {

  /**
   * Keys by button number: slot n holds the FFPK value that button n passes to PreShowNotice, so
   * slots 1 to 5 match bt1 to bt5.
   */
  String[] sPK = new String[6];

  TextView tv01;
  TextView tvTitle;
  TextView tvContents;

  Button bt1, bt2, bt3, bt4, bt5;

  /**
   * These four fields are shared by all three fetches; each one overwrites them while parsing, and
   * a posted Runnable reads them later on the UI thread.
   */
  public String sTime;
  public String sDate;
  public String sTitle;
  public String sInfo;

  /**
   * The no-argument Handler binds to the Looper of the thread that creates the activity, so every
   * post below runs on the UI thread.
   */
  Handler handler = new Handler();
  public String weburl;
  public String uid, uname, utel;

  /**
   * ViewCount counts the non-empty rows in the latest ShowNotice response; the Runnable that
   * ShowNotice posts reads it to choose between the dialog and the notice.
   */
  int rcount = 0, ViewCount = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 커스텀 타이틀바 사용을 위한 정의
    Window window = this.getWindow();
    // Android requires requestFeature before setContentView, and setFeatureInt only after it, so
    // these three calls must stay in this order.
    window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.viewinfo);
    window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);

    // Script names such as viewinfo.asp are appended with no separator, so any trailing path
    // separator has to be part of this resource value.
    weburl = getResources().getString(R.string.serverUrl);

    TextView mTVTitle = (TextView)findViewById(R.id.tvtitle);

    try {
      // 사용자 정보 읽기 및 타이틀에 표시
      SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
      // The stored value has the form id::name::tel, so "a::b::c" gives uid "a", uname "b" and
      // utel "c". With the default "", split gives [""], so uid becomes "" and index 1 throws. The
      // empty catch swallows that, leaving uname and utel null and the title unset.
      String ud = pref.getString("prefs", "");
      uid = ud.split("::")[0]; // 사용자ID
      uname = ud.split("::")[1]; // 사용자명
      utel = ud.split("::")[2]; // 사용자전화
      // The application context must be a cspublicvar; otherwise the cast throws, the catch
      // swallows it, and the title stays unset.
      mTVTitle.setText(getResources().getString(R.string.maintitle) + " " + ((cspublicvar) getApplicationContext()).GetsRoomName());
    } catch (Exception e) {}

    tv01 = (TextView)findViewById(R.id.tv01);
    tvTitle = (TextView)findViewById(R.id.tvTitle);
    tvContents = (TextView)findViewById(R.id.tvContents);
    // This lets the text view scroll its own content; ShowNotice scrolls it back to the top before
    // it shows a new notice.
    tvContents.setMovementMethod(ScrollingMovementMethod.getInstance());

    bt1 = (Button)findViewById(R.id.button1);
    bt2 = (Button)findViewById(R.id.button22);
    bt3 = (Button)findViewById(R.id.button3);
    bt4 = (Button)findViewById(R.id.button4);
    bt5 = (Button)findViewById(R.id.button5);

    // The latest notice is fetched on a worker thread; the screen is filled inside handler.post,
    // and ShowNoticeList is posted after it, so that its thread starts once these fields are shown.
    new Thread(new Runnable() {
      public void run() {
    try {
      // 공지사항 호출하고 마지막 한건만 표시한다.

      // 서버 접속시작
      HttpClient httpClient = new DefaultHttpClient(); // http 통신을 수행할 기본 클라이언트
      // Any failure is printed and the screen stays empty.
      HttpPost httpPost = new HttpPost(weburl + "viewinfo.asp");
      // 주소가 기록된 HttpPost 객체

      List<NameValuePair> nameValue = new ArrayList<NameValuePair>(2);
      nameValue.add(new BasicNameValuePair("uid", uid));
      httpPost.setEntity(new UrlEncodedFormEntity(nameValue));
      // The second setEntity replaces the first, so only the EUC-KR encoded form body is sent.
      httpPost.setEntity(new UrlEncodedFormEntity(nameValue, "euc-kr"));

      HttpResponse httpResponse = httpClient.execute(httpPost); // 요청 수행 객체 response

      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      XmlPullParser parser = factory.newPullParser();

      HttpEntity resEntity = httpResponse.getEntity(); // Get hold of the response
      if (resEntity != null) {
        // The response is always parsed as UTF-8, whatever charset the server declares.
        parser.setInput(resEntity.getContent(), "UTF-8");
        int eventType = parser.getEventType();
        int rowCount = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
          switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
              break;
            case XmlPullParser.START_TAG:
              // Each z:row overwrites the four fields, so after the loop they hold the values of
              // the last row. This is how only the latest notice is shown.
              if (parser.getName().equals("z:row")) {
                sTitle = parser.getAttributeValue(null, "FTITLE");
                sInfo = parser.getAttributeValue(null, "FINFO");
                sDate = parser.getAttributeValue(null, "FEDATE");
                sTime = parser.getAttributeValue(null, "FTIME");
                // Index 0 is the first attribute of the row in document order, whatever its name.
                // A z:row with no attributes makes this call throw, which ends parsing before
                // anything is posted.
                if (!TextUtils.isEmpty(parser.getAttributeValue(0))) {
                  rowCount++;
                }
              } // if
              break;
          } // switch
          eventType = parser.next();
        } // while
        // rowCount changes inside the loop, so a final copy is needed to capture it in the
        // Runnable.
        final int rows = rowCount;
        handler.post(new Runnable() {
          public void run() {
        try {
        if (rows == 0) {
          showDialog("공지사항", "공지사항이 없습니다.");
        } else {
          // This assumes values of the form "YYYY-MM-DD hh:mm:ss". substring(0, 10) keeps
          // "YYYY-MM-DD", and substring(11) keeps "hh:mm:ss". A shorter or null value throws here,
          // the catch prints it, and the views stay as they were.
          tv01.setText("공지사항 : " + sDate.substring(0, 10) + "  " + sTime.substring(11));
          tvTitle.setText(sTitle);
          // Html.fromHtml collapses runs of spaces, so they become non-breaking spaces. Three
          // spaces give "&nbsp;&nbsp; " after this line, and the next line turns that into three
          // &nbsp;. Five spaces end with four &nbsp; and one space, which becomes five &nbsp;.
          sInfo = sInfo.replaceAll("  ", "&nbsp;&nbsp;");
          sInfo = sInfo.replaceAll("&nbsp;&nbsp; ", "&nbsp;&nbsp;&nbsp;");
          tvContents.setText(Html.fromHtml(sInfo));
        }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
          }
        });
      } // if
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    handler.post(new Runnable() {
      public void run() {
    // This runs on the UI thread and only starts ShowNoticeList's own worker thread, so the UI
    // thread never waits on the network.
    ShowNoticeList();
      }
    });
      }
    }).start();

  } // onCreate

  /**
   * Posts uid to viewinfoAll.asp and parses the rows in order. Each counted row sends its title to
   * one button and its key to sPK. When parsing ends or fails, one final post wires the click
   * listeners and loads the notice on the first button.
   */
  public void ShowNoticeList() {
    // 접속 전용 쓰레드
    Thread t = new Thread(new Runnable() {

      public void run() {
        Dlog.d("Start");
        // 서버 접속시작
        try {
          HttpClient httpClient = new DefaultHttpClient(); // http 통신을 수행할 기본 클라이언트
          HttpPost httpPost = new HttpPost(weburl + "viewinfoAll.asp");
          // 주소가 기록된 HttpPost 객체

          List<NameValuePair> nameValue = new ArrayList<NameValuePair>(2);
          nameValue.add(new BasicNameValuePair("uid", uid));
          httpPost.setEntity(new UrlEncodedFormEntity(nameValue));
          httpPost.setEntity(new UrlEncodedFormEntity(nameValue, "euc-kr"));

          HttpResponse httpResponse = httpClient.execute(httpPost); // 요청 수행 객체 response

          XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
          XmlPullParser parser = factory.newPullParser();

          HttpEntity resEntity = httpResponse.getEntity(); // Get hold of the response
          if (resEntity != null) {
            parser.setInput(resEntity.getContent(), "UTF-8");
            int eventType = parser.getEventType();

            int rowCount = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
              switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                  break;
                case XmlPullParser.START_TAG:
                  if (parser.getName().equals("z:row")) {
                    sTitle = parser.getAttributeValue(null, "FTITLE");
                    // Here sInfo holds the row's FFPK key, not notice text, so it replaces the
                    // text that onCreate left in the shared field.
                    sInfo = parser.getAttributeValue(null, "FFPK");

                    if (!TextUtils.isEmpty(parser.getAttributeValue(0))) {
                      rowCount++;
                    }

                    // Only the first five counted rows reach a button; a sixth or later row is
                    // parsed but dropped, and index 0 of sPK is never filled. The buttons belong to
                    // the main thread, so their titles are posted.
                    final String sButton = sTitle;
                    switch (rowCount) {
                      case 1:
                        handler.post(new Runnable() {
                          public void run() {
                            bt1.setText(sButton);
                          }
                        });
                        // sPK is written on this worker thread and read only by click listeners,
                        // which are set by the post below after parsing ends.
                        sPK[1] = sInfo;
                        break;
                      case 2:
                        handler.post(new Runnable() {
                          public void run() {
                            bt2.setText(sButton);
                          }
                        });
                        sPK[2] = sInfo;
                        break;
                      case 3:
                        handler.post(new Runnable() {
                          public void run() {
                            bt3.setText(sButton);
                          }
                        });
                        sPK[3] = sInfo;
                        break;
                      case 4:
                        handler.post(new Runnable() {
                          public void run() {
                            bt4.setText(sButton);
                          }
                        });
                        sPK[4] = sInfo;
                        break;
                      case 5:
                        handler.post(new Runnable() {
                          public void run() {
                            bt5.setText(sButton);
                          }
                        });
                        sPK[5] = sInfo;
                        break;
                    }
                  } // if

                  break;
              } // switch
              eventType = parser.next();
            } // while
          }
        } catch (Exception ex) {
          Dlog.d(ex.toString());
        }
        // This post comes after the try block, so the listeners are wired even when the request or
        // parsing fails. The Handler runs posts in order, so it also runs after every button-title
        // post.
        handler.post(new Runnable() {
          public void run() {
            bt1.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                PreShowNotice(sPK[1]);
              }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                PreShowNotice(sPK[2]);
              }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                PreShowNotice(sPK[3]);
              }
            });
            bt4.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                PreShowNotice(sPK[4]);
              }
            });
            bt5.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                PreShowNotice(sPK[5]);
              }
            });
            // The first notice is loaded automatically. If no row was counted, sPK[1] is null, so
            // only the progress dialog appears and ShowNotice returns without a request.
            PreShowNotice(sPK[1]);
          } // run()
        });
      } // run()
    });
    t.start(); // 쓰레드 시작
  } // ShowNoticeList()

  // 프로그레스 로딩바 호출메소드
  private void PreShowNotice(String upk) {
    // ShowNotice only starts its thread and returns, so this dialog is not tied to the response.
    // ProgressDialogStop closes it after 800 ms, whether or not the notice has arrived.
    ProgressDialog pDialog = ProgressDialog.show(this, "", "공지사항정보를 불러오는중...", true);
    ShowNotice(upk);

    new ProgressDialogStop(pDialog).start(); // 0.8초후 종료
  }

  /**
   * Posts uid and upk to viewinfoSingle.asp on a worker thread and parses z:row elements as
   * onCreate does. A null or empty key returns before any request. The post at the end runs even
   * after a failure, showing the dialog when no row was counted.
   */
  public void ShowNotice(final String upk) {
    Dlog.d(uid + ":" + upk);

    // 선택한 공지사항 한건을 불러와 표시한다.
    if (upk == null || upk.length() == 0) return;
    ViewCount = 0;
    // 접속 전용 쓰레드
    Thread t = new Thread(new Runnable() {
      public void run() {
        // 서버 접속시작
        try {
          HttpClient httpClient = new DefaultHttpClient(); // http 통신을 수행할 기본 클라이언트
          HttpPost httpPost = new HttpPost(weburl + "viewinfoSingle.asp");
          // 주소가 기록된 HttpPost 객체

          List<NameValuePair> nameValue = new ArrayList<NameValuePair>(2);
          nameValue.add(new BasicNameValuePair("uid", uid));
          nameValue.add(new BasicNameValuePair("upk", upk));
          httpPost.setEntity(new UrlEncodedFormEntity(nameValue));
          httpPost.setEntity(new UrlEncodedFormEntity(nameValue, "euc-kr"));

          HttpResponse httpResponse = httpClient.execute(httpPost); // 요청 수행 객체 response

          XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
          XmlPullParser parser = factory.newPullParser();

          HttpEntity resEntity = httpResponse.getEntity(); // Get hold of the response
          if (resEntity != null) {
            parser.setInput(resEntity.getContent(), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
              switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                  break;
                case XmlPullParser.START_TAG:
                  if (parser.getName().equals("z:row")) {
                    sTitle = parser.getAttributeValue(null, "FTITLE");
                    sInfo = parser.getAttributeValue(null, "FINFO");
                    sDate = parser.getAttributeValue(null, "FEDATE");
                    sTime = parser.getAttributeValue(null, "FTIME");
                    // ViewCount is reset before each request, so a request that returns no row
                    // shows the no-notice dialog.
                    if (!TextUtils.isEmpty(parser.getAttributeValue(0))) {
                      ViewCount++;
                    }
                  } // if
                  break;

              } // switch
              eventType = parser.next();
            } // while
          }
        } catch (Exception ex) {
          Dlog.d(ex.toString());
        }
        handler.post(new Runnable() {
          public void run() {
            if (ViewCount == 0) {
              showDialog("공지사항", "공지사항이 없습니다.(" + rcount + ")");
            } else {
              tv01.setText("공지사항 : " + sDate.substring(0, 10) + "  "
                  + sTime.substring(11));
              tvTitle.setText(sTitle);
              // Without this, a new notice would open at the scroll position left by the previous
              // one.
              tvContents.scrollTo(0, 0);
              sInfo = sInfo.replaceAll("  ", "&nbsp;&nbsp;");
              sInfo = sInfo.replaceAll("&nbsp;&nbsp; ", "&nbsp;&nbsp;&nbsp;");
              tvContents.setText(Html.fromHtml(sInfo));
            }
          } // run()
        });
      } // run()

    });
    t.start(); // 쓰레드 시작
  } // ShowNotice()

  /**
   * The loop runs for i = 0, 100, ..., 700, which makes eight 100 ms sleeps, about 800 ms in all.
   * If the thread is interrupted, the dialog is dismissed early.
   */
  private class ProgressDialogStop extends Thread {
    private ProgressDialog dialog = null;
    private final int mWaitTime = 800;

    public ProgressDialogStop(ProgressDialog dialog) {
      this.dialog = dialog;
    }

    public void run() {
      try {
        for (int i = 0; i < mWaitTime; i += 100)
          sleep(100);
      } catch (Exception e) {
        dialog.dismiss();
        return;
      }
      dialog.dismiss();
      super.run();
    }
  }

  // 화면에 다이얼로그 형태로 메시지를 표시한다.
  public void showDialog(final String title, String msg) {
    // The OK handler only records RESULT_OK as this activity's result; pressing the button also
    // closes the dialog.
    AlertDialog.Builder ad = new AlertDialog.Builder(this);
    ad.setTitle(title);
    ad.setMessage(msg);
    ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        setResult(RESULT_OK);
      }
    });
    ad.create();
    ad.show();
  }

  // 백키 눌렸을 때 동작
  public void onBackPressed() {
    // 메인화면
    Intent intent = new Intent(this, main.class);
    // main receives empty strings for all three extras. Calling finish() right after removes this
    // screen, so it does not stay under main.
    intent.putExtra("uid", "");
    intent.putExtra("uname", "");
    intent.putExtra("utel", "");
    startActivityForResult(intent, 1);
    finish();
  }

  // 링크를 외부 브라우저로 연다
  public class gWebViewClient extends WebViewClient {
    /**
     * Returning true stops the WebView from loading the URL itself, so every link is handed to
     * ACTION_VIEW instead.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      startActivity(i);
      return true;
    }
  }
}

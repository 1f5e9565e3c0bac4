/*
 * Robolectric tests of zwrite, the question-and-answer screen, reached from send's button for a
 * child's login. They check the latest question shown, the empty case, validation and saving
 * against AspServer, a failed save, a new post and the way back. Saves are checked both on screen
 * and by counting rows in the server's database, whose writes outlast each test.
 */
package com.minelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AspServer;

@RunWith(RobolectricTestRunner.class)
public class ZwriteTest extends Host {

	/**
	 * Member 2 of room 0001, the same member whose rows questions() counts.
	 */
	static final String DOYUN = "0001::이도윤::01022220002::%s::2::새봄학습관 본점::0::";

	/** zwrite as the app reaches it: main's btSend, then send's 질문/답변. */
	private static zwrite open(String child) {
		send s = Robolectric.buildActivity(send.class, SendTest.fromParent(child)).setup().get();
		s.findViewById(R.id.bt_regs).performClick();
		zwrite z = Robolectric.buildActivity(zwrite.class, started()).setup().get();
		// Opening ends either with a dated question on tv01 or, when there are none, with the
		// 질문/답변 dialog; dialog() is checked for null before it is asked whether it shows.
		until(() -> text(z, R.id.tv01).startsWith("질문/답변 : ") || dialog() != null && dialog().isShowing() && title(dialog()).equals("질문/답변"));
		return z;
	}

	private static String text(zwrite z, int id) {
		return ((TextView) z.findViewById(id)).getText().toString();
	}

	private static void type(zwrite z, String title, String question) {
		((EditText) z.findViewById(R.id.etTitle)).setText(title);
		((EditText) z.findViewById(R.id.etQ)).setText(question);
	}

	/** How many questions 이도윤 has on the server. */
	private static int questions() throws Exception {
		// Reads the server's H2 database directly. DB_CLOSE_DELAY=-1 keeps the named in-memory
		// database while no connection is open, so this connection sees what the server wrote.
		try (Connection db = DriverManager.getConnection(AspServer.DB_URL);
				ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM QA WHERE FROOMID = '0001' AND FUSERNO = 2")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void opensOnTheLatestQuestionAndItsAnswer() {
		zwrite z = open(MainTest.CHILD_SEOYEON);
		assertEquals("사물함 문의", text(z, R.id.etTitle));
		assertEquals("사물함을 하나 더 쓸 수 있나요?", text(z, R.id.etQ));
		assertEquals("네, 카운터에서\n신청하세요.", text(z, R.id.tvAns));
		// The server formats times as yyyy-MM-dd HH:mm:ss, and the screen puts two spaces before
		// the time.
		assertTrue(text(z, R.id.tv01).endsWith("  21:00:00"));
	}

	@Test
	public void withoutQuestionsTheTitleStartsAsTheName() {
		zwrite z = open(MainTest.CHILD_MINJUN);
		assertEquals("질문/답변 정보가 없습니다.", message(dialog("질문/답변")));
		assertEquals("최민준", text(z, R.id.etTitle));
		assertEquals("", text(z, R.id.tvAns));
	}

	@Test
	public void saveChecksBothFieldsThenSavesTheQuestion() throws Exception {
		zwrite z = open(DOYUN);
		assertEquals("", text(z, R.id.tvAns));	// not answered yet
		int before = questions();
		type(z, "", "내용");
		z.findViewById(R.id.bt_save).performClick();
		assertEquals("제목을 입력하세요.", message(dialog("등록")));
		type(z, "제목", "");
		z.findViewById(R.id.bt_save).performClick();
		assertEquals("내용을 입력하세요.", message(dialog("등록")));
		// After settle(), an unchanged count shows that neither rejected save reached the server.
		settle();
		assertEquals(before, questions());

		// nanoTime makes the title unique, since the server's data outlives each test.
		String title = "열람실 온도 " + System.nanoTime();
		type(z, title, "조금 춥습니다.\n올려주세요.");
		z.findViewById(R.id.bt_save).performClick();
		until(() -> message(dialog()).equals("질문글 등록완료."));
		assertEquals("", text(z, R.id.etTitle));

		// The server lists a member's questions by time and dates a save with today and the
		// phone's clock time; the reopened screen shows the saved question.
		zwrite again = open(DOYUN);
		assertEquals(title, text(again, R.id.etTitle));
		assertEquals("조금 춥습니다.\n올려주세요.", text(again, R.id.etQ));
	}

	@Test
	public void aFailedSaveSaysSoAndKeepsTheForm() throws Exception {
		zwrite z = open(DOYUN);
		int before = questions();
		String server = z.weburl;
		type(z, "제목", "내용");
		z.weburl = nowhere();
		z.findViewById(R.id.bt_save).performClick();
		settle();
		assertEquals("질문글 등록실패.", message(dialog()));
		assertEquals("제목", text(z, R.id.etTitle));
		assertEquals("내용", text(z, R.id.etQ));

		// a title longer than the server keeps: it answers with an error
		z.weburl = server;
		// A 101-character title; the failed save leaves the row count as it was.
		type(z, "가".repeat(101), "내용");
		z.findViewById(R.id.bt_save).performClick();
		settle();
		assertEquals("질문글 등록실패.", message(dialog()));
		assertEquals(before, questions());
	}

	@Test
	public void newPostClearsTheFormAndSavesANewQuestion() throws Exception {
		zwrite z = open(DOYUN);
		int before = questions();
		z.findViewById(R.id.bt_new).performClick();
		press(dialog("새글작성"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", text(z, R.id.etTitle));
		assertEquals("", text(z, R.id.etQ));

		type(z, "사물함 " + System.nanoTime(), "사물함 열쇠를 잃어버렸어요.");
		z.findViewById(R.id.bt_save).performClick();
		until(() -> message(dialog()).equals("질문글 등록완료."));
		// The server inserts only when ffpk is 0 and otherwise updates, so a count one higher
		// shows the new post was saved as a new row.
		assertEquals(before + 1, questions());
	}

	@Test
	public void backOpensSend() {
		zwrite z = open(DOYUN);
		// back while a save is on its way
		type(z, "제목 " + System.nanoTime(), "내용");
		// Save and back run while the server holds its reply, so the answer arrives after zwrite
		// is finishing; the dialog count taken before settle() must not grow.
		whileTheServerWaits(() -> {
			z.findViewById(R.id.bt_save).performClick();
			z.onBackPressed();
		});
		int shown = ShadowDialog.getShownDialogs().size();
		assertEquals(send.class.getName(), started().getComponent().getClassName());
		assertTrue(z.isFinishing());
		settle();
		assertEquals("a dialog on the closed screen", shown, ShadowDialog.getShownDialogs().size());
	}
}

/*
 * Exercises the send screen as a parent reaches it from main, using the intent main started. The
 * memo and forwarded-message buttons each load text into the answer view, and a text watcher
 * records whether every change ran on the main thread. Other tests cover a refused connection,
 * opening straight onto forwarded messages, a child with no content, and the routes out to the
 * question screen and back to main.
 */
package com.minelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendTest extends Host {

	/** send as the parent reaches it: main's btSend. */
	static Intent fromParent(String child) {
		// The child record gets today as its day before main stores it, so the screen's loads use
		// today.
		return fromMain(String.format(child, today()), "Parents", R.id.btSend);
	}

	private static String text(send s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	private static void showAnswer(send s, int button, String heading, String answer) {
		s.findViewById(button).performClick();
		until(() -> text(s, R.id.tvAns).equals(answer));
		assertEquals(heading, text(s, R.id.textView1));
	}

	@Test
	public void memoAndForwardedMessageShow() {
		send s = Robolectric.buildActivity(send.class, fromParent(MainTest.CHILD_SEOYEON)).setup().get();
		assertEquals("새봄학습관 새봄학습관 본점", text(s, R.id.tvtitle));
		List<Boolean> onMain = changes((TextView) s.findViewById(R.id.textView1), (TextView) s.findViewById(R.id.tvAns));
		showAnswer(s, R.id.bt_memos, "메모", "영어 단어장 분실\n내일 가져오기");
		showAnswer(s, R.id.bt_sends, "전달글", "출석 우수: 이번 주 지각 없음");
		assertFalse("a view changed off the main thread", onMain.contains(false));
	}

	@Test
	public void aFailedLoadShowsTheError() throws Exception {
		send s = Robolectric.buildActivity(send.class, fromParent(MainTest.CHILD_SEOYEON)).setup().get();
		// weburl is pointed at a port where nothing listens, so the load fails and the
		// refused-connection error text ends up in the answer view.
		s.weburl = nowhere();
		List<Boolean> answers = changes((TextView) s.findViewById(R.id.tvAns));
		s.findViewById(R.id.bt_sends).performClick();
		// No known text can be awaited here, so settle waits for the loader thread to end.
		settle();
		assertTrue(text(s, R.id.tvAns), text(s, R.id.tvAns).contains("Connection refused"));
		assertFalse("the answer changed off the main thread", answers.contains(false));
	}

	@Test
	public void openingWithMemo1ShowsTheForwardedMessage() {
		// A memo extra of 1 makes the screen load the forwarded message as soon as it opens.
		Intent intent = fromParent(MainTest.CHILD_SEOYEON).putExtra("memo", "1");
		send s = Robolectric.buildActivity(send.class, intent).setup().get();
		until(() -> text(s, R.id.tvAns).equals("출석 우수: 이번 주 지각 없음"));
		assertEquals("전달글", text(s, R.id.textView1));
	}

	@Test
	public void aMemberWithNeitherSeesNoContent() {
		send s = Robolectric.buildActivity(send.class, fromParent(MainTest.CHILD_MINJUN)).setup().get();
		showAnswer(s, R.id.bt_memos, "메모", "내용이 없습니다!");
		s.findViewById(R.id.bt_sends).performClick();
		until(() -> text(s, R.id.textView1).equals("전달글"));
		// Once the heading has changed, settle lets the load finish so the answer is checked at
		// its final value.
		settle();
		assertEquals("내용이 없습니다!", text(s, R.id.tvAns));
	}

	@Test
	public void qaOpensZwriteAndBackOpensMain() {
		send s = Robolectric.buildActivity(send.class, fromParent(MainTest.CHILD_SEOYEON)).setup().get();
		s.findViewById(R.id.bt_regs).performClick();
		assertEquals(zwrite.class.getName(), started().getComponent().getClassName());
		assertTrue(s.isFinishing());

		send back = Robolectric.buildActivity(send.class, fromParent(MainTest.CHILD_SEOYEON)).setup().get();
		// Back on send starts main instead of only closing the screen.
		back.onBackPressed();
		assertEquals(main.class.getName(), started().getComponent().getClassName());
		assertTrue(back.isFinishing());
	}
}

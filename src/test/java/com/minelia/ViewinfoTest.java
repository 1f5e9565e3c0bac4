/*
 * Robolectric tests of the viewinfo notice screen against AspServer. Each test opens the screen
 * through main's notice button with a stored login for one room and waits for the server's
 * answers. It then checks the notice shown, the title buttons, the dialog for a room without
 * notices and the way back to main.
 */
package com.minelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewinfoTest extends Host {

	/** Opens the notices from main's button; the screen opens without waiting for the server. */
	private static viewinfo open(String room) {
		// The stored login is member 1 of the given room, so the room number alone picks which
		// notices the server returns; room 0002 has none.
		Intent notices = fromMain(room + "::김하늘::01011110001::" + today() + "::1::새봄학습관 본점::0::", "", R.id.btInfo);
		viewinfo[] opened = new viewinfo[1];
		// The one-element array carries the activity out of the lambda, which may only capture
		// effectively final locals.
		whileTheServerWaits(() -> opened[0] = Robolectric.buildActivity(viewinfo.class, notices).setup().get());
		return opened[0];
	}

	private static String text(viewinfo v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnTheLatestNoticeWithTheNewestTitlesOnButtons() {
		viewinfo v = open("0001");
		// Records, for each title change on the five buttons, whether it ran on the main thread;
		// the last assertion fails on any false.
		List<Boolean> onMain = changes((TextView) v.findViewById(R.id.button1), (TextView) v.findViewById(R.id.button22),
				(TextView) v.findViewById(R.id.button3), (TextView) v.findViewById(R.id.button4), (TextView) v.findViewById(R.id.button5));
		// tvtitle, with a lower-case t, is the header that holds the room's name; tvTitle is the
		// notice's own title.
		assertEquals("새봄학습관 새봄학습관 본점", text(v, R.id.tvtitle));
		until(() -> text(v, R.id.tvTitle).equals("겨울방학 특강 모집"));
		// The expected stamp follows the run's clock: yesterday's date, two spaces, then the time.
		assertEquals("공지사항 : " + LocalDate.now().minusDays(1) + "  18:30:00", text(v, R.id.tv01));
		assertEquals("겨울방학 특강 모집", text(v, R.id.tvTitle));
		assertEquals("수학·영어 특강을 모집합니다.\n접수: 카운터", text(v, R.id.tvContents));
		until(() -> text(v, R.id.button3).equals("12월 휴관 안내"));
		assertEquals("겨울방학 특강 모집", text(v, R.id.button1));
		assertEquals("난방 점검", text(v, R.id.button22));
		assertFalse("a button's title changed off the main thread", onMain.contains(false));
	}

	@Test
	public void aButtonShowsItsNotice() {
		viewinfo v = open("0001");
		until(() -> text(v, R.id.button22).equals("난방 점검"));
		((Button) v.findViewById(R.id.button22)).performClick();
		until(() -> text(v, R.id.tvTitle).equals("난방 점검"));
		assertEquals("공지사항 : " + LocalDate.now().minusDays(7) + "  10:00:00", text(v, R.id.tv01));
		assertEquals("토요일 오전\u00a0\u00a0난방기 점검이 있습니다.", text(v, R.id.tvContents));
	}

	@Test
	public void aRoomWithoutNoticesSaysSo() {
		open("0002");
		assertEquals("공지사항이 없습니다.", message(dialog("공지사항")));
	}

	@Test
	public void backOpensMain() {
		viewinfo v = open("0001");
		v.onBackPressed();
		assertEquals(main.class.getName(), started().getComponent().getClassName());
		assertTrue(v.isFinishing());
	}
}

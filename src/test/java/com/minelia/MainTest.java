/*
 * Drives the main activity under Robolectric against the server's database, storing a login in
 * preferences before each activity is built. Helpers build member, owner and parent logins from
 * record templates whose day field is filled in by on(), read list rows through the adapter, and
 * tap or touch rows. The tests go by role: member lists and dialogs, a parent picking a child, the
 * owner's member, deposit and withdrawal lists with totals, room picking, and a developer's room
 * list. Many clicks are wrapped in whileTheServerWaits, so any fetch made on the main thread fails
 * the test.
 */
package com.minelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AspServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends Host {

	/**
	 * Records are fields joined by :: with the day as the fourth field, and each ends in :: so the
	 * last field is empty; the date-picker test shows main writing the record back without that
	 * trailing pair.
	 */
	static final String MEMBER = "0001::김하늘::01011110001::%s::1::새봄학습관 본점::0::";
	/**
	 * Both children share the parent's phone and check value, so either record can be made current
	 * from the same userlist.
	 */
	static final String CHILD_SEOYEON = "0001::최서연::01055550000::%s::4::새봄학습관 본점::75::";
	static final String CHILD_MINJUN = "0001::최민준::01055550000::%s::3::새봄학습관 본점::75::";
	// 10 is the weighted digit sum of 01090000001 that zlogin stores for an owner
	static final String ROOM1 = "0001::박원장::01090000001::%s::900001::새봄학습관 본점::10::";
	/**
	 * A second room for the same owner and phone gives the room picker two rows.
	 */
	static final String ROOM2 = "0002::박원장::01090000001::%s::900002::새봄학습관 분당점::10::";

	/**
	 * Fills the day into a template: on(MEMBER, "2026-3-5") gives a record whose fourth field is
	 * 2026-3-5.
	 */
	private static String on(String record, String day) {
		return String.format(record, day);
	}

	private static main member(String day) {
		// The login is stored before the activity is built because main reads it during setup.
		login(on(MEMBER, day), "", "", "");
		return Robolectric.buildActivity(main.class).setup().get();
	}

	private static main owner() {
		// The owner's userlist holds both room records back to back, the first room is current,
		// and Master is the type that switches main to the owner's buttons.
		login(on(ROOM1, today()), on(ROOM1, today()) + on(ROOM2, today()), "Master", "");
		return Robolectric.buildActivity(main.class).setup().get();
	}

	private static main parent() {
		// The first child is current, and the userlist holds both children in order.
		login(on(CHILD_SEOYEON, today()), on(CHILD_SEOYEON, today()) + on(CHILD_MINJUN, today()), "Parents", "");
		return Robolectric.buildActivity(main.class).setup().get();
	}

	private static Button button(main m, int id) {
		return (Button) m.findViewById(id);
	}

	private static void click(main m, int id) {
		button(m, id).performClick();
	}

	/** The texts of one list row as the adapter draws it. */
	private static TextView[] row(main m, int position) {
		// Asks the adapter for a fresh view instead of reading the ListView's children, so rows
		// that are off screen or not yet laid out can still be read.
		View row = m.getListAdapter().getView(position, null, m.getListView());
		return new TextView[] {(TextView) row.findViewById(R.id.stl1), (TextView) row.findViewById(R.id.stl2),
				(TextView) row.findViewById(R.id.stl3)};
	}

	private static String text(main m, int position, int column) {
		// Columns 0 to 2 are the three text views of the row, in the order row() returns them.
		return row(m, position)[column].getText().toString();
	}

	private static String text(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void tap(main m, int position) {
		ListView lv = m.getListView();
		// performItemClick calls the item click listener directly, with no touch handling or
		// layout; the view argument is null, so the listener gets only the position and id.
		lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
	}

	/** A finger on a row where the list last drew it, as the screen delivers it. */
	private static void touch(main m, View row) {
		// Coordinates are relative to the ListView: x is the row's horizontal centre and y its
		// vertical centre, taken from where the row was last laid out even if the adapter has
		// changed since.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and place make a tap, which the ListView maps to
		// whatever row it then holds at that point.
		m.getListView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		m.getListView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Waits for the list to show this many rows. */
	private static void listed(main m, int count) {
		// The adapter is null until a first list is set, and the null check keeps the condition
		// from throwing while the load is still running.
		until(() -> m.getListAdapter() != null && m.getListAdapter().getCount() == count);
	}

	// --- the stored login

	@Test
	public void storedLoginShowsTitleAndDate() {
		main m = member("2026-3-5");
		// The title joins two parts with a space, and the date button shows 2026-3-5 as month/day
		// without leading zeros.
		assertEquals("새봄학습관 새봄학습관 본점", ((TextView) m.findViewById(R.id.tvtitle)).getText().toString());
		assertEquals("3/5", button(m, R.id.btnCal).getText().toString());
	}

	@Test
	public void noLoginShowsUnregistered() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		// With no stored login main shows the unregistered dialog, and its positive button
		// finishes the activity.
		press(dialog("미등록."), AlertDialog.BUTTON_POSITIVE);
		assertTrue(m.isFinishing());
	}

	// --- member

	@Test
	public void inOutShowsTheDayWithTimeTotals() {
		// Yesterday is written in the unpadded year-month-day form that the records use.
		LocalDate day = LocalDate.now().minusDays(1);
		main m = member(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth());
		click(m, R.id.btInOut);
		// the day before: one entry, a blank row and the totals
		listed(m, 3);
		day = LocalDate.now();
		// Picking today in the date picker changes the search day before the second load.
		click(m, R.id.btnCal);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		press(picker, AlertDialog.BUTTON_POSITIVE);
		// a finger on a row of the day before while this day loads
		View row = m.getListView().getChildAt(1);
		// The touch arrives while today's entries are still being fetched, so it hits a row of
		// yesterday's list; the list that comes back must be today's alone and unchanged by it.
		whileTheServerWaits(() -> {
			click(m, R.id.btInOut);
			touch(m, row);
		});
		// Four entries, a blank row and the totals row make six.
		listed(m, 6);
		assertEquals("08:00:00", text(m, 0, 0));
		assertEquals("입실", text(m, 0, 1));
		assertEquals("외출", text(m, 1, 1));
		assertEquals("복귀", text(m, 2, 1));
		assertEquals("퇴실", text(m, 3, 1));
		// inside 08:00-10:30 and 11:00-18:00, from first entry to exit 10 hours: this day's alone,
		// nothing of the day shown before
		assertEquals("입실시간:", text(m, 5, 0));
		// The inside time is 2h30 plus 7h00, which is 9h30.
		assertEquals("9시간 30분", text(m, 5, 1));
		assertEquals("전체시간: 10시간 0분", text(m, 5, 2));
	}

	@Test
	public void memberDayAndPaymentsWithoutDataShowTheirDialogs() {
		main m = member("2020-1-6");
		click(m, R.id.btInOut);
		// A past day with no entries gives a dialog instead of a list, its message built from
		// name, day, a blank line and the no-data text.
		assertEquals("김하늘\n2020-1-6\n\n입퇴실 자료가 없습니다.", message(dialog("입퇴실")));

		// A different member, with no payments on the server, is stored as the login for a fresh
		// main.
		login("0001::한지우::01011110006::" + today() + "::6::새봄학습관 본점::0::", "", "", "");
		main none = Robolectric.buildActivity(main.class).setup().get();
		click(none, R.id.btMoney);
		assertEquals(today() + "  한지우\n입출금내역 자료가 없습니다.", message(dialog("입출금내역")));
	}

	@Test
	public void moneyShowsPaymentsFormattedByKind() {
		main m = member(today());
		click(m, R.id.btMoney);
		listed(m, 2);
		// Amounts carry thousands separators and a suffix in parentheses that differs by payment
		// kind.
		assertEquals("150,000(카)", text(m, 0, 1));
		assertEquals("신규 등록", text(m, 0, 2));
		assertEquals("150,000(현)", text(m, 1, 1));
		// The toast reports how many rows were loaded.
		assertEquals("2건을 불러왔습니다.", toast());

		// a finger on a row while the list loads again
		View row = m.getListView().getChildAt(1);
		// The same payments are reloaded while the server is held, and the touch must not change
		// the two rows that come back.
		whileTheServerWaits(() -> {
			click(m, R.id.btMoney);
			touch(m, row);
		});
		listed(m, 2);

		// more rows under the payments start the member list
		m.findViewById(R.id.loadMore).performClick();
		// After loadMore the list switches to six member rows, whose first column reads
		// seat[status]/days left.
		listed(m, 6);
		assertEquals("A01[퇴실]/4", text(m, 0, 0));
	}

	@Test
	public void userShowsTheRegistrationPeriod() {
		main m = member(today());
		click(m, R.id.btUser);
		AlertDialog d = dialog("회원정보");
		assertEquals("이            름 : 김하늘", text(d, R.id.svl2));
		// The period is checked by shape only, two yyyy-MM-dd dates, because the server's dates
		// move with today.
		assertTrue(text(d, R.id.tvdesc7).matches("등 록  기 간 : \\d{4}-\\d\\d-\\d\\d ~ \\d{4}-\\d\\d-\\d\\d"));
	}

	@Test
	public void datePickerChangesTheSearchDate() {
		main m = member(today());
		click(m, R.id.btnCal);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// DatePickerDialog months are zero-based, so 1 is February and the button then shows 2/22.
		picker.updateDate(2025, 1, 22);
		press(picker, AlertDialog.BUTTON_POSITIVE);
		assertEquals("2/22", button(m, R.id.btnCal).getText().toString());
		// The picked day replaces the fourth field of the stored record.
		assertEquals("0001::김하늘::01011110001::2025-2-22::1::새봄학습관 본점::0", pref("pref").getString("prefs", ""));
	}

	@Test
	public void pickingYear1900LogsOut() {
		main m = member(today());
		click(m, R.id.btnCal);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// Picking year 1900 logs out: every login key is then stored as an empty string, as the
		// default x is not returned.
		picker.updateDate(1900, 0, 1);
		press(picker, AlertDialog.BUTTON_POSITIVE);
		assertEquals("", pref("pref").getString("prefs", "x"));
		assertEquals("", pref("pref").getString("userlist", "x"));
		assertEquals("", pref("pref").getString("Type", "x"));
		assertEquals("", pref("pref").getString("Developer", "x"));
		assertTrue(m.isFinishing());
	}

	@Test
	public void exitResetsTheDateAndTheNextStartShowsTheEndDay() {
		main m = member("2025-2-22");
		// Back opens the exit dialog instead of closing at once.
		m.onBackPressed();
		press(dialog("종료"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(m.isFinishing());
		// Exit stores info as 0 and resets the stored day to today.
		assertEquals("0", pref("pref").getString("info", ""));
		assertEquals("0001::김하늘::01011110001::" + today() + "::1::새봄학습관 본점::0", pref("pref").getString("prefs", ""));

		// The next start, seeing info 0, toasts the end day and days left once and stores info as
		// 1; the toast is matched by shape because its date depends on today.
		Robolectric.buildActivity(main.class).setup();
		assertTrue(toast().matches("이용 종료일: \\d{4}-\\d\\d-\\d\\d\n남은 기간: 3일"));
		assertEquals("1", pref("pref").getString("info", ""));
	}

	@Test
	public void infoAndCarOpenTheNotices() {
		// Both buttons start the notice screen and finish main, so a fresh main is built on each
		// pass.
		for (int id : new int[] {R.id.btInfo, R.id.btnCar}) {
			main m = member(today());
			click(m, id);
			assertEquals(viewinfo.class.getName(), started().getComponent().getClassName());
			assertTrue(m.isFinishing());
		}
	}

	// --- parent

	@Test
	public void parentSendOpensTheSendScreen() {
		main m = parent();
		// With a Parents login the send button is visible, while the owner test finds it gone.
		assertEquals(View.VISIBLE, button(m, R.id.btSend).getVisibility());
		click(m, R.id.btSend);
		assertEquals(send.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void parentPicksAChild() {
		main m = parent();
		click(m, R.id.btUser);
		dialog("회원정보");
		// Opening the user info for a parent also lists the children, one row each.
		listed(m, 2);
		assertEquals("2명의 회원이 있습니다.", toast());
		assertEquals("최민준", text(m, 1, 1));
		// Tapping the second child stores its record as the current login and puts its name on the
		// user button.
		tap(m, 1);
		assertEquals(on(CHILD_MINJUN, today()), pref("pref").getString("prefs", ""));
		assertEquals("최민준", button(m, R.id.btUser).getText().toString());
		assertEquals("<최민준>회원으로 설정되었습니다.", toast());
	}

	// --- owner

	@Test
	public void ownerButtonsFollowTheCheckValue() {
		main m = owner();
		// For an owner whose check value matches, the member and user buttons carry owner labels
		// and the room button is visible.
		assertEquals("회원목록", button(m, R.id.btInOut).getText().toString());
		assertEquals("출금정보", button(m, R.id.btUser).getText().toString());
		assertEquals(View.VISIBLE, button(m, R.id.btRooms).getVisibility());
		assertEquals(View.GONE, button(m, R.id.btSend).getVisibility());

		// a check value that does not match the phone hides the owner's lists
		login(on(ROOM1, today()).replace("::10::", "::11::"), "", "Master", "");
		main other = Robolectric.buildActivity(main.class).setup().get();
		assertEquals(View.GONE, button(other, R.id.btInOut).getVisibility());
		assertEquals(View.GONE, button(other, R.id.btMoney).getVisibility());
		assertEquals(View.GONE, button(other, R.id.btRooms).getVisibility());
	}

	@Test
	public void memberListCountsStatusesColoursDaysAndLoadsMore() throws Exception {
		main m = owner();
		whileTheServerWaits(() -> click(m, R.id.btInOut));
		// The dialog gives loaded(total) and one count per status, with each of the six members in
		// a different status.
		assertEquals("6(6)명을 불러왔습니다.\n\n>>입실: 1\n>>퇴실: 1\n>>외출: 1\n>>복귀: 1\n>>비움: 1\n>>해제: 1",
				message(dialog("회원입퇴실")));
		ListAdapter list = m.getListAdapter();
		assertEquals(6, list.getCount());
		// the end date counts as a day left: 김하늘's period ends in three days
		assertEquals("A01[퇴실]/4", text(m, 0, 0));
		assertEquals("김하늘", text(m, 0, 1));
		// days left: 정우진 has four weeks (blue), 한지우's period ended yesterday (red)
		assertEquals(Color.parseColor("#0000FF"), row(m, 4)[2].getCurrentTextColor());
		assertEquals(Color.parseColor("#FF4500"), row(m, 5)[2].getCurrentTextColor());

		// loadMore adds six more rows to the six already shown.
		whileTheServerWaits(() -> m.findViewById(R.id.loadMore).performClick());
		listed(m, 12);

		// a period ending in a month of another length than this one
		LocalDate now = LocalDate.now();
		// The end falls on the 5th of January or February next year, whichever is not this month,
		// so the count crosses months of other lengths than the current one.
		LocalDate end = LocalDate.of(now.getYear() + 1, now.getMonthValue() == 2 ? 1 : 2, 5);
		// The extra member goes straight into the server's database and is deleted in finally, so
		// later tests see six members again.
		try (Connection db = DriverManager.getConnection(AspServer.DB_URL)) {
			PreparedStatement add = db.prepareStatement("INSERT INTO MEMBER (FROOMID, FUSERNO, FNAME, FSEATNO, FTEL,"
					+ " FSTARTDATE, FENDDATE) VALUES ('0001', 7, '서하준', 'C08', '01011110007', ?, ?)");
			add.setObject(1, now.minusDays(6));
			add.setObject(2, end);
			add.executeUpdate();
			try {
				click(m, R.id.btInOut);
				listed(m, 7);
				// Days left are the days between today and the end plus one, because the end date
				// itself counts.
				assertEquals("C08[비움]/" + (ChronoUnit.DAYS.between(now, end) + 1), text(m, 6, 0));
			} finally {
				db.createStatement().executeUpdate("DELETE FROM MEMBER WHERE FROOMID = '0001' AND FUSERNO = 7");
			}
		}
	}

	@Test
	public void tappingAMemberShowsThePopupWithCallButtons() {
		main m = owner();
		click(m, R.id.btInOut);
		dialog("회원입퇴실");
		// Tapping a member fetches its details, and with the server held any fetch on the main
		// thread fails the test.
		whileTheServerWaits(() -> tap(m, 0));
		AlertDialog d = dialog("새봄학습관 본점 - 회원정보");
		assertEquals("김하늘", text(d, R.id.tvdesc1));
		assertEquals("010-1111-0001", text(d, R.id.tvdesc3));
		assertEquals("010-1111-9999", text(d, R.id.tvdesc4));
		assertTrue(text(d, R.id.tvdesc7).startsWith("150,000(카) / "));
		// The positive and neutral buttons dial the member's and the parent's numbers, which are
		// shown with dashes.
		assertEquals("회원", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("부모", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		press(d, AlertDialog.BUTTON_POSITIVE);
		Intent call = started();
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:010-1111-0001", call.getDataString());
		press(d, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("tel:010-1111-9999", started().getDataString());
	}

	@Test
	public void longPressingAMemberShowsTheDayWithTotals() {
		main m = owner();
		click(m, R.id.btInOut);
		dialog("회원입퇴실");
		ListView lv = m.getListView();
		// The long-click listener is called directly with position 0 and a null view.
		whileTheServerWaits(() -> lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, lv.getItemIdAtPosition(0)));
		AlertDialog d = dialog("새봄학습관 본점 - 입퇴실정보");
		assertEquals("김하늘", text(d, R.id.tvonenames));
		assertEquals("A01", text(d, R.id.tvoneno));
		String day = LocalDate.now().toString();
		// Each entry line is time, kind and date, separated by two spaces and ending in a newline.
		assertEquals("08:00:00  입실  " + day + "\n10:30:00  외출  " + day + "\n11:00:00  복귀  " + day + "\n18:00:00  퇴실  " + day + "\n",
				text(d, R.id.tvonelist));
		// Inside time comes first, then the total time in parentheses.
		assertEquals("9시간 30분(10시간 0분)", text(d, R.id.tvonetime));
	}

	@Test
	public void depositsShowTotalsAndAPaymentPopup() throws Exception {
		main m = owner();
		whileTheServerWaits(() -> click(m, R.id.btMoney));
		// The twelve rows hold the deposits followed by totals per kind and an overall line.
		listed(m, 12);
		assertEquals("150,000(현)", text(m, 0, 1));
		assertEquals("50,000(미)", text(m, 4, 1));
		assertEquals("현금합계", text(m, 6, 0));
		assertEquals("150,000", text(m, 6, 1));
		assertEquals("미수합계", text(m, 10, 0));
		assertEquals("50,000", text(m, 10, 1));
		assertEquals("500,000", text(m, 11, 1));
		// The last row pairs the overall total with a second figure in parentheses.
		assertEquals("(450,000)", text(m, 11, 2));

		// a payment whose member is no longer on the books: too few lines for the popup
		try (Connection db = DriverManager.getConnection(AspServer.DB_URL)) {
			// Raising the member number of these payments by 100 leaves them without a member, and
			// finally lowers it again so later tests see the original rows.
			db.createStatement().executeUpdate("UPDATE MONEY SET FUSERNO = FUSERNO + 100 WHERE FDESC = '사물함'");
			try {
				tap(m, 4);
				// With no member found, a fallback dialog names the owner and room id in place of
				// the popup.
				assertEquals("박원장\n0001\n\n입출금정보가 없습니다.", message(dialog("입출금정보")));
			} finally {
				db.createStatement().executeUpdate("UPDATE MONEY SET FUSERNO = FUSERNO - 100 WHERE FDESC = '사물함'");
			}
		}

		whileTheServerWaits(() -> tap(m, 0));
		AlertDialog d = dialog("회원입출금정보 - 새봄학습관 본점");
		assertEquals("김하늘", text(d, R.id.tvdesc11));
		assertEquals("A01", text(d, R.id.tvdesc12));
		assertEquals("150,000(현)", text(d, R.id.tvdesc13));
		// The payment time shows today's date followed by the stored time.
		assertEquals(LocalDate.now() + " 09:10:00", text(d, R.id.tvdesc14));
		assertEquals("1개월 연장", text(d, R.id.tvdesc15));
		assertEquals("현금영수증 발급", text(d, R.id.tvdesc16));
	}

	@Test
	public void withdrawalsShowTotals() {
		main m = owner();
		whileTheServerWaits(() -> click(m, R.id.btUser));
		// Eight rows of withdrawals and their totals.
		listed(m, 8);
		assertEquals("기간 종료 환불", text(m, 0, 2));
		assertEquals("현금합계", text(m, 3, 0));
		assertEquals("30,000", text(m, 3, 1));
		// The cash total's amount is drawn in #FF4500.
		assertEquals(Color.parseColor("#FF4500"), row(m, 3)[1].getCurrentTextColor());
		assertEquals("출금 총합계", text(m, 7, 0));
		assertEquals("50,000", text(m, 7, 1));

		// a withdrawal without a remark
		tap(m, 0);
		AlertDialog d = dialog("회원입출금정보 - 새봄학습관 본점");
		assertEquals("기간 종료 환불", text(d, R.id.tvdesc15));
		// A withdrawal with no remark leaves the last popup field empty.
		assertEquals("", text(d, R.id.tvdesc16));
	}

	@Test
	public void ownerDayWithoutMoneyShowsTheDialogs() {
		// A day with no deposits or withdrawals gives a dialog for each button instead of a list.
		login(on(ROOM1, "2020-1-6"), "", "Master", "");
		main m = Robolectric.buildActivity(main.class).setup().get();
		click(m, R.id.btMoney);
		assertEquals("2020-1-6  새봄학습관 본점\n입금내역 자료가 없습니다.", message(dialog("입금내역")));
		click(m, R.id.btUser);
		assertEquals("2020-1-6  새봄학습관 본점\n출금내역 자료가 없습니다.", message(dialog("출금내역")));
	}

	@Test
	public void roomPickerMakesARoomCurrent() {
		main m = owner();
		click(m, R.id.btRooms);
		// The room list is waited for through its toast, which appears once the rooms have loaded.
		until(() -> "2개의 독서실이 있습니다.".equals(toast()));
		assertEquals(2, m.getListAdapter().getCount());
		// The second column holds the record's fifth field and the third holds the room name.
		assertEquals("900002", text(m, 1, 1));
		assertEquals("새봄학습관 분당점", text(m, 1, 2));
		tap(m, 1);
		// Tapping a room stores its record, with today as its day, as the current login, and the
		// title follows it.
		assertEquals(on(ROOM2, today()), pref("pref").getString("prefs", ""));
		assertEquals("새봄학습관 새봄학습관 분당점", ((TextView) m.findViewById(R.id.tvtitle)).getText().toString());
		assertEquals("<새봄학습관 분당점>로 설정되었습니다.", toast());
	}

	@Test
	public void ownerStartAfterAnExitShowsTheRoomMessage() {
		// Info 0 marks a start after an exit; for an owner that start toasts the room's message
		// instead of an end day.
		pref("pref").edit().putString("info", "0").commit();
		owner();
		assertEquals("12월 정기점검: 토요일 오전 휴관\n난방비 정산을 확인하세요.", toast());
	}

	// --- developer

	@Test
	public void developerListsEveryRoom() {
		// The Developer flag, with an empty type, is what makes the room list button visible.
		login("0002::오개발::01077770000::" + today() + "::1::새봄학습관 분당점::0::", "", "", "Developer");
		main m = Robolectric.buildActivity(main.class).setup().get();
		assertEquals(View.VISIBLE, button(m, R.id.bt_roomlist).getVisibility());
		whileTheServerWaits(() -> click(m, R.id.bt_roomlist));
		until(() -> "2개를 불러왔습니다.".equals(toast()));
		// Each row gives the room id with a count in parentheses, the room and owner names, and
		// the owner's phone.
		assertEquals("0001(1)", text(m, 0, 0));
		assertEquals("새봄학습관 본점(박원장)", text(m, 0, 1));
		assertEquals("01090000001", text(m, 0, 2));
	}
}

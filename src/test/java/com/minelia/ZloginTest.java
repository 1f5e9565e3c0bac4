/*
 * Robolectric tests of zlogin, the registration screen. Each test sets the phone's line-1 number
 * and the permissions to read it, then opens the screen. The tests check what the screen prefills
 * and how registering as a member, a parent or an owner stores records in the "pref" preferences.
 * They also cover the room search dialogs, the push and silent boxes and the way back to main.
 * Registration goes to AspServer, so its seeded members decide each outcome.
 */
package com.minelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZloginTest extends Host {

	/** zlogin on a phone whose line-1 number is given, with the permission to read it. */
	private static zlogin open(String line1) {
		// The permissions and the number are set before the activity is built, because setup()
		// creates it at once and the number field is filled then.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(line1);
		return Robolectric.buildActivity(zlogin.class).setup().get();
	}

	private static EditText field(zlogin z, int id) {
		return (EditText) z.findViewById(id);
	}

	private static void register(zlogin z, String room, String name, String pass) {
		field(z, R.id.roomId).setText(room);
		field(z, R.id.userName).setText(name);
		field(z, R.id.etPass).setText(pass);
		z.findViewById(R.id.bt_login).performClick();
	}

	private static int image(zlogin z, int id) {
		return shadowOf(((ImageView) z.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensWithThePhoneNumberAndTheStoredLogin() {
		zlogin empty = open("+821011110001");
		// The international form +821011110001 is shown as 01011110001: +82 becomes a leading 0.
		assertEquals("01011110001", field(empty, R.id.userTel).getText().toString());
		assertEquals("", field(empty, R.id.roomId).getText().toString());
		// With no stored login, focus starts on the empty room field.
		assertTrue(field(empty, R.id.roomId).hasFocus());

		// A stored login for member 1 of room 0001, passed through main once, is what the next
		// zlogin fills in.
		login("0001::김하늘::01011110001::" + today() + "::1::새봄학습관 본점::0::", "", "", "");
		Robolectric.buildActivity(main.class).setup();
		zlogin stored = open("+821011110001");
		assertEquals("0001", field(stored, R.id.roomId).getText().toString());
		assertEquals("김하늘", field(stored, R.id.userName).getText().toString());
		assertEquals("01011110001", field(stored, R.id.userTel).getText().toString());

		((cspublicvar) app()).SetsName("");
		// With the stored name emptied, focus moves to the name field instead.
		zlogin noName = open("+821011110001");
		assertTrue(field(noName, R.id.userName).hasFocus());
	}

	@Test
	public void aPhoneWithoutItsNumberKeepsTheStoredOne() {
		((cspublicvar) app()).SetsTel("01011110001");
		zlogin z = null;
		// Neither a missing number nor a short one like 1234 replaces the stored 01011110001.
		for (String line1 : new String[] {null, "1234"}) {
			z = open(line1);
			assertEquals("01011110001", field(z, R.id.userTel).getText().toString());
		}
		// Room 1 is enough; the screen pads it to 0001, as the member test checks.
		register(z, "1", "김하늘", "");
		assertEquals("등록 완료되었습니다.", message(dialog()));
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> title((AlertDialog) d).equals("스마트폰등록")));
	}

	@Test
	public void aLoginThatCannotReachTheServerSaysSo() throws Exception {
		zlogin z = open("+821011110001");
		// With weburl pointed at nowhere() the login call fails; the screen must show the mismatch
		// text and store nothing.
		z.weburl = nowhere();
		register(z, "1", "김하늘", "");
		assertEquals("입력한 정보가 일치하지 않거나\n접속장애 일 수 있습니다.\n잠시후 다시 시도해주시기 바랍니다.", message(dialog("로그인")));
		assertEquals("", pref("pref").getString("prefs", ""));
	}

	@Test
	public void registerNeedsRoomAndName() {
		zlogin z = open("+821011110001");
		// The room is checked before the name, and a rejected form stores nothing.
		register(z, "", "김하늘", "");
		assertEquals("독서실번호를 입력하세요.", message(dialog()));
		register(z, "1", "", "");
		assertEquals("회원이름을 입력하세요.", message(dialog()));
		assertEquals("", pref("pref").getString("prefs", ""));
	}

	@Test
	public void memberLoginStoresTheRecord() {
		zlogin z = open("+821011110001");
		register(z, "1", "김하늘", "");
		assertEquals("등록 완료되었습니다.", message(dialog()));
		assertEquals("0001", field(z, R.id.roomId).getText().toString());
		assertEquals("0001::김하늘::01011110001::" + today() + "::1::새봄학습관 본점::0::", pref("pref").getString("prefs", ""));
		// The default x tells an empty userlist from a missing one: a member login writes it as
		// empty.
		assertEquals("", pref("pref").getString("userlist", "x"));
	}

	@Test
	public void parentLoginStoresEveryChildTheTypedNameFirst() {
		// 01055550000 is a parent's phone. The server returns every member of room 0001 that lists
		// it, once one of them is named 최민준, so members 3 and 4 come back. The typed name is
		// first, and only that record goes into prefs.
		zlogin z = open("+821055550000");
		register(z, "1", "최민준", "");
		assertEquals("등록 완료되었습니다.", message(dialog()));
		String day = today();
		// 75: the weighted digit sum of the parent's phone, which the children's records hold
		assertEquals("0001::최민준::01055550000::" + day + "::3::새봄학습관 본점::75::"
				+ "0001::최서연::01055550000::" + day + "::4::새봄학습관 본점::75::", pref("pref").getString("userlist", ""));
		assertEquals("0001::최민준::01055550000::" + day + "::3::새봄학습관 본점::75::", pref("pref").getString("prefs", ""));
		assertEquals("모두 2명의 회원이 등록되었습니다.", toast());
	}

	@Test
	public void unknownLoginShowsTheMismatchDialog() {
		zlogin z = open("+821011110001");
		// 최민준 is not linked to 01011110001 in room 0001, so the server returns no rows.
		register(z, "1", "최민준", "");
		assertTrue(message(dialog("로그인")).startsWith("입력한 정보가 일치하지 않거나"));
		assertEquals("", pref("pref").getString("prefs", ""));
	}

	@Test
	public void ownerLoginStoresEveryRoomAndMainOpensInOwnerMode() {
		pref("pref").edit().putString("Type", "Master").commit();	// as splash leaves it for the owner's device
		// The owner logs in by phone and password. The server answers with that phone's accounts
		// numbered 900000 or more, here 900001 and 900002 in two rooms, and each one is stored.
		zlogin z = open("+821090000001");
		register(z, "1", "박원장", "1234");
		assertEquals("모두 2개의 독서실이 등록되었습니다.", toast());
		String day = today();
		assertEquals("0001::박원장::01090000001::" + day + "::900001::새봄학습관 본점::10::"
				+ "0002::박원장::01090000001::" + day + "::900002::새봄학습관 분당점::10::", pref("pref").getString("userlist", ""));

		// Exit starts main with an intent; building main from it shows the owner's labels and the
		// room button.
		z.findViewById(R.id.bt_exit).performClick();
		main m = Robolectric.buildActivity(main.class, started()).setup().get();
		assertEquals("회원목록", ((Button) m.findViewById(R.id.btInOut)).getText().toString());
		assertEquals("출금정보", ((Button) m.findViewById(R.id.btUser)).getText().toString());
		assertEquals(View.VISIBLE, m.findViewById(R.id.btRooms).getVisibility());
	}

	@Test
	public void roomSearchFillsTheRoomNumber() {
		zlogin z = open("+821011110001");
		// The search dialog's view is an EditText. AspServer matches the typed text anywhere in a
		// room's name, so 분당 finds the one room 0002.
		z.findViewById(R.id.btnviewroomlist).performClick();
		AlertDialog search = dialog("독서실번호찾기");
		((EditText) shadowOf(search).getView()).setText("분당");
		press(search, AlertDialog.BUTTON_POSITIVE);
		assertEquals("1개를 검색하였습니다.", toast());
		shadowOf(dialog("독서실을 선택하세요.")).clickOnItem(0);
		assertEquals("0002", field(z, R.id.roomId).getText().toString());
		assertEquals("0002  새봄학습관 분당점\n전화번호: 0317654321\n주소: 성남시 분당구정자일로 34\n",
				message(dialog("선택한 독서실정보")));
	}

	@Test
	public void roomSearchWithoutResultsSaysSo() {
		zlogin z = open("+821011110001");
		z.findViewById(R.id.btnviewroomlist).performClick();
		AlertDialog search = dialog("독서실번호찾기");
		((EditText) shadowOf(search).getView()).setText("없는곳");
		press(search, AlertDialog.BUTTON_POSITIVE);
		// With no match, the answer is a dialog whose title quotes the search.
		assertEquals("검색된 자료가 없습니다.", message(dialog("독서실검색 - \"없는곳\"")));
	}

	@Test
	public void pushAndSilentBoxesStoreTheirSettings() {
		zlogin z = open("+821011110001");
		CheckBox push = (CheckBox) z.findViewById(R.id.chkPush);
		CheckBox silent = (CheckBox) z.findViewById(R.id.chkSilent);
		assertTrue(push.isChecked());
		assertEquals(R.drawable.usepush, image(z, R.id.imgPush));

		// Each box stores its setting as a string in pref and swaps its image; turning push off
		// stores 0 and hides the silent box.
		silent.performClick();
		assertEquals("1", pref("pref").getString("Silent", ""));
		assertEquals(R.drawable.silent, image(z, R.id.imgSilent));

		push.performClick();
		assertEquals("0", pref("pref").getString("Push", ""));
		assertEquals(R.drawable.notusepush, image(z, R.id.imgPush));
		assertEquals(View.GONE, silent.getVisibility());
	}

	@Test
	public void exitAndBackOpenMain() {
		zlogin z = open("+821011110001");
		// The exit button and the back key both start main and finish zlogin.
		z.findViewById(R.id.bt_exit).performClick();
		assertEquals(main.class.getName(), started().getComponent().getClassName());
		assertTrue(z.isFinishing());

		zlogin back = open("+821011110001");
		back.onBackPressed();
		assertEquals(main.class.getName(), started().getComponent().getClassName());
		assertTrue(back.isFinishing());
	}
}

/*
 * Drives the splash activity through consent, first-run registration and device linking against
 * the server's database. agreed() stores the consent flag and, if given, a device id, so a test
 * starts past the consent dialog and, with an id, as a device the server knows. Linked devices
 * resolve to a member, a parent with two children, an owner or nobody, and each case leaves
 * different login preferences and a different next step.
 */
package com.minelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AspServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends Host {

	private static void agreed(String deviceId) {
		// The consent check reads this exact value from preferences file a.
		pref("a").edit().putString("Agree", "IAgreeWith").commit();
		// A given id is written where DeviceUuidFactory keeps it, so the factory leaves it alone;
		// with null nothing is stored and splash makes a new one.
		if (deviceId != null) pref("device_id.xml").edit().putString("device_id", deviceId).commit();
	}

	@Test
	public void consentAgreedIsStoredAndNotAskedAgain() {
		Robolectric.buildActivity(splash.class).setup();
		AlertDialog consent = dialog("새봄학습관 앱 사용상 주의사항");
		press(consent, AlertDialog.BUTTON_POSITIVE);
		assertEquals("IAgreeWith", pref("a").getString("Agree", ""));
		dialog("새봄학습관");	// it went on to the first run

		splash later = Robolectric.buildActivity(splash.class).setup().get();
		// On the second start consent is not asked again, and splash goes straight on to another
		// activity and finishes.
		assertFalse(title(dialog()).equals("새봄학습관 앱 사용상 주의사항"));
		started();
		assertTrue(later.isFinishing());
	}

	@Test
	public void consentDeclinedClosesTheApp() {
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		press(dialog("새봄학습관 앱 사용상 주의사항"), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(s.isFinishing());
		// Declining finishes splash and stores no consent.
		assertEquals("", pref("a").getString("Agree", ""));
	}

	@Test
	public void firstRunRegistersTheDevice() throws Exception {
		agreed(null);
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		AlertDialog done = dialog("새봄학습관");
		assertEquals("새봄학습관앱이 설치 완료되었습니다.", message(done));
		String id = pref("device_id.xml").getString("device_id", "");
		// Registration stores a token in ProPerity, and the server's DEVICE row for the new id
		// must carry that same token.
		String token = pref("ProPerity").getString("Token", "");
		assertFalse(id.isEmpty() || token.isEmpty());
		try (Connection db = DriverManager.getConnection(AspServer.DB_URL);
				PreparedStatement ps = db.prepareStatement("SELECT FTOKEN FROM DEVICE WHERE FDEVICEID = ?")) {
			ps.setString(1, id);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals(token, rs.getString(1));
		}
		press(done, AlertDialog.BUTTON_POSITIVE);
		assertTrue(s.isFinishing());
	}

	@Test
	public void linkedMemberDeviceStoresTheMemberAndOpensMain() {
		agreed("device-member-0001");
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		Intent next = started();
		assertEquals(main.class.getName(), next.getComponent().getClassName());
		assertTrue(s.isFinishing());
		// The member record is stored with today as its day and its trailing ::, and Type is
		// stored empty.
		assertEquals("0001::김하늘::01011110001::" + today() + "::1::새봄학습관 본점::0::", pref("pref").getString("prefs", ""));
		assertEquals("", pref("pref").getString("Type", "x"));

		main m = Robolectric.buildActivity(main.class, next).setup().get();
		assertEquals("김하늘", ((Button) m.findViewById(R.id.btUser)).getText().toString());

		// the next launch shows the stored room and the version
		splash again = Robolectric.buildActivity(splash.class).setup().get();
		// The next launch shows the stored room name below six blank lines, with the version on
		// the line after it.
		assertEquals("\n\n\n\n\n\n새봄학습관 본점\nver 1.0", ((TextView) again.findViewById(R.id.tvRoomName)).getText().toString());
		started();
	}

	@Test
	public void linkedParentDeviceStoresBothChildren() {
		agreed("device-parent-0001");
		Robolectric.buildActivity(splash.class).setup();
		started();
		String day = today();
		// the last row's name goes first; the check value is the weighted sum of the parent's digits
		assertEquals("0001::최서연::01055550000::" + day + "::4::새봄학습관 본점::75::"
				+ "0001::최민준::01055550000::" + day + "::3::새봄학습관 본점::75::", pref("pref").getString("userlist", ""));
		assertEquals("0001::최서연::01055550000::" + day + "::4::새봄학습관 본점::75::", pref("pref").getString("prefs", ""));
		assertEquals("Parents", pref("pref").getString("Type", ""));
		assertEquals("모두 2명의 회원이 등록되었습니다.", toast());
		// The application object gives the room id of the stored child.
		assertEquals("0001", ((cspublicvar) app()).GetsRoomID());
	}

	@Test
	public void linkedOwnerDeviceIsToldToRegisterInSettings() {
		agreed("device-owner-0001");
		Robolectric.buildActivity(splash.class).setup();
		// An owner device gets a dialog instead of a login, and no prefs key is written.
		assertEquals("설정에서 등록하세요.", message(dialog("등록")));
		started();
		assertFalse(pref("pref").contains("prefs"));
	}

	@Test
	public void unlinkedDeviceRegistersSilentlyAndMainShowsUnregistered() {
		agreed("device-unknown-0001");
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		Intent next = started();
		// An unknown device toasts a phone number and stores an empty login, which main then
		// treats as unregistered.
		assertEquals("010-0000-0000", toast());
		assertTrue(s.isFinishing());
		assertEquals("", pref("pref").getString("prefs", "x"));

		main m = Robolectric.buildActivity(main.class, next).setup().get();
		AlertDialog d = dialog("미등록.");
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertTrue(m.isFinishing());
	}
}

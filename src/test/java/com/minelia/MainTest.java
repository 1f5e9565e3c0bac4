package com.minelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void storedLoginShowsTitleAndDate() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
				.putString("prefs", "0001::김하늘::01011112222::2026-3-5::1::새봄학습관 본점::0::").commit();
		ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
		main m = c.get();
		assertEquals("새봄학습관 새봄학습관 본점", ((TextView) m.findViewById(R.id.tvtitle)).getText().toString());
		assertEquals("3/5", ((Button) m.findViewById(R.id.btnCal)).getText().toString());
	}

	@Test
	public void noLoginShowsUnregistered() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("미등록.", org.robolectric.Shadows.shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(m.isFinishing());
	}
}

package com.minelia;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Makes this install's device id once and keeps it in the preferences file "device_id.xml"
 * under "device_id", where splash reads it back.
 */
public class DeviceUuidFactory {

	public DeviceUuidFactory(Context context) {
		// Only a missing or empty id gets a new UUID, so an install keeps one id. commit() has
		// written it before the constructor returns.
		SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
		if (prefs.getString("device_id", "").equals("")) {
			prefs.edit().putString("device_id", UUID.randomUUID().toString()).commit();
		}
	}
}

/*
 * Stand-in for Firebase's instance-id service (push tokens), which is not served here.
 * getInstanceId() completes at once with a new token; splash keeps it in its preferences.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		// This stub makes a new token on every call, unlike Firebase, which keeps one token per
		// install until it is reset.
		final String token = UUID.randomUUID().toString();
		return new Task<InstanceIdResult>(new InstanceIdResult() {
			public String getToken() {
				return token;
			}
		});
	}
}

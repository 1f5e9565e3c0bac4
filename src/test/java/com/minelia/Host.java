package com.minelia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AspServer;

/** What the job tests share: the server, stored logins, and waiting for worker threads. */
public abstract class Host {

	/**
	 * The server must be up before a test builds any screen that loads from it.
	 */
	@Before
	public void startServer() throws Exception {
		AspServer.start();
	}

	/** A test ends when the app's worker threads have, so that none reaches into the next one. */
	@After
	public void settleThreads() {
		settle();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences pref(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static String today() {
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, hence the +1. Nothing is zero-padded: 5 March 2026 gives
		// "2026-3-5", the same form the stored records use.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/** A stored login as splash and zlogin leave it in "pref". */
	static void login(String prefs, String userlist, String type, String developer) {
		// commit() writes before the next activity is built, so that activity's onCreate reads
		// this login.
		pref("pref").edit().putString("prefs", prefs).putString("userlist", userlist)
				.putString("Type", type).putString("Developer", developer).commit();
	}

	/** Opens main with a stored login and presses one of its buttons; returns what it started. */
	static Intent fromMain(String prefs, String type, int button) {
		login(prefs, "", type, "");
		main m = Robolectric.buildActivity(main.class).setup().get();
		m.findViewById(button).performClick();
		return started();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void until(BooleanSupplier condition) {
		// The deadline is checked after the condition, so a condition that holds right at the
		// deadline still passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs what worker threads posted back to the main thread, which is usually
			// what the condition waits for.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Runs an action on the main thread while the server holds back its answers (it answers under
	 * its class lock), and fails when the action waited for one: a fetch on the main thread.
	 */
	static void whileTheServerWaits(Runnable action) {
		// held: the server thread owns the lock. done: the action has returned.
		CountDownLatch held = new CountDownLatch(1), done = new CountDownLatch(1);
		boolean[] late = new boolean[1];
		Thread server = new Thread(() -> {
			synchronized (AspServer.class) {
				held.countDown();
				try {
					// If the action blocks on the server, done never counts down. After three
					// seconds late is set and the lock is released, so the action can finish and
					// the assert fails.
					late[0] = !done.await(3, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		});
		server.start();
		try {
			// The action may start only once the lock is held, or a fetch could be answered before
			// the server starts to wait.
			held.await();
			try {
				action.run();
			} finally {
				// This is in finally so that an action that throws still lets the server thread
				// go.
				done.countDown();
			}
			// join makes late[0] visible here and guarantees the lock is free before the test goes
			// on.
			server.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		assertFalse("the main thread waited for the server", late[0]);
	}

	/** A server address on this machine where nothing listens. */
	static String nowhere() throws IOException {
		// Port 0 picks a free port. Closing the socket leaves nothing listening there, so a
		// connection to it is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			return "http://localhost:" + closed.getLocalPort() + "/";
		}
	}

	/** For each later change of these views' texts, whether it came on the main thread. */
	static List<Boolean> changes(TextView... views) {
		// Worker threads may add entries while the test reads the list, hence a copy-on-write
		// list.
		List<Boolean> onMain = new CopyOnWriteArrayList<Boolean>();
		TextWatcher watcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

			public void onTextChanged(CharSequence text, int start, int before, int count) {
				onMain.add(Looper.myLooper() == Looper.getMainLooper());
			}

			public void afterTextChanged(Editable text) {}
		};
		// One watcher serves every view, so the entries follow the order of the changes across all
		// views.
		for (TextView view : views) view.addTextChangedListener(watcher);
		return onMain;
	}

	/** Waits for the app's worker threads (loaders, dialog timers, toast repeats) to end. */
	static void settle() {
		// Any thread other than the test thread that has a com.minelia frame counts as an app
		// thread. One that is still alive after ten seconds fails the test.
		until(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
				&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.minelia."))));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog d) {
		return String.valueOf(shadowOf(d).getTitle());
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** Waits for a dialog with this title to show; the newest such one. */
	static AlertDialog dialog(String title) {
		AlertDialog[] found = new AlertDialog[1];
		until(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// Searching newest first means an older dialog with the same title is never picked.
			for (int i = shown.size() - 1; i >= 0; i--) {
				if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
						&& title((AlertDialog) shown.get(i)).equals(title)) {
					found[0] = (AlertDialog) shown.get(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Presses a dialog button; its listener runs on the main looper. */
	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Idling lets whatever the listener posted run before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next activity that the app started, once one is started. */
	static Intent started() {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call waits for a further
		// start.
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}
}

/*
 * Checks the app's crash handling with a security manager that turns each System.exit into a
 * recorded status plus an exception. This lets a test check both the exit code and what the
 * handler saved or started. A main-thread crash starts BugReportActivity, which uploads the report
 * and keeps its id. The next MainActivity asks for a description and clears the id once the update
 * succeeds.
 */
package com.zalberex.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.zalberex.mmc.activity.BugReportActivity;
import com.zalberex.mmc.activity.MainActivity;
import com.zalberex.mmc.common.GeneralPre;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The crash paths end in System.exit: a security manager records it and keeps the JVM alive. */
@SuppressWarnings("removal")
public class CrashTest extends AppTest {
	/**
	 * Exit statuses in call order, kept in a copy-on-write list because checkExit can run on a
	 * reporting thread while the test thread reads the list.
	 */
	private final List<Integer> exits = new CopyOnWriteArrayList<Integer>();

	@Before
	public void refuseExit() {
		final Thread test = Thread.currentThread();
		System.setSecurityManager(new SecurityManager() {
			// Granting every other permission keeps the manager from blocking anything but exit.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// The status is recorded before the thread parks, so waitFor still sees the exit
				// of a parked thread.
				exits.add(status);
				// The reporting thread that a worker's crash starts is left parked.
				while (Thread.currentThread() != test) {
					LockSupport.park();
				}
				// On the test thread, this exception makes System.exit end abruptly, where
				// assertThrows or waitFor sees it.
				throw new SecurityException("exit " + status);
			}
		});
	}

	@After
	public void allowExit() {
		System.setSecurityManager(null);
	}

	private static String reportId(Activity activity) {
		return GeneralPre.getInfo(activity, "ReportID");
	}

	@Test
	public void mainThreadCrashIsReportedThenDescribedAtTheNextStart() throws Exception {
		MainActivity main = signIn();
		assertThrows(SecurityException.class, () -> Thread.getDefaultUncaughtExceptionHandler()
				.uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
		// The main-thread path exits with status 10; the report activity later exits with 1.
		assertEquals(10, (int) exits.get(0));
		Intent report = shadowOf(main).getNextStartedActivity();
		assertTrue(report.getStringExtra(BugReportActivity.exceptionMsg).contains("boom"));

		ActivityController<BugReportActivity> started = Robolectric.buildActivity(BugReportActivity.class, report);
		assertThrows(SecurityException.class, () -> {
			started.setup();
			// waitFor never returns normally here: the activity's report task runs on the looper
			// and its exit throws out of waitFor. A timeout would throw AssertionError instead,
			// which fails the assertThrows.
			waitFor(() -> false);
		});
		BugReportActivity bug = started.get();
		assertEquals(1, (int) exits.get(1));
		assertFalse(reportId(bug).equals(""));

		// A fresh MainActivity finds the saved report id and asks for a description in a dialog
		// titled log_title.
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(bug.getString(R.string.log_title), shadowOf(dialog).getTitle().toString());
		((EditText) dialog.findViewById(R.id.description)).setText("Opened the DPPM list");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> reportId(bug).equals(""));
	}

	@Test
	public void workerThreadCrashIsReportedDirectly() throws Exception {
		MainActivity main = signIn();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker");
		});
		worker.start();
		worker.join();
		waitFor(() -> !reportId(main).equals("") && exits.contains(1));
	}

	@Test
	public void workerThreadCrashWithoutNetworkStillEndsTheProcess() throws Exception {
		MainActivity main = signIn();
		// With no active network the upload is skipped, so no id is saved, yet the process still
		// exits with status 1.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker");
		});
		worker.start();
		worker.join();
		waitFor(() -> exits.contains(1));
		assertEquals("", reportId(main));
	}

	@Test
	public void reportWithAnUnknownIdStaysPendingAndCancelClearsIt() throws Exception {
		GeneralPre.saveReportID(signIn(), "999");
		Activity login = launch();
		// The launched screen shows the pending-report dialog, and its positive button sends the
		// update for id 999. The backend computes index 998, finds no such report and answers 404,
		// so the id stays.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("No report 999", shadowOf(alert()).getMessage().toString());
		assertEquals("999", reportId(login));
		Robolectric.buildActivity(MainActivity.class).setup();
		// Cancel drops the pending report even though it was never sent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> reportId(login).equals(""));
	}
}

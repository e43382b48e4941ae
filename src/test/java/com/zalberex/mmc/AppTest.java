/*
 * AsyncTask answers from the server are delivered on the main looper, so every check of a server
 * result must go through waitFor. Screens are reached the way a user reaches them: launch starts
 * the manifest's launcher and signedIn types into the login fields. signedIn returns the
 * controller, so a test can recreate MainActivity.
 */
package com.zalberex.mmc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalberex.mmc.activity.MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the app's tests share: the backend stand-in, waiting for AsyncTasks, and signing in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		// Backend.start returns at once when a server already exists, so calling it before every
		// test class costs nothing after the first.
		Backend.start();
	}

	/** Runs the main looper until the condition holds, as AsyncTask results arrive there. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs the main-looper tasks due within 20 ms of simulated time and only
			// then checks the condition, so a condition that is already true still costs one pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// The 10-second limit is measured in wall-clock time, not looper time.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The real sleep gives background threads, such as the HTTP calls, time to progress
			// before the next pass.
			Thread.sleep(20);
		}
	}

	/** The activity that the manifest's launcher names, started as the Android host does. */
	protected static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalberex.mmc");
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** Whether a visible TextView under the view shows the text, as a person would look for it. */
	protected static boolean shows(View view, String text) {
		// An invisible or gone view hides its whole subtree, because its children are reached only
		// through this check.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// The text must match exactly: "37" does not match "370".
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		// AdapterView is tested before ViewGroup because it is also a ViewGroup. Rows are built
		// fresh through getView with no convertView, so rows not laid out on screen count too,
		// while the AdapterView's current children are skipped.
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (shows(adapter.getView(i, null, (ViewGroup) view), text)) {
					return true;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The newest dialog, once it is one with a message. */
	protected static AlertDialog alert() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !TextUtils.isEmpty(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Signs in through the login screen and returns the MainActivity that it opens. */
	protected static MainActivity signIn() throws Exception {
		return signedIn().get();
	}

	protected static ActivityController<MainActivity> signedIn() throws Exception {
		final Activity login = launch();
		type(login, R.id.userId, "F1001");
		type(login, R.id.password, "mmc1001");
		login.findViewById(R.id.login).performClick();
		// The login screen finishes only after the server accepts the account. Robolectric does
		// not start the next activity itself, so the recorded intent is used to build
		// MainActivity.
		waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}
}

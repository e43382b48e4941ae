/*
 * Checks how the app handles each kind of server reply. A 401 away from sign-in returns to
 * LoginActivity, and a 409 shows an update warning whose OK opens the download. Another error
 * shows its message in a dialog, and with no network a toast appears without any request being
 * made.
 */
package com.zalberex.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.zalberex.mmc.activity.LoginActivity;
import com.zalberex.mmc.activity.MainActivity;
import com.zalberex.mmc.fragment.DppmDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ServerAnswersTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Unlike signedIn, this returns the login activity right after the click, so the caller can
	 * check what the answer did to it.
	 */
	private static Activity signInTyped() throws Exception {
		Activity login = launch();
		type(login, R.id.userId, "F1001");
		type(login, R.id.password, "mmc1001");
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void unauthorizedAwayFromSignInOpensLogin() throws Exception {
		// The backend keeps sessions per device, and this device id never signed in, so the first
		// list request gets a 401.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "never-signed-in");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.dppm).performClick();
		waitFor(main::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void outdatedVersionShowsTheUpdateWhoseOkOpensTheDownload() throws Exception {
		// Version code 0 is below the backend's minimum, so sign-in gets a 409 carrying the update
		// message and the download address.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		Activity login = signInTyped();
		AlertDialog dialog = alert();
		assertEquals(login.getString(R.string.warning), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(login::isFinishing);
		Intent download = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://localhost:18080/download/mmc.apk", download.getDataString());
	}

	@Test
	public void otherErrorShowsItsMessage() throws Exception {
		MainActivity main = signIn();
		// D9999 matches no message on the backend, which answers 404; unlike after a 401, the app
		// stays on the page.
		main.addFragment(new DppmDetailFragment(R.string.func_dppm, "D9999", "01", MainActivity.Tag.DPPMDETAIL),
				MainActivity.Tag.DPPMDETAIL);
		assertEquals("No message D9999", shadowOf(alert()).getMessage().toString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void noNetworkShowsTheToastAndSendsNothing() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity login = signInTyped();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(login.getString(R.string.net_weak_check), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}

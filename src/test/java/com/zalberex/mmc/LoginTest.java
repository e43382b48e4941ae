/*
 * Checks the sign-in screen in four cases. Empty fields get errors and send nothing. A good
 * account is stored in the mmcInfo preferences and opens MainActivity. A rejected account shows
 * the server's message. A stored login date skips the screen.
 */
package com.zalberex.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.zalberex.mmc.activity.LoginActivity;
import com.zalberex.mmc.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; mmcInfo is the file where the app keeps the account and the
		// login date.
		return RuntimeEnvironment.getApplication().getSharedPreferences("mmcInfo", 0);
	}

	@Test
	public void emptyFieldsSetTheirErrorAndSendNothing() throws Exception {
		Activity login = launch();
		assertTrue(login instanceof LoginActivity);
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.account_issue), ((EditText) login.findViewById(R.id.userId)).getError().toString());
		// Filling only the account moves the error to the password field, so the account is
		// checked first.
		type(login, R.id.userId, "F1001");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.pwd_issue), ((EditText) login.findViewById(R.id.password)).getError().toString());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void goodAccountIsSavedAndOpensMainWithItsNames() throws Exception {
		MainActivity main = signIn();
		assertEquals("F1001", prefs().getString("account", ""));
		assertEquals(MmcApp.sdf.format(new java.util.Date()), prefs().getString("loginDate", ""));
		// The main screen shows the account's English name above its Chinese one, joined by a
		// newline, as the server returned them.
		waitFor(() -> shows(main.getWindow().getDecorView(), "Ming Wang\n(王小明)"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndSavesNothing() throws Exception {
		final Activity login = launch();
		type(login, R.id.userId, "F1001");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login).performClick();
		assertEquals("Wrong account or password", shadowOf(alert()).getMessage().toString());
		assertFalse(login.isFinishing());
		assertEquals("", prefs().getString("loginDate", ""));
	}

	@Test
	public void savedSignInGoesStraightToMain() throws Exception {
		// A stored login date is enough for the launcher activity to finish itself and start
		// MainActivity without asking again.
		prefs().edit().putString("loginDate", "2026/12/01").commit();
		Activity login = launch();
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}

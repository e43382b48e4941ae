/*
 * Walks both message kinds, DPPM and production, from the main page into their list, a detail, its
 * feedback list and the reply dialog, then back through the home button. Every screen loads from
 * the server, so each check waits through waitFor. The tests also recreate the activity while a
 * detail loads, and open a list type for which the server returns no rows.
 */
package com.zalberex.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalberex.mmc.activity.MainActivity;
import com.zalberex.mmc.fragment.DppmListFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MessagesTest extends AppTest {

	private static ListView list(MainActivity main, int id, int rows) throws Exception {
		// The list may not exist yet or may still be loading, so this waits until the view, its
		// adapter and exactly the expected row count are all present.
		waitFor(() -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getAdapter() != null
				&& ((ListView) main.findViewById(id)).getAdapter().getCount() == rows);
		return (ListView) main.findViewById(id);
	}

	private static void assertShows(MainActivity main, String... texts) throws Exception {
		for (String text : texts) {
			waitFor(() -> shows(main.getWindow().getDecorView(), text));
		}
	}

	/** Sends a reply through the detail's dialog and waits for it in the feedback list. */
	private static void reply(MainActivity main, String text) throws Exception {
		main.findViewById(R.id.reply).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming an empty reply must set the not_null error and leave the dialog open without
		// sending.
		dialog.findViewById(R.id.sure).performClick();
		assertEquals(main.getString(R.string.not_null), ((EditText) dialog.findViewById(R.id.content)).getError().toString());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.content)).setText(text);
		dialog.findViewById(R.id.sure).performClick();
		waitFor(() -> !dialog.isShowing());
		assertShows(main, text);
	}

	@Test
	public void dppmListDetailReplyAndBack() throws Exception {
		MainActivity main = signIn();
		main.findViewById(R.id.dppm).performClick();
		ListView rows = list(main, R.id.commonListView, 2);
		assertEquals("DPPM", main.getActionBar().getTitle());
		assertShows(main, "MB-X200", "37", "PSU-450");
		rows.performItemClick(null, 0, 0);
		list(main, R.id.listView, 2);
		assertShows(main, "Solder bridge on U12 after reflow", "Stencil aperture worn on line 3",
				"Stencil replaced, first 50 boards checked", "(2026/12/15)", "Line 3 back to normal");
		// The nano time makes the text unique. The backend keeps replies in memory for the whole
		// run, so a reply from an earlier test can't satisfy the check.
		reply(main, "Checked line 3 " + System.nanoTime());
		// The first home press pops the detail, leaving the list's back-stack entry; the second
		// press returns to the main page.
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals("DPPM", main.getActionBar().getTitle());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals("MMC", main.getActionBar().getTitle());
		assertEquals(MainActivity.Tag.MAIN, MainActivity.tempCurrentTag);
	}

	@Test
	public void produceListDetailAndReplyKeptByTheServer() throws Exception {
		MainActivity main = signIn();
		main.findViewById(R.id.produce).performClick();
		ListView rows = list(main, R.id.commonListView, 2);
		assertEquals("Production", main.getActionBar().getTitle());
		// Production rows show process and line joined with a slash, such as SMT/L3.
		assertShows(main, "SMT/L3", "WO-261201", "Assembly/L5");
		rows.performItemClick(null, 0, 0);
		int feedback = list(main, R.id.listView, 2).getAdapter().getCount();
		assertShows(main, "08:00-20:00", "10.5", "820", "12", "Short of target because of the stencil change");
		String text = "More stencils ordered " + System.nanoTime();
		reply(main, text);
		shadowOf(main).clickMenuItem(android.R.id.home);
		((ListView) main.findViewById(R.id.commonListView)).performItemClick(null, 0, 0);
		assertShows(main, text);
	}

	/**
	 * Opens the first row of a list and recreates the screen, as a rotation does, while the detail
	 * loads: the detail, its title and the list below it come back.
	 */
	private static void recreatedWhileTheDetailLoads(int button, String title, String detail, String row)
			throws Exception {
		ActivityController<MainActivity> controller = signedIn();
		controller.get().findViewById(button).performClick();
		// The row is clicked and the activity is recreated at once. The detail's answer therefore
		// arrives after the old instance is gone and must reach the new one.
		list(controller.get(), R.id.commonListView, 2).performItemClick(null, 0, 0);
		MainActivity main = controller.recreate().get();
		assertShows(main, detail);
		assertEquals(title, main.getActionBar().getTitle());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertShows(main, row);
	}

	@Test
	public void detailsComeBackWhenTheScreenIsRecreated() throws Exception {
		recreatedWhileTheDetailLoads(R.id.dppm, "DPPM", "Solder bridge on U12 after reflow", "PSU-450");
		recreatedWhileTheDetailLoads(R.id.produce, "Production", "Short of target because of the stencil change",
				"Assembly/L5");
	}

	@Test
	public void listWithNoRowsShowsTheEmptyView() throws Exception {
		MainActivity main = signIn();
		// Type 03 is a list type for which the server returns no rows, so the list stays empty and
		// showListState must appear.
		main.addFragment(new DppmListFragment(R.string.func_dppm, "03", MainActivity.Tag.DPPMLIST), MainActivity.Tag.DPPMLIST);
		list(main, R.id.commonListView, 0);
		waitFor(() -> main.findViewById(R.id.showListState).getVisibility() == View.VISIBLE);
	}
}

/*
 * Drives DatabaseManager.checkForUpdate through its download questions, answering them by clicking
 * dialog buttons under Robolectric. setUp starts the stub server and removes any installed
 * database. It also sets a listener whose two flags record the outcome, so each test begins with
 * no database unless it installs one. The download runs off the main thread, so tests poll the
 * flags with TestData.waitFor.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
	/**
	 * One shared instance across tests. setUp replaces its listener each time, and each test
	 * object brings fresh flags.
	 */
	private final DatabaseManager manager = DatabaseManager.getInstance();
	private boolean ready;
	private boolean failed;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		Activity activity = Robolectric.setupActivity(Activity.class);
		StaticContextApplication.setActivity(activity);
		TestData.removeDatabase();
		manager.setListener(new DatabaseListener() {
			@Override
			public void onDatabaseReady() {
				ready = true;
			}

			@Override
			public void onLoadFailed() {
				failed = true;
			}
		});
	}

	/**
	 * Clicks a button of the latest dialog and idles the main looper, so that the work the click
	 * posts there has run before the test checks.
	 */
	private AlertDialog answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void firstStartDownloadsAndInstallsTheDatabase() throws Exception {
		manager.checkForUpdate();
		AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(question).getMessage().toString().contains("not been downloaded yet"));

		answer(DialogInterface.BUTTON_POSITIVE);

		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ready;
			}
		}));
		assertTrue(TestData.databaseFile().isFile());
		assertFalse(new File(TestData.databaseFile().getParentFile(), "gerhun.zip").exists());
		assertTrue(manager.getDatabase().findIndex("Hund", com.mibetia.dict.data.IndexType.WORD, 0) >= 0);
	}

	@Test
	public void laterLeavesTheAppWithoutDatabase() {
		manager.checkForUpdate();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(failed);
		assertFalse(ready);
	}

	/**
	 * Installs a copy of the sample database whose first date string is replaced by an earlier
	 * one, so checkForUpdate takes it as outdated and asks.
	 */
	private void askForUpdate() throws Exception {
		File old = File.createTempFile("old", ".db");
		String sample = new String(Files.readAllBytes(TestData.SAMPLE.toPath()), "UTF-8");
		Files.write(old.toPath(), sample.replaceFirst("2013-01-01", "2012-01-01").getBytes("UTF-8"));
		TestData.installDatabase(old);

		manager.checkForUpdate();
		AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(question).getMessage().toString().contains("needs update"));
	}

	@Test
	public void outdatedDatabaseAsksForUpdateAndLaterKeepsIt() throws Exception {
		askForUpdate();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(ready);
		assertFalse(failed);
	}

	@Test
	public void failedUpdateKeepsTheOldData() throws Exception {
		askForUpdate();
		// With the server down the download fails. The listener must still report ready, and the
		// lookup shows that the old data stays in use.
		StubServer.stop();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ready;
			}
		}));
		assertFalse(failed);
		assertTrue(manager.getDatabase().findIndex("Hund", com.mibetia.dict.data.IndexType.WORD, 0) >= 0);
	}

	@Test
	public void currentDatabaseIsReadyAtOnce() throws Exception {
		TestData.installDatabase();
		// With a current database, the ready flag is already set when checkForUpdate returns, with
		// no waiting.
		manager.checkForUpdate();
		assertTrue(ready);
	}
}

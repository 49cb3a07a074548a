package com.mibetia.dict;

import android.content.Context;
import android.os.Looper;

import com.mibetia.dict.data.Dictionary;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts the sample database where the app looks for it, and waits for work on other threads.
 */
public final class TestData {
	public static final File SAMPLE = new File("stubs/data/gerhun.db");

	private TestData() {
	}

	public static File databaseFile() {
		return new File(DatabaseManager.getInstance().dbPath);
	}

	/**
	 * Installs the given database file and has the app read it anew.
	 */
	public static void installDatabase(File source) throws IOException {
		removeDatabase();
		databaseFile().getParentFile().mkdirs();
		Files.copy(source.toPath(), databaseFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void installDatabase() throws IOException {
		installDatabase(SAMPLE);
	}

	/**
	 * Removes the database, and what an earlier test left in the app's singletons: the searches
	 * still queued and an unfinished download's state.
	 */
	public static void removeDatabase() {
		Dictionary.getInstance().shutdown();
		DatabaseManager.getInstance().updating = false;
		DatabaseManager.getInstance().closeDatabase();
		Dictionary.getInstance().reset();
		databaseFile().delete();
	}

	/**
	 * Gives AppSettings the preferences of this test's application, as the app has them in its
	 * one process: Robolectric makes a new application for each test, while the singleton stays.
	 */
	public static void resetSettings() throws Exception {
		Field name = AppSettings.class.getField("prefsName");
		name.set(null, "MibeTiaDictDatas");
		Constructor<AppSettings> create = AppSettings.class.getDeclaredConstructor(Context.class);
		create.setAccessible(true);
		Field instance = AppSettings.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, create.newInstance(StaticContextApplication.getAppContext()));
	}

	/**
	 * Runs the main looper, and its clock along with the real one, until the condition holds, for
	 * at most ten seconds.
	 */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}

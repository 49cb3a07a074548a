/*
 * Checks the online translation screen against the stub server. An empty input gives a toast and
 * no result, a German word comes back in Hungarian, and the direction button swaps the pair so the
 * Hungarian word comes back as German. Answers arrive off the main thread, so the test polls the
 * result view with TestData.waitFor.
 */
package com.mibetia.dict.gtrans;

import android.widget.TextView;

import com.mibetia.dict.TestData;
import com.mibetia.dict.gerhun.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

	@Test
	public void translatesGermanToHungarianAndBack() throws Exception {
		// The stub server is started before the activity, so its requests have something to reach.
		StubServer.start();
		TranslateActivity activity = Robolectric.setupActivity(TranslateActivity.class);
		final TextView input = (TextView) activity.findViewById(R.translate.input);
		final TextView result = (TextView) activity.findViewById(R.translate.result);

		activity.findViewById(R.translate.translate).performClick();
		// With empty input only the toast appears and the result stays blank.
		assertEquals(activity.getString(R.string.translate_empty), ShadowToast.getTextOfLatestToast());
		assertEquals("", result.getText().toString());

		input.setText("Hund");
		activity.findViewById(R.translate.translate).performClick();
		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "kutya".equals(result.getText().toString());
			}
		}));

		activity.findViewById(R.translate.direction).performClick();
		// One click swaps the pair, and the button label shows the new direction.
		assertEquals("Hungarian → German", ((TextView) activity.findViewById(R.translate.direction)).getText().toString());
		input.setText("kutya");
		activity.findViewById(R.translate.translate).performClick();
		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "der Hund".equals(result.getText().toString());
			}
		}));
	}
}

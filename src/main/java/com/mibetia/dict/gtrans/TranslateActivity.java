/*
 * Reads the typed text, shows a processing note and asks Google Translate off the main thread. As
 * its own callback, the activity then replaces that note with the translation or with the error's
 * message. The field from holds the source language, 0 or 1, and the direction label reads source
 * → target.
 */
package com.mibetia.dict.gtrans;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetia.dict.gerhun.free.R;

/**
 * Translates a typed text with Google Translate, from German to Hungarian or back; the direction
 * button switches between the two.
 */
public class TranslateActivity extends Activity implements View.OnClickListener, TranslationCallback {
	private EditText input;
	private Button direction;
	private TextView result;
	/**
	 * Starts at 0, so a new screen translates from language 0 into language 1.
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translate);
		input = (EditText) findViewById(R.translate.input);
		direction = (Button) findViewById(R.translate.direction);
		result = (TextView) findViewById(R.translate.result);
		direction.setOnClickListener(this);
		findViewById(R.translate.translate).setOnClickListener(this);
		showDirection();
	}

	private void showDirection() {
		direction.setText(getString(from == 0 ? R.string.wcLang0 : R.string.wcLang1) + " → " + getString(from == 0 ? R.string.wcLang1 : R.string.wcLang0));
	}

	@Override
	public void onClick(View v) {
		if (v == direction) {
			// 1 - from swaps 0 and 1; the return keeps this tap from also translating.
			from = 1 - from;
			showDirection();
			return;
		}
		String text = input.getText().toString().trim();
		// Text of spaces alone trims to empty and gets a toast, not a request.
		if (text.length() == 0) {
			Toast.makeText(this, R.string.translate_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		result.setText(R.string.text_processing_title);
		TranslationService.GoogleTranslate.translate(text, from, this);
	}

	@Override
	public void onTranslated(String translation, int fromLang) {
		result.setText(translation);
	}

	@Override
	public void onError(Exception e) {
		result.setText(getString(R.string.error_general) + ": " + e.getLocalizedMessage());
	}
}

package com.mibetia.dict.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.mibetia.dict.gerhun.free.R;

/**
 * Shows a social network's sign-in page (the intent's data) and gives back the PIN typed under
 * it as "SocialPageActivity::INTENT_PIN".
 */
public class SocialPageActivity extends Activity implements View.OnClickListener {
	private EditText pin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_page);
		((WebView) findViewById(R.social_page.webview)).loadUrl(getIntent().getDataString());
		pin = (EditText) findViewById(R.social_page.pin);
		findViewById(R.social_page.ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK, new Intent().putExtra("SocialPageActivity::INTENT_PIN", pin.getText().toString()));
		finish();
	}
}

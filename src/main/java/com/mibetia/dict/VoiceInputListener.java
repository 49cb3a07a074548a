/*
 * Starts speech recognition for the search box, tagging the request with a language chosen from
 * the page shown in ReferenceActivity; the result comes back under VOICE_RECOGNITION_REQUEST_CODE.
 */
package com.mibetia.dict;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.list.KeyedSource;

import java.util.Locale;

final class VoiceInputListener implements View.OnClickListener {
	final ReferenceActivity activity;
	final Intent           intent;

	VoiceInputListener(ReferenceActivity activity, Intent intent){
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void onClick(View view){
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

		// Key 0 selects lang0 and any other Integer key lang1; pages without an Integer key keep
		// lang0.
		int langRes = R.string.lang0;
		if(activity.currentPage instanceof KeyedSource){
			Object objKey = ((KeyedSource) activity.currentPage).getKey();
			if(objKey instanceof Integer){
				int langIdx = ((Integer) objKey).intValue();
				langRes = langIdx == 0 ? R.string.lang0 : R.string.lang1;
			}
		}

		Locale loc = new Locale(activity.getString(langRes));
		String lang = loc.getLanguage();
		String ctry = loc.getCountry();

		// A bare language gets the default country only if an available locale pairs them, e.g. de
		// with default country AT gives de-AT; otherwise the plain language is sent.
		if(ctry == null || ctry.length() == 0){
			Locale[] allLocales = Locale.getAvailableLocales();
			String defCtry = Locale.getDefault().getCountry();

			for(Locale l : allLocales){
				if(lang.equalsIgnoreCase(l.getLanguage()) && defCtry.equalsIgnoreCase(l.getCountry())){
					lang += "-" + defCtry;
					break;
				}
			}
		} else{
			lang += "-" + ctry;
		}

		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
		activity.startActivityForResult(intent, ReferenceActivity.VOICE_RECOGNITION_REQUEST_CODE);
	}
}

package com.mibetia.dict.gtrans;

import android.os.Handler;
import android.os.Looper;

/**
 * One request to a translation service. Run off the main thread, it asks the service and posts
 * itself to the main thread, where it hands the answer, or the failure, to the callback.
 */
final class TranslationRequest implements Runnable {
	private final TranslationService host;
	private final String text;
	private final int from;
	private final TranslationCallback callback;
	private boolean asked;
	private String result;
	private Exception error;

	TranslationRequest(TranslationService host, String text, int from, TranslationCallback callback){
		this.host = host;
		this.text = text;
		this.from = from;
		this.callback = callback;
	}

	@Override
	public void run(){
		if(!asked){
			try{
				result = host.request(text, from);
			} catch(Exception ex){
				error = ex;
			}
			asked = true;
			new Handler(Looper.getMainLooper()).post(this);
		} else if(error != null){
			callback.onError(error);
		} else{
			callback.onTranslated(result, from);
		}
	}
}

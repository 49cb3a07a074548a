package com.mibetia.dict.gtrans;

import android.content.Context;
import android.util.Xml;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.gerhun.free.R;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The online translation services. Each translates a text between the two languages of the
 * dictionary (lang0 and lang1).
 */
public enum TranslationService {
	GoogleTranslate("http://translate.googleapis.com/translate_a/single?client=gtx&dt=t&sl=%s&tl=%s&q=%s"),
	BingTranslate("http://api.microsofttranslator.com/V2/Http.svc/Translate?from=%s&to=%s&text=%s");

	private final String address;

	TranslationService(String address){
		this.address = address;
	}

	/**
	 * Translates the text from the language of index from (0 or 1) into the other one. The
	 * service is asked on a thread of its own; the callback hears the answer on the main thread,
	 * with from as fromLang.
	 */
	public void translate(String text, int from, TranslationCallback callback){
		new Thread(new TranslationRequest(this, text, from, callback)).start();
	}

	/**
	 * Asks the service and returns the translation; it blocks until the answer comes.
	 */
	String request(String text, int from) throws Exception {
		Context context = StaticContextApplication.getAppContext();
		String[] codes = { context.getString(R.string.lang0), context.getString(R.string.lang1) };
		URL url = new URL(String.format(address, codes[from], codes[1 - from], URLEncoder.encode(text, "UTF-8")));

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		String body;
		try{
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while((read = in.read(buffer)) != -1){
				bytes.write(buffer, 0, read);
			}
			in.close();
			body = bytes.toString("UTF-8");
		} finally{
			connection.disconnect();
		}

		if(this == GoogleTranslate){
			// [[["translation","text",...],...],...]: the translated pieces of the text
			JSONArray pieces = new JSONArray(body).getJSONArray(0);
			StringBuilder result = new StringBuilder();
			for(int i = 0; i < pieces.length(); i++){
				result.append(pieces.getJSONArray(i).getString(0));
			}
			return result.toString();
		}
		// <string xmlns="...">translation</string>
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(body));
		parser.nextTag();
		return parser.nextText();
	}
}

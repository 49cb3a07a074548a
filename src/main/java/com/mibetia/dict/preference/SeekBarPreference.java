/*
 * An integer preference edited with a SeekBar between minValue and maxValue, shown beside a text
 * of the current value. The bar runs from 0 to maxValue minus minValue, and progress is shifted by
 * minValue in both directions. Every progress change is written to shared preferences at once.
 */
package com.mibetia.dict.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.gerhun.free.R;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	protected TextView valueView;

	protected int minValue, maxValue, value, defaultValue;
	/**
	 * This is built once when the class loads, so StaticContextApplication.getAppContext() must
	 * already return a context at that point.
	 */
	private static String namespace = "http://schemas.android.com/apk/res/";
	
	static{
		namespace += StaticContextApplication.getAppContext().getPackageName();
	}
	
	private void readAttributes(AttributeSet attrs) {
		minValue = attrs.getAttributeIntValue(namespace, "minValue", 0);
		maxValue = attrs.getAttributeIntValue(namespace, "maxValue", 100);
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);
	}
	
	/**
	 * This constructor reads no attributes, so minValue, maxValue and defaultValue all stay 0.
	 */
	public SeekBarPreference(Context context) {
		super(context);
	}
	
	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes( attrs );
	}
	
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes( attrs );
	}
	
	protected View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);

		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.seekbar_preference, null);

		TextView title = (TextView) layout.findViewById(R.seekpref.title);
		title.setText(getTitle());

		value = getPersistedInt(defaultValue);
		valueView = (TextView) layout.findViewById(R.seekpref.current_value);
		SeekBar seekBar = (SeekBar) layout.findViewById(R.seekpref.seek_bar);
		// With minValue 10, maxValue 30 and a stored 25, the bar gets max 20 and progress 15.
		// Progress 15 then maps back to 25.
		seekBar.setMax(maxValue - minValue);
		// The listener and valueView are set before setProgress because a changed progress calls
		// onProgressChanged, which writes both the text and the stored value. updateValueText
		// covers the case where progress does not change.
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgress(value - minValue);
		updateValueText();
		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
		value = minValue + progress;
		updateValueText();
		
		final SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), value);
		editor.commit();
	}
	
	protected void updateValueText(){
		valueView.setText(Integer.toString(value));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}

/*
 * A two-choice preference stored as an int: 0 for the first radio button and 1 for the second.
 * onCreateView inflates the layout, reads the persisted value, checks the matching button and then
 * attaches a CheckedChangeListener. saveCheckedButton writes a new choice, updates value and calls
 * notifyChanged. Subclasses can override bindRadioButtons to reach the two buttons.
 */
package com.mibetia.dict.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mibetia.dict.gerhun.free.R;

public class RadioGroupPreference extends Preference {
	private int defaultValue;
	int value;
	private RadioGroup radioGroup;
	
	/*
	 * Persists 0 for the first radio button, 1 for any other.
	 */
	static void saveCheckedButton(RadioGroupPreference preference, int checkedId)
	{
		SharedPreferences.Editor editor = preference.getEditor();
		// RadioGroup reports -1 when cleared, which also falls to the else branch and saves 1.
		if( checkedId == R.radiogroup_pref.radiobutton1 )
		{
			editor.putInt(preference.getKey(), 0);
			preference.value = 0;
		}
		else
		{
			editor.putInt(preference.getKey(), 1);
			preference.value = 1;
		}
		editor.commit();
		// commit writes synchronously before notifyChanged lets the preference refresh its view.
		preference.notifyChanged();
	}
	
	public RadioGroupPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readAttributes( attrs );
		
	}
	public RadioGroupPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes( attrs );
	}
	
	/**
	 * Without attributes, defaultValue keeps its field default of 0.
	 */
	public RadioGroupPreference(Context context) {
		super(context);		
	}
	
	private void readAttributes( AttributeSet attrs )
	{
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
	}
	

	@Override
	protected View onCreateView(ViewGroup parent) {
		super.onCreateView( parent );
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.radiogroup_preference, null);
		
		value = getPersistedInt( defaultValue );
		
		TextView title = (TextView)view.findViewById( R.radiogroup_pref.title );
		title.setText(getTitle());
		
		RadioButton b1 = (RadioButton)view.findViewById(R.radiogroup_pref.radiobutton1);
		RadioButton b2 = (RadioButton)view.findViewById(R.radiogroup_pref.radiobutton2);
		
		radioGroup = (RadioGroup)view.findViewById(R.radiogroup_pref.radiogroup);
		// Any persisted value other than 0 checks the second button. The listener is attached only
		// after this check, so the initial selection is not saved back.
		if( value == 0 )
			radioGroup.check(R.radiogroup_pref.radiobutton1);
		else
			radioGroup.check(R.radiogroup_pref.radiobutton2);
	
		radioGroup.setOnCheckedChangeListener(new CheckedChangeListener(this));

		bindRadioButtons( b1, b2 );
		return view;
	}
	
	protected void bindRadioButtons( RadioButton b1, RadioButton b2 )
	{
	}
}

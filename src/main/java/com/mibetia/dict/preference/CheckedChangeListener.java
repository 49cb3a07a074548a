/*
 * Saves a radio group's new choice: each checked change hands the preference and the checked
 * button's id to RadioGroupPreference.saveCheckedButton.
 */
package com.mibetia.dict.preference;

import android.widget.RadioGroup;

final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	final RadioGroupPreference preference;

	CheckedChangeListener(RadioGroupPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioGroupPreference.saveCheckedButton(preference, checkedId);
	}
}

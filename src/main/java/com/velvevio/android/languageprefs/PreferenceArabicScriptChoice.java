/*
 * Supplies a LanguageListPreference with two Arabic script options, each given as an Android
 * string resource ID, once as a long display label and once as a script label.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceArabicScriptChoice extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_arabic_scriptchoice_long_standard,
				R.string.display_arabic_scriptchoice_long_vocalizations
		};
	}

	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.script_standard_arabic_script,
				R.string.script_with_vocalization
		};
	}

	/**
	 * Protected, so only this package or a subclass can create it; both superclass arguments are
	 * null.
	 */
	protected PreferenceArabicScriptChoice() {
		super(null, null);
	}
}

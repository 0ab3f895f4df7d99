/*
 * Supplies a LanguageListPreference with two Thai transliteration options as Android string
 * resource IDs, listed once as long display labels and once as script labels.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceThaiTransliterationChoice extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_thai_transliteration_choice_nemo,
				R.string.display_thai_transliteration_choice_royal
		};
	}

	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.script_roman_script_with_tones,
				R.string.script_royal_thai_transcription
		};
	}

	/**
	 * Protected, so only this package or a subclass can create it; both superclass arguments are
	 * null.
	 */
	protected PreferenceThaiTransliterationChoice() {
		super(null, null);
	}
}

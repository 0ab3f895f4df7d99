/*
 * Supplies a LanguageListPreference with two Japanese phonetic options as Android string resource
 * IDs, listed once as long display labels and once as script labels.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceJapanesePhoneticChoice extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_japanese_transliteration_choice_romaji,
				R.string.display_japanese_transliteration_choice_kana
		};
	}

	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.script_romaji,
				R.string.script_kana
		};
	}

	/**
	 * Protected, so only this package or a subclass can create it; both superclass arguments are
	 * null.
	 */
	protected PreferenceJapanesePhoneticChoice() {
		super(null, null);
	}
}

/*
 * Supplies a LanguageListPreference with three Japanese script options as Android string resource
 * IDs: long display labels from one method and shorter labels from the other.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceJapaneseScripts extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_2scripts_long_japanese,
				R.string.display_1nativescript_long_japanese,
				R.string.display_1nonnativescript_long_japanese
		};
	}

	/**
	 * The first entry here is a short display string, not a script_ string like the other two.
	 */
	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.display_2scripts_short_japanese,
				R.string.script_kanji_only,
				R.string.script_phonetic_only,
		};
	}

	protected PreferenceJapaneseScripts() {
		super(null, null);
	}
}

/*
 * Supplies a LanguageListPreference with three Korean script options as Android string resource
 * IDs: long display labels from one method and shorter labels from the other.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceKoreanScripts extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_2scripts_long_korean,
				R.string.display_1nativescript_long_korean,
				R.string.display_1nonnativescript_long_korean
		};
	}

	/**
	 * The first entry is a short display string; the last is shared with other languages.
	 */
	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.display_2scripts_short_korean,
				R.string.script_hangul_only,
				R.string.script_roman_script_only,
		};
	}

	protected PreferenceKoreanScripts() {
		super(null, null);
	}
}

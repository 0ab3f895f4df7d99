/*
 * Supplies a LanguageListPreference with three Hindi script options as Android string resource
 * IDs: long display labels from one method and shorter labels from the other.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceHindiScripts extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_2scripts_long_hindi,
				R.string.display_1nativescript_long_hindi,
				R.string.display_1nonnativescript_long_hindi
		};
	}

	/**
	 * The first entry is a short display string; the last is shared with other languages.
	 */
	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.display_2scripts_short_hindi,
				R.string.script_devanagari_only,
				R.string.script_roman_script_only,
		};
	}

	protected PreferenceHindiScripts() {
		super(null, null);
	}
}

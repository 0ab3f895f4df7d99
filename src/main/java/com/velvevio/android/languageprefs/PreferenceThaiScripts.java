/*
 * Supplies a LanguageListPreference with three Thai script options as Android string resource IDs:
 * long display labels from one method and shorter labels from the other.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceThaiScripts extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_2scripts_long_thai,
				R.string.display_1nativescript_long_thai,
				R.string.display_1nonnativescript_long_thai
		};
	}

	/**
	 * The first entry is a short display string; the last is shared with other languages.
	 */
	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.display_2scripts_short_thai,
				R.string.script_thai_script_only,
				R.string.script_roman_script_only,
		};
	}

	protected PreferenceThaiScripts() {
		super(null, null);
	}
}

/*
 * Supplies a LanguageListPreference with three Hebrew script options as Android string resource
 * IDs: long display labels from one method and shorter labels from the other.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceHebrewScripts extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_2scripts_long_hebrew,
				R.string.display_1nativescript_long_hebrew,
				R.string.display_1nonnativescript_long_hebrew
		};
	}

	/**
	 * The first entry here is a short display string, not a script_ string like the other two.
	 */
	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.display_2scripts_short_hebrew,
				R.string.script_hebrew_script_only,
				R.string.script_roman_script_only,
		};
	}

	protected PreferenceHebrewScripts() {
		super(null, null);
	}
}

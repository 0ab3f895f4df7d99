/*
 * Supplies a LanguageListPreference with three Russian script options as Android string resource
 * IDs: long display labels from one method and shorter labels from the other.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceRussianScripts extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_2scripts_long_russian,
				R.string.display_1nativescript_long_russian,
				R.string.display_1nonnativescript_long_russian
		};
	}

	/**
	 * The first entry here is a short display string, not a script_ string like the other two.
	 */
	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.display_2scripts_short_russian,
				R.string.script_cyrillic_only,
				R.string.script_roman_script_only,
		};
	}

	protected PreferenceRussianScripts() {
		super(null, null);
	}
}

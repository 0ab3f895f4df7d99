/*
 * Supplies a LanguageListPreference with three Arabic script options as Android string resource
 * IDs: long display labels from one method and shorter labels from the other.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceArabicScripts extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_2scripts_long_arabic,
				R.string.display_1nativescript_long_arabic,
				R.string.display_1nonnativescript_long_arabic
		};
	}

	/**
	 * The first entry here is a short display string, not a script_ string like the other two.
	 */
	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.display_2scripts_short_arabic,
				R.string.script_arabic_script_only,
				R.string.script_roman_script_only,
		};
	}

	protected PreferenceArabicScripts() {
		super(null, null);
	}
}

/*
 * Supplies a LanguageListPreference with three Greek script options as Android string resource
 * IDs: long display labels from one method and shorter labels from the other.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceGreekScripts extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_2scripts_long_greek,
				R.string.display_1nativescript_long_greek,
				R.string.display_1nonnativescript_long_greek
		};
	}

	/**
	 * The first entry is a short display string; the last is shared with other languages.
	 */
	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.display_2scripts_short_greek,
				R.string.script_greek_script_only,
				R.string.script_roman_script_only,
		};
	}

	protected PreferenceGreekScripts() {
		super(null, null);
	}
}

/*
 * Supplies a LanguageListPreference with three Cantonese script options as Android string resource
 * IDs: long display labels from one method and shorter labels from the other.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceCantoneseScripts extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_2scripts_long_cantonese,
				R.string.display_1nativescript_long_cantonese,
				R.string.display_1nonnativescript_long_cantonese
		};
	}

	/**
	 * The first entry is a short display string; the other two are script_ strings, one shared
	 * with other languages.
	 */
	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.display_2scripts_short_cantonese,
				R.string.script_chinese_characters_only,
				R.string.script_roman_script_only,
		};
	}

	protected PreferenceCantoneseScripts() {
		super(null, null);
	}
}

/*
 * Supplies a LanguageListPreference with three Chinese script options as Android string resource
 * IDs: long display labels from one method and shorter labels from the other.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceChineseScripts extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_2scripts_long_chinese,
				R.string.display_1nativescript_long_chinese,
				R.string.display_1nonnativescript_long_chinese
		};
	}

	/**
	 * The first entry here is a short display string, not a script_ string like the other two.
	 */
	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.display_2scripts_short_chinese,
				R.string.script_chinese_characters_only,
				R.string.script_phonetic_only,
		};
	}

	protected PreferenceChineseScripts() {
		super(null, null);
	}
}

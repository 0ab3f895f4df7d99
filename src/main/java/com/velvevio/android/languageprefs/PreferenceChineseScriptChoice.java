/*
 * Supplies a LanguageListPreference with two Chinese character options, each given as an Android
 * string resource ID, once as a long display label and once as a script label.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceChineseScriptChoice extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_chinese_scriptchoice_long_simplified,
				R.string.display_chinese_scriptchoice_long_traditional
		};
	}

	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.script_simplified_characters,
				R.string.script_traditional_characters
		};
	}

	/**
	 * Protected, so only this package or a subclass can create it; both superclass arguments are
	 * null.
	 */
	protected PreferenceChineseScriptChoice() {
		super(null, null);
	}
}

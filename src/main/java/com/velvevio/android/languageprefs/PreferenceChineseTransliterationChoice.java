/*
 * Supplies a LanguageListPreference with two Chinese transliteration options as Android string
 * resource IDs, listed once as long display labels and once as script labels.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceChineseTransliterationChoice extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_chinese_transliteration_choice_long_pinyin,
				R.string.display_chinese_transliteration_choice_long_gr
		};
	}

	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.script_pinyin,
				R.string.script_gr_gwoyeu_romatzyh
		};
	}

	/**
	 * Protected, so only this package or a subclass can create it; both superclass arguments are
	 * null.
	 */
	protected PreferenceChineseTransliterationChoice() {
		super(null, null);
	}
}

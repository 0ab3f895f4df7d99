/*
 * Supplies a LanguageListPreference with two Korean transliteration options as Android string
 * resource IDs, listed once as long display labels and once as script labels.
 */
package com.velvevio.android.languageprefs;

import com.velvevio.android.english.R;

public class PreferenceKoreanTransliterationChoice extends LanguageListPreference {
	@Override
	public int[] getLongDisplayIds() {
		return new int[] {
				R.string.display_korean_transliteration_choice_short,
				R.string.display_korean_transliteration_choice_syllables
		};
	}

	@Override
	public int[] getScriptIds() {
		return new int[] {
				R.string.script_short_form,
				R.string.script_syllables_separated
		};
	}

	/**
	 * Protected, so only this package or a subclass can create it; both superclass arguments are
	 * null.
	 */
	protected PreferenceKoreanTransliterationChoice() {
		super(null, null);
	}
}

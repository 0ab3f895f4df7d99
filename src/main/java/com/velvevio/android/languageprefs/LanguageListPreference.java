package com.velvevio.android.languageprefs;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the script-choice lists: each option's long display text and its short script name,
 * as string resource ids aligned by position.
 */
public abstract class LanguageListPreference
{
	protected LanguageListPreference(Context context, AttributeSet attrs)
	{
	}

	public abstract int[] getLongDisplayIds();

	public abstract int[] getScriptIds();
}

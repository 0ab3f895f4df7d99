package app.model;

import android.content.Context;

import app.product.BaseSettingsItem;
import com.velvevio.android.english.R;

/**
 * The language a product teaches, with the name shown in titles.
 */
public enum PreferenceSummary
{
    ENGLISH(R.string.language_english, R.string.settings_language_category, false);

    private final int nameResId;
    private final int titleResId;
    private final boolean hasGender;

    PreferenceSummary(int nameResId, int titleResId, boolean hasGender)
    {
        this.nameResId = nameResId;
        this.titleResId = titleResId;
        this.hasGender = hasGender;
    }

    public boolean hasGender()
    {
        return hasGender;
    }

    /**
     * The name of the product's language, which fills the nemo_xxx titles.
     */
    public static String getSummary(Context context)
    {
        return context.getString(BaseSettingsItem.getSettings(context).getLanguage().nameResId);
    }

    /**
     * The title of the category that holds the product's own settings.
     */
    public static String getTitle(Context context)
    {
        return context.getString(BaseSettingsItem.getSettings(context).getLanguage().titleResId);
    }
}

/*
 * Supplies a single-script language's answers to the product settings: one option that is always
 * on, the card's English text as both translation and foreign text, and the regular Roboto font
 * with a font size of 1.0f.
 */
package app.product;

import android.content.Context;

import app.data.NemoCard;
import com.velvevio.android.english.R;
import app.model.PreferenceSummary;

/**
 * Settings of a language written in one script, which is always shown: the card's text is both
 * its translation and its foreign text, drawn in the app's regular font.
 */
public abstract class LanguageSettings extends BaseSettingsItem
{
    private final Context context;
    /**
     * One enabled option, shared by every call.
     */
    private final SettingOption[] items = new SettingOption[]{new SettingOption(true)};

    public LanguageSettings(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    public SettingOption[] getItems()
    {
        return items;
    }

    @Override
    public String getFallbackLabel(NemoCard card)
    {
        // This is also the English text, since getForeignText returns it.
        return getForeignText(card);
    }

    @Override
    public String getEnabledDisplayName()
    {
        return PreferenceSummary.getSummary(context);
    }

    @Override
    public String getFallbackDisplayName()
    {
        return context.getString(R.string.script_phonetic_only);
    }

    @Override
    public boolean isGenderEnabled()
    {
        return getLanguage().hasGender();
    }

    @Override
    public String getTranslation(NemoCard card)
    {
        return card.getEnglishText();
    }

    @Override
    public String getForeignText(NemoCard card)
    {
        // The card's nativeText is not read here; both texts come from the English column.
        return card.getEnglishText();
    }

    @Override
    public float getFontSize()
    {
        return 1.0f;
    }

    @Override
    public String getFontPath()
    {
        // The same asset path as AppDatabase's default font.
        return "fonts/Roboto-Regular.ttf";
    }
}

package app.product;

import android.content.Context;

import androidx.preference.Preference;

import app.data.NemoCard;
import app.model.PreferenceSummary;

/**
 * What a product tells the screens about its language: the script options, the texts of a card,
 * and the font they are drawn in.
 */
public interface DatabaseAccess
{
    SettingOption[] getItems();

    boolean hasMultipleSubItems();

    boolean isFirstItemEnabled();

    void onReset();

    Preference[] createPreferences(Context context);

    String getSummary(NemoCard card);

    String getLabel(NemoCard card);

    String getFallbackLabel(NemoCard card);

    String getDisplayName();

    String getEnabledDisplayName();

    String getFallbackDisplayName();

    boolean isLocked();

    PreferenceSummary getLanguage();

    boolean isGenderEnabled();

    String getTranslation(NemoCard card);

    String getForeignText(NemoCard card);

    float getFontSize();

    String getFontPath();
}

/*
 * English language settings: the card label is its English text, the entry is never locked, and
 * its language is reported as ENGLISH.
 */
package app.product;

import android.content.Context;

import app.model.PreferenceSummary;
import app.data.NemoCard;

public class EnglishSettings extends LanguageSettings {
    public EnglishSettings(Context context) {
        super(context);
    }

    @Override
    public String getLabel(NemoCard card) {
        return card.getEnglishText();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public PreferenceSummary getLanguage() {
        return PreferenceSummary.ENGLISH;
    }
}

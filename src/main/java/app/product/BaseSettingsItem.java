/*
 * Base for a settings entry backed by an array of SettingOption items. The first item's enabled
 * state chooses between the primary and the fallback summary and display name. Subclasses supply
 * the items and labels, while preferences default to none and reset does nothing.
 */
package app.product;

import android.content.Context;

import androidx.preference.Preference;
import app.data.NemoCard;

public abstract class BaseSettingsItem implements DatabaseAccess {
    /**
     * Filled on the first getSettings call from the product config and then reused.
     * ProductConfig.setInstance must have run before that call, since getInstance returns null
     * until it does. If the provider returns null, it is fetched again on the next call.
     */
    private static DatabaseAccess cachedSettings;

    public BaseSettingsItem(Context context) {
    }

    public static DatabaseAccess getSettings(Context context) {
        if (cachedSettings == null) {
            cachedSettings = ProductConfig.getInstance(context).getSettingsProvider();
        }
        return cachedSettings;
    }

    @Override
    public boolean hasMultipleSubItems() {
        return getItems().length >= 2;
    }

    @Override
    public void onReset() {
    }

    @Override
    public Preference[] createPreferences(Context context) {
        return new Preference[]{};
    }

    @Override
    public String getSummary(NemoCard card) {
        // Every method that reads items[0] needs a non-empty array; an empty one throws
        // ArrayIndexOutOfBoundsException.
        SettingOption[] items = getItems();
        boolean isEnabled = items[0].isEnabled();
        if (isEnabled)
            return getLabel(card);
        else
            return getFallbackLabel(card);
    }

    @Override
    public boolean isFirstItemEnabled() {
        SettingOption[] items = getItems();
        boolean isEnabled = items[0].isEnabled();
        return isEnabled;
    }

    @Override
    abstract public SettingOption[] getItems();

    @Override
    public String getDisplayName() {
        SettingOption[] items = getItems();
        boolean isEnabled = items[0].isEnabled();
        if (isEnabled)
            return getEnabledDisplayName();
        else
            return getFallbackDisplayName();
    }
}

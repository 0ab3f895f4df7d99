/*
 * Builds the settings screen in code. A sound effects switch comes first, then a category holding
 * whatever preferences BaseSettingsItem supplies for this app, added only when it supplies at
 * least one.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.velvevio.android.english.R;

import app.model.PreferenceSummary;
import app.product.BaseSettingsItem;

public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Initialize preferences
        Context context = getPreferenceManager().getContext();

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        PreferenceCategory category;

        // Sound effects switch
        SwitchPreferenceCompat onOffPref = new SwitchPreferenceCompat(context);
        onOffPref.setTitle(R.string.settings_sound_effects);
        onOffPref.setSummary(R.string.settings_play_extra_sound_effects_voice_recordings_are_always_played_even_if_sound_effects_are_turned_off);
        // The key decides where the switch's boolean is saved in preference storage. Any code that
        // reads this setting must use the same key.
        onOffPref.setKey("KEY_SOUND_EFFECTS_ON");

        screen.addPreference(onOffPref);

        // Add the app-specific settings in their own category
        Preference[] prefs = BaseSettingsItem.getSettings(context).createPreferences(context);
        // With no app-specific preferences, the category and its title are left out entirely.
        if (prefs.length > 0) {
            category = new PreferenceCategory(context);
            category.setTitle(PreferenceSummary.getTitle(context));
            // The category joins the screen before its children do, since a preference group must
            // be attached to the hierarchy before preferences can be added to it.
            screen.addPreference(category);
            for (int i = 0; i < prefs.length; i++)
                category.addPreference(prefs[i]);
        }

        // Nothing appears until the fully built screen is set here.
        setPreferenceScreen(screen);

    }
}

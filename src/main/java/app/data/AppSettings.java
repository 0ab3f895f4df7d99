/*
 * Wraps the default SharedPreferences in one process-wide instance, with typed getters and setters
 * for the sound, shuffle, display and speech switches, the sample rate, two deck and prompt
 * choices, and the rate-us reminder. Decks and prompts are stored under a primary or a secondary
 * key prefix, so both sets share the same code but keep separate values. Every setter uses apply,
 * so later reads through the same preferences see the new value at once.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.model.DeckType;
import app.model.Prompt;

/**
 * The learner's choices, kept in the default SharedPreferences so that SettingsFragment's switch
 * writes the same sound-effects value that isSoundEffectsOn reads.
 */
public class AppSettings
{
    private static final String KEY_SOUND_EFFECTS_ON = "KEY_SOUND_EFFECTS_ON";
    private static final String KEY_SHUFFLE_ON = "KEY_SHUFFLE_ON";
    private static final String KEY_GENDER_VISIBLE = "KEY_GENDER_VISIBLE";
    private static final String KEY_NOTCH_ENABLED = "KEY_NOTCH_ENABLED";
    private static final String KEY_SPEECH_ENABLED = "KEY_SPEECH_ENABLED";
    private static final String KEY_SAMPLE_RATE = "KEY_SAMPLE_RATE";
    private static final String KEY_PRIMARY = "KEY_PRIMARY";
    private static final String KEY_SECONDARY = "KEY_SECONDARY";
    private static final String KEY_RATE_US_DONE = "KEY_RATE_US_DONE";
    private static final String KEY_RATE_US_REMIND_AFTER = "KEY_RATE_US_REMIND_AFTER";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long RATE_US_REMIND_DELAY = 24L * 60 * 60 * 1000;

    private static AppSettings instance;

    private final Context context;
    private final SharedPreferences prefs;

    private AppSettings(Context context)
    {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Written once, so the settings switch shows the same default that is read here.
        if (!prefs.contains(KEY_SOUND_EFFECTS_ON))
        {
            prefs.edit().putBoolean(KEY_SOUND_EFFECTS_ON, true).apply();
        }
    }

    /**
     * Each call builds a new instance from the application context, and getInstance returns null
     * until this has run.
     */
    public static void initialize(Context context)
    {
        instance = new AppSettings(context.getApplicationContext());
    }

    public static AppSettings getInstance()
    {
        return instance;
    }

    /**
     * Package-private so that CardFavorites can keep its favorite and viewed-day keys in the same
     * preferences.
     */
    SharedPreferences getPreferences()
    {
        return prefs;
    }

    public boolean isSoundEffectsOn()
    {
        return prefs.getBoolean(KEY_SOUND_EFFECTS_ON, true);
    }

    public boolean isShuffleOn()
    {
        return prefs.getBoolean(KEY_SHUFFLE_ON, false);
    }

    public void setShuffleOn(boolean shuffleOn)
    {
        prefs.edit().putBoolean(KEY_SHUFFLE_ON, shuffleOn).apply();
    }

    public boolean isGenderVisible()
    {
        return prefs.getBoolean(KEY_GENDER_VISIBLE, true);
    }

    public boolean isNotchEnabled()
    {
        return prefs.getBoolean(KEY_NOTCH_ENABLED, false);
    }

    public boolean isSpeechEnabled()
    {
        return prefs.getBoolean(KEY_SPEECH_ENABLED, true);
    }

    public void setSampleRate(int sampleRate)
    {
        prefs.edit().putInt(KEY_SAMPLE_RATE, sampleRate).apply();
    }

    public DeckItem getPrimaryDeck()
    {
        return getDeck(KEY_PRIMARY);
    }

    public void setPrimaryDeck(DeckItem deck)
    {
        setDeck(KEY_PRIMARY, deck);
    }

    public DeckItem getSecondaryDeck()
    {
        return getDeck(KEY_SECONDARY);
    }

    public void setSecondaryDeck(DeckItem deck)
    {
        setDeck(KEY_SECONDARY, deck);
    }

    public Prompt getPrimaryPrompt()
    {
        // The stored text must be the name of a Prompt constant, because valueOf throws for any
        // other; with nothing stored, PROMPT_WITH_TARGET is used.
        return Prompt.valueOf(prefs.getString(KEY_PRIMARY + "_PROMPT", Prompt.PROMPT_WITH_TARGET.name()));
    }

    public void setPrimaryPrompt(Prompt prompt)
    {
        prefs.edit().putString(KEY_PRIMARY + "_PROMPT", prompt.name()).apply();
    }

    public Prompt getSecondaryPrompt()
    {
        return Prompt.valueOf(prefs.getString(KEY_SECONDARY + "_PROMPT", Prompt.PROMPT_WITH_TARGET.name()));
    }

    public void setSecondaryPrompt(Prompt prompt)
    {
        prefs.edit().putString(KEY_SECONDARY + "_PROMPT", prompt.name()).apply();
    }

    /**
     * The prompt of the flash cards and the speech studio, which share the secondary set.
     */
    public Prompt getPromptType()
    {
        return getSecondaryPrompt();
    }

    public void setRateUsDone(boolean done)
    {
        prefs.edit().putBoolean(KEY_RATE_US_DONE, done).apply();
    }

    public void remindRateUsLater()
    {
        // Called at time T, this keeps isRateUsDue false until T + 86,400,000 ms.
        prefs.edit().putLong(KEY_RATE_US_REMIND_AFTER, System.currentTimeMillis() + RATE_US_REMIND_DELAY).apply();
    }

    /**
     * Due until the learner rated or declined, except while a "remind me later" delay runs.
     */
    public boolean isRateUsDue()
    {
        // With nothing stored, the remind-after time is 0, so the prompt is due at once until
        // setRateUsDone(true) is called.
        return !prefs.getBoolean(KEY_RATE_US_DONE, false)
                && System.currentTimeMillis() >= prefs.getLong(KEY_RATE_US_REMIND_AFTER, 0);
    }

    private DeckItem getDeck(String key)
    {
        // For the key KEY_PRIMARY this reads KEY_PRIMARY_DECK_TYPE and KEY_PRIMARY_DECK_TAG; if
        // they are unset, it gives ALL_CARDS with tag 0.
        DeckType type = DeckType.valueOf(prefs.getString(key + "_DECK_TYPE", DeckType.ALL_CARDS.name()));
        return new DeckItem(context, type, prefs.getInt(key + "_DECK_TAG", 0));
    }

    private void setDeck(String key, DeckItem deck)
    {
        // Type and tag are written in one edit, so a reader sees both new values or both old ones.
        prefs.edit().putString(key + "_DECK_TYPE", deck.getType().name())
                .putInt(key + "_DECK_TAG", deck.getTagId()).apply();
    }
}

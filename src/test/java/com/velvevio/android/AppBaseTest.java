/*
 * Robolectric tests that build a running ActivityMain before each test and then check the English
 * product's config and settings, the script choice lists, settings that outlive a new instance,
 * favorites and viewed days, tags and the section adapter. The tests share state through the
 * CardFavorites and AppSettings singletons and read the shipped card data, which holds twelve
 * cards and three tags. The card and tag helpers search that data and fail the test when nothing
 * matches, so a test never goes on with a null.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;
import androidx.preference.PreferenceManager;
import app.content.EnglishDatabaseHelper;
import app.data.AppSettings;
import app.data.CardFavorites;
import app.data.DeckItem;
import app.data.NemoCard;
import app.model.DeckType;
import app.model.Prompt;
import app.model.TagInfo;
import app.product.BaseSettingsItem;
import app.product.DatabaseAccess;
import app.product.EnglishSettings;
import app.product.ProductConfig;
import app.utils.LabeledItem;
import app.utils.SectionAdapter;
import com.velvevio.android.languageprefs.LanguageListPreference;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared base: product config, settings items, script lists, settings and card data. */
@RunWith(RobolectricTestRunner.class)
public class AppBaseTest {

    /**
     * A fresh activity for each test; its Context is what DeckItem, the settings and string
     * lookups are given.
     */
    private ActivityMain activity;

    /**
     * setup() takes the activity through create, start and resume, so every test begins with
     * ActivityMain running.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /**
     * Linear search of the ALL_CARDS deck by word; throwing AssertionError with the word fails the
     * test and names the missing card.
     */
    private NemoCard card(String word) {
        for (NemoCard card : CardFavorites.getInstance().getCards(new DeckItem(activity, DeckType.ALL_CARDS, 0))) {
            if (card.getWord().equals(word)) {
                return card;
            }
        }
        throw new AssertionError(word);
    }

    /**
     * Same search over the tag list by id; tests below rely on tag 2 being "Food" and tag 3 being
     * disabled.
     */
    private TagInfo tag(int id) {
        for (TagInfo tag : CardFavorites.getInstance().getTags()) {
            if (tag.getId() == id) {
                return tag;
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void englishProductConfigNamesDatabaseSettingsAndTitles() {
        ProductConfig config = ProductConfig.getInstance(activity);
        assertTrue(config instanceof EnglishDatabaseHelper);
        // The app id doubles as the database file name, so the database opened by AppDatabase must
        // carry the same name.
        assertEquals("NemoEnglishAndroid.sqlite", config.getAppId());
        assertEquals("NemoEnglishAndroid.sqlite", app.utils.AppDatabase.getInstance(activity).getDatabaseName());
        assertTrue(config.getSettingsProvider() instanceof EnglishSettings);
        assertEquals("Nemo English", config.getTitle());
        assertEquals("Nemo English Complete", config.getCompleteTitle());
    }

    @Test
    public void englishSettingsDescribeACardFromTheDatabase() {
        DatabaseAccess settings = BaseSettingsItem.getSettings(activity);
        NemoCard dog = card("dog");
        assertEquals("dog", dog.getEnglishText());
        assertEquals("el perro", dog.getNativeText());
        // For English the summary of a card is its English text, and createPreferences gives an
        // empty array: this product adds no settings screens of its own.
        assertEquals("dog", settings.getSummary(dog));
        assertEquals("English", settings.getDisplayName());
        assertFalse(settings.hasMultipleSubItems());
        assertTrue(settings.isFirstItemEnabled());
        assertFalse(settings.isLocked());
        assertFalse(settings.isGenderEnabled());
        assertEquals(0, settings.createPreferences(activity).length);
    }

    @Test
    public void everyScriptChoiceListResolvesToTextsOfTheSameLength() throws Exception {
        // Each name completes a class name of the form
        // "com.velvevio.android.languageprefs.Preference" + name, so a renamed class fails
        // Class.forName here.
        String[] names = {"ArabicScriptChoice", "ArabicScripts", "CantoneseScripts", "ChineseScriptChoice",
            "ChineseScripts", "ChineseTransliterationChoice", "GreekScripts", "HebrewScriptChoice", "HebrewScripts",
            "HindiScripts", "JapanesePhoneticChoice", "JapaneseScripts", "KoreanScripts",
            "KoreanTransliterationChoice", "RussianScripts", "SinhalaScripts", "TamilScripts", "ThaiScripts",
            "ThaiTransliterationChoice"};
        for (String name : names) {
            java.lang.reflect.Constructor<?> constructor =
                    Class.forName("com.velvevio.android.languageprefs.Preference" + name).getDeclaredConstructor();
            // The no-argument constructor is looked up as declared, which may be non-public, so
            // access is opened before calling it.
            constructor.setAccessible(true);
            LanguageListPreference list = (LanguageListPreference) constructor.newInstance();
            // The name is the failure message, so a mismatch says which list has more display ids
            // than script ids or the other way round.
            assertEquals(name, list.getLongDisplayIds().length, list.getScriptIds().length);
            for (int id : concat(list.getLongDisplayIds(), list.getScriptIds())) {
                assertFalse(name, activity.getString(id).isEmpty());
            }
        }
    }

    /**
     * copyOf pads a with zeros up to the combined length and arraycopy fills that tail with b:
     * a={1,2}, b={3} gives {1,2,0}, then {1,2,3}.
     */
    private static int[] concat(int[] a, int[] b) {
        int[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void appSettingsSurviveANewInstance() {
        AppSettings settings = AppSettings.getInstance();
        settings.setShuffleOn(true);
        settings.setPrimaryDeck(new DeckItem(activity, DeckType.CARDS_WITH_TAG, 2));
        settings.setSecondaryPrompt(Prompt.PROMPT_WITH_ALL_SCRIPTS);
        // initialize builds a new instance, so each assertion after it shows a value was stored,
        // not just held in the old object.
        AppSettings.initialize(activity);
        AppSettings reread = AppSettings.getInstance();
        assertTrue(reread != settings);
        assertTrue(reread.isShuffleOn());
        assertTrue(reread.getPrimaryDeck().isSameDeck(new DeckItem(activity, DeckType.CARDS_WITH_TAG, 2)));
        assertEquals("Food", reread.getPrimaryDeck().getName());
        assertEquals(DeckType.ALL_CARDS, reread.getSecondaryDeck().getType());
        assertEquals(Prompt.PROMPT_WITH_ALL_SCRIPTS, reread.getPromptType());
        // setSecondaryPrompt is read back through getPromptType, while the primary prompt keeps
        // PROMPT_WITH_TARGET and the secondary deck keeps ALL_CARDS.
        assertEquals(Prompt.PROMPT_WITH_TARGET, reread.getPrimaryPrompt());
    }

    @Test
    public void cardFavoritesKeepsFavoritesAndViewedDays() {
        CardFavorites favorites = CardFavorites.getInstance();
        NemoCard cat = card("cat");
        NemoCard milk = card("milk");
        // toggleFavorite returns the new state: true when the card is added, false when it is
        // removed.
        assertTrue(favorites.toggleFavorite(cat));
        assertEquals(Arrays.asList(cat), deck(DeckType.FAVORITES));
        assertFalse(favorites.toggleFavorite(cat));
        assertTrue(deck(DeckType.FAVORITES).isEmpty());

        favorites.markViewed(cat);
        // Viewed days are stored in the default shared preferences under "VIEWED_DAY_" plus the
        // word, as an epoch day; writing yesterday for milk moves it to seen-before. commit()
        // writes synchronously, so the decks below already see it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("VIEWED_DAY_milk", LocalDate.now().toEpochDay() - 1).commit();
        assertEquals(Arrays.asList(cat), deck(DeckType.ALL_CARDS_SEEN_TODAY));
        assertEquals(Arrays.asList(milk), deck(DeckType.ALL_CARDS_SEEN_BEFORE));
        favorites.markViewed(milk);
        // Once milk is marked viewed it joins cat in today's deck, in the order the cards hold in
        // the full deck.
        assertEquals(Arrays.asList(cat, milk), deck(DeckType.ALL_CARDS_SEEN_TODAY));
        assertTrue(deck(DeckType.ALL_CARDS_SEEN_BEFORE).isEmpty());
    }

    /**
     * Id 0 stands for no tag; only CARDS_WITH_TAG decks use the id.
     */
    private ArrayList<NemoCard> deck(DeckType type) {
        return CardFavorites.getInstance().getCards(new DeckItem(activity, type, 0));
    }

    @Test
    public void tagsHoldTheirCardsAndOnlyEnabledTagsFormDecks() {
        CardFavorites favorites = CardFavorites.getInstance();
        assertEquals(3, favorites.getTags().size());
        assertFalse(tag(3).isEnabled());
        // A disabled tag still gives its words and cards through these lookups.
        assertEquals(Arrays.asList("train", "airport", "ticket"), favorites.getWordsForTag(tag(3)));
        assertEquals(3, favorites.getCardsForTag(tag(3)).size());
        assertEquals(12, deck(DeckType.ALL_CARDS).size());
        ArrayList<NemoCard> food = favorites.getCards(new DeckItem(activity, DeckType.CARDS_WITH_TAG, 2));
        // The deck built for tag 2 holds the same cards, in the same order, as the tag's own card
        // list.
        assertEquals(favorites.getCardsForTag(tag(2)), food);
        assertEquals("apple", food.get(0).getWord());
    }

    @Test
    public void sectionAdapterPutsAHeaderAboveEachLabelledRun() {
        // An empty label gets no header; a header goes before each run of the same non-empty
        // label. So five items become seven rows, with headers at rows 2 and 5.
        LabeledItem[] items = {new LabeledItem("All", ""), new LabeledItem("Today", ""),
            new LabeledItem("Animals", "By topic"), new LabeledItem("Food", "By topic"),
            new LabeledItem("Extra", "Other")};
        SectionAdapter adapter = new SectionAdapter(activity.getLayoutInflater(),
                new ArrayAdapter<LabeledItem>(activity, 0, items));
        assertEquals(7, adapter.getCount());
        // Row to item index: rows 0 and 1 are items 0 and 1, row 2 is a header (-1), rows 3 and 4
        // are items 2 and 3, row 5 is a header, row 6 is item 4. Only rows that hold an item are
        // enabled.
        int[] expected = {0, 1, -1, 2, 3, -1, 4};
        for (int position = 0; position < expected.length; position++) {
            assertEquals(expected[position], adapter.getItemIndex(position));
            assertEquals(expected[position] >= 0, adapter.isEnabled(position));
        }
        // A header row's view is a TextView showing the label of the run below it.
        assertEquals("By topic", ((android.widget.TextView) adapter.getView(2, null, null)).getText().toString());
        assertEquals("Other", ((android.widget.TextView) adapter.getView(5, null, null)).getText().toString());
    }
}

/*
 * Loads every tag and card from AppDatabase once into memory and filters them into decks. Per-card
 * state lives in AppSettings' preferences under a prefix plus the card's word, so cards that share
 * a word also share their favorite flag and viewed day. getCards walks the tags in their list
 * order and, for each enabled tag that fits the deck, tests each of its cards against the deck
 * type.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.DeckType;
import app.model.TagInfo;
import app.utils.AppDatabase;

import java.time.LocalDate;
import java.util.ArrayList;

/**
 * The cards and tags of the database, with the learner's favorites and the day each card was last
 * viewed, both kept in AppSettings' preferences. Cards of tags that are not enabled belong to the
 * full version and are in no deck.
 */
public class CardFavorites
{
    private static final String KEY_FAVORITE = "FAVORITE_";
    private static final String KEY_VIEWED_DAY = "VIEWED_DAY_";

    private static CardFavorites instance;

    private final ArrayList<TagInfo> tags;
    private final ArrayList<NemoCard> cards;

    private CardFavorites(Context context)
    {
        AppDatabase database = AppDatabase.getInstance(context);
        tags = database.getTags();
        cards = database.getCards();
    }

    /**
     * Reads the cards and tags; AppSettings must be initialized first.
     */
    public static void initialize(Context context)
    {
        instance = new CardFavorites(context.getApplicationContext());
    }

    public static CardFavorites getInstance()
    {
        return instance;
    }

    public ArrayList<TagInfo> getTags()
    {
        return tags;
    }

    public ArrayList<NemoCard> getCardsForTag(TagInfo tag)
    {
        ArrayList<NemoCard> result = new ArrayList<NemoCard>();
        // Scans every card for each call, so building a deck costs tags × cards checks.
        for (NemoCard card : cards)
        {
            if (card.getTagId() == tag.getId())
            {
                result.add(card);
            }
        }
        return result;
    }

    public ArrayList<String> getWordsForTag(TagInfo tag)
    {
        ArrayList<String> words = new ArrayList<String>();
        for (NemoCard card : getCardsForTag(tag))
        {
            words.add(card.getWord());
        }
        return words;
    }

    /**
     * The cards of a deck, in database order.
     */
    public ArrayList<NemoCard> getCards(DeckItem deck)
    {
        // Today's day number since 1970-01-01 in the device's default time zone, the same measure
        // that markViewed writes.
        long today = LocalDate.now().toEpochDay();
        ArrayList<NemoCard> result = new ArrayList<NemoCard>();
        for (TagInfo tag : tags)
        {
            // Disabled tags are skipped for every deck type, and a topic deck also skips every tag
            // but its own.
            if (!tag.isEnabled() || (deck.getType() == DeckType.CARDS_WITH_TAG && tag.getId() != deck.getTagId()))
            {
                continue;
            }
            for (NemoCard card : getCardsForTag(tag))
            {
                long viewedDay = prefs().getLong(KEY_VIEWED_DAY + card.getWord(), -1);
                boolean inDeck;
                switch (deck.getType())
                {
                    case FAVORITES:
                        inDeck = isFavorite(card);
                        break;
                    case ALL_CARDS_SEEN_TODAY:
                        inDeck = viewedDay == today;
                        break;
                    case ALL_CARDS_SEEN_BEFORE:
                        // With today = 100, a card viewed on day 99 is seen before, one viewed on
                        // day 100 is seen today, and one never viewed (-1) is in neither deck.
                        inDeck = viewedDay >= 0 && viewedDay < today;
                        break;
                    default:
                        inDeck = true;
                }
                if (inDeck)
                {
                    result.add(card);
                }
            }
        }
        return result;
    }

    public void markViewed(NemoCard card)
    {
        // Overwrites the earlier day, so a card leaves the seen-before deck once it is viewed
        // again today.
        prefs().edit().putLong(KEY_VIEWED_DAY + card.getWord(), LocalDate.now().toEpochDay()).apply();
    }

    public boolean isFavorite(NemoCard card)
    {
        return prefs().getBoolean(KEY_FAVORITE + card.getWord(), false);
    }

    /**
     * Returns the new state.
     */
    public boolean toggleFavorite(NemoCard card)
    {
        // Reads the flag, then writes its opposite; through apply, the new value reaches memory at
        // once.
        boolean favorite = !isFavorite(card);
        prefs().edit().putBoolean(KEY_FAVORITE + card.getWord(), favorite).apply();
        return favorite;
    }

    private SharedPreferences prefs()
    {
        // Fetched on each call rather than kept, so a later AppSettings.initialize is picked up.
        return AppSettings.getInstance().getPreferences();
    }
}

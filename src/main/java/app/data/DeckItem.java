/*
 * Holds a deck's type and tag id and turns them into the string and drawable that the deck
 * choosers show, reading a topic deck's resources from the matching TagInfo in CardFavorites. The
 * type and tag are what AppSettings stores for the primary and secondary decks, and isSameDeck
 * compares them.
 */
package app.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.model.DeckType;
import app.model.TagInfo;
import com.velvevio.android.english.R;

/**
 * A deck as the choosers show it: its type, its tag for a topic deck, its name and icon.
 */
public class DeckItem
{
    private final Context context;
    private final DeckType type;
    private final int tagId;

    public DeckItem(Context context, DeckType type, int tagId)
    {
        this.context = context;
        this.type = type;
        this.tagId = tagId;
    }

    public DeckType getType()
    {
        return type;
    }

    public int getTagId()
    {
        return tagId;
    }

    public String getName()
    {
        // Fixed decks use their own strings, only CARDS_WITH_TAG looks at the tag, and any other
        // type, ALL_CARDS among them, gets the all-cards name.
        switch (type)
        {
            case FAVORITES:
                return context.getString(R.string.deck_favorites);
            case ALL_CARDS_SEEN_TODAY:
                return context.getString(R.string.deck_seen_today);
            case ALL_CARDS_SEEN_BEFORE:
                return context.getString(R.string.deck_seen_before);
            case CARDS_WITH_TAG:
                // Needs CardFavorites to be initialized and to hold a tag with this id, or getTag
                // throws.
                return context.getString(getTag().getNameResId());
            default:
                return context.getString(R.string.deck_all_cards);
        }
    }

    public Drawable getIcon()
    {
        switch (type)
        {
            case FAVORITES:
                return context.getDrawable(R.drawable.deck_favorites);
            case ALL_CARDS_SEEN_TODAY:
                return context.getDrawable(R.drawable.deck_seen_today);
            case ALL_CARDS_SEEN_BEFORE:
                return context.getDrawable(R.drawable.deck_seen_before);
            case CARDS_WITH_TAG:
                return context.getDrawable(getTag().getIconResId());
            default:
                return context.getDrawable(R.drawable.deck_all_cards);
        }
    }

    /**
     * Two items are the same deck when they have the same type and, for topic decks, the same tag.
     */
    public boolean isSameDeck(DeckItem other)
    {
        // Compares the tag id whatever the type; a null other gives false.
        return other != null && type == other.type && tagId == other.tagId;
    }

    private TagInfo getTag()
    {
        // A linear search over the loaded tags.
        for (TagInfo tag : CardFavorites.getInstance().getTags())
        {
            if (tag.getId() == tagId)
            {
                return tag;
            }
        }
        throw new IllegalStateException("No tag " + tagId);
    }
}

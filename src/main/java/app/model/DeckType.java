package app.model;

/**
 * The decks a learner can study: fixed decks, or the cards of one tag.
 */
public enum DeckType
{
    FAVORITES,
    ALL_CARDS,
    ALL_CARDS_SEEN_TODAY,
    ALL_CARDS_SEEN_BEFORE,
    CARDS_WITH_TAG
}

package app.model;

/**
 * The kind of page a card is shown on; see CardFragment.createWithPosition.
 */
public enum CardType
{
    SIMPLE_CARD,
    FLASH_CARD,
    SPEECH_CARD
}

package app.cards;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.data.DeckItem;
import app.data.NemoCard;
import app.model.CardType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The same cards as SimpleCardAdapter, in an order shuffled once when the adapter is made.
 */
public class ShuffleCardAdapter extends SimpleCardAdapter
{
    public ShuffleCardAdapter(Context context, FragmentActivity activity, CardType cardType, ArrayList<NemoCard> cards, DeckItem deckItem)
    {
        super(activity, cardType, cards);
        Collections.shuffle(this.cards);
    }
}

/*
 * Feeds a ViewPager2 with one CardFragment per card, taken from the adapter's own copy of the card
 * list, and maps between pager positions and cards.
 */
package app.cards;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.data.NemoCard;
import app.model.CardType;

import java.util.ArrayList;

/**
 * Pages of cards in list order; each page shows its place, from 1, and the total.
 */
public class SimpleCardAdapter extends FragmentStateAdapter
{
    private final CardType cardType;
    protected final ArrayList<NemoCard> cards;

    public SimpleCardAdapter(FragmentActivity activity, CardType cardType, ArrayList<NemoCard> cards)
    {
        super(activity);
        this.cardType = cardType;
        // Copied so that a subclass may reorder the cards without touching the caller's list.
        this.cards = new ArrayList<NemoCard>(cards);
    }

    @Override
    public Fragment createFragment(int position)
    {
        // Position 0 of ten cards becomes page 1 of 10.
        return CardFragment.createWithPosition(cardType, cards.get(position), position + 1, cards.size());
    }

    @Override
    public int getItemCount()
    {
        return cards.size();
    }

    public NemoCard getCardAt(int position)
    {
        return cards.get(position);
    }

    public int getPositionOf(NemoCard card)
    {
        // Matches by equals, which NemoCard does not override, so only the very same object is
        // found; any other card gives -1.
        return cards.indexOf(card);
    }
}

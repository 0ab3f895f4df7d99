/*
 * Owns the ViewPager2 of a card deck and the adapters it can show. The constructor always builds a
 * simple adapter. For any card type other than SIMPLE_CARD it also builds a shuffle adapter, then
 * attaches one of them according to the saved shuffle setting. next, previous and goToPosition
 * move the pager. toggleShuffle flips the setting and swaps adapters while keeping the same card
 * on screen, and applyAdapter reattaches the adapter the setting calls for. A page callback tells
 * the listener when the last page is selected, and detach unregisters it.
 */
package app.cards;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.velvevio.android.english.R;

import app.data.AppSettings;
import app.data.DeckItem;
import app.data.NemoCard;
import app.model.CardType;

import java.util.ArrayList;

public class CardPagerManager
{
    public interface OnLastPageListener
    {
        void onLastPage();
    }

    private Context context;
    private ViewPager2 pager;
    private SimpleCardAdapter simpleAdapter;
    private ShuffleCardAdapter shuffleAdapter;
    private OnLastPageListener listener;

    public CardPagerManager(Context context, CardType cardType, FragmentActivity activity, ViewPager2 pager, ArrayList<NemoCard> cards, DeckItem deckItem)
    {
        this.context = context;
        this.pager = pager;
        this.listener = null;

        // pageCallback is set by a field initializer, which runs before this constructor body, so
        // it is already non-null when registered.
        pager.registerOnPageChangeCallback(pageCallback);

        if (cardType == CardType.SIMPLE_CARD)
        {
            simpleAdapter = new SimpleCardAdapter(activity, cardType, cards);
            pager.setAdapter(simpleAdapter);
        }
        else
        {
            simpleAdapter = new SimpleCardAdapter(activity, cardType, cards);
            shuffleAdapter = new ShuffleCardAdapter(context, activity, cardType, cards, deckItem);

            if (AppSettings.getInstance().isShuffleOn())
            {
                pager.setAdapter(shuffleAdapter);
            }
            else
            {
                pager.setAdapter(simpleAdapter);
            }
        }
    }

    public void detach()
    {
        pager.unregisterOnPageChangeCallback(pageCallback);
    }

    public void next()
    {
        int position = pager.getCurrentItem();
        // Only the in-order path checks the upper bound. At item 4 of 5 cards, 4 + 1 < 5 fails and
        // the pager stays put. With shuffle on, the next index is passed to the pager unchecked.
        if (AppSettings.getInstance().isShuffleOn())
        {
            pager.setCurrentItem(position + 1);
        }
        else
        {
            if (position + 1 < simpleAdapter.getItemCount())
            {
                pager.setCurrentItem(position + 1);
            }
        }
    }

    public void goToPosition(int position)
    {
        pager.setCurrentItem(position);
    }

    public void previous()
    {
        int position = pager.getCurrentItem();
        if (position > 0)
        {
            pager.setCurrentItem(position - 1);
        }
    }

    /**
     * Reattaches the adapter the shuffle setting asks for and returns to the page shown before. A
     * missing adapter, as the shuffle adapter is for simple cards, leaves the pager untouched.
     */
    public void applyAdapter()
    {
        int curPosition;
        if (AppSettings.getInstance().isShuffleOn())
        {
            if (shuffleAdapter == null)
            {
                return;
            }

            // The position is read before the adapter is replaced so it can be restored
            // afterwards, unless the new adapter has fewer items than that index.
            curPosition = pager.getCurrentItem();

            pager.setAdapter(shuffleAdapter);

            // If card does not exist anymore, can't jump to it
            if (curPosition >= shuffleAdapter.getItemCount())
            {
                return;
            }
        }
        else
        {
            if (simpleAdapter == null)
            {
                return;
            }

            curPosition = pager.getCurrentItem();

            pager.setAdapter(simpleAdapter);

            // If card does not exist anymore, can't jump to it
            if (curPosition >= simpleAdapter.getItemCount())
            {
                return;
            }
        }

        pager.setCurrentItem(curPosition, false);
    }

    private ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback()
    {
        @Override
        public void onPageSelected(int position)
        {
            // Fires only when the selected index is the adapter's last, for example index 9 of 10
            // items. With no listener set, the event is dropped.
            if (position == pager.getAdapter().getItemCount() - 1)
            {
                if (listener != null)
                {
                    listener.onLastPage();
                }
            }
        }
    };

    public void setListener(OnLastPageListener listener)
    {
        this.listener = listener;
    }

    public void toggleShuffle()
    {
        // Simple cards have no shuffle adapter, so there is no other order and nothing is saved.
        if (shuffleAdapter == null)
        {
            return;
        }

        boolean isShuffleOn = !AppSettings.getInstance().isShuffleOn();

        AppSettings.getInstance().setShuffleOn(isShuffleOn);

        String message = "";

        if (isShuffleOn)
        {
            // The card under the current page is taken from the adapter being replaced and then
            // looked up again in the new one, so the same card stays on screen. The jump is made
            // without animation.
            NemoCard card = simpleAdapter.getCardAt(pager.getCurrentItem());

            pager.setAdapter(shuffleAdapter);

            int position = shuffleAdapter.getPositionOf(card);
            pager.setCurrentItem(position, false);

            message = context.getString(R.string.shuffle_on);
        }
        else
        {
            NemoCard card = shuffleAdapter.getCardAt(pager.getCurrentItem());

            pager.setAdapter(simpleAdapter);

            int position = simpleAdapter.getPositionOf(card);
            pager.setCurrentItem(position, false);

            message = context.getString(R.string.shuffle_off);
        }

        // Give the user a visual confirmation of the action they performed
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }
}

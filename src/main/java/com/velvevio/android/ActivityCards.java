/*
 * Reads the card type that ActivityMain's start buttons put in the intent, takes the secondary
 * deck from AppSettings and the cards CardFavorites holds for it, and hands both, with the pager,
 * to a CardPagerManager. The manager reports the last page through a listener, which may show the
 * rating dialog, and the shuffle button forwards to it. onDestroy detaches the manager.
 */
package com.velvevio.android;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.cards.CardPagerManager;
import app.content.RateUsFragment;
import app.data.AppSettings;
import app.data.CardFavorites;
import app.data.DeckItem;
import app.model.CardType;
import com.velvevio.android.english.R;

/**
 * Flash cards or the speech studio, as the intent's card type says, over the secondary deck.
 * Reaching the last card asks for a rating while one is due.
 */
public class ActivityCards extends FragmentActivity
{
    private CardPagerManager cardPagerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        // ActivityMain puts FLASH_CARD for the flash-card button and SPEECH_CARD for the
        // speech-studio button under this key.
        CardType cardType = (CardType) getIntent().getSerializableExtra(ActivityMain.EXTRA_CARD_TYPE);
        DeckItem deck = AppSettings.getInstance().getSecondaryDeck();
        ViewPager2 pager = findViewById(R.id.card_pager);
        // The deck is passed both as the source of the cards and on its own.
        cardPagerManager = new CardPagerManager(this, cardType, this, pager,
                CardFavorites.getInstance().getCards(deck), deck);
        cardPagerManager.setListener(new CardPagerManager.OnLastPageListener()
        {
            @Override
            public void onLastPage()
            {
                // Checked again on every last-page report, so the dialog can come back each time
                // the end is reached while a rating stays due.
                if (AppSettings.getInstance().isRateUsDue())
                {
                    new RateUsFragment().show(getSupportFragmentManager(), "rateUs");
                }
            }
        });
        findViewById(R.id.cards_shuffle_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cardPagerManager.toggleShuffle();
            }
        });
    }

    public CardPagerManager getCardPagerManager()
    {
        return cardPagerManager;
    }

    @Override
    protected void onDestroy()
    {
        // Detached before super.onDestroy, while the activity and its views still exist.
        cardPagerManager.detach();
        super.onDestroy();
    }
}

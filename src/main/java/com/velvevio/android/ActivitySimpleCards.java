/*
 * Opens the activity_cards layout shared with ActivityCards, hides its shuffle button, and pages
 * through the cards CardFavorites holds for the primary deck as SIMPLE_CARD through a
 * CardPagerManager, which onDestroy detaches.
 */
package com.velvevio.android;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.cards.CardPagerManager;
import app.data.AppSettings;
import app.data.CardFavorites;
import app.data.DeckItem;
import app.model.CardType;
import com.velvevio.android.english.R;

/**
 * Simple cards over the primary deck, always in list order.
 */
public class ActivitySimpleCards extends FragmentActivity
{
    private CardPagerManager pagerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        // The shared layout has a shuffle button; hiding it leaves nothing here that calls
        // toggleShuffle.
        findViewById(R.id.cards_shuffle_button).setVisibility(View.GONE);
        DeckItem deck = AppSettings.getInstance().getPrimaryDeck();
        ViewPager2 pager = findViewById(R.id.card_pager);
        pagerManager = new CardPagerManager(this, CardType.SIMPLE_CARD, this, pager,
                CardFavorites.getInstance().getCards(deck), deck);
    }

    public CardPagerManager getPagerManager()
    {
        return pagerManager;
    }

    @Override
    protected void onDestroy()
    {
        pagerManager.detach();
        super.onDestroy();
    }
}

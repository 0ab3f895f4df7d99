/*
 * Base class for one card page in a pager. It holds the card, its place in the order and the card
 * chrome that every card type shares. The static factory picks a concrete subclass from the card
 * type and packs the card, index and total into the argument bundle, and onCreate reads them back
 * into fields. Subclasses inflate their own layout and then call bindViews. bindViews wires the
 * left and right tap zones to the host activity's pager manager, along with the card-number label,
 * the gender label and the favourite star. Visibility changes arrive through setMenuVisibility and
 * become onCardShown or onCardHidden, and onDestroy unregisters from the shared SoundPlayer.
 */
package app.cards;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import app.audio.SoundPlayer;
import app.data.AppSettings;
import app.data.CardFavorites;
import app.data.NemoCard;
import app.model.CardType;
import app.product.BaseSettingsItem;
import com.velvevio.android.ActivityCards;
import com.velvevio.android.ActivitySimpleCards;
import com.velvevio.android.cards.CardLexicalView;
import com.velvevio.android.cards.CardPaperView;
import com.velvevio.android.cards.FlashCardFragment;
import com.velvevio.android.english.R;
import com.velvevio.android.utils.AutoResizeTextView;

public abstract class CardFragment extends Fragment implements SoundPlayer.SpeechListener
{
    /**
     * Place of the card in the current order and the number of cards in it. Both stay 0 when the
     * factory got 0 or no arguments exist, and a 0 in either one hides the card-number label in
     * bindViews.
     */
    protected int position;
    protected int totalCount;
    protected NemoCard card;

    protected CardLexicalView lexicalTab;
    protected AutoResizeTextView genderLabel;

    protected ImageButton favoriteButton;

    protected CardPaperView paperView;
    protected View leftSide;
    protected View rightSide;

    static CardFragment create(CardType cardType, NemoCard nemoCard)
    {
        return createWithPosition(cardType, nemoCard, 0, 0);
    }

    /**
     * Maps SIMPLE_CARD, FLASH_CARD and SPEECH_CARD to their fragment classes and stores the card
     * and its place as fragment arguments. The values therefore come back after the system
     * recreates the fragment, and onCreate reads them with the same keys.
     */
    static CardFragment createWithPosition(CardType cardType, NemoCard nemoCard, int index, int total)
    {
        CardFragment cardFragment = null;
        if (cardType == CardType.SIMPLE_CARD)
        {
            cardFragment = new SimpleCardFragment();
        }
        else if (cardType == CardType.FLASH_CARD)
        {
            cardFragment = new FlashCardFragment();
        }
        else if (cardType == CardType.SPEECH_CARD)
        {
            cardFragment = new SpeechStudioFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.velvevio.android.extrakey.NemoCard", nemoCard);

        // A zero index or total is not written. onCreate's default of 0 yields the same value, so
        // bindViews treats both cases alike.
        if (index != 0)
        {
            bundle.putInt("com.velvevio.android.extrakey.PositionInOrder", index);
        }

        if (total != 0)
        {
            bundle.putInt("com.velvevio.android.extrakey.TotalInOrder", total);
        }

        cardFragment.setArguments(bundle);
        return cardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments the card stays null and position and total stay 0. The star and gender
        // setup check card for null before using it.
        if (getArguments() != null)
        {
            card = getArguments().getParcelable("com.velvevio.android.extrakey.NemoCard");
            position = getArguments().getInt("com.velvevio.android.extrakey.PositionInOrder", 0);
            totalCount = getArguments().getInt("com.velvevio.android.extrakey.TotalInOrder", 0);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // SoundPlayer is reached through getInstance and shared, so this fragment is removed from
        // its listeners here. Otherwise speech callbacks would keep reaching a destroyed fragment
        // and its views.
        SoundPlayer.getInstance(getActivity().getApplicationContext()).removeListener(this);
    }

    /**
     * Gets the pager manager from whichever of the two host activity classes this fragment is
     * attached to. Any other host gives null.
     */
    public CardPagerManager getCardPagerManager()
    {
        if (getActivity() instanceof ActivityCards)
        {
            return ((ActivityCards) getActivity()).getCardPagerManager();
        }
        else if (getActivity() instanceof ActivitySimpleCards)
        {
            return ((ActivitySimpleCards) getActivity()).getPagerManager();
        }
        return null;
    }

    /**
     * Turns each menu-visibility change into onCardShown or onCardHidden, so subclasses react to
     * becoming the visible card by overriding those two methods.
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser)
    {
        super.setMenuVisibility(isVisibleToUser);
        if (isVisibleToUser)
        {
            onCardShown();
        }
        else
        {
            onCardHidden();
        }
    }

    /**
     * Records the card as viewed each time it is shown and refreshes the star, since the favourite
     * state may have changed while this page was off screen.
     */
    public void onCardShown()
    {
        CardFavorites.getInstance().markViewed(card);

        // The star exists only after bindViews has run, so a show event before the view is built
        // skips the refresh.
        if (favoriteButton != null)
        {
            boolean isFavorite = CardFavorites.getInstance().isFavorite(card);
            favoriteButton.setImageResource(isFavorite ? R.drawable.favorite_star_on : R.drawable.favorite_star_off);
        }
    }

    public void onCardHidden()
    {
    }

    /**
     * Needs card, position and totalCount already set by onCreate, and a root that contains every
     * id looked up here. Subclasses call it from onCreateView after inflating.
     */
    public void bindViews(View root)
    {
        paperView = root.findViewById(R.id.card_paper_view);

        leftSide = root.findViewById(R.id.card_left_side);
        // Taps on the side zones move between cards without the system click sound.
        leftSide.setSoundEffectsEnabled(false);
        leftSide.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getCardPagerManager().previous();
            }
        });

        rightSide = root.findViewById(R.id.card_right_side);
        rightSide.setSoundEffectsEnabled(false);
        rightSide.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getCardPagerManager().next();
            }
        });

        genderLabel = root.findViewById(R.id.card_lexical_label);
        lexicalTab = root.findViewById(R.id.card_lexical_tab);

        // Runs after genderLabel and lexicalTab are bound, because updateGenderLabel writes to
        // both.
        updateGenderLabel();

        AutoResizeTextView cardNoLabel = root.findViewById(R.id.label_card_number);
        // The label appears only when both numbers are set. For example, index 3 and total 10 are
        // formatted into the xxx1_of_xxx2 string in that order, while index 0 hides both the label
        // and the notch on the paper view.
        if (position == 0 || totalCount == 0)
        {
            cardNoLabel.setVisibility(View.INVISIBLE);
            paperView.setShowTopRightNotch(false);
        }
        else
        {
            String positionString = String.format(getActivity().getResources().getString(R.string.xxx1_of_xxx2), position, totalCount);
            cardNoLabel.setTextWithSize(positionString, R.dimen.textsize_var_small, null, 1);
            cardNoLabel.setVisibility(View.VISIBLE);
            paperView.setShowTopRightNotch(true);
        }

        favoriteButton = root.findViewById(R.id.button_favorite_star);
        // With no card the star keeps its layout image.
        if (card != null)
        {
            boolean isFavorite = CardFavorites.getInstance().isFavorite(card);
            favoriteButton.setImageResource(isFavorite ? R.drawable.favorite_star_on : R.drawable.favorite_star_off);
        }
        favoriteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // - toggles the curent status of the item and returns the current status
                boolean isFavorite = CardFavorites.getInstance().toggleFavorite(card);
                favoriteButton.setImageResource(isFavorite ? R.drawable.favorite_star_on : R.drawable.favorite_star_off);
            }
        });
    }

    /**
     * Shows the gender indicator only when the product settings enable gender, the user setting
     * makes it visible, and the card has a gender value. Otherwise both the label and the lexical
     * tab are made invisible.
     */
    @SuppressLint("DefaultLocale")
    public void updateGenderLabel()
    {
        boolean useGenderLabel = BaseSettingsItem.getSettings(getActivity().getApplicationContext()).isGenderEnabled();
        boolean genderVisible = AppSettings.getInstance().isGenderVisible();

        String gender = null;
        if (card != null)
        {
            gender = card.getGender();
        }

        if ((useGenderLabel && genderVisible) && gender != null)
        {
            this.genderLabel.setVisibility(View.VISIBLE);
            lexicalTab.setVisibility(View.VISIBLE);

            String gender_lowercase = gender.toLowerCase();
            boolean foundGender = false;

            String lexicalText = "";

            // The letters are tested in this order on the lowercased value and the first match
            // wins, so a value such as "mf" gets the m indicator. The i and æ branches set literal
            // text instead of string resources.
            if (gender_lowercase.contains("m"))
            {
                lexicalText = getResources().getString(R.string.gender_indicator_m);
                genderLabel.setTextColor(Color.argb(204, 51, 51, 102));
                genderLabel.setTextWithSize(lexicalText, R.dimen.textsize_var_medium, null, 1);
                foundGender = true;
            }
            else if (gender_lowercase.contains("f"))
            {
                lexicalText = getResources().getString(R.string.gender_indicator_f);
                genderLabel.setTextColor(Color.argb(204, 102, 51, 51));
                genderLabel.setTextWithSize(lexicalText, R.dimen.textsize_var_medium, null, 1);
                foundGender = true;
            }
            else if (gender_lowercase.contains("n"))
            {
                lexicalText = getResources().getString(R.string.gender_indicator_n);
                genderLabel.setTextColor(Color.argb(204, 76, 76, 76));
                genderLabel.setTextWithSize(lexicalText, R.dimen.textsize_var_medium, null, 1);
                foundGender = true;
            }
            else if (gender_lowercase.contains("b"))
            {
                lexicalText = getResources().getString(R.string.gender_indicator_m_and_f);
                genderLabel.setTextColor(Color.argb(204, 76, 76, 76));
                genderLabel.setTextWithSize(lexicalText, R.dimen.textsize_var_medium, null, 1);
                foundGender = true;
            }
            else if (gender_lowercase.contains("i"))
            {
                genderLabel.setTextColor(Color.argb(204, 51, 51, 102));
                genderLabel.setTextWithSize("In", R.dimen.textsize_var_medium, null, 1);
                foundGender = true;
            }
            else if (gender_lowercase.contains("æ"))
            {
                genderLabel.setTextColor(Color.argb(204, 102, 51, 51));
                genderLabel.setTextWithSize("Fæ", R.dimen.textsize_var_medium, null, 1);
                foundGender = true;
            }

            // A gender value with none of the tested letters hides both views, the same as when
            // gender is off.
            if (!foundGender)
            {
                genderLabel.setVisibility(View.INVISIBLE);
                lexicalTab.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            genderLabel.setVisibility(View.INVISIBLE);
            lexicalTab.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The speech callbacks do nothing here, so subclasses override only the ones they need, as
     * SimpleCardFragment does for start, stop and finish.
     */
    @Override
    public void onSpeechStart(String word)
    {

    }

    @Override
    public void onSpeechDone()
    {

    }

    @Override
    public void onSpeechStop()
    {

    }

    @Override
    public void onSpeechPause(String word)
    {

    }

    @Override
    public void onSpeechResume(String word)
    {

    }

    @Override
    public void onSpeechFinish(String word)
    {

    }

    @Override
    public void onSpeechProgress(String word, boolean useComplexLogic)
    {

    }

    @Override
    public void onSpeechError(String word)
    {

    }

    @Override
    public void onSpeechIdle()
    {

    }
}

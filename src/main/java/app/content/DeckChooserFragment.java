/*
 * Shows a sliding panel for picking the study deck of one of two card modes, which an int argument
 * chooses. onCreate reads the tags, builds deckItems and the parallel deckLabels array, and loads
 * the saved deck for the mode. onCreateView wires up the list, the exit button and the dim
 * backdrop, then slides the panel up. A tap on a deck stores a changed choice in AppSettings and
 * posts a "deckChanged" fragment result. It then runs the shared close path, closeDialog, which
 * slides the panel down, fades the backdrop and dismisses the dialog when the slide ends.
 */
package app.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velvevio.android.english.R;
import com.velvevio.android.utils.AutoResizeTextView;
import com.velvevio.android.utils.SectionListView;

import java.util.ArrayList;

import app.audio.SoundPlayer;
import app.data.AppSettings;
import app.data.CardFavorites;
import app.data.DeckItem;
import app.model.TagInfo;
import app.utils.LabeledItem;
import app.utils.SectionAdapter;
import app.model.DeckType;

public class DeckChooserFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private SectionAdapter deckAdapter;
    private Button exitButton;
    /**
     * closeDialog sets this once and nothing clears it. While the closing animation runs, it turns
     * later taps on rows, the exit button or the backdrop into no-ops.
     */
    private boolean closing;
    /**
     * currentDeck moves on each tap and decides which row shows the check mark. originalDeck keeps
     * the deck loaded in onCreate, so a tap on that same deck is not saved again.
     */
    private DeckItem currentDeck;
    private DeckItem originalDeck;
    private View visibleView;
    private View dimView;
    private ArrayList<TagInfo> tags;
    private ArrayList<DeckItem> deckItems;
    private LabeledItem[] deckLabels;
    private boolean singleCardMode;

    /**
     * Fades the view from fully opaque to fully transparent over 500 ms, the same length as the
     * closing slide whose end dismisses the dialog.
     */
    private void fadeOut(View toView, boolean isClosing) {
        AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(500);
        toView.startAnimation(fadeAnimation);
    }

    /**
     * The four fixed decks always take indices 0 to 3, and tag decks follow in the order of tags.
     * deckLabels is index-aligned with deckItems. For example, three enabled tags give seven
     * items: only indices 4 to 6 get the by-topic label, and the rest get an empty one.
     */
    private void buildDeckList() {
        deckItems = new ArrayList<DeckItem>();
        deckItems.add(new DeckItem(getActivity(), DeckType.FAVORITES, 0));
        deckItems.add(new DeckItem(getActivity(), DeckType.ALL_CARDS, 0));
        deckItems.add(new DeckItem(getActivity(), DeckType.ALL_CARDS_SEEN_TODAY, 0));
        deckItems.add(new DeckItem(getActivity(), DeckType.ALL_CARDS_SEEN_BEFORE, 0));
        // Disabled tags get no entry, so deckItems indices do not line up with positions in tags.
        for (TagInfo v: tags) {
            if (v.isEnabled()) {
                deckItems.add(new DeckItem(getActivity(), DeckType.CARDS_WITH_TAG, v.getId()));
            }
        }

        deckLabels = new LabeledItem[deckItems.size()];
        for (int i = 0; i < deckItems.size(); i++) {
            DeckItem v = deckItems.get(i);
            String label = v.getType() == DeckType.CARDS_WITH_TAG ? requireContext().getResources().getString(R.string.by_topic) : "";
            deckLabels[i] = new LabeledItem(v.getName(), label);
        }

    }

    /**
     * Moves the view vertically by its own height over 500 ms. Opening runs from 1.0 to 0.0 of its
     * height, so the panel rises from just below into place; closing runs from 0.0 to 1.0.
     * setFillAfter holds the final offset, so a closed panel stays off-screen until dismiss runs.
     */
    private void slideView(View toView, boolean isClosing) {

        float from = isClosing ? 0.0f : 1.0f;
        float to = isClosing ? 1.0f : 0.0f;
        TranslateAnimation slideUp = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, from,
                TranslateAnimation.RELATIVE_TO_SELF, to);
        slideUp.setDuration(500);
        slideUp.setFillAfter(true);
        slideUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                // One listener serves both directions. At the end of a close it dismisses the
                // dialog. At the end of an open it shows the exit button, which stays invisible
                // until then so it cannot be tapped mid-slide.
                if (isClosing)
                    dismiss();
                else
                    exitButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });

        toView.startAnimation(slideUp);
    }

    /**
     * Sends the exit button and the dim backdrop through closeDialog, so both close the panel the
     * same way a finished selection does.
     */
    private class DeckCloseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            closeDialog();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tags must be loaded before buildDeckList runs, since that method walks this field.
        tags = CardFavorites.getInstance().getTags();
        buildDeckList();

        // An argument value of 1 selects single-card mode, which reads and writes the primary
        // deck. Any other value, including a missing key that getInt reports as 0, uses the
        // secondary deck. Arguments must be set before creation, because getArguments() is
        // dereferenced here.
        singleCardMode = getArguments().getInt("com.velvevio.android.extrakey.CardType") == 1;

        AppSettings settings = AppSettings.getInstance();
        currentDeck = originalDeck = singleCardMode ? settings.getPrimaryDeck() : settings.getSecondaryDeck();
        // STYLE_NO_FRAME drops the dialog's own frame, so only the inflated layout, with its dim
        // view and panel, is drawn.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_deck_chooser, container, false);

        visibleView = rootView.findViewById(R.id.deckchooser_visible_view);
        dimView = rootView.findViewById(R.id.deckchooser_dim_view);

        // The fullscreen flag and the transparent window background below let the layout's dim
        // view cover the whole screen behind the panel.
        requireDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requireDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        requireDialog().setCanceledOnTouchOutside(true);

        AutoResizeTextView currentDeckName = rootView.findViewById(R.id.choosedeck_current_deck_name);
        // The header shows the deck that was current when the view was built. A tap closes the
        // dialog, so the header is never refreshed.
        currentDeckName.setAutoResizeText(currentDeck.getName(), R.dimen.textsize_var_medium, null, 1);
        SectionListView listView = rootView.findViewById(R.id.id_list_Deck);
        // DeckAdapter draws the deck rows and SectionAdapter wraps it. The positions that
        // onItemClick receives are therefore positions in the wrapper's list.
        DeckAdapter adapter = new DeckAdapter(requireContext(), R.id.id_txtDeckCell,
                deckLabels);
        deckAdapter = new SectionAdapter(inflater, adapter);
        listView.setOnItemClickListener(this);
        listView.setAdapter(deckAdapter);

        // Cancel button
        exitButton = rootView.findViewById(R.id.id_btnDeckExit);
        // Stays hidden until the opening slide ends; see the listener in slideView.
        exitButton.setVisibility(View.INVISIBLE);
        exitButton.setOnClickListener(new DeckCloseListener());

        // Dim will close
        dimView.setOnClickListener(new DeckCloseListener());

        slideView(visibleView, false);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (closing)
            return;

        // getItemIndex turns the wrapper's list position into an index into deckItems, the same
        // indexing DeckAdapter uses for its rows.
        int realPosition = deckAdapter.getItemIndex(position);
        currentDeck = deckItems.get(realPosition);
        // If the user changed the deck, store it and notify listeners
        if (!currentDeck.isSameDeck(originalDeck)) {
            // The shuffle sound plays only when the choice really changed and sound effects are
            // on.
            if (AppSettings.getInstance().isSoundEffectsOn())
                SoundPlayer.getInstance(requireContext()).play(R.raw.shuffle_cards);
            if (singleCardMode) {
                AppSettings.getInstance().setPrimaryDeck(currentDeck);
            }else {
                AppSettings.getInstance().setSecondaryDeck(currentDeck);
            }
            // Redraws the rows so the check mark moves to the new deck while the closing slide
            // runs.
            deckAdapter.notifyDataSetChanged();
            // The Bundle stays empty: the "deckChanged" key alone is the signal, delivered to any
            // listener registered for that key on the parent fragment manager.
            Bundle result = new Bundle();
            getParentFragmentManager().setFragmentResult("deckChanged", result);
        }
        // Runs whether or not the deck changed, so any tap on a deck closes the dialog.
        closeDialog();
    }

    /**
     * The closing guard makes a second call, from a row, the exit button or the backdrop, return
     * at once. Hiding the exit button first keeps it from being pressed while the panel slides
     * away.
     */
    protected void closeDialog()
    {
        if (closing)
            return;
        closing = true;
        exitButton.setVisibility(View.INVISIBLE);
        slideView(visibleView, true);
        fadeOut(dimView, true);
    }

    private class DeckAdapter extends ArrayAdapter<LabeledItem> {
        public DeckAdapter(Context context, int resId,
                           LabeledItem[] deckLabels) {
            super(context, resId, deckLabels);
        }

        @Override
        public int getCount() {
            // The row count comes from deckItems, which is index-aligned with the deckLabels array
            // handed to super. It returns 0 if the list has not been built.
            if (deckItems != null)
                return deckItems.size();
            else
                return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            // Reuses a recycled row when the list passes one, and inflates a new row only when
            // convertView is null.
            if (convertView == null) {
                rowView = getActivity().getLayoutInflater().inflate(
                        R.layout.list_item_deck_chooser, parent,
                        false);
            }

            TextView txtDeckCell = rowView
                    .findViewById(R.id.id_txtDeckCell);
            ImageView imgTag = rowView.findViewById(R.id.id_imgTag);
            ImageView imgChecked = rowView.findViewById(R.id.id_imgCheck);
            DeckItem deckItem = deckItems.get(position);
            txtDeckCell.setText(deckItem.getName());
            imgTag.setImageDrawable(deckItem.getIcon());
            imgTag.setContentDescription(deckItem.getName());
            // Every row whose deck isSameDeck as currentDeck shows the check mark; the other rows
            // hide it but keep their space.
            imgChecked.setVisibility(deckItem
                    .isSameDeck(currentDeck) ? View.VISIBLE
                    : View.INVISIBLE);
            return rowView;
        }
    }

}

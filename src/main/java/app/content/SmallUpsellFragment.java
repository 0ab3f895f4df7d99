/*
 * Shows a sliding panel that states how many cards one tag deck has and offers the full version.
 * The tag comes from setTag or, after the fragment is recreated, from the "tagId" argument.
 * onCreateView resolves the tag, fills in the icon and message, and wires up two buttons. "Not
 * now" only closes; "Learn more" starts ActivityUpSell and then closes. Both use the same
 * slide-down and fade, which end in dismiss.
 */
package app.content;

import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.velvevio.android.ActivityUpSell;
import com.velvevio.android.english.R;
import com.velvevio.android.utils.AutoResizeTextView;

import app.data.CardFavorites;
import app.model.TagInfo;

/**
 * Offers the full version for one tag deck. setTag must be called before the dialog is shown; it
 * also keeps the tag's id in the arguments, so a dialog the framework recreates finds its tag again.
 */
public class SmallUpsellFragment extends DialogFragment {

    /**
     * Set by setTag, or looked up again in onCreateView from the "tagId" argument.
     */
    private TagInfo tag;
    private View visibleView;
    private View dimView;

    private void fadeOut(View toView, boolean isClosing) {
        AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(500);
        toView.startAnimation(fadeAnimation);
    }

    /**
     * Replaces any earlier arguments with a new Bundle that holds only the tag id. It must run
     * before the fragment is added, because setArguments is refused once the fragment's state has
     * been saved.
     */
    public void setTag(TagInfo t) {
        tag = t;
        Bundle args = new Bundle();
        args.putInt("tagId", t.getId());
        setArguments(args);
    }

    /**
     * Starts the upsell screen first, then closes the panel behind it. The dialog dismisses when
     * the 500 ms slide ends.
     */
    private void openUpsell() {
        Intent i = new Intent();
        i.setClass(getActivity().getApplicationContext(), ActivityUpSell.class);
        startActivity(i);
        slideView(visibleView, true);
        fadeOut(dimView, true);
    }

    /**
     * The same close path as openUpsell, minus the activity launch.
     */
    private void closeDialog() {
        slideView(visibleView, true);
        fadeOut(dimView, true);
    }

    private void slideView(View toView, boolean isClosing) {
        // Travels two panel heights rather than one. Closing, for example, runs from 0.0 to 2.0
        // times the panel's height over 500 ms. setFillAfter then holds it there until dismiss() runs.
        float from = isClosing ? 0.0f : 2.0f;
        float to = isClosing ? 2.0f : 0.0f;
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
                if (isClosing)
                    dismiss();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame, so the layout draws its own dim backdrop and
        // panel.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_upsell_dialog, null);
        visibleView = view.findViewById(R.id.smallupsell_visible_view);
        dimView = view.findViewById(R.id.smallupsell_dim_view);

        // Fullscreen and a transparent window background let the dim view cover the whole screen.
        requireDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().setCanceledOnTouchOutside(true);

        // The lookup runs only while tag is null. A tag set through setTag is kept; otherwise the
        // first tag whose id matches the argument is taken.
        for (TagInfo t : CardFavorites.getInstance().getTags()) {
            if (tag == null && t.getId() == requireArguments().getInt("tagId"))
                tag = t;
        }
        String deckName = getString(tag.getNameResId());
        ImageView imgTagIcon = view.findViewById(R.id.id_imgTag);
        imgTagIcon.setImageResource(tag.getIconResId());
        imgTagIcon.setContentDescription(deckName);

        // The count is the size of the list CardFavorites returns for this tag, so the message
        // reflects the cards available for it now.
        int freeCount = CardFavorites.getInstance().getCardsForTag(tag).size();
        // Passes the count and the deck name to the format string in that order, for example 12
        // and the tag's name.
        String message = String.format(getResources().getString(R.string.get_xxx1_flashcards_for_xxx2_by_upgrading_to_the_full_version), freeCount, deckName);

        AutoResizeTextView textMsg = view.findViewById(R.id.id_txtMsg);
        textMsg.setAutoResizeText(message, R.dimen.textsize_var_large, null, 0);

        // Buttons
        Button notNowButton = view.findViewById(R.id.id_btnNotNow);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        Button learnMoreButton = view.findViewById(R.id.id_btnLearnMore);
        learnMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpsell();
            }
        });

        // Slide up visible
        slideView(visibleView, false);
        // The view is returned while the opening slide is still running; the buttons work from the
        // start.
        return view;
    }


}

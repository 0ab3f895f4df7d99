/*
 * Sets up the product config, AppSettings and CardFavorites, then shows the splash in
 * main_container. The public setUpStudy removes the splash and shows the study setup, whose button
 * texts showChoices fills from the settings. Deck and prompt buttons open chooser dialogs, telling
 * them the set through arguments, and the dialogs' "deckChanged" and "promptChanged" results
 * refresh the texts. Settings replace the container on the back stack; the setup view is hidden
 * meanwhile and shown again when the stack empties.
 */
package com.velvevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import app.content.DeckChooserFragment;
import app.content.EnglishDatabaseHelper;
import app.content.PromptChooserFragment;
import app.content.SettingsFragment;
import app.content.SmallUpsellFragment;
import app.content.SplashFragment;
import app.data.AppSettings;
import app.data.CardFavorites;
import app.data.PromptOptions;
import app.model.CardType;
import app.model.Prompt;
import app.model.TagInfo;
import app.product.ProductConfig;
import com.velvevio.android.english.R;

/**
 * The launcher: readies the product, the settings and the cards, shows the splash, and on a tap
 * the study setup, whose buttons choose decks and prompts and start each way of studying.
 */
public class ActivityMain extends FragmentActivity implements View.OnClickListener, FragmentResultListener
{
    /**
     * The chooser argument that selects the primary set (1, simple cards) or the secondary set.
     */
    public static final String EXTRA_CARD_TYPE = "com.velvevio.android.extrakey.CardType";
    /**
     * These ints go into chooser arguments under EXTRA_CARD_TYPE, while the start buttons put a
     * CardType enum under the same key in an intent; the two uses live in separate bundles.
     */
    private static final int PRIMARY = 1;
    private static final int SECONDARY = 2;

    private View studySetup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set first; the title line below reads it back through getInstance(this).
        ProductConfig.setInstance(new EnglishDatabaseHelper(getApplicationContext()));
        AppSettings.initialize(this);
        CardFavorites.initialize(this);

        setContentView(R.layout.activity_main);
        studySetup = findViewById(R.id.study_setup);
        ((TextView) findViewById(R.id.setup_title)).setText(ProductConfig.getInstance(this).getTitle());
        // All nine buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        int[] buttons = {R.id.setup_primary_deck, R.id.setup_primary_prompt, R.id.setup_start_simple_cards,
                R.id.setup_secondary_deck, R.id.setup_secondary_prompt, R.id.setup_start_flash_cards,
                R.id.setup_start_speech_studio, R.id.setup_settings, R.id.setup_full_version};
        for (int id : buttons)
        {
            findViewById(id).setOnClickListener(this);
        }

        final FragmentManager fm = getSupportFragmentManager();
        // Both keys share one handler, since either change only needs the button texts redrawn.
        fm.setFragmentResultListener("deckChanged", this, this);
        fm.setFragmentResultListener("promptChanged", this, this);
        // Back from the settings shows the setup again.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged()
            {
                // A count of zero means the settings entry, the only one this activity adds to the
                // back stack, has been popped.
                if (fm.getBackStackEntryCount() == 0)
                {
                    studySetup.setVisibility(View.VISIBLE);
                }
            }
        });
        fm.beginTransaction().replace(R.id.main_container, new SplashFragment(), "splash").commit();
    }

    /**
     * Replaces the splash with the study setup.
     */
    public void setUpStudy()
    {
        // The splash may already be gone, for example on a second call, hence the null check.
        Fragment splash = getSupportFragmentManager().findFragmentByTag("splash");
        if (splash != null)
        {
            getSupportFragmentManager().beginTransaction().remove(splash).commit();
        }
        studySetup.setVisibility(View.VISIBLE);
        showChoices();
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result)
    {
        showChoices();
    }

    private void showChoices()
    {
        AppSettings settings = AppSettings.getInstance();
        setChoice(R.id.setup_primary_deck, R.string.setup_deck_xxx, settings.getPrimaryDeck().getName());
        setChoice(R.id.setup_secondary_deck, R.string.setup_deck_xxx, settings.getSecondaryDeck().getName());
        setChoice(R.id.setup_primary_prompt, R.string.setup_prompt_xxx,
                promptName(PromptOptions.createPrimary(this), settings.getPrimaryPrompt()));
        setChoice(R.id.setup_secondary_prompt, R.string.setup_prompt_xxx,
                promptName(PromptOptions.createSecondary(this), settings.getSecondaryPrompt()));
        // Hidden when getLockedTag finds no disabled tag, shown otherwise.
        findViewById(R.id.setup_full_version).setVisibility(getLockedTag() == null ? View.GONE : View.VISIBLE);
    }

    private void setChoice(int buttonId, int formatId, String choice)
    {
        ((Button) findViewById(buttonId)).setText(getString(formatId, choice));
    }

    private static String promptName(PromptOptions options, Prompt prompt)
    {
        // The prompt's position in options.prompts picks the name at the same position in
        // options.names, so the two lists must be aligned; a prompt not in the list gives index
        // -1, which get rejects with an exception.
        return options.names.get(options.prompts.indexOf(prompt));
    }

    /**
     * The first tag of the full version, or null when every tag is enabled.
     */
    private TagInfo getLockedTag()
    {
        // Tags are walked in list order, so the first disabled one is returned.
        for (TagInfo tag : CardFavorites.getInstance().getTags())
        {
            if (!tag.isEnabled())
            {
                return tag;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Deck and prompt buttons open a chooser for the given set; simple cards need no extra, as
        // ActivitySimpleCards always reads the primary deck.
        if (id == R.id.setup_primary_deck)
        {
            showChooser(new DeckChooserFragment(), PRIMARY);
        }
        else if (id == R.id.setup_primary_prompt)
        {
            showChooser(new PromptChooserFragment(), PRIMARY);
        }
        else if (id == R.id.setup_secondary_deck)
        {
            showChooser(new DeckChooserFragment(), SECONDARY);
        }
        else if (id == R.id.setup_secondary_prompt)
        {
            showChooser(new PromptChooserFragment(), SECONDARY);
        }
        else if (id == R.id.setup_start_simple_cards)
        {
            startActivity(new Intent(this, ActivitySimpleCards.class));
        }
        else if (id == R.id.setup_start_flash_cards)
        {
            startActivity(new Intent(this, ActivityCards.class).putExtra(EXTRA_CARD_TYPE, CardType.FLASH_CARD));
        }
        else if (id == R.id.setup_start_speech_studio)
        {
            startActivity(new Intent(this, ActivityCards.class).putExtra(EXTRA_CARD_TYPE, CardType.SPEECH_CARD));
        }
        else if (id == R.id.setup_settings)
        {
            // Hidden before the settings replace the container; the back-stack listener shows it
            // again.
            studySetup.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new SettingsFragment())
                    .addToBackStack(null).commit();
        }
        else if (id == R.id.setup_full_version)
        {
            SmallUpsellFragment upsell = new SmallUpsellFragment();
            // The locked tag is looked up again at tap time rather than taken from the last
            // showChoices.
            upsell.setTag(getLockedTag());
            upsell.show(getSupportFragmentManager(), "upsell");
        }
    }

    private void showChooser(DialogFragment chooser, int cardType)
    {
        // All four choosers share the tag "chooser" and learn their set only from this argument.
        Bundle args = new Bundle();
        args.putInt(EXTRA_CARD_TYPE, cardType);
        chooser.setArguments(args);
        chooser.show(getSupportFragmentManager(), "chooser");
    }
}

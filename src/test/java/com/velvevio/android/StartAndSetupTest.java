/*
 * Robolectric tests that drive ActivityMain from its splash to the study setup, then through the
 * deck chooser, the prompt chooser and the settings screen. They check both the shown views and
 * the values stored in the AppSettings singleton. Each test gets a freshly set-up activity, taps
 * past the splash, and opens a dialog with open(). open() lays the dialog window out and records
 * the keys of fragment results delivered to the activity in results. Every click is followed by
 * idle() so that posted transactions and dismissals have run before anything is asserted.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.SwitchPreferenceCompat;
import app.content.DeckChooserFragment;
import app.content.PromptChooserFragment;
import app.content.SettingsFragment;
import app.data.AppSettings;
import app.model.DeckType;
import app.model.Prompt;
import com.velvevio.android.english.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, the study setup and what its buttons open: choosers and settings. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSetupTest {

    private ActivityMain activity;
    private FragmentManager fm;
    /**
     * Keys of fragment results received by the listener that open() registers; JUnit builds a new
     * test instance per method, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the splash fragment is
        // already attached when a test begins.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    private static void idle() {
        // Advances the paused main looper by one second, running queued tasks and any delayed ones
        // that fall due within it, such as fragment transactions and dialog dismissals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tapSplash() {
        // requireView() throws if the splash fragment has no view, and the lookup returns null
        // once the splash has been removed, so this may only run once per activity.
        fm.findFragmentByTag("splash").requireView().performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a chooser from the setup and lays it out; results posted to the activity are counted. */
    private DialogFragment open(int buttonId, String resultKey) {
        activity.findViewById(buttonId).performClick();
        idle();
        // Both choosers are added under the tag "chooser"; the cast fails if another fragment type
        // holds it.
        DialogFragment chooser = (DialogFragment) fm.findFragmentByTag("chooser");
        View root = chooser.requireDialog().getWindow().getDecorView();
        // Exact specs force the decor view to 480 by 800 pixels whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The activity is the lifecycle owner, so results arrive only while it is started; a key
        // nobody sets, such as "unused", leaves results empty.
        fm.setFragmentResultListener(resultKey, activity, (key, bundle) -> results.add(key));
        return chooser;
    }

    private static void tapRow(ListView list, int position) {
        // With a null view the list's item click listener still fires, using the adapter's id for
        // the row.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        idle();
    }

    @Test
    public void startShowsTheSplashAndATapShowsTheSetup() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashscreen_logo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.study_setup).getVisibility());
        tapSplash();
        // After the tap the splash fragment is gone and the setup is shown, with the default decks
        // and prompt.
        assertNull(fm.findFragmentByTag("splash"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.study_setup).getVisibility());
        assertEquals("Nemo English", text(R.id.setup_title));
        assertEquals("Deck: All cards", text(R.id.setup_primary_deck));
        assertEquals("Prompt: English first", text(R.id.setup_secondary_prompt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setup_full_version).getVisibility());
    }

    @Test
    public void deckChooserSavesATopicForItsSetAndClosesOnAnyTap() {
        tapSplash();
        DialogFragment chooser = open(R.id.setup_secondary_deck, "deckChanged");
        assertTrue(chooser instanceof DeckChooserFragment);
        ListView list = chooser.requireView().findViewById(R.id.id_list_Deck);
        // four fixed decks, the "By topic" header, then the enabled topics; Travel is locked
        assertEquals(7, list.getAdapter().getCount());
        // Row 4 is the disabled "By topic" header, so it cannot be picked.
        assertFalse(list.getAdapter().isEnabled(4));
        assertEquals("By topic", ((TextView) list.getAdapter().getView(4, null, list)).getText().toString());
        TextView food = list.getAdapter().getView(6, null, list).findViewById(R.id.id_txtDeckCell);
        assertEquals("Food", food.getText().toString());

        // Tapping Food changes only the secondary deck to a tag deck named Food, posts one result
        // and dismisses the chooser.
        tapRow(list, 6);
        assertEquals(DeckType.CARDS_WITH_TAG, AppSettings.getInstance().getSecondaryDeck().getType());
        assertEquals("Food", AppSettings.getInstance().getSecondaryDeck().getName());
        assertEquals(DeckType.ALL_CARDS, AppSettings.getInstance().getPrimaryDeck().getType());
        assertEquals(java.util.Collections.singletonList("deckChanged"), results);
        assertFalse(chooser.isAdded());

        // the same deck again: no result, but the chooser still closes
        chooser = open(R.id.setup_secondary_deck, "deckChanged");
        // Cleared after open() so that only the second tap is measured: the list held one entry
        // from the first tap, and clearing it empties the list.
        results.clear();
        list = chooser.requireView().findViewById(R.id.id_list_Deck);
        // The check mark on row 6 shows that Food is the current secondary deck.
        assertEquals(View.VISIBLE,
                list.getAdapter().getView(6, null, list).findViewById(R.id.id_imgCheck).getVisibility());
        tapRow(list, 6);
        assertTrue(results.isEmpty());
        assertFalse(chooser.isAdded());
    }

    @Test
    public void deckChangeRefreshesTheSetup() {
        tapSplash();
        DialogFragment chooser = open(R.id.setup_primary_deck, "unused");
        ListView list = chooser.requireView().findViewById(R.id.id_list_Deck);
        // Row 0 is Favorites; the setup labels refresh for the primary deck only.
        tapRow(list, 0);
        assertEquals(DeckType.FAVORITES, AppSettings.getInstance().getPrimaryDeck().getType());
        assertEquals("Deck: Favorites", text(R.id.setup_primary_deck));
        assertEquals("Deck: All cards", text(R.id.setup_secondary_deck));
    }

    @Test
    public void promptChooserSavesATapAndMovesTheCheckMark() {
        tapSplash();
        DialogFragment chooser = open(R.id.setup_primary_prompt, "promptChanged");
        assertTrue(chooser instanceof PromptChooserFragment);
        ListView list = chooser.requireView().findViewById(R.id.prompt_chooser_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("English", text(chooser, R.id.fragment_prompt_chooser_top_label));
        // Row 0 starts checked and the two rows are the only prompts.
        assertEquals(View.VISIBLE, check(list, 0));

        // Unlike the deck chooser, the prompt chooser stays open after a tap and moves its check
        // mark to the new row.
        tapRow(list, 1);
        assertEquals(Prompt.PROMPT_WITH_TRANSLATION, AppSettings.getInstance().getPrimaryPrompt());
        assertEquals(Prompt.PROMPT_WITH_TARGET, AppSettings.getInstance().getSecondaryPrompt());
        assertEquals(View.INVISIBLE, check(list, 0));
        assertEquals(View.VISIBLE, check(list, 1));
        assertEquals(java.util.Collections.singletonList("promptChanged"), results);
        assertTrue(chooser.isAdded());

        // Tapping the already chosen row posts no second result and leaves the setting as it was.
        tapRow(list, 1);
        assertEquals(java.util.Collections.singletonList("promptChanged"), results);
        assertEquals(Prompt.PROMPT_WITH_TRANSLATION, AppSettings.getInstance().getPrimaryPrompt());

        // Only the close button dismisses the prompt chooser.
        chooser.requireView().findViewById(R.id.fragment_prompt_chooser_close_button).performClick();
        idle();
        assertFalse(chooser.isAdded());
    }

    /**
     * Reads a label inside a dialog's view rather than the activity's.
     */
    private static String text(DialogFragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row view and returns the visibility of its check mark: VISIBLE for the chosen
     * row, INVISIBLE otherwise.
     */
    private static int check(ListView list, int position) {
        return list.getAdapter().getView(position, null, list)
                .findViewById(R.id.list_item_prompt_chooser_check).getVisibility();
    }

    @Test
    public void settingsSwitchTurnsSoundEffectsOff() {
        tapSplash();
        activity.findViewById(R.id.setup_settings).performClick();
        idle();
        // Settings replaces the content of main_container and hides the setup.
        SettingsFragment settings = (SettingsFragment) fm.findFragmentById(R.id.main_container);
        assertEquals(View.GONE, activity.findViewById(R.id.study_setup).getVisibility());
        SwitchPreferenceCompat sound = settings.findPreference("KEY_SOUND_EFFECTS_ON");
        assertEquals(activity.getString(R.string.settings_sound_effects), sound.getTitle().toString());
        assertTrue(sound.isChecked());
        assertTrue(AppSettings.getInstance().isSoundEffectsOn());

        // The switch and the AppSettings value both turn off at once, with no idle needed.
        sound.performClick();
        assertFalse(sound.isChecked());
        assertFalse(AppSettings.getInstance().isSoundEffectsOn());

        // Back pops the settings screen and shows the setup again.
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.study_setup).getVisibility());
    }
}

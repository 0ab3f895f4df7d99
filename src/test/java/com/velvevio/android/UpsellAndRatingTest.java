/*
 * Robolectric tests of three screens: the rating prompt that ActivityCards shows on the last flash
 * card, the small upsell dialog opened from the setup's full-version button, and the
 * ActivityUpSell screen. Rating tests start ActivityCards in flash-card mode and page to the last
 * of its 12 cards. They then press one dialog button and check the stored KEY_RATE_US_DONE flag,
 * AppSettings.isRateUsDue() and any started activity. Upsell tests read the dialog's message,
 * press its buttons and check that the message survives recreation of the activity. The screen
 * test walks the inflated tag sections row by row.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;
import app.data.AppSettings;
import app.model.CardType;
import com.velvevio.android.english.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rating prompt at the end of the flash cards, the small upsell dialog and the upsell screen. */
@RunWith(RobolectricTestRunner.class)
public class UpsellAndRatingTest {

    /**
     * Set up fresh for each test; the recreation test replaces it with the rebuilt instance.
     */
    private ActivityMain main;

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    // ---- Rate us ----

    @Test
    public void rateUsOpensStoreRecordsDoneAndIsNotOfferedAgain() {
        ActivityCards cards = startFlashCards();
        DialogFragment rateUs = goToLastCard(cards);
        assertTrue("rate us shown on the last card", rateUs.requireDialog().isShowing());

        click(rateUs, R.id.rate_us_button_rate_us);
        // Rating opens an ACTION_VIEW intent whose data contains "id=" followed by the app's
        // package name, and it stores the done flag.
        Intent store = shadowOf(cards).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("id=" + main.getPackageName()));
        assertTrue(rateUsDone());
        assertNull("dialog closed", cards.getSupportFragmentManager().findFragmentByTag("rateUs"));

        ViewPager2 pager = cards.findViewById(R.id.card_pager);
        // Leaving the last card and returning to it once the flag is stored shows no prompt, so
        // goToLastCard() returns null.
        pager.setCurrentItem(0);
        idle();
        assertNull("not offered again", goToLastCard(cards));
    }

    @Test
    public void noThanksRecordsDone() {
        ActivityCards cards = startFlashCards();
        DialogFragment rateUs = goToLastCard(cards);
        click(rateUs, R.id.rate_us_button_no_thanks);
        assertTrue(rateUsDone());
        // "No thanks" records done, clears the due state and starts no activity.
        assertFalse(AppSettings.getInstance().isRateUsDue());
        assertNull(cards.getSupportFragmentManager().findFragmentByTag("rateUs"));
        assertNull("no store opened", shadowOf(cards).getNextStartedActivity());
    }

    @Test
    public void remindMeLaterDefersWithoutRecordingDone() {
        ActivityCards cards = startFlashCards();
        DialogFragment rateUs = goToLastCard(cards);
        click(rateUs, R.id.rate_us_button_remind_me_later);
        // "Remind me later" also clears the due state, but leaves the done flag false, so the
        // prompt is only deferred.
        assertFalse(AppSettings.getInstance().isRateUsDue());
        assertFalse(rateUsDone());
        assertNull(cards.getSupportFragmentManager().findFragmentByTag("rateUs"));
    }

    // ---- Small upsell ----

    @Test
    public void smallUpsellNamesLockedTagAndItsButtonsWork() {
        // Tap the splash, as a learner does, to reach the study setup.
        ((ViewGroup) main.findViewById(R.id.main_container)).getChildAt(0).performClick();
        // Lets the splash removal run before the setup's buttons are read.
        idle();
        View fullVersion = main.findViewById(R.id.setup_full_version);
        assertEquals(View.VISIBLE, fullVersion.getVisibility());

        DialogFragment upsell = openUpsell(fullVersion);
        TextView msg = upsell.requireDialog().findViewById(R.id.id_txtMsg);
        // The message names the locked tag Travel with 3 cards, the same three words the upsell
        // screen lists.
        assertEquals("Get 3 flashcards for Travel by upgrading to the full version", msg.getText().toString());
        // "Not now" closes the dialog and starts nothing.
        click(upsell, R.id.id_btnNotNow);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("upsell"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // "Learn more" starts ActivityUpSell and closes the dialog.
        click(openUpsell(fullVersion), R.id.id_btnLearnMore);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityUpSell.class.getName(), started.getComponent().getClassName());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("upsell"));
    }

    @Test
    public void smallUpsellKeepsItsTagWhenTheScreenIsRecreated() {
        // The controller is kept so that recreate() can destroy the activity and rebuild it from
        // saved state.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        main = controller.get();
        ((ViewGroup) main.findViewById(R.id.main_container)).getChildAt(0).performClick();
        idle();
        openUpsell(main.findViewById(R.id.setup_full_version));
        // recreate() yields a new activity instance, and openedUpsell() reads main's fragment
        // manager, so main must be reassigned.
        main = controller.recreate().get();
        idle();
        // The restored dialog is found under the same tag and shows the same message as before.
        TextView msg = openedUpsell().requireDialog().findViewById(R.id.id_txtMsg);
        assertEquals("Get 3 flashcards for Travel by upgrading to the full version", msg.getText().toString());
    }

    // ---- Upsell screen ----

    @Test
    public void upsellScreenListsLockedTagWordsWithLastDividerHidden() {
        ActivityUpSell upsell = Robolectric.buildActivity(ActivityUpSell.class).setup().get();
        ViewGroup sections = upsell.findViewById(R.id.upsell_tag_sections);
        // The title, then one section for the one locked tag (Travel).
        assertEquals(2, sections.getChildCount());
        // Child 0 is the title; child 1 is the single UpsellTagView section.
        assertEquals("Nemo English Complete", ((TextView) sections.getChildAt(0)).getText().toString());
        assertTrue(sections.getChildAt(1) instanceof app.content.UpsellTagView);
        ViewGroup section = (ViewGroup) sections.getChildAt(1);
        assertEquals("Travel and places",
                ((TextView) section.findViewById(R.id.id_txtTag)).getText().toString());

        ViewGroup rows = section.findViewById(R.id.id_listDeckItems);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            words.add(((TextView) row.findViewById(R.id.id_txtWord)).getText().toString());
            // Every row except the last keeps its divider: with 3 rows, i = 2 gives INVISIBLE
            // while rows 0 and 1 give VISIBLE.
            int expected = i == rows.getChildCount() - 1 ? View.INVISIBLE : View.VISIBLE;
            assertEquals("divider of row " + i, expected,
                    row.findViewById(R.id.upsell_contents_item_divider_line).getVisibility());
        }
        assertEquals(Arrays.asList("train", "airport", "ticket"), words);
    }

    // ---- helpers ----

    private ActivityCards startFlashCards() {
        // The FLASH_CARD extra puts ActivityCards in flash-card mode.
        Intent intent = new Intent(main, ActivityCards.class)
                .putExtra(ActivityMain.EXTRA_CARD_TYPE, CardType.FLASH_CARD);
        ActivityCards cards = Robolectric.buildActivity(ActivityCards.class, intent).setup().get();
        idle();
        // Every rating test therefore starts with no prompt showing.
        assertNull("not offered on the first card", cards.getSupportFragmentManager().findFragmentByTag("rateUs"));
        return cards;
    }

    /** Moves to the last card; returns the rating prompt if it was shown. */
    private static DialogFragment goToLastCard(ActivityCards cards) {
        ViewPager2 pager = cards.findViewById(R.id.card_pager);
        // 12 cards, so index 11 is the last one.
        assertEquals(12, pager.getAdapter().getItemCount());
        pager.setCurrentItem(11);
        idle();
        // Returns null when no prompt was shown, which the "not offered again" check relies on.
        return (DialogFragment) cards.getSupportFragmentManager().findFragmentByTag("rateUs");
    }

    private DialogFragment openUpsell(View fullVersion) {
        fullVersion.performClick();
        idle();
        return openedUpsell();
    }

    private DialogFragment openedUpsell() {
        DialogFragment upsell = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("upsell");
        assertNotNull(upsell);
        return upsell;
    }

    /**
     * Taps a dialog button and lets its 500 ms close animation run out: Robolectric steps view
     * animations on the Choreographer, so idling the looper ends them and dismiss() runs.
     */
    private static void click(DialogFragment dialog, int buttonId) {
        // performClick() returns true only if the button has a click listener.
        assertTrue(dialog.requireDialog().findViewById(buttonId).performClick());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean rateUsDone() {
        // Reads the default shared preferences directly, not through AppSettings, so the test
        // checks what was persisted; the flag reads false when it was never written.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("KEY_RATE_US_DONE", false);
    }
}

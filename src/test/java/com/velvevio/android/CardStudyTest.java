/*
 * UI tests that study cards as a learner does. startApp clears the static singletons, records
 * every media source the player is given, builds ActivityMain and taps past the splash. Each test
 * then taps a study setup button through open, which checks the started intent and builds that
 * activity. page lays the window out and lets the pager create the fragment on screen, so views
 * are read from the current card. The speech studio tests feed a fake microphone that takes real
 * time, so await sleeps as well as advancing the main looper. closeApp resets the recorder and
 * closes the database after each test.
 */
package com.velvevio.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioRecord;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;
import app.audio.AudioRecorder;
import app.audio.SoundPlayer;
import app.cards.PromptLayoutBuilder;
import app.cards.SimpleCardAdapter;
import app.data.*;
import app.model.DeckType;
import app.model.Prompt;
import app.product.BaseSettingsItem;
import app.utils.AppDatabase;
import app.utils.AudioFiles;
import com.velvevio.android.english.R;
import com.velvevio.android.utils.AutoResizeTextView;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** Studies the cards as a learner does: the launcher's study setup starts each way of studying. */
@RunWith(RobolectricTestRunner.class)
public class CardStudyTest {
    /**
     * The three status labels of the speech card, in the order playback highlights them.
     */
    private static final int[] SPEAKERS = {R.id.speech_card_txt_teacher1, R.id.speech_card_txt_you, R.id.speech_card_txt_teacher2};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every DataSource the media player was asked about, in order; tests compare it with the
     * expected audio paths.
     */
    private final List<DataSource> played = new ArrayList<>();
    private ActivityMain main;

    @Before
    public void startApp() throws Exception {
        // Static fields outlive a test but its Application does not: start these singletons afresh.
        for (Class<?> c : Arrays.asList(AppDatabase.class, SoundPlayer.class, AudioRecorder.class, BaseSettingsItem.class)) {
            // BaseSettingsItem keeps its cache in cachedSettings and the other classes in
            // instance; set(null, null) clears the static field.
            Field f = c.getDeclaredField(c == BaseSettingsItem.class ? "cachedSettings" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Every source reports a duration of 500 ms with no preparation delay, so idling past 600
        // ms lets a playback finish.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_container)).getChildAt(0).performClick(); // the splash
        // Runs the work the tap posted, so the study setup and its buttons are on screen before
        // any test calls open.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void closeApp() {
        // Resetting the recorder and closing the database keep a take or an open connection from
        // reaching the next test, which starts new instances.
        AudioRecorder.getInstance(app).reset();
        AppDatabase.getInstance(app).close();
    }

    @Test
    public void sideTapsTurnTheSimpleCards() {
        ActivitySimpleCards cards = open(R.id.setup_start_simple_cards, ActivitySimpleCards.class);
        assertEquals("1 of 12", text(page(cards), R.id.label_card_number));
        // Turning shuffle on here must leave the stored setting off.
        cards.getPagerManager().toggleShuffle(); // simple cards have one order: nothing changes or is saved
        assertFalse(AppSettings.getInstance().isShuffleOn());
        click(page(cards), R.id.card_right_side);
        assertEquals("2 of 12", text(page(cards), R.id.label_card_number));
        // each card shown is marked viewed today
        assertEquals(2, CardFavorites.getInstance().getCards(new DeckItem(app, DeckType.ALL_CARDS_SEEN_TODAY, 0)).size());
        click(page(cards), R.id.card_left_side);
        assertEquals("1 of 12", text(page(cards), R.id.label_card_number));
    }

    @Test
    public void playButtonPlaysTheWordUntilItEnds() {
        FragmentActivity cards = open(R.id.setup_start_simple_cards, ActivitySimpleCards.class);
        ImageButton play = page(cards).findViewById(R.id.play_button);
        // The play button swaps its background from play to stop while the word plays; resId
        // identifies which drawable is shown.
        assertEquals(R.drawable.anim_simple_card_play, resId(play.getBackground()));
        play.performClick();
        assertEquals(R.drawable.anim_simple_card_stop, resId(play.getBackground()));
        // Exactly one source was played: the audio path of the word on the current card.
        assertEquals(Arrays.asList(toDataSource(AudioFiles.getAudioPath(app, cardAt(cards).getWord()))), played);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.anim_simple_card_play, resId(play.getBackground()));
        play.performClick();
        play.performClick(); // a second tap stops the word
        assertEquals(R.drawable.anim_simple_card_play, resId(play.getBackground()));
        // The second play adds a source before the stop tap ends it, so two sources have been
        // played in all.
        assertEquals(2, played.size());
    }

    @Test
    public void starPutsTheCardInTheFavoritesDeck() {
        FragmentActivity cards = open(R.id.setup_start_simple_cards, ActivitySimpleCards.class);
        ImageButton star = page(cards).findViewById(R.id.button_favorite_star);
        DeckItem favorites = new DeckItem(app, DeckType.FAVORITES, 0);
        assertEquals(R.drawable.favorite_star_off, resId(star.getDrawable()));
        star.performClick();
        assertEquals(R.drawable.favorite_star_on, resId(star.getDrawable()));
        // The favorites deck then holds just the card on screen; a second tap empties it again.
        assertEquals(Arrays.asList(cardAt(cards)), CardFavorites.getInstance().getCards(favorites));
        star.performClick();
        assertEquals(R.drawable.favorite_star_off, resId(star.getDrawable()));
        assertTrue(CardFavorites.getInstance().getCards(favorites).isEmpty());
    }

    @Test
    public void shuffleKeepsTheCardOnScreen() {
        FragmentActivity cards = open(R.id.setup_start_flash_cards, ActivityCards.class);
        // Two right taps move the pager to the third card, index 2.
        click(page(cards), R.id.card_right_side);
        click(page(cards), R.id.card_right_side);
        String shown = cardAt(cards).getWord();
        for (boolean on : new boolean[] {true, false}) {
            // Shuffle is turned on and then off; each tap saves the setting, shows a toast and
            // must keep the same word on screen.
            click(cards.getWindow().getDecorView(), R.id.cards_shuffle_button);
            // Lets the pager settle after the tap before the card on screen is read.
            page(cards);
            assertEquals(on, AppSettings.getInstance().isShuffleOn());
            assertEquals(shown, cardAt(cards).getWord());
            assertEquals(app.getString(on ? R.string.shuffle_on : R.string.shuffle_off), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, pager(cards).getCurrentItem());
    }

    @Test
    public void coverHidesTheLinesUntilTapped() {
        View cover = page(open(R.id.setup_start_flash_cards, ActivityCards.class)).findViewById(R.id.card_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        // Tapping the cover hides it; with the secondary prompt showing all scripts, a newly
        // opened card has no cover view at all.
        assertNotEquals(View.VISIBLE, cover.getVisibility());

        AppSettings.getInstance().setSecondaryPrompt(Prompt.PROMPT_WITH_ALL_SCRIPTS);
        assertNull(page(open(R.id.setup_start_flash_cards, ActivityCards.class)).findViewById(R.id.card_cover));
    }

    @Test
    public void promptsOrderTheLinesOfACard() {
        // The first card of the primary deck; the expected lines show it is "dog".
        NemoCard dog = CardFavorites.getInstance().getCards(AppSettings.getInstance().getPrimaryDeck()).get(0);
        Prompt[] prompts = {Prompt.PROMPT_WITH_TARGET, Prompt.PROMPT_WITH_TRANSLATION,
                Prompt.PROMPT_WITH_NATIVE_TARGET, Prompt.PROMPT_WITH_NON_NATIVE_TARGET};
        // English has one script: its translation and foreign lines are both the English text.
        String[][] lines = {{"dog", "el perro"}, {"el perro", "dog"}, {"dog", "dog"}, {"dog", "dog"}};
        for (int i = 0; i < prompts.length; i++) {
            FrameLayout frame = new FrameLayout(main);
            // The card is rendered into a bare FrameLayout, and collectLines reads its lines in
            // layout order.
            new PromptLayoutBuilder(main, frame, prompts[i], dog, false).render(false);
            assertEquals(prompts[i].name(), Arrays.asList(lines[i]), collectLines(frame, new ArrayList<>()));
        }
    }

    @Test
    public void speechStudioRecordsThenPlaysTeacherYouTeacher() throws Exception {
        View page = speechStudio(true);
        click(page, R.id.speech_card_record_button);
        assertVisible(page, true, R.id.speech_card_stop_recording_button, R.id.speech_card_status_bar);
        // Waits until the on-screen clock passes 34 hundredths, so the take has run for a while
        // before it is stopped.
        await("a take past 333 ms", () -> takeTime(page) > 34);
        assertVisible(page, false, R.id.speech_card_record_button);
        click(page, R.id.speech_card_stop_recording_button);
        File take = AudioFiles.getRecordingFile(app);
        DataSource teacher = toDataSource(AudioFiles.getAudioPath(app, "dog"));
        List<DataSource> teacherYouTeacher = Arrays.asList(teacher, toDataSource(take.getAbsolutePath()), teacher);
        // After stopping, playback plays the teacher's word, the take and the word again, so the
        // last three sources are the word's audio, the recording file and the word's audio.
        playsTeacherYouTeacher(page);
        assertEquals(teacherYouTeacher, played.subList(played.size() - 3, played.size()));
        // The WAV data must be as long as the temp file the take was recorded into.
        assertWav(take, AudioFiles.getTempFile(app).length());
        // Cleared so that after replay the list holds exactly the three replayed sources.
        played.clear();
        click(page, R.id.speech_card_replay_button);
        playsTeacherYouTeacher(page);
        assertEquals(teacherYouTeacher, played);
    }

    @Test
    public void takeStoppedTooSoonReturnsToRecord() throws Exception {
        View page = speechStudio(true);
        // First round stops during "get ready"; the second stops as soon as the take clock shows.
        for (boolean waitForTake : new boolean[] {false, true}) { // stopped during "get ready", then in the take
            click(page, R.id.speech_card_record_button);
            if (waitForTake) {
                await("the take to start", () -> takeTime(page) >= 0);
            }
            click(page, R.id.speech_card_stop_recording_button);
            // Each early stop returns to the record button, with stop, replay and try again
            // hidden, and no recording file is left.
            await("the record button", () -> page.findViewById(R.id.speech_card_record_button).getVisibility() == View.VISIBLE);
            assertVisible(page, false, R.id.speech_card_stop_recording_button, R.id.speech_card_replay_button,
                    R.id.speech_card_try_again_button);
        }
        assertFalse(AudioFiles.getRecordingFile(app).exists());
    }

    @Test
    @Config(shadows = NoSampleRateWorks.class)
    public void takeThatCannotStartReturnsToRecord() throws Exception {
        View page = speechStudio(true);
        click(page, R.id.speech_card_record_button);
        // The recorder cannot be created at any rate, so the screen falls back to the record
        // button without writing a file.
        await("the record button", () -> page.findViewById(R.id.speech_card_record_button).getVisibility() == View.VISIBLE);
        assertFalse(AudioFiles.getRecordingFile(app).exists());
    }

    /** A microphone that takes none of the sample rates: every AudioRecord is refused. */
    @Implements(AudioRecord.class)
    public static class NoSampleRateWorks {
        /**
         * Robolectric calls this instead of AudioRecord's native method; ERROR_BAD_VALUE for every
         * rate, channel count and format means no buffer size can be found.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int format) {
            return AudioRecord.ERROR_BAD_VALUE;
        }
    }

    @Test
    public void speechStudioWithoutMicrophoneSaysSo() {
        View page = speechStudio(false);
        // Without the microphone feature, a tap on record shows the toast and leaves the record
        // button in place.
        click(page, R.id.speech_card_record_button);
        assertEquals(app.getString(R.string.speech_studio_requires_a_microphone_to_use_please_plug_a_headset_with_a_microphone_into_your_device_and_try_again),
                ShadowToast.getTextOfLatestToast());
        assertVisible(page, true, R.id.speech_card_record_button);
    }

    private View speechStudio(boolean microphone) {
        // Grants RECORD_AUDIO, sets the microphone feature to the given flag and installs a source
        // for every AudioRecord read.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, microphone);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read begins the pattern again at index 0, so the start of the recorded data
                // is known.
                System.arraycopy(pattern(size), 0, data, offset, size);
                // The 20 ms wait per read lets the take's clock advance in real time.
                LockSupport.parkNanos(20_000_000); // a microphone gives its samples over time
                return size;
            }
        });
        return page(open(R.id.setup_start_speech_studio, ActivityCards.class));
    }

    /** Teacher, you and teacher again are highlighted in turn; then the take can be replayed. */
    private void playsTeacherYouTeacher(View page) throws InterruptedException {
        // For each speaker, waits until its label is highlighted and checks that no other label
        // is. Stop replay, try again and the status bar must show, and record, stop recording and
        // replay must be hidden.
        for (int speaker : SPEAKERS) {
            await(app.getResources().getResourceEntryName(speaker), () -> highlighted(page, speaker));
            for (int other : SPEAKERS) {
                assertEquals(other == speaker, highlighted(page, other));
            }
            assertVisible(page, true, R.id.speech_card_stop_replay_button, R.id.speech_card_try_again_button, R.id.speech_card_status_bar);
            assertVisible(page, false, R.id.speech_card_record_button, R.id.speech_card_stop_recording_button, R.id.speech_card_replay_button);
        }
        // When playback ends, the replay button returns and stop replay is hidden.
        await("the replay button", () -> page.findViewById(R.id.speech_card_replay_button).getVisibility() == View.VISIBLE);
        assertVisible(page, false, R.id.speech_card_stop_replay_button);
    }

    private static boolean highlighted(View page, int label) {
        // A label counts as highlighted when its background was created from the white status bar
        // drawable; no background gives 0 and so counts as not highlighted.
        return resId(page.findViewById(label).getBackground()) == R.drawable.xml_speech_studio_status_bar_white_background;
    }

    /** The take's running time on screen in hundredths of a second ("Now recording 00:34": 34), or -1. */
    private static int takeTime(View page) {
        String text = text(page, R.id.speech_card_txt_now_recording);
        // substring(14) skips the 14 characters of "Now recording ", leaving "00:34"; removing the
        // colon gives "0034", parsed as 34.
        return text.matches("Now recording \\d\\d:\\d\\d") ? Integer.parseInt(text.substring(14).replace(":", "")) : -1;
    }

    /** A 16-bit mono PCM WAV whose samples start as the microphone gave them. */
    private static void assertWav(File take, long takeBytes) throws Exception {
        byte[] wav = Files.readAllBytes(take.toPath());
        // The four tags read "RIFF" at bytes 0–3, "WAVEfmt " at 8–15 (with a trailing space) and
        // "data" at 36–39, joined as "RIFF WAVEfmt data".
        String tags = new String(wav, 0, 44, StandardCharsets.ISO_8859_1);
        assertEquals("RIFF WAVEfmt data", tags.substring(0, 4) + " " + tags.substring(8, 16) + tags.substring(36, 40));
        ByteBuffer header = ByteBuffer.wrap(wav, 0, 44).order(ByteOrder.LITTLE_ENDIAN);
        int dataSize = header.getInt(40);
        // The RIFF size counts everything after its first 8 bytes: a data size of 1000 needs 1036.
        assertEquals(dataSize + 36, header.getInt(4));
        assertEquals(16, header.getInt(16)); // fmt chunk size
        assertEquals(Arrays.asList(1, 1, 2, 16), Arrays.asList((int) header.getShort(20), (int) header.getShort(22),
                (int) header.getShort(32), (int) header.getShort(34))); // PCM, mono, block align, bits
        // For 16-bit mono each sample takes 2 bytes, so the byte rate is twice the sample rate:
        // 16000 Hz gives 32000.
        assertEquals(header.getInt(24) * 2, header.getInt(28)); // byte rate
        // The data size and the bytes after the 44-byte header must both equal the take's length,
        // so the file holds the whole take.
        assertEquals("every byte of the take", Arrays.asList(takeBytes, takeBytes), Arrays.asList((long) dataSize, wav.length - 44L));
        assertTrue(dataSize >= 256);
        // The first 256 data bytes must match the pattern, showing the samples were written in the
        // order the microphone gave them.
        assertArrayEquals(pattern(256), Arrays.copyOfRange(wav, 44, 44 + 256));
    }

    private static byte[] pattern(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps the low 8 bits: i=0 gives 3, i=36 gives 255, i=37 gives 262, stored
            // as 6.
            bytes[i] = (byte) (i * 7 + 3);
        }
        return bytes;
    }

    /** Idles the main looper in small steps while real time passes, until the condition holds. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out waiting for " + what, i < 2000);
            Thread.sleep(5);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Taps a setup button and starts the activity it asks for, with that intent. */
    private <T extends FragmentActivity> T open(int button, Class<T> type) {
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the screen out, lets the pager settle, and returns the page on screen. */
    private static View page(FragmentActivity activity) {
        for (int i = 0; i < 2; i++) {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        return activity.getSupportFragmentManager().findFragmentByTag("f" + pager(activity).getCurrentItem()).requireView();
    }

    private static ViewPager2 pager(Activity activity) {
        return activity.findViewById(R.id.card_pager);
    }

    private static NemoCard cardAt(Activity activity) {
        // The pager's adapter is a SimpleCardAdapter on every screen these tests open, and its
        // card at the current position is the one on screen.
        return ((SimpleCardAdapter) pager(activity).getAdapter()).getCardAt(pager(activity).getCurrentItem());
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int resId(Drawable drawable) {
        // getCreatedFromResId is Robolectric's record of the resource a drawable was built from; a
        // null drawable gives 0, which matches no drawable id.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private static void assertVisible(View page, boolean visible, int... ids) {
        for (int id : ids) {
            View view = page.findViewById(id);
            // The resource entry name is the failure message, so a failed check names the view.
            assertEquals(view.getResources().getResourceEntryName(id), visible, view.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Walks depth-first, parent before children, so lines come in layout order; only
     * AutoResizeTextView texts are taken, and the loop condition skips views that are not groups.
     */
    private static List<String> collectLines(View view, List<String> lines) {
        if (view instanceof AutoResizeTextView) {
            lines.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectLines(((ViewGroup) view).getChildAt(i), lines);
        }
        return lines;
    }
}

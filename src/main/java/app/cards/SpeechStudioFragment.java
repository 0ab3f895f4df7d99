/*
 * Runs a speech practice card: the learner records a take, then hears the card's audio, the take,
 * and the card's audio again. Button taps go to checkMicPermission, playReplay or stopPlayback,
 * which either hand a playlist to the shared SoundPlayer (with this fragment passed to the
 * playlist builder) or stop it. The overridden speech callbacks then switch which buttons are
 * visible and animate the status bar. isPlaybackPending, set from progress events, tells
 * onSpeechStop whether to offer replay or go back to the record button. Every view is looked up in
 * onCreateView, so the control methods assume it has already run.
 */
package app.cards;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.audio.SoundPlayer;
import com.velvevio.android.cards.CardCoverView;
import com.velvevio.android.english.R;
import app.model.Prompt;
import app.data.AppSettings;
import app.utils.AudioFiles;
import app.utils.Logger;

public final class SpeechStudioFragment extends CardFragment {
    private TextView nowRecordingText;
    private TextView teacher1Text;
    private TextView teacher2Text;
    private TextView youText;
    private View statusBar;
    private Button recordButton;
    private Button stopRecordingButton;
    private Button replayButton;
    private Button stopReplayButton;
    private Button tryAgainButton;
    /**
     * Set only when a progress event reports that playback is playing. It is cleared when a new
     * recording starts, when the card is hidden, and at the start of every progress event.
     * onSpeechStop reads it to choose between the replay controls and the start state.
     */
    private boolean isPlaybackPending;

    /**
     * Starts recording at once when RECORD_AUDIO is already granted. Otherwise it only asks the
     * activity for the permission with request code 200 and returns, so no recording begins from
     * this call.
     */
    private void checkMicPermission() {
        boolean granted = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        if (granted) {
            startRecording();
            return;
        }
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        ActivityCompat.requestPermissions(getActivity(), permissions, 200);
    }

    /**
     * Plays the card's audio, the last recording, and the card's audio again, without recording a
     * new take; does nothing when no card is set. The labels Teacher1, Student and Teacher2 are
     * the exact names onSpeakerChanged matches, so they must stay in step with it.
     */
    private void playReplay() {
        if (card != null) {
            // The status bar and the stop-replay and try-again buttons are shown before play
            // starts, so the user can stop right away.
            showStatusBar();
            showPlaybackControls();
            String illustrationFileName = AudioFiles.getAudioPath(getActivity().getApplicationContext(), this.card.getAudioName());
            String recordingFileName = AudioFiles.getRecordingFile(getActivity().getApplicationContext()).getAbsolutePath();
            SoundPlayer.PlaylistBuilder builder = new SoundPlayer.PlaylistBuilder(this);
            builder.add(SoundPlayer.Action.PLAY, illustrationFileName, "Teacher1");
            builder.add(SoundPlayer.Action.PLAY, recordingFileName, "Student");
            builder.add(SoundPlayer.Action.PLAY, illustrationFileName, "Teacher2");
            SoundPlayer.getInstance(getActivity().getApplicationContext()).play(builder);
        }
    }

    private void stopPlayback() {
        SoundPlayer.getInstance(getActivity().getApplicationContext()).stop();
    }

    /**
     * Checks for microphone hardware first and shows a message instead of recording when there is
     * none. The playlist records a take and then plays it between two copies of the card's audio.
     * With speech enabled, a cue plays before and after the take, so the playlist has 6 entries
     * instead of 4.
     */
    private void startRecording() {
        PackageManager pm = getActivity().getPackageManager();
        boolean hasMic = pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        if (!hasMic) {
            Logger.showMessage(getActivity(), getActivity().getString(R.string.speech_studio_requires_a_microphone_to_use_please_plug_a_headset_with_a_microphone_into_your_device_and_try_again));
            return;
        }
        if (card != null) {
            // A new take clears any earlier playing state, so a stop during the cues or the take
            // falls back to the record button.
            isPlaybackPending = false;
            showRecordingControls();
            String illustrationFileName = AudioFiles.getAudioPath(getActivity().getApplicationContext(), this.card.getAudioName());
            // The same file that playReplay plays, so a later replay hears this take.
            String recordingFileName = AudioFiles.getRecordingFile(getActivity().getApplicationContext()).getAbsolutePath();
            boolean isSpeechEnabled = AppSettings.getInstance().isSpeechEnabled();
            SoundPlayer.PlaylistBuilder builder = new SoundPlayer.PlaylistBuilder(this);
            // raw resource ids, passed as strings
            if (isSpeechEnabled) {
                builder.add(SoundPlayer.Action.PLAY_FROM_RAW, "2131689477", "Speech On");
            }
            builder.add(SoundPlayer.Action.RECORD, null, "Record");
            if (isSpeechEnabled) {
                builder.add(SoundPlayer.Action.PLAY_FROM_RAW, "2131689476", "Speech Off");
            }
            builder.add(SoundPlayer.Action.PLAY, illustrationFileName, "Teacher1");
            builder.add(SoundPlayer.Action.PLAY, recordingFileName, "Student");
            builder.add(SoundPlayer.Action.PLAY, illustrationFileName, "Teacher2");
            SoundPlayer.getInstance(getActivity().getApplicationContext()).play(builder);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Prompt promptType = AppSettings.getInstance().getPromptType();
        boolean isMovingNotchEnabled = AppSettings.getInstance().isNotchEnabled();
        ViewGroup viewRoot = (ViewGroup) inflater.inflate(R.layout.fragment_speech_card, container, false);
        // The all-scripts prompt is drawn as target only. For that case the builder's last flag
        // and the rounded top corners below are both turned off.
        Prompt shownPromptType = promptType;
        if (promptType == Prompt.PROMPT_WITH_ALL_SCRIPTS)
            shownPromptType = Prompt.PROMPT_WITH_TARGET;
        ViewGroup viewWrapper = viewRoot.findViewById(R.id.foreign_words_root);
        PromptLayoutBuilder promptLayoutBuilder = new PromptLayoutBuilder(getActivity(), viewWrapper, shownPromptType, card, (promptType != Prompt.PROMPT_WITH_ALL_SCRIPTS));
        promptLayoutBuilder.setScale(20.0f);
        promptLayoutBuilder.setBottomMargin(getResources().getDimensionPixelSize(R.dimen.card_foreignwords_bottom_margin_speechcard));
        promptLayoutBuilder.render(true);
        CardCoverView coverView = promptLayoutBuilder.getCoverView();
        // The cover view can be null, so the speech studio flag is set only when one exists.
        if (coverView != null) {
            coverView.setForSpeechStudio(true);
        }
        bindViews(viewRoot);
        paperView.setShowTopRightNotch(!isMovingNotchEnabled);
        paperView.setSpeechStudioTopHasRoundedCorners((promptType != Prompt.PROMPT_WITH_ALL_SCRIPTS));
        recordButton = viewRoot.findViewById(R.id.speech_card_record_button);
        recordButton.setSoundEffectsEnabled(false);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Record and try again share one path, and both go through the permission check.
                checkMicPermission();
            }
        });

        stopRecordingButton = viewRoot.findViewById(R.id.speech_card_stop_recording_button);
        stopRecordingButton.setSoundEffectsEnabled(false);
        stopRecordingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop recording and stop replay both do nothing more than stop the shared player.
                stopPlayback();
            }
        });

        replayButton = viewRoot.findViewById(R.id.speech_card_replay_button);
        replayButton.setSoundEffectsEnabled(false);
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playReplay();
            }
        });

        stopReplayButton = viewRoot.findViewById(R.id.speech_card_stop_replay_button);
        stopReplayButton.setSoundEffectsEnabled(false);
        stopReplayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
            }
        });

        tryAgainButton = viewRoot.findViewById(R.id.speech_card_try_again_button);
        tryAgainButton.setSoundEffectsEnabled(false);
        tryAgainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMicPermission();
            }
        });
        statusBar = viewRoot.findViewById(R.id.speech_card_status_bar);
        nowRecordingText = viewRoot.findViewById(R.id.speech_card_txt_now_recording);
        teacher1Text = viewRoot.findViewById(R.id.speech_card_txt_teacher1);
        youText = viewRoot.findViewById(R.id.speech_card_txt_you);
        teacher2Text = viewRoot.findViewById(R.id.speech_card_txt_teacher2);
        // Runs last because it touches every button and status text looked up above. The card
        // opens with only the record button shown and the status bar hidden.
        resetControls();
        return viewRoot;
    }

    @Override
    public void onSpeechStart(String id) {
        // The status text is the localized recording label followed by a space and the playlist
        // entry id.
        nowRecordingText.setText(getString(R.string.speech_studio_now_recording) + " " + id);
    }

    @Override
    public void onCardHidden() {
        // Hiding the card pauses the shared player and returns to the start state. Clearing the
        // flag first means no replay is offered afterward.
        isPlaybackPending = false;
        SoundPlayer.getInstance(getActivity().getApplicationContext()).pause();
        resetControls();
    }

    @Override
    public void onCardShown() {
        super.onCardShown();
    }

    @Override
    public void onSpeakerChanged(String speaker) {
        // Maps playlist speaker labels to status bar slots: Teacher1 gives 1, Student gives 2 and
        // Teacher2 gives 3. Teacher1 also switches to playback controls, since it is the first
        // playback entry in both playlists. Any other label, such as Record or the cue labels,
        // returns without touching the bar.
        int activeSpeaker = 0;
        if (speaker.equals("Teacher1")) {
            activeSpeaker = 1;
            showPlaybackControls();
        } else if (speaker.equals("Student")) {
            activeSpeaker = 2;
        } else if (speaker.equals("Teacher2")) {
            activeSpeaker = 3;
        } else {
            return;
        }
        setActiveSpeaker(activeSpeaker);
    }

    @Override
    public void onSpeechDone() {
        // When the playlist finishes, the bar slides away and replay plus try again are offered.
        hideStatusBar();
        showReplayControls();
    }

    @Override
    public void onSpeechError(String id) {
    }

    @Override
    public void onSpeechIdle() {
        showStatusBar();
    }

    @Override
    public void onSpeechPause(String id) {
    }

    @Override
    public void onSpeechProgress(String id, boolean isPlaying) {
        // Cleared first, so an event that is not playing leaves it false. When playing, the
        // playback controls show and the flag is set; otherwise the card resets and the bar slides
        // away.
        isPlaybackPending = false;
        if (isPlaying) {
            showPlaybackControls();
            isPlaybackPending = true;
        } else {
            resetControls();
            hideStatusBar();
        }
    }

    public void showStatusBar() {
        statusBar.setVisibility(View.VISIBLE);
        // Slides the bar down from one of its own heights above its place (y from -1.0 to 0.0
        // relative to itself) over 400 ms. It is made visible first so that the slide is drawn.
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideIn.setDuration(400);
        statusBar.startAnimation(slideIn);
    }

    public void hideStatusBar() {
        // The reverse slide, from its place to one of its own heights above, over 400 ms.
        TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        slideOut.setDuration(400);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only when the slide ends, so the bar stays drawn while it
                // moves. The bar also goes back to the recording text layout.
                statusBar.setVisibility(View.INVISIBLE);
                setActiveSpeaker(0);
            }
        });
        statusBar.startAnimation(slideOut);
    }

    @Override
    public void onSpeechResume(String id) {
    }

    @Override
    public void onSpeechStop() {
        hideStatusBar();
        // Replay controls appear only if playback had reached the playing state. A stop before
        // that (during a cue around the take) goes back to the record button.
        if (isPlaybackPending) {
            showReplayControls();
        } else {
            resetControls();
        }
    }

    // 0 shows the recording text, 1..3 highlight teacher, student and teacher again
    public void setActiveSpeaker(int speakerId) {
        if (speakerId == 0) {
            statusBar.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_tan_background);
            nowRecordingText.setVisibility(View.VISIBLE);
            teacher1Text.setVisibility(View.INVISIBLE);
            youText.setVisibility(View.INVISIBLE);
            teacher2Text.setVisibility(View.INVISIBLE);
            return;
        }
        // For 1 to 3, all three labels show. Each label is first reset to tan, and then only the
        // active one gets a white background and black text, while the others get white text. A
        // value such as 4 shows all three labels with none highlighted.
        nowRecordingText.setVisibility(View.INVISIBLE);
        teacher1Text.setVisibility(View.VISIBLE);
        youText.setVisibility(View.VISIBLE);
        teacher2Text.setVisibility(View.VISIBLE);
        teacher1Text.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_tan_background);
        youText.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_tan_background);
        teacher2Text.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_tan_background);
        if (speakerId == 1) {
            teacher1Text.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_white_background);
        } else if (speakerId == 2) {
            youText.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_white_background);
        } else if (speakerId == 3) {
            teacher2Text.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_white_background);
        }
        if (speakerId == 1) {
            teacher1Text.setTextColor(Color.BLACK);
        } else {
            teacher1Text.setTextColor(Color.WHITE);
        }
        if (speakerId == 2) {
            youText.setTextColor(Color.BLACK);
        } else {
            youText.setTextColor(Color.WHITE);
        }
        if (speakerId == 3) {
            teacher2Text.setTextColor(Color.BLACK);
        } else {
            teacher2Text.setTextColor(Color.WHITE);
        }
        statusBar.invalidate();
        teacher1Text.invalidate();
        youText.invalidate();
        teacher2Text.invalidate();
    }

    /**
     * Used while a playlist plays and again from onSpeakerChanged when Teacher1 starts.
     */
    public void showPlaybackControls() {
        recordButton.setVisibility(View.INVISIBLE);
        stopRecordingButton.setVisibility(View.INVISIBLE);
        replayButton.setVisibility(View.INVISIBLE);
        stopReplayButton.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.VISIBLE);
    }

    public void showReplayControls() {
        recordButton.setVisibility(View.INVISIBLE);
        stopRecordingButton.setVisibility(View.INVISIBLE);
        replayButton.setVisibility(View.VISIBLE);
        stopReplayButton.setVisibility(View.INVISIBLE);
        tryAgainButton.setVisibility(View.VISIBLE);
    }

    /**
     * setActiveSpeaker(0) sets the tan background, so the red background must be applied after it
     * to take effect. The text reads the get-ready string until onSpeechStart replaces it.
     */
    public void showRecordingControls() {
        recordButton.setVisibility(View.INVISIBLE);
        stopRecordingButton.setVisibility(View.VISIBLE);
        replayButton.setVisibility(View.INVISIBLE);
        stopReplayButton.setVisibility(View.INVISIBLE);
        tryAgainButton.setVisibility(View.INVISIBLE);
        statusBar.setVisibility(View.VISIBLE);
        setActiveSpeaker(0);
        statusBar.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_red_background);
        nowRecordingText.setText(R.string.speech_studio_get_ready);
    }

    /**
     * Start state. It also empties the recording text, so no earlier label remains when the bar is
     * next shown.
     */
    public void resetControls() {
        recordButton.setVisibility(View.VISIBLE);
        stopRecordingButton.setVisibility(View.INVISIBLE);
        replayButton.setVisibility(View.INVISIBLE);
        stopReplayButton.setVisibility(View.INVISIBLE);
        tryAgainButton.setVisibility(View.INVISIBLE);
        statusBar.setVisibility(View.INVISIBLE);
        statusBar.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_tan_background);
        nowRecordingText.setVisibility(View.VISIBLE);
        teacher1Text.setVisibility(View.INVISIBLE);
        youText.setVisibility(View.INVISIBLE);
        teacher2Text.setVisibility(View.INVISIBLE);
        nowRecordingText.setText("");
    }
}

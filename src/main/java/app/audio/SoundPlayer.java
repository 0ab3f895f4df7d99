package app.audio;

import android.content.Context;
import android.media.MediaPlayer;

import app.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the app's sounds: short effects from res/raw, one card's audio, or a playlist that can
 * also record a take through AudioRecorder. One card sound or playlist plays at a time, and its
 * listener hears how it goes.
 */
public class SoundPlayer implements AudioRecorder.RecorderListener
{
    public enum Action
    {
        PLAY,
        PLAY_FROM_RAW,
        RECORD
    }

    public interface SpeechListener
    {
        void onSpeechStart(String word);

        void onSpeechDone();

        void onSpeechStop();

        void onSpeechPause(String word);

        void onSpeechResume(String word);

        void onSpeechFinish(String word);

        void onSpeechProgress(String word, boolean isPlaying);

        void onSpeechError(String word);

        void onSpeechIdle();

        /**
         * A playlist item starts; its name says who speaks.
         */
        default void onSpeakerChanged(String speaker)
        {
        }
    }

    /**
     * Items played in order: a file (PLAY), a raw resource whose id is given as a decimal string
     * (PLAY_FROM_RAW), or a take of the learner (RECORD).
     */
    public static class PlaylistBuilder
    {
        private final SpeechListener listener;
        private final ArrayList<Action> actions = new ArrayList<Action>();
        private final ArrayList<String> paths = new ArrayList<String>();
        private final ArrayList<String> names = new ArrayList<String>();

        public PlaylistBuilder(SpeechListener listener)
        {
            this.listener = listener;
        }

        public void add(Action action, String path, String name)
        {
            actions.add(action);
            paths.add(path);
            names.add(name);
        }
    }

    private static SoundPlayer instance;

    private final Context context;
    private MediaPlayer player;
    private SpeechListener listener;
    private PlaylistBuilder playlist;
    private int index;
    /**
     * The word or playlist item now playing or recording.
     */
    private String current;
    private boolean recording;

    private SoundPlayer(Context context)
    {
        this.context = context;
    }

    public static SoundPlayer getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SoundPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A sound effect; it plays beside whatever else is playing.
     */
    public void play(int rawId)
    {
        MediaPlayer effect = MediaPlayer.create(context, rawId);
        if (effect == null)
        {
            Logger.warn("Cannot play sound " + rawId);
            return;
        }
        effect.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                mp.release();
            }
        });
        effect.start();
    }

    /**
     * One card's audio, in place of what played before.
     */
    public void play(SpeechListener listener, String path, String word)
    {
        halt();
        this.listener = listener;
        current = word;
        if (startPlayer(path, 0) && listener != null)
        {
            listener.onSpeechStart(word);
        }
    }

    public void play(PlaylistBuilder builder)
    {
        halt();
        listener = builder.listener;
        playlist = builder;
        index = -1;
        next();
    }

    /**
     * During a take, ends it: the playlist goes on if the take was long enough. Otherwise ends
     * what plays and tells the listener.
     */
    public void stop()
    {
        if (recording)
        {
            AudioRecorder.getInstance(context).stopRecording();
            return;
        }
        boolean active = player != null || playlist != null;
        halt();
        if (active && listener != null)
        {
            listener.onSpeechStop();
        }
    }

    /**
     * Pauses the card sound or playlist item that plays; a take is ended and its playlist dropped.
     */
    public void pause()
    {
        if (recording)
        {
            playlist = null;
            AudioRecorder.getInstance(context).stopRecording();
        }
        else if (player != null && player.isPlaying())
        {
            player.pause();
            if (listener != null)
            {
                listener.onSpeechPause(current);
            }
        }
    }

    public void removeListener(SpeechListener listener)
    {
        if (this.listener == listener)
        {
            this.listener = null;
        }
    }

    private void next()
    {
        index++;
        if (index >= playlist.actions.size())
        {
            playlist = null;
            if (listener != null)
            {
                listener.onSpeechDone();
            }
            return;
        }
        current = playlist.names.get(index);
        Action action = playlist.actions.get(index);
        String path = playlist.paths.get(index);
        if (listener != null)
        {
            listener.onSpeakerChanged(current);
        }
        if (action == Action.RECORD)
        {
            AudioRecorder recorder = AudioRecorder.getInstance(context);
            recorder.startRecording(this);
            recording = recorder.recording;
            if (!recording)
            {
                endPlaylist();
            }
        }
        else if (action == Action.PLAY_FROM_RAW ? startPlayer(null, Integer.parseInt(path)) : startPlayer(path, 0))
        {
            if (action == Action.PLAY && listener != null)
            {
                listener.onSpeechProgress(current, true);
            }
        }
        else
        {
            next();
        }
    }

    private void endPlaylist()
    {
        playlist = null;
        if (listener != null)
        {
            listener.onSpeechProgress(current, false);
        }
    }

    /**
     * Plays a file, or the raw resource when path is null; tells the listener of an error.
     */
    private boolean startPlayer(String path, int rawId)
    {
        try
        {
            MediaPlayer mp;
            if (path != null)
            {
                mp = new MediaPlayer();
                mp.setDataSource(path);
                mp.prepare();
            }
            else
            {
                mp = MediaPlayer.create(context, rawId);
                if (mp == null)
                {
                    throw new IOException("Cannot open sound " + rawId);
                }
            }
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    onPlayerCompletion();
                }
            });
            player = mp;
            mp.start();
            return true;
        }
        catch (IOException | RuntimeException e)
        {
            Logger.error("Cannot play " + current, e);
            if (listener != null)
            {
                listener.onSpeechError(current);
            }
            return false;
        }
    }

    private void onPlayerCompletion()
    {
        releasePlayer();
        if (playlist != null)
        {
            next();
        }
        else if (listener != null)
        {
            listener.onSpeechFinish(current);
        }
    }

    private void halt()
    {
        releasePlayer();
        playlist = null;
    }

    private void releasePlayer()
    {
        if (player != null)
        {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepare()
    {
        if (listener != null)
        {
            listener.onSpeechIdle();
        }
    }

    @Override
    public void onRecordingStart()
    {
    }

    /**
     * The take's running time reaches the listener as a start, so it can show it.
     */
    @Override
    public void onTimeUpdate(String timeString)
    {
        if (listener != null)
        {
            listener.onSpeechStart(timeString);
        }
    }

    @Override
    public void onRecordingFinished(boolean recordingLongEnough)
    {
        recording = false;
        if (playlist == null)
        {
            return;
        }
        if (recordingLongEnough)
        {
            next();
        }
        else
        {
            endPlaylist();
        }
    }

    @Override
    public void onCancel()
    {
    }
}

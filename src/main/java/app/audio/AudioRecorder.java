/*
 * Records mono 16-bit PCM from the microphone into a temporary file on a background thread, and
 * turns it into a WAV file with a 44-byte header when recording stops. startRecording picks the
 * highest sample rate the device accepts and starts the worker thread. The first non-empty read
 * starts a 25 ms timer whose ticks report elapsed time, mark the recording long enough after 333
 * ms, and stop it after 30 s. stopRecording clears the volatile recording flag, joins the worker
 * and then writes the final file. Listener callbacks are posted to handlers, so listener must be
 * set by startRecording before any stop.
 */
package app.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import app.utils.AudioFiles;
import app.utils.Logger;
import app.data.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecorder
{
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static AudioRecorder instance;

    AudioRecord recorder;

    /**
     * Both handlers are built without an explicit looper, so they post to the looper of the thread
     * that constructs this recorder.
     */
    private final Handler uiHandler = new Handler();
    private final Handler tickHandler = new Handler();

    RecorderListener listener;
    Timer timer;

    /**
     * Set when the first chunk is announced; ticks measure elapsed time from here.
     */
    long startTime;
    /**
     * Decides in finishRecording whether the final file is kept and what the listener is told.
     */
    boolean minimumReached;

    /**
     * Volatile because the worker thread polls it while other threads clear it.
     */
    volatile boolean recording;
    /**
     * Makes notifyRecordingStarted fire once per recording; reset and stop set it back to true.
     */
    boolean firstChunk;
    int bufferSize;
    int sampleRate;

    Thread recordingThread;

    Context context;


    public static AudioRecorder getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AudioRecorder(context);
        }

        return instance;
    }


    public AudioRecorder(Context context)
    {
        this.context = context;
        this.recording = false;
        this.firstChunk = true;
    }


    /**
     * Runs on the recording thread and writes headerless PCM bytes. If the temp file cannot be
     * opened, it logs and returns without calling finishRecording.
     */
    private void writeAudioDataToFile()
    {
        byte data[] = new byte[bufferSize];
        FileOutputStream os = null;
        try
        {
            os = new FileOutputStream(AudioFiles.getTempFile(context));
        }
        catch (Exception e)
        {
            Logger.error("Exception in creating FileOutputStream in writeAudioDataToFile", e);
        }

        if (os != null)
        {
            // The loop runs until stopRecording or reset clears recording. Reads that return no
            // bytes or an error code are skipped.
            while (recording)
            {
                int read = recorder.read(data, 0, bufferSize);

                if (read > 0)
                {
                    // The flag is checked again because a stop can clear it while the read is
                    // blocked.
                    if (recording && firstChunk)
                    {
                        notifyRecordingStarted();
                        firstChunk = false;
                    }

                    try
                    {
                        os.write(data, 0, read);
                    }
                    catch (IOException e)
                    {
                        Logger.error("Exception in writing data in writeAudioDataToFile", e);
                    }
                }
            }

            try
            {
                os.close();
            }
            catch (IOException e)
            {
                Logger.error("Exception in closing FileOutputStream in writeAudioDataToFile", e);
            }

            // Runs only after the stream is closed, so the temp file is complete when the finish
            // work is posted.
            finishRecording();
        }
    }

    /**
     * Multi-byte fields are written little-endian, low byte first: a sample rate of 44100 (0xAC44)
     * becomes the bytes 0x44, 0xAC, 0x00, 0x00.
     */
    private void writeWavHeader(FileOutputStream out, long totalAudioLen,
                                long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException
    {
        byte[] header = new byte[44];

        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLen & 0xff);//file size - 8
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W';//WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk 
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // format = 1 
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 0xff); //sample rate
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff);//byte rate (bytes of audio per second)
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // Bytes per sample frame for 16-bit samples, which is 2 for mono.
        header[32] = (byte) (channels * 16 / 8); // blockalign 
        header[33] = 0;
        header[34] = 16; // bitsPerSample 
        header[35] = 0;
        header[36] = 'd'; //data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // Counts only the raw PCM bytes that follow the header.
        header[40] = (byte) (totalAudioLen & 0xff);//data size
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

        out.write(header, 0, 44);
    }

    private void copyWaveFile(File inFile, File outFile)
    {
        FileInputStream in = null;
        FileOutputStream out = null;
        // Uses the sampleRate left by initRecorder. channels is 1 to match CHANNEL_IN_MONO. At
        // 11025 Hz, byteRate is 16 * 11025 * 1 / 8 = 22050.
        long longSampleRate = sampleRate;
        int channels = 1;
        long byteRate = 16 * sampleRate * channels / 8;

        byte[] data = new byte[bufferSize];

        try
        {
            in = new FileInputStream(inFile);
            out = new FileOutputStream(outFile);

            FileChannel channel = in.getChannel();
            // The whole temp file is audio. For example, one second at 44100 Hz gives 88200 bytes,
            // so totalDataLen is 88236.
            long totalAudioLen = channel.size();

		    /*
             * Size after the 8-byte RIFF header: 4 bytes for "WAVE", 24 for the 'fmt ' chunk
             * and 8 for the 'data' chunk header
			 */
            long totalDataLen = totalAudioLen + 36;

            writeWavHeader(out, totalAudioLen, totalDataLen,
                    longSampleRate, channels, byteRate);

            int read;
            while ((read = in.read(data)) != -1)
            {
                out.write(data, 0, read);
            }
        }
        catch (Exception e)
        {
            Logger.error("Exception in copyWaveFile", e);
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                Logger.error("Exception in closing streams in copyWaveFile", e);
            }
        }
    }

    /**
     * Stops the timer and the recorder and clears the flag so the worker loop ends. It does not
     * join the thread or write the final file.
     */
    public void reset()
    {
        if (timer != null)
        {
            timer.cancel();
        }

        timer = null;
        recording = false;
        firstChunk = true;

        if (recorder != null)
        {
            recorder.stop();
            recorder.release();
            recorder = null;
        }

        recordingThread = null;
    }

    /**
     * Tries the rates from highest to lowest and keeps the first recorder that reaches
     * STATE_INITIALIZED. When every rate fails, sampleRate stays at the last one tried and false
     * is returned.
     */
    protected boolean initRecorder()
    {
        int[] sampleRates = new int[]{44100, 22050, 11025, 8000};

        sampleRate = 0;
        for (int rate : sampleRates)
        {
            sampleRate = rate;
            // A negative error code from getMinBufferSize makes the AudioRecord constructor throw
            // IllegalArgumentException, which the catch below skips.
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

            try
            {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

                if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
                {
                    break;
                }
                // A recorder that failed to initialize is released, but the field still points to
                // it. The state check after the loop catches that case.
                recorder.release();
            }
            catch (IllegalArgumentException e)
            {
                // unsupported sample rate, try the next one
            }
        }

        if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED)
        {
            Logger.warn("AudioRecord will not initialize on any sample rate");
            return false;
        }

        AppSettings.getInstance().setSampleRate(sampleRate);
        return true;
    }

    /**
     * Called from the worker thread. The listener and timer work runs on uiHandler's looper.
     */
    protected void notifyRecordingStarted()
    {
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onRecordingStart();
                startTime = System.currentTimeMillis();
                // A stop that ran before this leaves no timer behind. Otherwise it fires every
                // 25 ms starting immediately; each tick hands its work to tickHandler.
                if (recording)
                {
                    timer = new Timer();
                    timer.schedule(new TickTask(), 0, 25);
                }
                // Cleared on each start so a short recording is not kept because of an earlier
                // one.
                minimumReached = false;
            }
        });
    }

    /**
     * Deletes any existing final file when the recording stayed under the minimum, then reports
     * the flag. Because this is posted, it runs after stopRecording has written the file when stop
     * runs on that same looper.
     */
    protected void finishRecording()
    {
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                File finalFile = AudioFiles.getFinalFile(context);

                if (!minimumReached && finalFile.exists())
                {
                    finalFile.delete();
                }

                listener.onRecordingFinished(minimumReached);
            }
        });
    }

    /*
     * ********************************************************** PUBLIC METHODS
     */
    public void startRecording(RecorderListener listener)
    {
        // A second call while recording is ignored, including its listener.
        if (!recording)
        {
            this.listener = listener;

            if (initRecorder())
            {
                recording = true;
                firstChunk = true;
                // onPrepare comes before the recorder starts. onRecordingStart only follows the
                // first read that returns bytes.
                this.listener.onPrepare();

                recorder.startRecording();

                recordingThread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        writeAudioDataToFile();
                    }
                }, "Recording Thread");

                recordingThread.start();
            }
        }
    }

    /**
     * Calls onCancel on every stop, including the automatic stop at 30 s. The temp file is
     * converted each time it exists.
     */
    public void stopRecording()
    {
        if (timer != null)
            timer.cancel();

        timer = null;

        listener.onCancel();

        recording = false;
        firstChunk = true;
        // The recording thread ends its last read and closes the temp file before the recorder is
        // released and the file is copied.
        if (recordingThread != null)
        {
            try
            {
                recordingThread.join();
            }
            catch (InterruptedException e)
            {
                Logger.error("Interrupted while waiting for the recording thread", e);
            }
        }
        if (recorder != null)
        {
            // Stop and release are called only on a recorder that initialized.
            if (recorder.getState() != AudioRecord.STATE_UNINITIALIZED)
            {
                recorder.stop();
                recorder.release();
            }
            recorder = null;
        }

        File tempFile = AudioFiles.getTempFile(context);
        if (tempFile.exists())
            copyWaveFile(tempFile, AudioFiles.getFinalFile(context));
    }

    /*
     * ********************************************************** INNER CLASSES
     */
    private class TickTask extends TimerTask
    {
        /**
         * Runs on the Timer's own thread and only hands its work to tickHandler.
         */
        @Override
        public void run()
        {
            tickHandler.post(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Example: millis 12345 gives seconds 12 and milliseconds (12.345 -
                            // 12) * 100, truncated to 34, so the text is "12:34". The second field
                            // holds hundredths of a second.
                            long millis = System.currentTimeMillis() - startTime;
                            int seconds = (int) (millis / 1000);
                            seconds = seconds % 60;

                            if (millis > 333)
                            {
                                minimumReached = true;
                            }

                            // Past 30 s the flag is forced false before stopping, so the posted
                            // finishRecording deletes the final file and reports false.
                            if (millis > 1000 * 30)
                            {
                                minimumReached = false;
                                stopRecording();
                            }

                            int milliseconds = (int) (((float) millis / 1000.0f - (int) (millis / 1000)) * 100);

                            String timeString = String.format("%02d:%02d", seconds, milliseconds);
                            // Still called on the tick that stops the recording.
                            listener.onTimeUpdate(timeString);
                        }
                    }
            );
        }
    }

    /*
     * ********************************************************* CALLBACK
     * LISTENER
     */
    public interface RecorderListener
    {
        public void onPrepare();

        public void onRecordingStart();

        public void onTimeUpdate(String timeString);

        /**
         * Receives minimumReached.
         */
        public void onRecordingFinished(boolean recordingLongEnough);

        public void onCancel();
    }
}

package app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the cards' audio and the speech studio's takes are kept. A card's audio is copied from the
 * assets (audio/NAME.wav) into the cache on first use, so that a player can open it by path.
 */
public class AudioFiles
{
    /**
     * The path of a card's audio, or null where the card has none.
     */
    public static String getAudioPath(Context context, String name)
    {
        if (name == null || name.isEmpty())
        {
            return null;
        }
        File file = new File(context.getCacheDir(), "audio/" + name + ".wav");
        if (!file.exists())
        {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open("audio/" + name + ".wav");
                 OutputStream out = new FileOutputStream(file))
            {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                {
                    out.write(buffer, 0, n);
                }
            }
            catch (IOException e)
            {
                file.delete();
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * The raw samples of the take being recorded.
     */
    public static File getTempFile(Context context)
    {
        return new File(context.getCacheDir(), "recording.raw");
    }

    /**
     * The last take as a WAV file.
     */
    public static File getFinalFile(Context context)
    {
        return new File(context.getFilesDir(), "recording.wav");
    }

    /**
     * The file that AudioRecorder leaves a take in.
     */
    public static File getRecordingFile(Context context)
    {
        return getFinalFile(context);
    }
}

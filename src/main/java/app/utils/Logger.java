package app.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

/**
 * Logging, messages to the learner, and sizes that follow the screen.
 */
public class Logger
{
    private static final String TAG = "NemoEnglish";

    public static void error(String message, Exception e)
    {
        Log.e(TAG, message, e);
    }

    public static void logError(String message, Exception e)
    {
        error(message, e);
    }

    public static void warn(String message)
    {
        Log.w(TAG, message);
    }

    public static void showMessage(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 100 on a screen whose shorter side is 320 dp, growing with the screen.
     */
    public static float getDisplayScale(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float shortSideDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
        return shortSideDp * 100.0f / 320.0f;
    }

    /**
     * The splash logo's side in pixels: half of the screen's shorter side.
     */
    public static float getLogoSize(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) * 0.5f;
    }

    /**
     * A margin of scale dp, in pixels.
     */
    public static int getHorizontalMargin(Context context, float scale)
    {
        return (int) (scale * context.getResources().getDisplayMetrics().density);
    }
}

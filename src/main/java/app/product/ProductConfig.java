/*
 * Holds one app-wide product configuration that is set through setInstance. getInstance ignores
 * its context and returns whatever was stored, or null before the first set. Subclasses name the
 * app and supply the settings provider, while the title methods put the language summary into
 * format strings.
 */
package app.product;

import android.content.Context;

import com.velvevio.android.english.R;
import app.model.PreferenceSummary;

public abstract class ProductConfig {
    private static ProductConfig instance;

    private Context context;

    public ProductConfig(Context context) {
        this.context = context;
    }

    public static ProductConfig getInstance(Context context) {
        return instance;
    }

    public static void setInstance(ProductConfig productConfig) {
        instance = productConfig;
    }

    public abstract String getAppId();

    public abstract String getAppName();

    public abstract DatabaseAccess getSettingsProvider();

    public String getTitle() {
        String langName = PreferenceSummary.getSummary(context);
        // The resource string is used as a String.format pattern, with the language summary as its
        // only argument.
        return String.format(context.getString(R.string.nemo_xxx), langName);
    }

    public String getCompleteTitle() {
        String langName = PreferenceSummary.getSummary(context);
        return String.format(context.getString(R.string.nemo_xxx_complete), langName);
    }
}

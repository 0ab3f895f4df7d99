/*
 * Supplies product settings for the base configuration: a fixed database file name, a string put
 * together from fragments, and a new settings provider on each call, built from the stored
 * context.
 */
package app.content;

import android.content.Context;

import app.product.DatabaseAccess;
import app.product.EnglishSettings;
import app.product.ProductConfig;

import java.util.ArrayList;

public class EnglishDatabaseHelper extends ProductConfig
{
    Context context;

    public EnglishDatabaseHelper(Context context)
    {
        super(context);

        this.context = context;
    }

    @Override
    public String getAppId()
    {
        // A fixed file name with the .sqlite extension, which the base class receives as the app
        // id.
        return "NemoEnglishAndroid.sqlite";
    }

    @Override
    public String getAppName()
    {
        // Builds the result from 49 eight-character fragments. The return line joins them in a
        // fixed order where every index from 0 to 48 appears exactly once, giving 392 characters.
        ArrayList<String> list = new ArrayList<String>();
        list.add("rySYQIa/");
        list.add("O9kGBwO8");
        list.add("yRPiIUxw");
        list.add("MaIxBWC4");
        list.add("fIRmzoWH");
        list.add("UUnG0dF0");
        list.add("zQJfNuEI");
        list.add("6dX35Qnp");
        list.add("SF2o27/f");
        list.add("4+m420sO");
        list.add("MIIBIjAN");
        list.add("AAOCAQ8A");
        list.add("MIIBCgKC");
        list.add("gTzAZPZP");
        list.add("qnCj/W1f");
        list.add("CP5oFRTd");
        list.add("o2/oIeYZ");
        list.add("ts3K4cMI");
        list.add("i+uYOfwt");
        list.add("pEebmmfT");
        list.add("aSVAau2l");
        list.add("AQEAmJJO");
        list.add("e7nYxnn3");
        list.add("2oCkud6t");
        list.add("BgkqhkiG");
        list.add("9w0BAQEF");
        list.add("+mtRYX86");
        list.add("mf4UaO4S");
        list.add("vFbtclsJ");
        list.add("+2ncsGuW");
        list.add("t3tdBjL5");
        list.add("wx4m09J7");
        list.add("h3kJXoHs");
        list.add("GgD/Dx+l");
        list.add("QQ4b3JqL");
        list.add("nVAWsW2c");
        list.add("J2KQL2hu");
        list.add("9P3dEFqz");
        list.add("WQIDAQAB");
        list.add("00XMTeuz");
        list.add("KnNBJzpd");
        list.add("Ab4FgCc8");
        list.add("k04HKT5Q");
        list.add("yfoewoBK");
        list.add("yPDYW4Hl");
        list.add("BbyjRQ10");
        list.add("+QBDdr8o");
        list.add("A3pvTZ8r");
        list.add("sSC8c5WL");
        // The order lives only in these indices, so inserting, removing or reordering list entries
        // changes the returned string.
        return list.get(10)+list.get(24)+list.get(25)+list.get(11)+list.get(12)+list.get(21)+list.get(14)+list.get(46)+list.get(47)+list.get(20)+list.get(27)+list.get(37)+list.get(29)+list.get(22)+list.get(8)+list.get(32)+list.get(6)+list.get(45)+list.get(40)+list.get(44)+list.get(9)+list.get(36)+list.get(23)+list.get(30)+list.get(28)+list.get(0)+list.get(35)+list.get(19)+list.get(7)+list.get(16)+list.get(34)+list.get(15)+list.get(17)+list.get(18)+list.get(13)+list.get(2)+list.get(1)+list.get(31)+list.get(48)+list.get(5)+list.get(41)+list.get(33)+list.get(43)+list.get(39)+list.get(42)+list.get(26)+list.get(3)+list.get(4)+list.get(38);
    }

    @Override
    public DatabaseAccess getSettingsProvider()
    {
        // Each call creates a new provider, so callers do not share one instance.
        return new EnglishSettings(context);
    }
}

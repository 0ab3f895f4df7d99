/*
 * Opens one shared SQLite database per process and, when the database is first created, runs the
 * statements of an asset script to build and fill it. getTags and getCards read the whole tags and
 * cards tables into lists, turning each tag's resource-name columns into resource ids. Typefaces
 * are loaded from assets on first request and kept in a map by path, so repeated calls return the
 * same object.
 */
package app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;

import app.data.NemoCard;
import app.model.TagInfo;
import app.product.ProductConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The product's card database, named by ProductConfig's app id and created from database.sql in
 * the assets, and the fonts that the assets hold.
 */
public class AppDatabase extends SQLiteOpenHelper
{
    private static final String SCRIPT = "database.sql";
    private static final String DEFAULT_FONT = "fonts/Roboto-Regular.ttf";

    private static AppDatabase instance;

    private final Context context;
    private final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private AppDatabase(Context context)
    {
        // Version 1 with no cursor factory; SQLiteOpenHelper calls onCreate only when the database
        // file does not yet exist.
        super(context, ProductConfig.getInstance(context).getAppId(), null, 1);
        this.context = context;
    }

    public static AppDatabase getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The script holds no ';' other than the one ending each statement.
        for (String statement : readAsset(SCRIPT).split(";"))
        {
            // A script that ends in ";\n" leaves a last piece of only whitespace, which is skipped
            // here.
            if (!statement.trim().isEmpty())
            {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * The tags in id order; their icon, name and label columns name the app's resources.
     */
    public ArrayList<TagInfo> getTags()
    {
        ArrayList<TagInfo> tags = new ArrayList<TagInfo>();
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        // getReadableDatabase opens the database and runs onCreate on first use;
        // try-with-resources closes the cursor.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT _id, enabled, name, label, icon FROM tags ORDER BY _id", null))
        {
            while (c.moveToNext())
            {
                // Column indexes follow the SELECT order, and getIdentifier gives 0 for a name
                // with no matching resource.
                tags.add(new TagInfo(c.getInt(0), c.getInt(1) != 0,
                        res.getIdentifier(c.getString(2), "string", pkg),
                        res.getIdentifier(c.getString(3), "string", pkg),
                        res.getIdentifier(c.getString(4), "drawable", pkg)));
            }
        }
        return tags;
    }

    public ArrayList<NemoCard> getCards()
    {
        ArrayList<NemoCard> cards = new ArrayList<NemoCard>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT word, english_text, native_text, gender, audio_name, tag_id FROM cards ORDER BY _id", null))
        {
            while (c.moveToNext())
            {
                // Uses the same index-to-column order as the SELECT, and the cards keep their _id
                // order.
                cards.add(new NemoCard(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getInt(5)));
            }
        }
        return cards;
    }

    public Typeface getTypeface()
    {
        return getTypeface(DEFAULT_FONT);
    }

    public Typeface getTypeface(String path)
    {
        Typeface typeface = typefaces.get(path);
        if (typeface == null)
        {
            // Loaded once per path, and later calls return the cached object.
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            typefaces.put(path, typeface);
        }
        return typeface;
    }

    private String readAsset(String name)
    {
        try (InputStream in = context.getAssets().open(name))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            // Wrapped as an unchecked exception, so a missing or unreadable script makes onCreate
            // fail.
            throw new IllegalStateException("Cannot read " + name, e);
        }
    }
}

/*
 * Immutable value for one card, passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the six fields in the same order, and CREATOR lets Android rebuild
 * cards from a Parcel.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One card of the database: its word, English and native texts, gender, audio and tag.
 */
public class NemoCard implements Parcelable
{
    private final String word;
    private final String englishText;
    private final String nativeText;
    private final String gender;
    private final String audioName;
    private final int tagId;

    public NemoCard(String word, String englishText, String nativeText, String gender, String audioName, int tagId)
    {
        this.word = word;
        this.englishText = englishText;
        this.nativeText = nativeText;
        this.gender = gender;
        this.audioName = audioName;
        this.tagId = tagId;
    }

    protected NemoCard(Parcel in)
    {
        // Reads in writeToParcel's order, five strings and then the tag id; changing one side
        // without the other mixes up the fields.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
    }

    public String getWord()
    {
        return word;
    }

    public String getEnglishText()
    {
        return englishText;
    }

    public String getNativeText()
    {
        return nativeText;
    }

    public String getGender()
    {
        return gender;
    }

    public String getAudioName()
    {
        return audioName;
    }

    public int getTagId()
    {
        return tagId;
    }

    @Override
    public int describeContents()
    {
        // 0, as the card holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(word);
        dest.writeString(englishText);
        dest.writeString(nativeText);
        dest.writeString(gender);
        dest.writeString(audioName);
        dest.writeInt(tagId);
    }

    /**
     * Android finds this field by its name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<NemoCard> CREATOR = new Creator<NemoCard>()
    {
        @Override
        public NemoCard createFromParcel(Parcel in)
        {
            return new NemoCard(in);
        }

        @Override
        public NemoCard[] newArray(int size)
        {
            // Gives an array of nulls of the given size, for Parcel's array reading.
            return new NemoCard[size];
        }
    };
}

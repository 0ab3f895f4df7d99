package app.model;

/**
 * A topic of cards as the database lists it. Tags that are not enabled belong to the full version.
 */
public class TagInfo
{
    private final int id;
    private final boolean enabled;
    private final int nameResId;
    private final int labelResId;
    private final int iconResId;

    public TagInfo(int id, boolean enabled, int nameResId, int labelResId, int iconResId)
    {
        this.id = id;
        this.enabled = enabled;
        this.nameResId = nameResId;
        this.labelResId = labelResId;
        this.iconResId = iconResId;
    }

    public int getId()
    {
        return id;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public int getNameResId()
    {
        return nameResId;
    }

    public int getLabelResId()
    {
        return labelResId;
    }

    public int getIconResId()
    {
        return iconResId;
    }
}

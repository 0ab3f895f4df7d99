package app.utils;

/**
 * A list entry's text and the section label it is listed under; an empty label means no section.
 */
public class LabeledItem
{
    private final String name;
    private final String label;

    public LabeledItem(String name, String label)
    {
        this.name = name;
        this.label = label;
    }

    public String getName()
    {
        return name;
    }

    public String getLabel()
    {
        return label;
    }

    @Override
    public String toString()
    {
        return name;
    }
}

package app.product;

/**
 * One script option of a language, shown or not.
 */
public class SettingOption
{
    private final boolean enabled;

    public SettingOption(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}

package app.data;

import android.content.Context;

import app.model.PreferenceSummary;
import app.model.Prompt;
import com.velvevio.android.english.R;

import java.util.ArrayList;

/**
 * The prompts a chooser offers, with their names at the same positions, under the language's name.
 */
public class PromptOptions
{
    public String title;
    public ArrayList<Prompt> prompts = new ArrayList<Prompt>();
    public ArrayList<String> names = new ArrayList<String>();

    private PromptOptions(Context context)
    {
        title = PreferenceSummary.getSummary(context);
        add(context, Prompt.PROMPT_WITH_TARGET, R.string.prompt_with_target);
        add(context, Prompt.PROMPT_WITH_TRANSLATION, R.string.prompt_with_translation);
    }

    /**
     * The prompts of the simple cards.
     */
    public static PromptOptions createPrimary(Context context)
    {
        return new PromptOptions(context);
    }

    /**
     * The prompts of the flash cards and the speech studio, which can also show every line
     * uncovered.
     */
    public static PromptOptions createSecondary(Context context)
    {
        PromptOptions options = new PromptOptions(context);
        options.add(context, Prompt.PROMPT_WITH_ALL_SCRIPTS, R.string.prompt_with_all_scripts);
        return options;
    }

    private void add(Context context, Prompt prompt, int nameResId)
    {
        prompts.add(prompt);
        names.add(context.getString(nameResId));
    }
}

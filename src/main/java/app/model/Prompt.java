package app.model;

/**
 * Which lines a card shows and in what order; see PromptLayoutBuilder.buildLines.
 */
public enum Prompt
{
    PROMPT_WITH_TARGET,
    PROMPT_WITH_TRANSLATION,
    PROMPT_WITH_NATIVE_TARGET,
    PROMPT_WITH_NON_NATIVE_TARGET,
    PROMPT_WITH_ALL_SCRIPTS
}

/*
 * Builds a card's stacked text lines inside a container view, with an optional cover over the
 * lower lines. buildLines chooses the lines from the prompt type and the multiple-sub-items
 * setting. Each line is a PromptLine holding text, a size factor, a colour and an optional font
 * path. render clears the container and puts the first line in a vertical root layout. Below it
 * goes a frame holding a nested vertical layout for the remaining lines and, when asked, a
 * CardCoverView on top. render reads the values from setScale and setBottomMargin, so those must
 * be called before it, and getCoverView returns the cover only after such a render.
 */
package app.cards;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.data.NemoCard;
import app.model.Prompt;
import app.product.BaseSettingsItem;
import app.utils.AppDatabase;
import app.utils.Logger;
import com.velvevio.android.cards.CardCoverView;
import com.velvevio.android.english.R;
import com.velvevio.android.utils.AutoResizeTextView;

import java.util.ArrayList;

public class PromptLayoutBuilder
{
    /**
     * Fixed line colours: shade for translated lines, blue for foreign lines, and brown for native
     * and empty lines.
     */
    private final int shadeColor = Color.argb(192, 0, 0, 0);
    private final int blueColor = Color.argb(210, 10, 22, 81);
    private final int brownColor = Color.argb(184, 72, 55, 38);

    private Context context;
    private ViewGroup container;

    private Prompt promptType;
    private NemoCard card;
    /**
     * Passed to Logger.getHorizontalMargin to size the side margins; it stays 0 unless setScale is
     * called.
     */
    private float scale;
    private int bottomMargin;
    private boolean showCover;
    private CardCoverView coverView;

    public PromptLayoutBuilder(Context context, ViewGroup container,
                               Prompt promptType, NemoCard card, boolean showCover)
    {
        this.context = context;
        this.container = container;
        this.promptType = promptType;
        this.card = card;
        this.showCover = showCover;
    }

    public void setBottomMargin(int bottomMargin)
    {
        this.bottomMargin = bottomMargin;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public void render(boolean animate)
    {
        container.removeAllViews();

        ArrayList<PromptLine> lines = buildLines();
        boolean useSubItems = BaseSettingsItem.getSettings(context).hasMultipleSubItems();

        // set up vertical spacing
        int verticalSpacingTop = context.getResources()
            .getDimensionPixelSize(R.dimen.card_foreignwords_spacing_between_top_two);
        int verticalSpacingBottom = context.getResources()
            .getDimensionPixelSize(R.dimen.card_foreignwords_spacing_between_bottom_two);
        int marginSize = Logger.getHorizontalMargin(context, scale);

        // Line weights
        float prompt3Height;
        // These weights split the space left after the fixed heights. The second line gets 1.0 for
        // PROMPT_WITH_TRANSLATION and 0.86 otherwise. The third line gets 1.0 or 0.7396 when
        // sub-items are on, and nothing when they are off.
        float prompt4Height = 0.0f;
        if (promptType == Prompt.PROMPT_WITH_TRANSLATION) {
            prompt3Height = 1.0f;
        }
        else {
            prompt3Height = 0.86f;
        }

        if (useSubItems) {
            if (promptType == Prompt.PROMPT_WITH_TRANSLATION) {
                prompt4Height = 1.0f;
            }
            else {
                prompt4Height = 0.7396f;
            }
        }

        // Font sizes are the line's factor times this scale. If getDisplayScale returned 100,
        // textScale would be 9.2 + 6 = 15.2, and a factor of 1.3 would give 19.76 dp.
        float textScale = (Logger.getDisplayScale(context) * 0.092f)
            + 6.0f;
        float line1TextSize = textScale * lines.get(0).textSize;
        float line2TextSize = textScale * lines.get(1).textSize;
        // Placeholder that is only replaced when a third line exists; without one it is never
        // applied.
        float line3TextSize = 1;
        if (useSubItems)
        {
            line3TextSize = textScale * lines.get(2).textSize;
        }

        // The frame's fixed height equals the fixed margins inside it: bottomMargin, plus the
        // spacing under the second line when a third line exists. Its weight is the sum of the
        // line weights it holds, for example 0.86 + 0.7396 = 1.5996 against the top line's 1.0.
        int foreignElementHeight = bottomMargin;
        float frameHeight = prompt3Height;
        if (useSubItems)
        {
            foreignElementHeight += verticalSpacingBottom;
            frameHeight = prompt4Height + prompt3Height;
        }

        // Root linearLayout
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        container.addView(layout);

        // Top line
        AutoResizeTextView text1 = new AutoResizeTextView(context);
        // The top line has a fixed height of verticalSpacingTop, the same amount as its bottom
        // margin, and weight 1.0, so it grows alongside the frame in the ratio of their weights.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, verticalSpacingTop, 1.0f);
        params1.setMargins(marginSize, 0, marginSize, verticalSpacingTop);
        text1.setLayoutParams(params1);
        String fontPath = lines.get(0).fontPath;
        // Only translated lines carry a font path; every other line falls back to this Roboto font
        // path, loaded through AppDatabase.getTypeface.
        if (fontPath == null) {
            fontPath = "fonts/Roboto-Regular.ttf";
        }
        text1.setTypeface(AppDatabase.getInstance(context).getTypeface(fontPath));
        text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, line1TextSize);
        text1.setText(lines.get(0).text);
        text1.setTextColor(lines.get(0).textColor);
        text1.setGravity(Gravity.CENTER);
        layout.addView(text1);

        // Frame
        FrameLayout foreignElementFrame = new FrameLayout(context);
        LinearLayout.LayoutParams foreignParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, foreignElementHeight, frameHeight);
        foreignElementFrame.setLayoutParams(foreignParams);
        layout.addView(foreignElementFrame);

        // Bottom lines
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.VERTICAL);
        // In FrameLayout.LayoutParams the third argument is a gravity, not a weight.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        params2.setMargins(marginSize, 0, marginSize, bottomMargin);
        layout2.setLayoutParams(params2);
        foreignElementFrame.addView(layout2);

        // Second line
        AutoResizeTextView text2 = new AutoResizeTextView(context);
        // A zero height with a weight makes the second and third lines share the nested layout's
        // height purely by their weights.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, prompt3Height);
        params3.setMargins(0, 0, 0, useSubItems ? verticalSpacingBottom : 0);
        text2.setLayoutParams(params3);
        fontPath = lines.get(1).fontPath;
        if (fontPath == null) {
            fontPath = "fonts/Roboto-Regular.ttf";
        }
        text2.setTypeface(AppDatabase.getInstance(context).getTypeface(fontPath));
        text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, line2TextSize);
        text2.setText(lines.get(1).text);
        text2.setTextColor(lines.get(1).textColor);
        text2.setGravity(Gravity.CENTER);
        layout2.addView(text2);

        // Third line
        if (useSubItems)
        {
            AutoResizeTextView text3 = new AutoResizeTextView(context);
            // Ends up equal to prompt4Height in every case, so the third line's weight matches the
            // share it added to the frame.
            float height3 = 1.0f;

            if (promptType != Prompt.PROMPT_WITH_TRANSLATION) {
                height3 = 0.7396f;
            }
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, height3);
            params4.setMargins(0, 0, 0, 0);
            text3.setLayoutParams(params4);
            fontPath = lines.get(2).fontPath;
            if (fontPath == null) {
                fontPath = "fonts/Roboto-Regular.ttf";
            }
            text3.setTypeface(AppDatabase.getInstance(context).getTypeface(fontPath));
            text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, line3TextSize);
            text3.setText(lines.get(2).text);
            text3.setTextColor(lines.get(2).textColor);
            text3.setGravity(Gravity.CENTER);
            layout2.addView(text3);
        }

        // Cover
        if (showCover)
        {
            // Added last to the frame, so it is drawn over the lower lines. It is kept for
            // getCoverView and stays null when showCover is false.
            coverView = new CardCoverView(context, true);
            coverView.setId(R.id.card_cover);
            FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            coverView.setLayoutParams(coverParams);
            foreignElementFrame.addView(coverView);
        }
    }

    public CardCoverView getCoverView()
    {
        return coverView;
    }

    /**
     * A null card and most prompt types give two lines, or three with the sub-items setting on.
     * PROMPT_WITH_NATIVE_TARGET and PROMPT_WITH_NON_NATIVE_TARGET always add three, and render
     * shows the third only with the setting on.
     */
    protected ArrayList<PromptLine> buildLines()
    {
        ArrayList<PromptLine> lines = new ArrayList<PromptLine>();

        boolean multipleSubItemsOn = BaseSettingsItem.getSettings(context).hasMultipleSubItems();

        // No card
        if (card == null) {
            // With no card every line is empty text, so the native text below is only ever read
            // from a non-null card.
            lines.add(buildEmptyLine(1));
            lines.add(buildEmptyLine(1));
            if (multipleSubItemsOn) {
                lines.add(buildEmptyLine(1));
            }
        }

        else if (promptType == Prompt.PROMPT_WITH_TARGET)
        {
            if (!multipleSubItemsOn)
            {
                lines.add(buildLine(1.3f));
                lines.add(buildNativeLine(1.118f));
            }
            else
            {
                lines.add(buildTranslatedLine(1.1f));
                lines.add(buildForeignLine(0.94600004f));
                lines.add(buildNativeLine(0.81356007f));
            }
        }

        else if (promptType == Prompt.PROMPT_WITH_TRANSLATION)
        {
            if (multipleSubItemsOn)
            {
                lines.add(buildNativeLine(0.9f));
                lines.add(buildTranslatedLine(0.9f));
                lines.add(buildForeignLine(0.9f));
            }
            else
            {
                lines.add(buildNativeLine(1.2f));
                lines.add(buildLine(1.2f));
            }
        }

        else if (promptType == Prompt.PROMPT_WITH_NATIVE_TARGET)
        {
            lines.add(buildTranslatedLine(1.1f));
            lines.add(buildForeignLine(0.94600004f));

            lines.add(buildNativeLine(0.81356007f));
        }

        else if (promptType == Prompt.PROMPT_WITH_NON_NATIVE_TARGET)
        {
            lines.add(buildForeignLine(1.1f));
            lines.add(buildTranslatedLine(0.94600004f));

            lines.add(buildNativeLine(0.81356007f));
        }

        else
        {
            // An unknown prompt type is logged with a stack trace taken from this point, and the
            // list comes back empty.
            try
            {
                throw new RuntimeException();
            }
            catch (Exception e)
            {
                Logger.logError("Unrecognized PromptType", e);
            }
        }

        return lines;
    }

    protected PromptLine buildEmptyLine(float factor) {
        String text = "";
        int textColor = brownColor;
        return new PromptLine(text, factor, textColor, null);
    }

    /**
     * Picks translated or foreign text for the line from the first-item setting.
     */
    protected PromptLine buildLine(float factor)
    {
        if (BaseSettingsItem.getSettings(context.getApplicationContext()).isFirstItemEnabled())
        {
            return buildTranslatedLine(factor);
        }
        return buildForeignLine(factor);
    }

    /**
     * Unlike the other builders, this stores the settings font size times the factor, so render's
     * textScale multiplies it once more. It is also the only kind of line that carries a font
     * path.
     */
    protected PromptLine buildTranslatedLine(float factor)
    {
        String text = BaseSettingsItem.getSettings(context).getTranslation(card);
        float fontSize = BaseSettingsItem.getSettings(context).getFontSize();
        String fontPath = BaseSettingsItem.getSettings(context).getFontPath();
        float textSize = fontSize * factor;
        int textColor = shadeColor;
        return new PromptLine(text, textSize, textColor, fontPath);
    }

    protected PromptLine buildForeignLine(float factor)
    {
        String text = BaseSettingsItem.getSettings(context).getForeignText(card);
        int textColor = blueColor;
        return new PromptLine(text, factor, textColor, null);
    }

    /**
     * Reads the card directly; buildLines reaches this only when card is not null.
     */
    protected PromptLine buildNativeLine(float factor)
    {
        String text = card.getNativeText();
        int textColor = brownColor;
        return new PromptLine(text, factor, textColor, null);
    }

    /**
     * textSize is a multiplier that render scales by textScale, and a null fontPath selects the
     * default Roboto font.
     */
    private class PromptLine
    {
        public String text;
        public float textSize;
        public int textColor;
        public String fontPath;

        public PromptLine(String text, float textSize, int textColor, String fontPath)
        {
            this.text = text;
            this.textSize = textSize;
            this.textColor = textColor;
            this.fontPath = fontPath;
        }
    }
}

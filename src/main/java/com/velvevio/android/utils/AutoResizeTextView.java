package com.velvevio.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text until it fits. The size last asked for (through
 * setAutoResizeText, setTextWithSize or setTextSize) is the largest size used; after each layout or
 * text change the size is lowered one pixel at a time until a single line fits the width, or the
 * wrapped lines fit the height, never going below about 8sp.
 */
public class AutoResizeTextView extends TextView
{
    private static final float STEP_PX = 1f;
    private static final float MIN_SIZE_SP = 8f;

    private float requestedSize;
    private float minSize;
    private boolean needsFit;
    private TextPaint testPaint;

    public AutoResizeTextView(Context context)
    {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        requestedSize = getTextSize();
        minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_SIZE_SP,
            getResources().getDisplayMetrics());
        testPaint = new TextPaint();
        needsFit = true;
    }

    /**
     * Sets the text, its size from a dimension resource, the typeface when it is not null, and the
     * number of lines: 1 for a single line, more for at most that many, 0 for any number.
     */
    public void setAutoResizeText(String text, int dimenResId, Typeface typeface, int lines)
    {
        if (lines == 1)
        {
            setSingleLine(true);
            setMaxLines(1);
        }
        else if (lines > 1)
        {
            setSingleLine(false);
            setMaxLines(lines);
        }
        else
        {
            setSingleLine(false);
            setMaxLines(Integer.MAX_VALUE);
        }
        if (typeface != null)
        {
            setTypeface(typeface);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenResId));
        setText(text);
    }

    /**
     * Same as setAutoResizeText.
     */
    public void setTextWithSize(String text, int dimenResId, Typeface typeface, int lines)
    {
        setAutoResizeText(text, dimenResId, typeface, lines);
    }

    @Override
    public void setTextSize(int unit, float size)
    {
        super.setTextSize(unit, size);
        // This also runs from the TextView constructor, before init; init then reads the size.
        requestedSize = getTextSize();
        needsFit = true;
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsFit = true;
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh)
        {
            needsFit = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || needsFit)
        {
            fitText();
        }
    }

    /**
     * Applies the largest size, from the requested size down, at which the text fits. Does
     * nothing until the view has a size; the size is only set when it changes, so a fit does not
     * cause another one.
     */
    private void fitText()
    {
        // Fields are not set yet while the TextView constructor runs.
        if (testPaint == null || requestedSize <= 0)
        {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0)
        {
            return;
        }
        needsFit = false;

        CharSequence text = getText();
        float lowest = Math.min(minSize, requestedSize);
        float size = requestedSize;
        if (text != null && text.length() > 0)
        {
            while (size > lowest && !fits(text, size, width, height))
            {
                size -= STEP_PX;
            }
            if (size < lowest)
            {
                size = lowest;
            }
        }
        if (size != getTextSize())
        {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean fits(CharSequence text, float size, int width, int height)
    {
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        int maxLines = getMaxLines();
        if (maxLines == 1)
        {
            return testPaint.measureText(text, 0, text.length()) <= width;
        }
        StaticLayout layout = new StaticLayout(text, testPaint, width, Layout.Alignment.ALIGN_NORMAL,
            getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (maxLines > 0 && layout.getLineCount() > maxLines)
        {
            return false;
        }
        return layout.getHeight() <= height;
    }
}

/*
 * Holds no text of its own; both constructors run init, so the view is ready whether built in code
 * or from a layout.
 */
package com.velvevio.android.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the tab behind a card's gender label: a rounded rectangle filling the view.
 */
public class CardLexicalView extends View
{
    private static final int TAB_COLOR = Color.parseColor("#E6DCC8");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float cornerRadius;

    public CardLexicalView(Context context)
    {
        super(context);
        init();
    }

    public CardLexicalView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Six dp converted to pixels by density, for example 12 px at density 2.
        cornerRadius = 6 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TAB_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Rebuilt from the current size on every draw, so the tab follows resizes; the rect is
        // reused to avoid allocating while drawing.
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}

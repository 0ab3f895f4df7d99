package com.velvevio.android.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the card's paper: a rounded sheet with a thin border over the whole view, optionally with
 * a notch in the top-right corner. The top corners can be drawn square for the speech studio.
 */
public class CardPaperView extends View
{
    private static final int PAPER_COLOR = Color.parseColor("#FFFDF7");
    private static final int BORDER_COLOR = Color.parseColor("#D8CFBF");

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint notchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path paperPath = new Path();
    private final Path notchPath = new Path();
    private final RectF rect = new RectF();
    private final float[] radii = new float[8];

    private float cornerRadius;
    private float borderWidth;
    private float notchSize;

    private boolean showTopRightNotch;
    private boolean topHasRoundedCorners = true;

    public CardPaperView(Context context)
    {
        super(context);
        init();
    }

    public CardPaperView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 12 * density;
        borderWidth = 1.5f * density;
        notchSize = 40 * density;

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(PAPER_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(BORDER_COLOR);
        notchPaint.setStyle(Paint.Style.FILL);
        notchPaint.setColor(BORDER_COLOR);
    }

    public void setShowTopRightNotch(boolean show)
    {
        showTopRightNotch = show;
        invalidate();
    }

    /**
     * When false, the two top corners are drawn square; the bottom ones stay rounded.
     */
    public void setSpeechStudioTopHasRoundedCorners(boolean rounded)
    {
        topHasRoundedCorners = rounded;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Inset by half the border so the stroke is not cut off at the edges.
        float inset = borderWidth / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);

        float top = topHasRoundedCorners ? cornerRadius : 0;
        // Pairs of x/y radii: top-left, top-right, bottom-right, bottom-left.
        radii[0] = top;
        radii[1] = top;
        radii[2] = top;
        radii[3] = top;
        radii[4] = cornerRadius;
        radii[5] = cornerRadius;
        radii[6] = cornerRadius;
        radii[7] = cornerRadius;
        paperPath.reset();
        paperPath.addRoundRect(rect, radii, Path.Direction.CW);

        canvas.drawPath(paperPath, fillPaint);

        if (showTopRightNotch)
        {
            notchPath.reset();
            notchPath.moveTo(rect.right - notchSize, rect.top);
            notchPath.lineTo(rect.right, rect.top);
            notchPath.lineTo(rect.right, rect.top + notchSize);
            notchPath.close();
            // Clipped to the paper so the notch follows a rounded corner.
            canvas.save();
            canvas.clipPath(paperPath);
            canvas.drawPath(notchPath, notchPaint);
            canvas.restore();
        }

        canvas.drawPath(paperPath, borderPaint);
    }
}

package com.velvevio.android.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.velvevio.android.english.R;

/**
 * Covers the card lines beneath it with a rounded panel and a "tap to reveal" hint. When made to
 * lift on tap, a click fades it out and makes it invisible at once.
 */
public class CardCoverView extends View
{
    private static final int NORMAL_COLOR = Color.parseColor("#C9B28A");
    private static final int SPEECH_STUDIO_COLOR = Color.parseColor("#8FA8C0");
    private static final long FADE_MILLIS = 200;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float cornerRadius;
    private final String hint;

    public CardCoverView(Context context, boolean liftOnTap)
    {
        super(context);
        cornerRadius = 8 * getResources().getDisplayMetrics().density;
        hint = getResources().getString(R.string.card_cover_tap_to_reveal);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(NORMAL_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
            getResources().getDisplayMetrics()));

        if (liftOnTap)
        {
            setClickable(true);
            setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    lift();
                }
            });
        }
    }

    /**
     * Selects the speech-studio fill colour instead of the normal one.
     */
    public void setForSpeechStudio(boolean forSpeechStudio)
    {
        fillPaint.setColor(forSpeechStudio ? SPEECH_STUDIO_COLOR : NORMAL_COLOR);
        invalidate();
    }

    private void lift()
    {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(FADE_MILLIS);
        startAnimation(fade);
        // Invisible at once; the running animation still draws the fade.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);

        float x = getWidth() / 2f;
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(hint, x, y, textPaint);
    }
}

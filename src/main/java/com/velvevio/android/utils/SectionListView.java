package com.velvevio.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A plain ListView for lists with section adapters, declared by name in layouts.
 */
public class SectionListView extends ListView
{
    public SectionListView(Context context)
    {
        super(context);
    }

    public SectionListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SectionListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}

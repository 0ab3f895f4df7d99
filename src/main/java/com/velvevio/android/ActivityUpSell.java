/*
 * Sets the title from the product's complete title and adds one UpsellTagView for each
 * CardFavorites tag that is not enabled, in tag order; with every tag enabled only the title
 * shows.
 */
package com.velvevio.android;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.content.UpsellTagView;
import app.data.CardFavorites;
import app.model.TagInfo;
import app.product.ProductConfig;
import com.velvevio.android.english.R;

/**
 * What the full version adds: one section with the words of each tag that is not enabled.
 */
public class ActivityUpSell extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upsell);
        ((TextView) findViewById(R.id.upsell_title)).setText(ProductConfig.getInstance(this).getCompleteTitle());
        ViewGroup sections = findViewById(R.id.upsell_tag_sections);
        for (TagInfo tag : CardFavorites.getInstance().getTags())
        {
            // The same test ActivityMain.getLockedTag uses, though that keeps just the first
            // match.
            if (!tag.isEnabled())
            {
                sections.addView(new UpsellTagView(this, tag));
            }
        }
    }
}

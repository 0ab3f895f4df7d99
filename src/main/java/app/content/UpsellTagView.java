/*
 * Builds one tag's section of a content list: it inflates a layout into itself, shows the tag's
 * icon and label, and appends one inflated row for each word CardFavorites returns for that tag.
 * The last row hides its divider line.
 */
package app.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevio.android.english.R;

import app.utils.AppDatabase;
import app.data.CardFavorites;
import app.model.TagInfo;

import java.util.ArrayList;

public class UpsellTagView extends LinearLayout
{
	private Context context;
	private TagInfo tag;
	
    public UpsellTagView(Context context, TagInfo tag)
    {
        super(context);
        this.context = context;
        this.tag = tag;
        initView();
    }

    private void initView()
    {
    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view, so the lookups below
        // search this view's children.
        View view = inflater.inflate(R.layout.view_upsell_contents_tag_section, this);
        
        // The label is resolved once and used both as the visible text and as the icon's content
        // description.
        String tagName = context.getString(tag.getLabelResId());
        
        ImageView imgTag = view.findViewById(R.id.id_imgTag);
        imgTag.setImageResource(tag.getIconResId());
        imgTag.setContentDescription(tagName);
        
        TextView txtTag = view.findViewById(R.id.id_txtTag);
        txtTag.setText(tagName);
        txtTag.setTypeface(AppDatabase.getInstance(getContext().getApplicationContext()).getTypeface());
        
        ArrayList<String> words = CardFavorites.getInstance().getWordsForTag(tag);
        ViewGroup vg = view.findViewById(R.id.id_listDeckItems);
        
        // An empty word list adds no rows.
        for(int i = 0; i < words.size(); i++)
        {
        	String word = words.get(i);
        	// isLast is true only for the final index, so only that row loses its divider.
        	vg.addView(createItemView(word, i == words.size() -1));
        }
    }
    
    public View createItemView(String word, boolean isLast) 
    {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the row is attached later by addView in initView.
        View view = inflater.inflate(R.layout.view_upsell_contents_item, null);
        
    	// A null word leaves the row's text as the layout defines it.
    	if(word != null)
    	{
    		TextView txtWord = view.findViewById(R.id.id_txtWord);
    		txtWord.setTypeface(AppDatabase.getInstance(getContext().getApplicationContext()).getTypeface());
    		txtWord.setText(word);
    	}
    	
    	if(isLast)
    	{
    		View divider = view.findViewById(R.id.upsell_contents_item_divider_line);
    		// INVISIBLE keeps the divider's space so every row has the same height.
    		divider.setVisibility(View.INVISIBLE);
    	}
    	
    	return view;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }    
}

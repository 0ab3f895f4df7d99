package app.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvevio.android.english.R;

import java.util.ArrayList;

/**
 * Shows the items of a wrapped adapter with a header row above each run of items that share the
 * same non-empty label. Header rows cannot be clicked.
 */
public class SectionAdapter extends BaseAdapter
{
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private final LayoutInflater inflater;
    private final ArrayAdapter<LabeledItem> adapter;
    /**
     * For each list position, the wrapped item's index, or -1 for a header row.
     */
    private final ArrayList<Integer> rows = new ArrayList<Integer>();

    public SectionAdapter(LayoutInflater inflater, ArrayAdapter<LabeledItem> adapter)
    {
        this.inflater = inflater;
        this.adapter = adapter;
        buildRows();
    }

    private void buildRows()
    {
        rows.clear();
        String previousLabel = "";
        for (int i = 0; i < adapter.getCount(); i++)
        {
            String label = adapter.getItem(i).getLabel();
            if (!label.isEmpty() && !label.equals(previousLabel))
            {
                rows.add(-1);
            }
            previousLabel = label;
            rows.add(i);
        }
    }

    /**
     * The wrapped item's index at a list position, or -1 for a header row.
     */
    public int getItemIndex(int position)
    {
        return rows.get(position);
    }

    @Override
    public void notifyDataSetChanged()
    {
        buildRows();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return rows.size();
    }

    @Override
    public Object getItem(int position)
    {
        int index = getItemIndex(position);
        return index < 0 ? null : adapter.getItem(index);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        return getItemIndex(position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return getItemIndex(position) >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int index = getItemIndex(position);
        if (index >= 0)
        {
            return adapter.getView(index, convertView, parent);
        }
        TextView header = (TextView) convertView;
        if (header == null)
        {
            header = (TextView) inflater.inflate(R.layout.list_item_section_header, parent, false);
        }
        // The label of a header is the one of the item below it.
        header.setText(adapter.getItem(getItemIndex(position + 1)).getLabel());
        return header;
    }
}

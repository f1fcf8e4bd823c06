/*
 * Base class for rows that hold a single text: a subclass supplies titleOf, and this class handles
 * the count, item lookup and row reuse. The row layout must contain the TextView tv_item_title.
 * The constructor and titleOf are package-private, so subclasses must sit in this package.
 */
package com.renridor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renridor.app.R;

import java.util.List;

/**
 * A row of one text per item. It keeps the list it is given, so a caller may add to that list
 * and call notifyDataSetChanged.
 */
public abstract class TitleListAdapter<T> extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, not copied, so any change the caller makes shows up after
     * notifyDataSetChanged.
     */
    List<T> lists;

    TitleListAdapter(Context mContext, List<T> lists) {
        this.mContext = mContext;
        this.lists = lists;
    }

    /** The text shown for the item. */
    abstract String titleOf(T item);

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled; a reused row only has its text
            // replaced.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_title, parent, false);
        }
        TextView tv_item_title = convertView.findViewById(R.id.tv_item_title);
        tv_item_title.setText(titleOf(lists.get(position)));
        return convertView;
    }
}

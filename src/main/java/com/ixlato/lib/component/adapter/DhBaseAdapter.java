/*
 * Abstract list adapter that keeps its items in a lazily created list and leaves row views to
 * subclasses. The list stays null until the first addAll call, so before then getCount reports 0,
 * getItem returns null and addItem(object, notify) does nothing. The notify flags decide whether
 * notifyDataSetChanged runs after each change.
 */
package com.ixlato.lib.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class DhBaseAdapter<T> extends BaseAdapter {
    private static final String TAG = "DhBaseAdapter";

    protected List<T> items;
    protected Context mContext;
    protected LayoutInflater mInflater = null;

    public DhBaseAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Clears only an existing non-empty list. A null argument returns before notifying, so a clear
     * done above is not announced, and with notify false the caller has to call
     * notifyDataSetChanged itself.
     */
    public void addAll(List<T> items, boolean clearIfNonNullOrEmptyList, boolean notify) {
        if(this.items == null) {
            this.items = new ArrayList<T>();
        } else if (clearIfNonNullOrEmptyList && this.items.size() > 0) {
            this.items.clear();
        }

        if(items == null) {
            //keep empty list
            return;
        }

        this.items.addAll(items);

        if(notify) {
            notifyDataSetChanged();
        }
    }

    public void addItem(T object, boolean notify) {
        if (items == null)
            return;
        items.add(object);
        if(notify) {
            notifyDataSetChanged();
        }
    }

    public void addItem(T object) {
        addItem(object, false);
    }

    /**
     * Requires addAll to have run first and position within 0..size, as List.add(int, E) demands.
     */
    public void addItem(int position, T object, boolean notify) {
        items.add(position, object);
        if(notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * Returns false when the removed element itself was null; a position outside the list throws
     * from List.remove.
     */
    public boolean removeItem(int position, boolean notify) {
        T objectRemoved = items.remove(position);
        if(objectRemoved == null) {
            return false;
        }

        if(notify) {
            notifyDataSetChanged();
        }

        return true;
    }

    public boolean removeItem(int position) {
       return removeItem(position, false);
    }
}

/*
 * Base for RecyclerView adapters that keep their rows in one list, mList, which stays null until
 * an add method creates it or setList assigns it. Every mutator edits that list and then calls
 * notifyDataSetChanged, except replace, which notifies a single position. getItem and getItemCount
 * treat a null list as empty. Subclasses supply view holder creation and binding, and can use the
 * inflate, string, color and drawable helpers built on the stored context.
 */
package com.melberix.im.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T , VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /**
     * Row data; null before the first add or setList, and after setList(List) it is the caller's
     * own list object.
     */
    protected List<T> mList;

    protected Context mContext;
    protected LayoutInflater mInflater;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void add(T object) {
        if (mList == null) mList = new ArrayList<T>();
        mList.add(object);
        notifyDataSetChanged();
    }

    /**
     * Inserts each element at an increasing index so the block keeps its order: adding [a, b] at
     * position 2 into [x, y, z] gives [x, y, a, b, z]. Position must lie between 0 and the current
     * size.
     */
    public void addList(List<T> l, int position) {
        if (l != null) {
            if (mList == null) mList = new ArrayList<T>();
            for (int i = 0; i < l.size(); i++) {
                mList.add(position, l.get(i));
                position++;
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (this.mList != null) {
            this.mList.clear();
        }
        notifyDataSetChanged();
    }

    protected int getColor(int resId) {
        return mContext.getResources().getColor(resId);
    }

    protected Context getContext() {
        return mContext;
    }

    protected Drawable getDrawable(int resid) {
        return mContext.getResources().getDrawable(resid);
    }

    /**
     * Returns null for a null list or an index outside 0..size-1 instead of throwing.
     */
    public T getItem(int i) {
        if (mList != null && i >= 0 && i < mList.size()) {
            return mList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public List<T> getList() {
        return mList;
    }

    protected String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * With a null root, the layout params declared on the layout's top element are not applied to
     * the returned view.
     */
    public View layoutInflater(int resId) {
        return mInflater.inflate(resId, null);
    }

    public View layoutInflater(int resId, ViewGroup root) {
        return mInflater.inflate(resId, root);
    }

    public View layoutInflater(int resId, ViewGroup root, boolean attachToRoot) {
        return mInflater.inflate(resId, root, attachToRoot);
    }

    /**
     * Does no range check, so the index must be valid for the current list.
     */
    public void remove(int i) {
        if (mList != null) {
            mList.remove(i);
        }
        notifyDataSetChanged();
    }

    public void remove(T object) {
        if (mList != null) {
            mList.remove(object);
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes are ignored with no notification; a valid one triggers only a
     * single-item change.
     */
    public void replace(int i, T object) {
        if (mList != null && i >= 0 && i < mList.size()) {
            mList.set(i, object);
            notifyItemChanged(i);
        }
    }

    /**
     * Copies the array into a new list before delegating, so later edits to the array do not reach
     * the adapter.
     */
    public void setList(T[] Ts) {
        List<T> list = new ArrayList<T>(Ts.length);
        for (T t : Ts) {
            list.add(t);
        }
        setList(list);
    }


    public void add(int position, T object) {
        if (mList == null) mList = new ArrayList<T>();
        mList.add(position, object);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself rather than a copy, so the caller's later edits change the rows
     * without any notification.
     */
    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void addList(List<T> l) {
        if (l != null) {
            if (mList == null) mList = new ArrayList<T>();
            for (int i = 0; i < l.size(); i++) {
                mList.add(l.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void addList(T[] l) {
        if (mList == null) mList = new ArrayList<T>();
        for (int i = 0; i < l.length; i++) {
            mList.add(l[i]);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Base RecyclerView adapter that treats null list entries as footer rows. Subclasses supply
 * createItemHolder and bindData. This class routes onCreateViewHolder through createHolder and
 * onBindViewHolder through bindItem. bindItem binds only non-footer rows, then wires click and
 * long-click to the optional ItemClickListener. The item count is the list size, footer entries
 * included.
 */
package com.branobex.applock.speedbooster.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so changes the owner makes show up on the next bind or count.
     */
    private ArrayList<T> items;
    private ItemClickListener listener;
    /**
     * These are the row type codes returned by getItemViewType(int). A null list entry yields footerType;
     * anything else yields itemType.
     */
    private final int itemType = 0;
    private final int footerType = 1;
    private View footerView;

    /**
     * rootView is the whole row view, where the click listeners are attached.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }
    }

    public interface ItemClickListener {
        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);
    }

    public HeaderFooterAdapter(ArrayList<T> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract void bindData(RecyclerView.ViewHolder holder, int position);

    public abstract ItemHolder createItemHolder(ViewGroup viewGroup, int i);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        // The cast relies on every holder coming from createHolder, which only returns ItemHolder
        // subclasses.
        bindItem((ItemHolder) v, position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? footerType : itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder(viewGroup, type);
    }

    void attachClickListener(final View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so with a null listener the click does
                // nothing.
                if (listener != null) {
                    // Reports the position captured at bind time.
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    void attachLongClickListener(final View view, final int position) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(view, position);
                }
                // Returns true even with no listener, so the long press is always consumed.
                return true;
            }
        });
    }

    public void bindItem(ItemHolder holder, int position) {
        if (!isFooter(position)) {
            bindData(holder, position);
            attachClickListener(holder.rootView, position);
            attachLongClickListener(holder.rootView, position);
        }
    }

    public boolean isFooter(int position) {
        return getItemViewType(position) == footerType;
    }

    public ItemHolder createHolder(ViewGroup viewGroup, int type) {
        // With no footer view, every type, footer type included, gets an item holder.
        if (footerView == null) {
            return createItemHolder(viewGroup, type);
        }
        if (type == itemType) {
            return createItemHolder(viewGroup, type);
        }
        if (type == footerType) {
            return new FooterHolder(footerView);
        }
        // Any other type code also falls back to an item holder.
        return createItemHolder(viewGroup, type);
    }

    static class FooterHolder extends ItemHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

}

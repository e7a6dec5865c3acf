/*
 * Fills RecyclerView rows with CueInfo items. Each row shows the item's label as text and loads an
 * image through Picasso, using the item's note as the image source. The caller supplies a layout
 * that must contain views with ids text and image, and a tap anywhere on a row passes the view and
 * adapter position to the OnItemClickListener.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.example.subtitle.CueInfo;
import com.evretix.ieltspractice.R;

import java.util.List;

public class ImageTextAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CueInfo> items;
    private OnItemClickListener listener;
    private CueInfo currentItem;
    /**
     * Layout inflated for every row. It comes from the caller, so several screens can share this
     * adapter with different row designs.
     */
    private int layoutResId;
    
    public ImageTextAdapter(Context context, int layoutResId, List<CueInfo> items) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }
	public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the constructor's context rather than the parent's, and the view is not
        // attached because RecyclerView adds it itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View v = inflater.inflate(layoutResId, parent, false);
            return new ItemViewHolder(v);
        }
        return null;
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder implements
    View.OnClickListener {
        public ImageView thumbnailView;
        public TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
            thumbnailView = itemView.findViewById(R.id.image);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ImageTextAdapter.this.listener != null) {
                ImageTextAdapter.this.listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
    public void setListener (OnItemClickListener listener) {
        this.listener = listener;
    }
    public void bindItem(ImageTextAdapter.ItemViewHolder holder, int position) {
        // position + 1 <= size is the same test as position < size; out-of-range rows are left
        // unbound.
        if (items != null && position + 1 <= items.size()) {
            // Overwritten on every bind, so it holds the last bound item, not the clicked one.
            currentItem = items.get(position);
            holder.titleView.setText(currentItem.getLabel().toString());
            Log.d("ImageTextAdapter", currentItem.getLabel().toString());
            // The placeholder drawable shows until Picasso finishes loading the image.
            Picasso.with(context)
                    .load(currentItem.getNote())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.thumbnailView);
        }
    }
    @Override
    public int getItemCount() {
        return items != null ? items.size(): 0;
    }
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


}

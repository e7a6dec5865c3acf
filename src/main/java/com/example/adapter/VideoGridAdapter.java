/*
 * Shows VideoItem entries in a RecyclerView with a YouTube thumbnail, title, bracketed duration
 * and category. It also declares the three-argument OnItemClickListener that VideoCardAdapter
 * reuses. The caller can store a selected position with setSelectedPosition. Binding never reads
 * that value; it only goes to the listener as the third argument on each row click, next to the
 * clicked adapter position.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.example.subtitle.VideoItem;
import com.evretix.ieltspractice.R;

import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VideoItem> items;
    private ArrayList<VideoItem> originalItems;
    private OnItemClickListener listener;
    private VideoItem currentItem;
    private int layoutResId;
    /**
     * Not used when drawing rows; it only goes to the listener on click. The value stays -1 until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    public VideoGridAdapter(Context context, int layoutResId, List<VideoItem> items) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.originalItems = new ArrayList<VideoItem>();
        // A null list is allowed and leaves the snapshot empty; getItemCount then reports zero.
        if(this.items != null) {
            this.originalItems.addAll(this.items);
        }
    }
	public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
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
        public TextView subtitleView;
        public TextView categoryView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.text);
            subtitleView = itemView.findViewById(R.id.textView2);
            categoryView = itemView.findViewById(R.id.textcatname);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (VideoGridAdapter.this.listener != null) {
                // After setSelectedPosition(2), a tap on row 5 reports (view, 5, 2).
                VideoGridAdapter.this.listener.onItemClick(v, getAdapterPosition(), selectedPosition);
            }
        }
    }
    public void setSelectedPosition(int position) {
        // No refresh is triggered because bound rows do not depend on this value.
        selectedPosition = position;
    }
    public void setListener (OnItemClickListener listener) {
        this.listener = listener;
    }
    public void bindItem(VideoGridAdapter.ItemViewHolder holder, int position) {
        // Only positions below the list size are bound.
        if (items != null && position + 1 <= items.size()) {
            currentItem = items.get(position);
            // Only YouTube items get a thumbnail, built from the video id with the mqdefault image
            // name; other types make no request.
            if (currentItem.getVideoType().equals("youtube")) {
                Picasso.with(context)
                        .load("http://img.youtube.com/vi/"+currentItem.getVideoId()+"/mqdefault.jpg")
                        .placeholder(R.drawable.placeholder)
                        .into(holder.thumbnailView);
            }
            holder.titleView.setText(currentItem.getVideoTitle().toString());
            // The duration shows in parentheses, e.g. "03:10" becomes "(03:10)".
            holder.subtitleView.setText("("+currentItem.getVideoDuration().toString()+")");
            holder.categoryView.setText(currentItem.getCategoryName().toString());
        }
    }
    @Override
    public int getItemCount() {
        return items != null ? items.size(): 0;
    }
    public interface OnItemClickListener {
        /**
         * The third argument depends on the adapter: VideoGridAdapter sends its stored selected
         * position and VideoCardAdapter sends 0.
         */
        public void onItemClick(View view, int position, int pos);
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

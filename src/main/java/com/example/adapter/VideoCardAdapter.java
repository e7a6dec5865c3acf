/*
 * Lists related videos as cards showing a thumbnail, title, bracketed duration and category name.
 * Row clicks go to a VideoGridAdapter.OnItemClickListener, whose third argument this adapter
 * always sets to 0. A copy of the starting list is kept next to the live list the rows are drawn
 * from.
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
import com.example.subtitle.RelatedVideo;
import com.evretix.ieltspractice.R;

import java.util.ArrayList;
import java.util.List;

public class VideoCardAdapter  extends RecyclerView.Adapter {
    private Context context;
    /**
     * Live list that rows are bound from and that sets the row count.
     */
    private List<RelatedVideo> items;
    private ArrayList<RelatedVideo> originalItems;
    private VideoGridAdapter.OnItemClickListener listener;
    private RelatedVideo currentItem;
    private int layoutResId;
    public VideoCardAdapter(Context context, int layoutResId, List<RelatedVideo> items) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
        this.originalItems = new ArrayList<RelatedVideo>();
        // Copies the element references at construction, so later changes to items do not reach
        // this copy. A null items list makes addAll throw here.
        this.originalItems.addAll(items);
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
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (VideoCardAdapter.this.listener != null) {
                // The third listener argument is always 0 here, whereas VideoGridAdapter passes
                // its stored selected position.
                VideoCardAdapter.this.listener.onItemClick(v, getAdapterPosition(), 0);
            }
        }
    }

    public void setListener (VideoGridAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
    public void bindItem(VideoCardAdapter.ItemViewHolder holder, int position) {
        if (items != null && position + 1 <= items.size()) {
            currentItem = items.get(position);
            // equals is called on the type, so a null type throws. Only "youtube" items get a
            // thumbnail request; other types leave the image view as it was.
            if (currentItem.getVideoType().equals("youtube")) {
                Picasso.with(context)
                        .load("http://img.youtube.com/vi/"+currentItem.getVideoId()+"/mqdefault.jpg")
                        .placeholder(R.drawable.placeholder)
                        .into(holder.thumbnailView);
            }
            // Title, duration and category are set for every in-range row, whatever its video
            // type.
            holder.titleView.setText(currentItem.getVideoTitle().toString());
            // The duration shows in parentheses: "05:30" becomes "(05:30)".
            holder.subtitleView.setText("("+currentItem.getVideoDuration().toString()+")");
            holder.categoryView.setText(currentItem.getCategoryName().toString());
        }
    }
    @Override
    public int getItemCount() {
        // A null list shows as an empty grid.
        return items != null ? items.size(): 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoCardAdapter.ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


}

/*
 * Backs a ListView of favourite videos through ArrayAdapter. Each row shows a thumbnail chosen by
 * video type, a title, a bracketed detail text and a category. The list given to the constructor
 * is also the list ArrayAdapter draws from. filterItems clears and refills that list from a
 * snapshot taken at construction, keeping items whose title contains the filter text regardless of
 * case, then tells the list to redraw.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.example.favorite.FavoriteItem;
import com.evretix.ieltspractice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoListAdapter extends ArrayAdapter<FavoriteItem> {
    private Activity activity;
    private int layoutResId;
    private FavoriteItem currentItem;
    private List<FavoriteItem> items;
    /**
     * Full set of items captured at construction; every filter starts from this copy, so
     * filtered-out items can come back.
     */
    private ArrayList<FavoriteItem> originalItems;

    /**
     * The selectedPosition argument is accepted but not stored.
     */
    public VideoListAdapter(Activity activity, int layoutResId, List<FavoriteItem> items, int selectedPosition) {
        super(activity, layoutResId, items);
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.items = items;
        this.originalItems = new ArrayList<FavoriteItem>();
        this.originalItems.addAll(this.items);

    }
    public void filterItems(String vActFilterString) {
        // The filter and each title are lowercased with the same default locale, so matching
        // ignores case.
        vActFilterString = vActFilterString.toLowerCase(Locale.getDefault());
        // items is the same list handed to ArrayAdapter, so clearing and refilling it in place
        // changes what the ListView shows.
        items.clear();
        if (vActFilterString.length() == 0) {
            // An empty filter restores every item. Otherwise "Cat" keeps titles such as "Wild
            // Cats" and "Concatenate", since any substring counts.
            items.addAll(originalItems);
        } else {
            for (FavoriteItem detail : originalItems) {
                if (detail.getTitle().toLowerCase(Locale.getDefault()).contains(vActFilterString)) {
                    items.add(detail);
                }
            }
        }
        notifyDataSetChanged();

    }
    public class RowHolder {
        public ImageView thumbnailView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView categoryView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        RowHolder rowHolder;
        // A new row is inflated only when no recycled view is offered; a recycled view brings its
        // RowHolder back through its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, null);
            rowHolder = new RowHolder();
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (RowHolder) convertView.getTag();
        }
        if (items != null && position + 1 <= items.size()) {
            currentItem = items.get(position);
            // Child views are looked up again on every call and stored in the holder.
            rowHolder.thumbnailView = convertView.findViewById(R.id.image);
            rowHolder.titleView = convertView.findViewById(R.id.text);
            rowHolder.subtitleView = convertView.findViewById(R.id.textView2);
            rowHolder.categoryView = convertView.findViewById(R.id.textcatname);
            // "local" and "server_url" load the stored image URL, "youtube" and "dailymotion"
            // build a URL from the video id, and "vimeo" uses the image URL. Any other type gets
            // no thumbnail request.
            if (currentItem.getVideoType().equals("local") || currentItem.getVideoType().equals("server_url")) {
                Picasso.with(activity).load(currentItem.getImageUrl())
                        .placeholder(R.drawable.placeholder)
                        .into(rowHolder.thumbnailView);
            } else if (currentItem.getVideoType().equals("youtube"))  {
                Picasso.with(activity)
                        .load("http://img.youtube.com/vi/"+currentItem.getVideoId()+"/mqdefault.jpg")
                        .placeholder(R.drawable.placeholder)
                        .into(rowHolder.thumbnailView);
            } else if (currentItem.getVideoType().equals("dailymotion"))  {
                Picasso.with(activity)
                        .load("http://www.dailymotion.com/thumbnail/video/"+currentItem.getVideoId())
                        .placeholder(R.drawable.placeholder)
                        .into(rowHolder.thumbnailView);
            } else if (currentItem.getVideoType().equals("vimeo"))  {
                Picasso.with(activity)
                        .load(""+currentItem.getImageUrl().toString())
                        .placeholder(R.drawable.placeholder)
                        .into(rowHolder.thumbnailView);
            }
            rowHolder.titleView.setText(currentItem.getTitle().toString());

            // The detail text shows in parentheses, e.g. "12 min" becomes "(12 min)".
            rowHolder.subtitleView.setText("("+currentItem.getDetail().toString()+")");
            rowHolder.categoryView.setText(currentItem.getCategoryName().toString());
        }

        return convertView;
    }
}

/*
 * Backs a searchable ListView of VideoItem entries. Each row shows a thumbnail picked by video
 * type, the title, a bracketed duration and a category name. The constructor's list is shared with
 * ArrayAdapter and is the list the ListView draws. filterItems refills that list from a snapshot
 * taken at construction, keeping videos whose title contains the search text regardless of case,
 * and then asks the list to redraw.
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
import com.example.subtitle.VideoItem;
import com.evretix.ieltspractice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoSearchAdapter extends ArrayAdapter<VideoItem> {
    private Activity activity;
    private int layoutResId;
    private VideoItem currentItem;
    private List<VideoItem> items;
    /**
     * Snapshot of all videos taken at construction; each search filters this copy, so clearing the
     * search brings back the full list.
     */
    private ArrayList<VideoItem> originalItems;

    /**
     * The selectedPosition argument is not kept.
     */
    public VideoSearchAdapter(Activity activity, int layoutResId, List<VideoItem> items, int selectedPosition) {
        super(activity, layoutResId, items);
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.items = items;
        this.originalItems = new ArrayList<VideoItem>();
        // The constructor needs a non-null list, since addAll reads from it.
        this.originalItems.addAll(this.items);

    }
    public void filterItems(String vActFilterString) {
        // Both the query and each title are lowercased with the default locale, making the match
        // case-insensitive.
        vActFilterString = vActFilterString.toLowerCase(Locale.getDefault());
        // Clearing the list ArrayAdapter holds and refilling it changes the visible rows once
        // notifyDataSetChanged runs.
        items.clear();
        if (vActFilterString.length() == 0) {
            // An empty query shows every video. A query such as "Tips" keeps any title containing
            // "tips", for example "Speaking tips part 2".
            items.addAll(originalItems);
        } else {
            for (VideoItem detail : originalItems) {
                if (detail.getVideoTitle().toLowerCase(Locale.getDefault()).contains(vActFilterString)) {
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


        VideoSearchAdapter.RowHolder rowHolder;
        // Inflates a row only when no recycled view is offered; a reused view carries its
        // RowHolder in its tag.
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
            // Child views are looked up on each call and cached in the holder.
            rowHolder.thumbnailView = convertView.findViewById(R.id.image);
            rowHolder.titleView = convertView.findViewById(R.id.text);
            rowHolder.subtitleView = convertView.findViewById(R.id.textView2);
            rowHolder.categoryView = convertView.findViewById(R.id.textcatname);
            // "local", "server_url" and "vimeo" load the small thumbnail URL, while "youtube" and
            // "dailymotion" build a URL from the video id. Other types get no image request.
            if (currentItem.getVideoType().equals("local") || currentItem.getVideoType().equals("server_url")) {
                Picasso.with(activity).load(currentItem.getThumbnailSmall())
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
                        .load(""+currentItem.getThumbnailSmall().toString())
                        .placeholder(R.drawable.placeholder)
                        .into(rowHolder.thumbnailView);
            }
            rowHolder.titleView.setText(currentItem.getVideoTitle().toString());
            // The duration is shown in parentheses, e.g. "(05:30)".
            rowHolder.subtitleView.setText("("+currentItem.getVideoDuration().toString()+")");
            rowHolder.categoryView.setText(currentItem.getCategoryName().toString());
        }

        return convertView;
    }
}

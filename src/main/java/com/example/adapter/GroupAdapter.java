/*
 * Binds each CategoryGroup to a row holding its name and a horizontal RecyclerView. Each bind
 * gives that inner list a new VideoGridAdapter over the group's videos. A tap stores the video's
 * id in AppState.currentVideoId and then starts VideoEnglishIeltsPracticePlay, so the next screen
 * finds the chosen id in shared static state rather than in the intent.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evretix.ieltspractice.R;
import com.evretix.ieltspractice.VideoEnglishIeltsPracticePlay;
import com.example.subtitle.CategoryGroup;
import com.example.subtitle.VideoItem;
import com.example.util.AppState;

import java.util.List;

/**
 * RecyclerView adapter with one row per CategoryGroup: the category name and a horizontal row of
 * its videos. A video opens the detail screen.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder> {
    private Activity activity;
    /**
     * Stored as given and may be null, in which case getItemCount reports no rows.
     */
    private List<CategoryGroup> groups;

    public GroupAdapter(Activity activity, List<CategoryGroup> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    public class GroupHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView videoRecycler;

        public GroupHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_title_group);
            videoRecycler = itemView.findViewById(R.id.recyclerViewGroup);
            // Set once per holder. Recycled holders keep this layout manager, and only their
            // adapter changes on each bind.
            videoRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(activity.getLayoutInflater().inflate(R.layout.group_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        // Final so the click listener below can capture the group.
        final CategoryGroup group = groups.get(position);
        holder.titleView.setText(group.getCategoryName());
        // A new adapter on every bind makes a recycled holder show the new group's videos and not
        // the old ones.
        VideoGridAdapter videoAdapter = new VideoGridAdapter(activity, R.layout.latest_row_item_recycle, group.getVideos());
        videoAdapter.setListener(new VideoGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int pos) {
                // Looks the video up in this group's list by the listener's first position
                // argument.
                VideoItem video = group.getVideos().get(position);
                // Set before startActivity so that the started screen can already read the chosen
                // id.
                AppState.currentVideoId = video.getId();
                activity.startActivity(new Intent(activity, VideoEnglishIeltsPracticePlay.class));
            }
        });
        holder.videoRecycler.setAdapter(videoAdapter);
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }
}

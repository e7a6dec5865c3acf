/*
 * Shows the videos of one category in a two-column grid; the category is the one CategoryFragment
 * stored in AppState before starting this screen. It fetches the full video list, parses it with
 * AllVideoIeltsPracticeFragment.parseVideos and keeps only the videos whose cat_id text equals
 * AppState.categoryId. The server is not asked to filter. A tapped video stores its id in
 * AppState.currentVideoId and starts the player screen, and the toolbar's home arrow acts as Back.
 */
package com.evretix.ieltspractice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.adapter.VideoGridAdapter;
import com.example.subtitle.VideoItem;
import com.example.util.AppState;
import com.example.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the category in AppState.categoryId, titled with AppState.categoryName. A video
 * opens the detail screen.
 */
public class CategoryListIeltsPracticeActivity extends AppCompatActivity implements VideoGridAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    List<VideoItem> videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Read once at creation; a later change to AppState.categoryName does not retitle this
        // screen.
        toolbar.setTitle(AppState.categoryName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new AppUtils(this).setupWindow(getWindow());

        recyclerView = findViewById(R.id.recyclerViewCategoryList);
        progressBar = findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Holds only the videos that matched, in the order of the reply; the grid is built over
        // it.
        videos = new ArrayList<>();
        if (AppUtils.isNetworkAvailable(this)) {
            // The whole list is fetched; the category filter is applied on the device in
            // onPostExecute.
            new VideoLoadTask().execute("https://data.videolessons.example/api_videoieltspractice/api.php?all_videos");
        } else {
            Toast.makeText(this, getString(R.string.network_msg), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(View view, int position, int pos) {
        // position is used as an index into videos, the list the adapter was built with; pos is
        // not read.
        AppState.currentVideoId = videos.get(position).getId();
        startActivity(new Intent(this, VideoEnglishIeltsPracticePlay.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps the toolbar's up arrow to Back, returning to the category grid.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class VideoLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            return AppUtils.getJsonFromUrl(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.INVISIBLE);
            // A null or empty reply shows a toast and leaves the grid with no adapter.
            if (s == null || s.length() == 0) {
                Toast.makeText(CategoryListIeltsPracticeActivity.this, getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
                return;
            }
            // The cat_id text is compared with the category's int id, as the home groups them.
            String catId = AppState.categoryId + "";
            // parseVideos returns an empty or partial list on bad JSON, never null.
            for (VideoItem video : AllVideoIeltsPracticeFragment.parseVideos(s)) {
                if (catId.equals(video.getCategoryId())) {
                    videos.add(video);
                }
            }
            // Built even when no video matched, which gives an empty grid.
            VideoGridAdapter adapter = new VideoGridAdapter(CategoryListIeltsPracticeActivity.this, R.layout.latest_row_item_recycle, videos);
            adapter.setListener(CategoryListIeltsPracticeActivity.this);
            recyclerView.setAdapter(adapter);
        }
    }
}

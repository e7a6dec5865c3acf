/*
 * Loads every video from the server on a background task, turns the JSON reply into VideoItem
 * objects and shows them in a list whose adapter filters by the search text. onCreateView sets up
 * the row-click and search listeners first, then starts the load only when a network is available.
 * onPostExecute builds the adapter, so until the reply arrives the adapter is null and typing in
 * the search field does nothing. A tapped row stores its video id in AppState.currentVideoId
 * before starting the player screen. parseVideos is static so the category screen reuses the same
 * parsing.
 */
package com.evretix.ieltspractice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.adapter.VideoSearchAdapter;
import com.example.subtitle.VideoItem;
import com.example.util.AppState;
import com.example.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * All videos in a list with a search field that filters the titles. A row opens the detail
 * screen.
 */
public class AllVideoIeltsPracticeFragment extends Fragment {
    ListView listView;
    EditText searchText;
    ProgressBar progressBar;
    /**
     * Null until the load task finishes; both listeners below read it.
     */
    VideoSearchAdapter adapter;
    /**
     * Filled only by the load task's addAll, then handed to the adapter.
     */
    List<VideoItem> videos;

    /**
     * Reads the ALL_IN_ONE_VIDEO array as the home does. A missing field ends the loop; the
     * entries read before it are kept.
     */
    static List<VideoItem> parseVideos(String s) {
        // Returned even after a parse error, so a bad reply gives an empty or partial list, never
        // null.
        List<VideoItem> list = new ArrayList<>();
        try {
            // Throws if the reply is not a JSON object or has no such array; the catch then
            // returns the still-empty list.
            JSONArray array = new JSONObject(s).getJSONArray("ALL_IN_ONE_VIDEO");
            for (int i = 0; i < array.length(); i++) {
                JSONObject objJson = array.getJSONObject(i);
                VideoItem objItem = new VideoItem();
                // Each getString throws on a missing key, so an item is added only after all ten
                // fields are read; a half-filled item never reaches the list.
                objItem.setId(objJson.getString("id"));
                objItem.setCategoryId(objJson.getString("cat_id"));
                objItem.setCategoryName(objJson.getString("category_name"));
                objItem.setVideoUrl(objJson.getString("video_url"));
                objItem.setVideoId(objJson.getString("video_id"));
                objItem.setVideoTitle(objJson.getString("video_title"));
                objItem.setVideoDuration(objJson.getString("video_duration"));
                objItem.setVideoDescription(objJson.getString("video_description"));
                objItem.setThumbnailSmall(objJson.getString("video_thumbnail_s"));
                objItem.setVideoType(objJson.getString("video_type"));
                list.add(objItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_video, container, false);
        listView = view.findViewById(R.id.listView);
        searchText = view.findViewById(R.id.edit_search);
        progressBar = view.findViewById(R.id.progressBar);
        // Created before the task can run, so onPostExecute always has a list to add to.
        videos = new ArrayList<>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter's list is the filtered one, so the row's own video is read from it.
                AppState.currentVideoId = adapter.getItem(position).getId();
                startActivity(new Intent(getActivity(), VideoEnglishIeltsPracticePlay.class));
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Covers typing before the load task has built the adapter.
                if (adapter != null) {
                    adapter.filterItems(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Without a network no task runs, so the list stays empty and the adapter stays null.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            new VideoLoadTask().execute("https://data.videolessons.example/api_videoieltspractice/api.php?all_videos");
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_msg), Toast.LENGTH_LONG).show();
        }
        return view;
    }

    private class VideoLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; whatever getJsonFromUrl returns, null included, goes to
            // onPostExecute unchanged.
            return AppUtils.getJsonFromUrl(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // The bar is hidden first, whatever happens below.
            progressBar.setVisibility(View.INVISIBLE);
            // The fragment may have been detached while the request ran; getActivity and getString
            // would then have no context, so the result is dropped.
            if (!isAdded()) {
                return;
            }
            if (s == null || s.length() == 0) {
                Toast.makeText(getActivity(), getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
                return;
            }
            videos.addAll(parseVideos(s));
            // The adapter is built only here, after parsing, and that is what makes search and row
            // clicks work.
            adapter = new VideoSearchAdapter(getActivity(), R.layout.latest_row_item_recycle, videos, -1);
            listView.setAdapter(adapter);
        }
    }
}

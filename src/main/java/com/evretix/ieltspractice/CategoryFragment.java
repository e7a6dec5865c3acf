/*
 * Fetches the category list on a background task and shows it in a two-column grid through
 * ImageTextAdapter, with this fragment as the click listener. A tapped category writes its id and
 * name to AppState.categoryId and AppState.categoryName before starting
 * CategoryListIeltsPracticeActivity, which reads both in its onCreate. Those two writes must
 * therefore stay ahead of startActivity. The categories list is created in onCreateView, filled
 * only in onPostExecute and indexed directly by the click position.
 */
package com.evretix.ieltspractice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.adapter.ImageTextAdapter;
import com.example.subtitle.CueInfo;
import com.example.util.AppState;
import com.example.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories in a grid. A category opens CategoryListIeltsPracticeActivity with its videos.
 */
public class CategoryFragment extends Fragment implements ImageTextAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * onItemClick reads this list by the adapter position.
     */
    List<CueInfo> categories;

    @Override
    public void onItemClick(View view, int position) {
        CueInfo category = categories.get(position);
        // Stored as an int; the category screen compares it with each video's cat_id text.
        AppState.categoryId = category.getIndex();
        AppState.categoryName = category.getLabel();
        startActivity(new Intent(getActivity(), CategoryListIeltsPracticeActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        recyclerView = view.findViewById(R.id.recyclerViewCategory);
        progressBar = view.findViewById(R.id.progressBar);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        categories = new ArrayList<>();
        // Without a network no task runs and the grid gets no adapter.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            new CategoryLoadTask().execute("https://data.videolessons.example/api_videoieltspractice/api.php?cat_list");
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_msg), Toast.LENGTH_LONG).show();
        }
        return view;
    }

    private class CategoryLoadTask extends AsyncTask<String, Void, String> {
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
            // Drops the result when the fragment was detached during the request, since it would
            // then have no activity to work with.
            if (!isAdded()) {
                return;
            }
            if (s == null || s.length() == 0) {
                Toast.makeText(getActivity(), getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
                return;
            }
            // Built as the home builds its category row; entries read before a parse error stay.
            try {
                // The category reply keeps its list under the same ALL_IN_ONE_VIDEO key as the
                // video reply.
                JSONArray array = new JSONObject(s).getJSONArray("ALL_IN_ONE_VIDEO");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objJson = array.getJSONObject(i);
                    CueInfo item = new CueInfo();
                    item.setLabel(objJson.getString("category_name"));
                    // org.json's getInt also accepts a numeric string, so "3" and 3 both give 3.
                    item.setIndex(objJson.getInt("cid"));
                    // The note field carries the category's thumbnail image value.
                    item.setNote(objJson.getString("category_image_thumb"));
                    categories.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Built even when parsing failed, so a malformed reply shows an empty grid rather than
            // the no-data toast.
            ImageTextAdapter adapter = new ImageTextAdapter(getActivity(), R.layout.category_raw_item, categories);
            // Sends grid taps to onItemClick above.
            adapter.setListener(CategoryFragment.this);
            recyclerView.setAdapter(adapter);
        }
    }
}

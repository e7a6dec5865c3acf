/*
 * Lists the favourite videos kept in FavoriteStore and filters them by the text in the filter
 * field. Every onResume rebuilds the adapter from the store and reapplies the current filter text
 * at once, so the list reflects changes made on other screens. A tapped row writes its video id to
 * AppState.currentVideoId and starts the player screen.
 */
package com.evretix.ieltspractice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adapter.VideoListAdapter;
import com.example.favorite.FavoriteItem;
import com.example.favorite.FavoriteStore;
import com.example.util.AppState;

import java.util.List;

/**
 * The saved favourite videos with a title filter. A row opens the detail screen for its video.
 */
public class FavoriteFragment extends Fragment {
    ListView listView;
    EditText filterInput;
    /**
     * Replaced on each onResume; null between onCreateView and the first onResume.
     */
    VideoListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        getActivity().setTitle("FAVORITES");
        listView = view.findViewById(R.id.listFavorite);
        filterInput = view.findViewById(R.id.editFilter);
        // textEmpty is shown while the list has no rows.
        listView.setEmptyView(view.findViewById(R.id.textEmpty));

        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The null check covers text changes that come before the first onResume.
                if (adapter != null) adapter.filterItems(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen reads the id from AppState when it is created.
                AppState.currentVideoId = adapter.getItem(position).getId();
                startActivity(new Intent(getActivity(), VideoEnglishIeltsPracticePlay.class));
            }
        });
        return view;
    }

    /**
     * Reloads on every return, so a favourite removed on the detail screen is gone here too.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<FavoriteItem> favorites = new FavoriteStore(getActivity()).getAllFavorites();
        adapter = new VideoListAdapter(getActivity(), R.layout.latest_row_item_recycle, favorites, 0);
        listView.setAdapter(adapter);
        // Reapplies the text still in the filter field to the newly built adapter.
        adapter.filterItems(filterInput.getText().toString());
    }
}

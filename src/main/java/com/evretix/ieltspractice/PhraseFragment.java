/*
 * Shows suggested sentences in a list under three tabs and copies a tapped sentence into the
 * message field. The adapter starts on group 0. Selecting a tab switches the adapter's group,
 * redraws the list and scrolls it to the top. This fragment is the adapter's click callback and
 * receives the sentence through getTextMesSuggest.
 */
package com.evretix.ieltspractice;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evretix.ieltspractice.chat.adapter.AdapterSentenceSuggest;

/**
 * Suggested sentences in three tabs. A tapped sentence goes into the message field.
 */
public class PhraseFragment extends Fragment implements AdapterSentenceSuggest.IonClickGetText {
    TabLayout tabLayout;
    RecyclerView sentenceList;
    EditText messageInput;
    AdapterSentenceSuggest adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phrase, container, false);
        getActivity().setTitle("PHRASES");
        tabLayout = view.findViewById(R.id.tabLayout);
        sentenceList = view.findViewById(R.id.recyclerSentence);
        messageInput = view.findViewById(R.id.editMessage);

        // The tab listener is added after the tabs, so TabLayout's automatic selection of the
        // first tab does not call it; this starting group 0 must match that first tab.
        adapter = new AdapterSentenceSuggest(0);
        adapter.setIonClickGetText(this);
        sentenceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        sentenceList.setAdapter(adapter);

        // Tab positions 0, 1 and 2 are the adapter's three sentence groups.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_greetings));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_personal_info));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_interests));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter.changeSentence(tab.getPosition());
                // The whole list is redrawn after the group changes.
                adapter.notifyDataSetChanged();
                // Without this, the list would keep the scroll offset of the previous group.
                sentenceList.scrollToPosition(0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    @Override
    public void getTextMesSuggest(String sentence) {
        messageInput.setText(sentence);
        // Puts the cursor after the last character, e.g. at 5 for "Hello".
        messageInput.setSelection(sentence.length());
    }
}

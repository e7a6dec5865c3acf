/*
 * Shows a list of words as tappable labels that wrap across lines, reading them from a raw text
 * resource on a background task, and lets the user look each one up or practise saying it. Tapping
 * a label opens a bottom sheet: one option opens a DictionaryDialog for the word, the other starts
 * the platform speech recognizer. The word field holds the target word between speakWord and
 * onActivityResult, which passes it to SpeakResDialogFragment together with the first recognized
 * text; that dialog calls back onTryAgain to repeat the attempt. The host activity must be
 * MainActivity, whose ad view is hidden while the sheet is open.
 */
package com.evretix.ieltspractice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nex3z.flowlayout.FlowLayout;
import com.evretix.ieltspractice.dict.DictionaryDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WordDicFragment extends Fragment implements SpeakResDialogFragment.TryAgainListener{
    /**
     * Tags the speech request so onActivityResult can tell its result apart from other results
     * delivered to this fragment.
     */
    private final int speechRequestCode = 111;
    FlowLayout flowLayout;
    FrameLayout progressFrame;
    public String word;

    /**
     * Converts density-independent units to pixels for the current screen; for example, 8 dp at a
     * density of 2.0 gives 16 px.
     */
    private float dpToPx(float valueInDp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    private void initViews(View view) {
        flowLayout = view.findViewById(R.id.flowLayout);
        progressFrame = view.findViewById(R.id.flProgressBar);

        // Removes any children the layout already holds, so it shows only the loaded words.
        flowLayout.removeAllViews();

        // Loading runs off the main thread, and the progress frame stays visible until
        // onPostExecute hides it.
        new WordLoadTask().execute();
    }


    private TextView createWordView(String word) {
        TextView textView = new TextView(getContext());
        textView.setText(word);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) dpToPx(8);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundResource(R.drawable.label_bg);
        return textView;
    }

    @Override
    public void onTryAgain(DialogFragment dialogFragment, String word) {
        speakWord(word);
    }

    @SuppressLint("RestrictedApi")
    public void showWordOptions(final String selectedWord) {
        View view = getLayoutInflater().inflate(R.layout.botton_dialog, null);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(view);
        dialog.show();
        // The ad is hidden right after show(). The listeners below restore it when the sheet is
        // dismissed and hide it again whenever the sheet is shown.
        if (dialog.isShowing()) {
            if (((MainActivity) getActivity()).adView != null) {
                ((MainActivity) getActivity()).adView.setVisibility(View.GONE);
            }
        } else {
            if (((MainActivity) getActivity()).adView != null) {
                ((MainActivity) getActivity()).adView.setVisibility(View.VISIBLE);
            }
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (((MainActivity) getActivity()).adView != null) {
                    ((MainActivity) getActivity()).adView.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (((MainActivity) getActivity()).adView != null) {
                    ((MainActivity) getActivity()).adView.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout wordLayout = view.findViewById(R.id.fragment_history_bottom_sheet_word);
        TextView wordSelect = view.findViewById(R.id.word_select);
        LinearLayout editLayout = view.findViewById(R.id.fragment_history_bottom_sheet_edit);
        LinearLayout deleteLayout = view.findViewById(R.id.fragment_history_bottom_sheet_delete);
        wordSelect.setText(selectedWord);
        // The layout with the edit id opens a DictionaryDialog set to the chosen word; the one
        // with the delete id starts speech practice for it.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DictionaryDialog dictionaryDialog = new DictionaryDialog(getActivity());
                dictionaryDialog.setSearchWord(selectedWord);
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speakWord(selectedWord);
            }
        });
    }

    public void speakWord(String word) {
        this.word = word;
        // The recognizer is asked for English. The extra "word" travels with the request, but
        // result handling reads the word from the field set above.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        intent.putExtra("word", word);
        try {
            // On devices with no activity for this action, the ActivityNotFoundException becomes a
            // short toast instead of a crash.
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Opps! Your device doesn't support Speech to Text", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled recognitions and results for other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == speechRequestCode) {
            if (data != null) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                SpeakResDialogFragment speakResDialogFragment = new SpeakResDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("word", word);
                // Only the first entry of the recognizer's list is taken as what the user said.
                bundle.putString("res", results.get(0));
                speakResDialogFragment.setArguments(bundle);
                // Registering this fragment routes the dialog's try-again action back through
                // onTryAgain, which starts a new recognition for the same word.
                speakResDialogFragment.setListener(this);
                speakResDialogFragment.show(getActivity().getSupportFragmentManager(), "NoticeDialogFragment");
            }
        }
    }

    /**
     * Reads one word per line. On IOException, the lines read so far are still returned and shown.
     * The resources come from the view, as the fragment may have left its activity by then.
     */
    public class WordLoadTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... voids) {
            InputStream inputStream = flowLayout.getResources().openRawResource(R.raw.word);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            List<String> wordList = new ArrayList<>();
            try {
                String word;
                // readLine drops line endings, so each line becomes one label; a blank line gives
                // an empty label.
                while ((word = bufferedReader.readLine()) != null) {
                    wordList.add(word);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the raw resource stream even when reading stopped on
                // an error.
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return wordList;
        }

        @Override
        protected void onPostExecute(List<String> wordList) {
            super.onPostExecute(wordList);
            // The user may have left the screen before the list was read.
            if (!isAdded()) {
                return;
            }

            // The progress frame is hidden before any labels are added, and also when the list is
            // empty.
            progressFrame.setVisibility(View.GONE);
            for (String word : wordList) {
                final TextView wordView = createWordView(word);
                wordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // handle word select
                        String selectedWord = wordView.getText().toString();
                        showWordOptions(selectedWord);
                    }
                });
                flowLayout.addView(wordView);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_dictionary, container, false);
        setHasOptionsMenu(true);
        // Each time the view is created, the title is set and initViews starts a fresh load of the
        // word list.
        getActivity().setTitle("3000 MOST COMMON WORDS");
        initViews(rootView);

        return rootView;
    }
}

/*
 * Scores a spoken attempt against a target word using Levenshtein edit distance and shows the
 * score as a percentage and a star rating. The caller passes both strings as arguments and
 * registers a TryAgainListener with setListener, which the try-again button needs. That button is
 * made visible only for scores below 100%.
 */
package com.evretix.ieltspractice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Compares recognised speech with a target word. Argument "word" is the target word; "res" is the
 * recognised text.
 */
public class SpeakResDialogFragment extends DialogFragment {
    TryAgainListener listener;

    /**
     * Dynamic-programming edit distance: distance[i][j] holds the fewest single-character
     * insertions, deletions or substitutions that turn the first i chars of str1 into the first j
     * chars of str2. Row 0 and column 0 are the costs from an empty string. The comparison is
     * case-sensitive. Example: "cat" vs "cut" gives 1.
     */
    public static int levenshteinDistance(String str1, String str2)
    {
        int[][] distance = new int[str1.length() + 1][str2.length() + 1];

        for (int i = 0; i <= str1.length(); i++)
            distance[i][0] = i;
        for (int j = 1; j <= str2.length(); j++)
            distance[0][j] = j;

        for (int i = 1; i <= str1.length(); i++)
            for (int j = 1; j <= str2.length(); j++)
                distance[i][j] = Math.min(Math.min(
                        distance[i - 1][j] + 1,
                        distance[i][j - 1] + 1),
                        distance[i - 1][j - 1] + ((str1.charAt(i - 1) == str2.charAt(j - 1)) ? 0 : 1));

        return distance[str1.length()][str2.length()];
    }

    public void setListener(TryAgainListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_res_speech, null);
        builder.setView(view);

        TextView tvWord = view.findViewById(R.id.tvWord);
        TextView tvResult = view.findViewById(R.id.tvResult);
        TextView tvTryAgain = view.findViewById(R.id.tvTry);
        TextView tvExit = view.findViewById(R.id.tvExit);
        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        TextView txtCorrect = view.findViewById(R.id.txtCorrect);

        String targetWord = getArguments().getString("word");
        String recognisedText = getArguments().getString("res");
        tvWord.setText("Your result: " + recognisedText);
        tvResult.setText("The word: " + targetWord);

        // Score is the target length minus the edit distance, floored at 0, as a share of the
        // target length. Example: target "apple", recognised "aple": distance 1, correct 4,
        // percent 80, rating 4 stars, try-again shown.
        int distance = levenshteinDistance(recognisedText, targetWord);
        int correct = targetWord.length() - distance;
        if (correct <= 0) correct = 0;
        float percent = correct * 100f / targetWord.length();

        if ((int) percent != 100)
            tvTryAgain.setVisibility(View.VISIBLE);

        txtCorrect.setText("Correct: " + (int) percent + "%");
        ratingBar.setMax(5);
        // Dividing the integer percent by 20 maps 0–100 onto the 5-star scale, so 100% gives 5
        // stars and 59% gives 2.95.
        ratingBar.setRating((int) percent / 20f);

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The dialog is dismissed first, then the listener receives the target word so it
                // can start a new attempt.
                listener.onTryAgain(SpeakResDialogFragment.this, targetWord);
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public interface TryAgainListener{
        void onTryAgain(DialogFragment dialogFragment, String word);
    }
}

package com.evretix.ieltspractice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Lets the player choose the subtitle order. Arguments: "pos", the current choice, and
 * "nameLang", the name of the user's language. Choices 0, 1 and 2 are English first, the user's
 * language first, and no subtitles.
 */
public class DialogFragmentSub extends DialogFragment {
    OnSubSelectedListener listener;

    public interface OnSubSelectedListener {
        void onSubSelected(int pos);
    }

    public void setOnSubSelectedListener(OnSubSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] choices = {"English first", getArguments().getString("nameLang") + " first", "No subtitles"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Subtitles");
        builder.setSingleChoiceItems(choices, getArguments().getInt("pos"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onSubSelected(which);
                dismiss();
            }
        });
        return builder.create();
    }
}

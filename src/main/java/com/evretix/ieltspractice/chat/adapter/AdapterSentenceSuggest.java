/*
 * Feeds a RecyclerView with fixed phrase-book sentences, using one of three groups chosen by tab
 * index: greetings, personal-information questions and answers, and interest questions and
 * answers. The constructor picks the group and changeSentence can switch it; getItemCount and
 * onBindViewHolder read whichever array is current. Rows show the text as stored. A tap passes the
 * text to the registered IonClickGetText with each seven-underscore blank shortened to one
 * underscore, so the listener must be set before any row can be tapped.
 */
package com.evretix.ieltspractice.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evretix.ieltspractice.R;

public class AdapterSentenceSuggest extends RecyclerView.Adapter<AdapterSentenceSuggest.ViewHolder> {
    /**
     * Twenty rows. The first, "Say hi:", is a heading shown as an ordinary, tappable row.
     */
    private static final String[] greetings = new String[]{
            "Say hi:",
            "Hello",
            "Hi!",
            "Hey!",
            "Good morning!",
            "Good afternoon!",
            "Good evening!",
            "Nice to see you!",
            "Nice to see you again!",
            "How are you?",
            "How are you doing?",
            "How have you been?",
            "What’s up?",
            "How’s it going?",
            "What’s going on?",
            "What’s new?",
            "What have you been up to?",
            "I haven’t seen you in a long time!",
            "I haven’t seen you in forever!",
            "Long time no see!",
    };
    /**
     * Entries come in question-and-answer pairs, question first, 21 pairs in all. Answer rows mark
     * the part the user fills in with a seven-underscore blank, and some offer two answers joined
     * by "or".
     */
    private static final String[] personalInfo = new String[]{
            "What is your name?",
            "My name is _______.",
            "What is your surname / last name?",
            "My surname / last name is _______.",
            "Do you have a nickname?",
            "Yes, my nickname is _______ or No, I don't.",
            "What do you do?",
            "I am a _______.",
            "Where do you work?",
            "I work at _______.",
            "Do you like your job?",
            "Yes, I do. or No, I don't.",
            "Why do you like your job?",
            "I like my job because _______.",
            "Are you married / single?",
            "Yes, I am. or No I'm not.",
            "Do you have a boyfriend / girlfriend?",
            "Yes, I do. or No, I don't.",
            "Do you have any children?",
            "Yes, I have _______ children. or No, I don't",
            "How many brothers and sister do you have?",
            "I have _______ brothers and _______ sisters.",
            "How old are you?",
            "I am _______ years old.",
            "When is your birthday?",
            "My birthday is on the _______ of _______.",
            "Where were you born?",
            "I was born in _______.",
            "Where are you from?",
            "I am from _______.",
            "What is your address?",
            "My address is _______.",
            "Do you live with your parents?",
            "Yes, I do. or No, I don't.",
            "Do you live alone?",
            "Yes, I do. or No, I don't.",
            "Who do you live with?",
            "I live with my _______.",
            "Do you live in a house or an apartment?",
            "I live in a/an _______.",
            "What is your e-mail address?",
            "My e-mail address is _______."
    };

    /**
     * Uses the same question-then-answer order as personalInfo, with 28 pairs.
     */
    private static final String[] interestQuestions = new String[]{
            "What do you do in your free time?",
            "In my free time I _______.",
            "What are your hobbies?",
            "My hobbies are _______.",
            "What type of music do you like?",
            "I like _______ music.",
            "Do you have a favourite singer or group?",
            "My favourite singer / group is _______.",
            "What types of movies do you like?",
            "I like _______ movies.",
            "Do you like to read?",
            "Yes, I do. or No, I don't.",
            "What do you like to read?",
            "I like to read _______.",
            "Do you have any bad habits?",
            "Yes, one of my bad habits is _______.",
            "Do you snore?",
            "Yes, I do. or No, I don't.",
            "Do you smoke?",
            "Yes, I do. or No, I don't.",
            "How many cigarettes do you smoke a day?",
            "I smoke _______ cigarettes a day.",
            "What is your favourite food?",
            "My favourite food is _______.",
            "Is there any food that you do not like?",
            "Yes, I don't like _______. or I like all food.",
            "What is your favourite colour?",
            "My favourite colour is _______.",
            "Why do you want to learn English?",
            "I want to learn English because _______.",
            "What languages do you speak?",
            "I speak _______.",
            "Do you have any pets?",
            "Yes, I do. or No, I don't.",
            "What pets do you have?",
            "I have _______.",
            "What are their names?",
            "Their names are _______.",
            "Which sports do you like?",
            "The sport I like is _______.",
            "Do you have a favourite team?",
            "My favourite team is _______.",
            "What is something you do well?",
            "I am good at _______.",
            "What is something you do not do well?",
            "I am bad at _______.",
            "Are you romantic?",
            "_______ romantic.",
            "Do you have any tattoos?",
            "Yes, I do. or No, I don't.",
            "Describe yourself using only two words.",
            "I am _______ and _______.",
            "What makes you happy?",
            "I am happy when _______.",
            "Are you a good cook/singer/driver?",
            "Yes, I do. or No, I don't."
    };

    /**
     * Points at one of the three static arrays rather than a copy, so every adapter shows the same
     * shared constant text.
     */
    private String[] currentSentences;
    public class ViewHolder  extends RecyclerView.ViewHolder {
        TextView tvSentence;
        public ViewHolder(View v) {
            super(v);
            tvSentence = v.findViewById(R.id.tv_sentence);

            tvSentence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ionClickGetText.getTextMesSuggest(tvSentence.getText().toString().replace("_______","_"));
                }
            });
        }
    }

    /**
     * Tab 0 selects greetings, 1 selects personalInfo and 2 selects interestQuestions. The method
     * does not notify the adapter, so an already attached RecyclerView needs a notify call to show
     * the new group.
     */
    public void changeSentence(int posTab){
        switch (posTab){
            case 0:
                currentSentences = greetings;
                break;

            case 1:
                currentSentences = personalInfo;
                break;

            case 2:
                currentSentences = interestQuestions;
                break;
        }
    }


    @Override
    public int getItemCount() {
        // The row count follows the current group: 20, 42 or 56.
        return currentSentences.length;
    }

    private int posSent;

    public AdapterSentenceSuggest(int posTab) {
        posSent = posTab;
        // For tab 0, 1 or 2, this selects the group before the adapter is attached, so
        // getItemCount has an array to measure.
        changeSentence(posTab);
    }


    @NonNull
    @Override
    public AdapterSentenceSuggest.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phrase_book, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binds the stored text with its blanks intact; the shortening happens only when a row is
        // tapped.
        holder.tvSentence.setText(currentSentences[position]);
    }

    /**
     * Receives the text of a tapped row, with its blanks already shortened.
     */
    public interface IonClickGetText{
        void getTextMesSuggest(String sentence);
    }
    IonClickGetText ionClickGetText;

    public void setIonClickGetText(IonClickGetText ionClickGetText) {
        this.ionClickGetText = ionClickGetText;
    }
}

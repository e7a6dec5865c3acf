/*
 * Shows subtitle cues as rows in a vertical RecyclerView, each row holding the primary cue text,
 * the secondary cue text or both, depending on mode. Row i pairs primaryItems[i] with
 * secondaryItems[i], and one row can be highlighted through selectPosition. The title text is
 * passed to WordLinkHelper along with this adapter, which also serves as the WordSearchListener.
 * onSearchQuery then opens a DictionaryDialog with this adapter as its dismiss listener. The
 * registered DictionaryListener hears onSearchStarting when a lookup begins and onSearchFinished
 * when the dialog is dismissed, and it receives row clicks from the icon in each row.
 */
package com.example.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.subtitle.SubtitleCue;
import com.evretix.ieltspractice.R;
import com.evretix.ieltspractice.dict.DictionaryDialog;
import com.evretix.ieltspractice.dict.DismissListener;
import com.evretix.ieltspractice.dict.WordLinkHelper;
import com.evretix.ieltspractice.dict.WordSearchListener;

import java.util.List;

/**
 * Dictionary adapter is used to define the list adapter item for vertical recyclerview
 */
public class DictionaryAdapter extends RecyclerView.Adapter implements DismissListener, WordSearchListener {
    /**
     * Index of the highlighted row. The value -1 matches no adapter position, so no row is
     * highlighted until selectPosition is called.
     */
    private int selectedPosition = -1;
    /**
     * Only this list sets the row count; secondaryItems is read by the same index.
     */
    List<SubtitleCue> primaryItems;
    List<SubtitleCue> secondaryItems;
    /**
     * Read each time a row is bound, so a change only shows after the rows are rebound, which
     * setMode triggers.
     */
    int mode;
    Activity activity;
    private DictionaryListener dictionaryListener;

    public DictionaryAdapter(Activity activity, List<SubtitleCue> primaryCues, List<SubtitleCue> secondaryCues,
                             int mode) {
        primaryItems = primaryCues;
        secondaryItems = secondaryCues;
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * The view is inflated without attaching it to the parent because RecyclerView adds item views
     * itself.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.vertical_item_view, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * Runs when the DictionaryDialog created in onSearchQuery is dismissed, closing the
     * onSearchStarting/onSearchFinished pair for the listener.
     */
    @Override
    public void onDismissed() {
        if (dictionaryListener != null) {
            dictionaryListener.onSearchFinished();
        }

    }

    /**
     * View Holder class for Vertical Recyclerview
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView titleView;
        public TextView subtitleView;
        LinearLayout rowLayout;
        ImageView clickView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvItem);
            subtitleView = itemView.findViewById(R.id.tvItem2);
            rowLayout = itemView.findViewById(R.id.llItemSub);
            clickView = itemView.findViewById(R.id.im_click);
            // Only the icon takes clicks; a tap elsewhere on the row does nothing here.
            clickView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (DictionaryAdapter.this.dictionaryListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or laid out, and that value reaches the listener unchanged.
                DictionaryAdapter.this.dictionaryListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setListener (DictionaryAdapter.DictionaryListener listener) {
        this.dictionaryListener = listener;
    }

    /**
     * Bind item cue to the recycler view
     * @param holder
     * @param position
     */
    public void bindItem(DictionaryAdapter.ItemViewHolder holder, int position) {
        // Row count comes from primaryItems alone. If secondaryItems is shorter, the rows past its
        // end show no secondary text.
        try {
            // A position past primaryItems throws IndexOutOfBoundsException, which the empty catch
            // swallows, so the recycled row keeps whatever it showed before.
            SubtitleCue primaryCue = primaryItems.get(position);
            StringBuilder primaryText = new StringBuilder();
            for (String res : primaryCue.getTexts()) {
                // Each text gets a trailing space, so texts "Good" and "day" become "Good day ".
                primaryText.append(res + " ");
            }
            SubtitleCue secondaryCue = position < secondaryItems.size() ? secondaryItems.get(position) : new SubtitleCue();
            StringBuilder secondaryText = new StringBuilder();
            for (String res : secondaryCue.getTexts()) {
                secondaryText.append(res + " ");
            }
            if (mode == 1) {
                holder.titleView.setVisibility(View.VISIBLE);
                // Html.fromHtml turns markup inside the cue text into styled spans.
                holder.titleView.setText(Html.fromHtml(primaryText.toString()));
                holder.subtitleView.setVisibility(View.GONE);
                WordLinkHelper.linkWords(holder.titleView, this);
            } else if (mode == 2) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(Html.fromHtml(secondaryText.toString()));
                // This call replaces the text set on the previous line. Colour codes CCCCCC and
                // E5E5E5 inside the markup become 22aaee, so inline colours match the blue text
                // colour set next.
                holder.subtitleView.setText(Html.fromHtml(secondaryText.toString().replace("CCCCCC","22aaee").replace("E5E5E5","22aaee")));
                holder.subtitleView.setTextColor(Color.parseColor("#22aaee"));
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(Html.fromHtml(primaryText.toString()));
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(Html.fromHtml(secondaryText.toString().replace("CCCCCC","22aaee").replace("E5E5E5","22aaee")));
                holder.subtitleView.setTextColor(Color.parseColor("#22aaee"));
                WordLinkHelper.linkWords(holder.titleView, this);
            }
            // Runs after every branch, so the title colour is also set in mode 2, where the title
            // is hidden.
            holder.titleView.setTextColor(Color.parseColor("#E5E5E5"));

            // Both branches set a colour because holders are recycled; without the grey reset a
            // reused row would keep an old highlight.
            if (selectedPosition == position) {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#6834BC"));
            } else {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#323232"));
            }
        } catch (IndexOutOfBoundsException e) {
        }

    }

    /**
     * Set display mode
     * @param mode 1 - show only primary texts, 2 - show only secondary texts, other - show both
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Rebinds every visible row so the new mode applies at once.
        notifyDataSetChanged();
    }

    /**
     * Open the dictionary dialog for the selected word
     * @param query
     */
    @Override
    public void onSearchQuery(String query) {
        if (dictionaryListener != null) {
            dictionaryListener.onSearchStarting();
        }
        // A new dialog is built for each word lookup, with this adapter passed so onDismissed can
        // report the end of the search.
        DictionaryDialog dialog = new DictionaryDialog(activity, this);
        dialog.translateWord(query);
    }

    /**
     * Remembers the last selection so that repeated calls with the same position, e.g.
     * selectPosition(4) twice, refresh the list only once.
     */
    int lastSelected = -1;
    public void selectPosition(int position) {
        if (lastSelected != position) {
            lastSelected = position;
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public interface DictionaryListener {
        public void onItemClick(View view, int position);
        void onSearchStarting();
        void onSearchFinished();
    }
    @Override
    public int getItemCount() {
        // A null primary list yields zero rows instead of throwing.
        return primaryItems != null ? primaryItems.size(): 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only ItemViewHolder instances from
        // this adapter.
        bindItem((DictionaryAdapter.ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

}

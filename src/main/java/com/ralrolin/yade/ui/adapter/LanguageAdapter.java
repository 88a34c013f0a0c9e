/*
 * Lists languages with one marked as selected and an optional delete control on the others. The
 * selection is stored as an index, set from a language id through setSelectedById and read through
 * getSelectedPosition. getSelectedPosition falls back to the first row when the index is out of
 * range. Row taps and delete taps both go to the same listener with the tapped view and adapter
 * position, so the caller tells them apart by the view. showDelete is a public flag read on each
 * bind, so changing it needs a rebind to show.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.LanDao;
import com.ralrolin.yade.biz.model.db.Language;
import lib.base.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Language> languages = new ArrayList<>();
    public boolean showDelete = false;

    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first language shows as selected until setSelectedById finds a match.
     */
    private int selectedIndex;

    public LanguageAdapter(Context context, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return languages == null ? 0 : languages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LanguageHolder) {
            Language language = getLanguage(position);
            ((LanguageHolder) holder).bind(language, position == getSelectedPosition(), showDelete);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageHolder(inflater.inflate(R.layout.item_language, parent, false), listener);
    }

    public int getSelectedPosition() {
        // Guards against a stale index after the list shrinks. With selectedIndex 3 and only two
        // languages, row 0 is reported and marked instead.
        if (selectedIndex >= 0 && selectedIndex < languages.size()) {
            return selectedIndex;
        }
        return 0;
    }

    public Language getLanguage(int position) {
        return languages.get(position);
    }

    private static class LanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener listener;
        private ImageView selectedIcon;
        private TextView nameText, subNameText;
        View deleteView;

        LanguageHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            subNameText = (TextView) itemView.findViewById(R.id.tv_name2);
            deleteView =  itemView.findViewById(R.id.iv_del);
            itemView.setOnClickListener(this);
            // Both the row and the delete icon use this holder's onClick, so the listener receives
            // either the row view or the delete view.
            deleteView.setOnClickListener(this);
        }

        public void bind(Language language, boolean selected, boolean showDelete) {
            App.getInstance();
            nameText.setText(language.getName());
            // The second line comes from LanDao, looked up by the language's locale, rather than
            // being read from the language object.
            subNameText.setText(LanDao.INSTANCE.getName2(language.getLocal()));
            if (selected) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }
            // The selected language can't be deleted
            if (selected || !showDelete) {
                deleteView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setSelectedById(int id) {
        for (int i = 0; i < languages.size(); i++) {
            // Ids are compared as ints. If no language has the id, the selection and the view stay
            // unchanged.
            if (languages.get(i).get_id() == id) {
                this.selectedIndex = i;
                notifyDataSetChanged();
                return;
            }
        }
    }
}

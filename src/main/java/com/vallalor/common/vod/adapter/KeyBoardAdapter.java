/*
 * Shows keyword strings as clickable keys in a RecyclerView. When a key is clicked, its holder
 * passes the keyword it currently shows to keyClickListener. A null list shows no keys.
 */
package com.vallalor.common.vod.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.common.R;

import java.util.List;

public class KeyBoardAdapter extends RecyclerView.Adapter {
    private KeyClickListener keyClickListener;
    private List<String> keywords;

    @Override
    public int getItemCount() {
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((KeyViewHolder) holder).setKeyword(keywords.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new KeyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.adapter_key_board, null));
    }

    public interface KeyClickListener {
        void onKeyClick(String word);
    }

    class KeyViewHolder extends RecyclerView.ViewHolder {
        TextView keyView;

        /**
         * Recycled holders rebind to new positions, so the click handler, created once per holder,
         * reads this field rather than a fixed word.
         */
        private String keyword;

        KeyViewHolder(View itemView) {
            super(itemView);
            keyView = (TextView) itemView.findViewById(R.id.vod_search_key);
            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, clicks are ignored.
                    if (keyClickListener != null) {
                        keyClickListener.onKeyClick(keyword);
                    }
                }
            });
        }

        void setKeyword(String keyword) {
            this.keyword = keyword;
            keyView.setText(keyword);
        }
    }
}

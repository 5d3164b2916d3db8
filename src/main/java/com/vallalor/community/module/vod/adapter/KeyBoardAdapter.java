/*
 * Shows each string in a list as a clickable text row and passes the clicked string to a
 * KeyClickListener. onCreateViewHolder inflates a row and builds a holder, which binds its views.
 * onBindViewHolder then stores the row's string in the holder. When the row is clicked, the holder
 * reports that stored string and does not read the list again.
 */
package com.vallalor.community.module.vod.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallalor.community.R;

import java.util.List;

public class KeyBoardAdapter extends RecyclerView.Adapter{

    private List<String> keys;
    private KeyClickListener listener;

    public KeyBoardAdapter(List<String> keys, KeyClickListener listener) {
        this.keys = keys;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no holder is ever bound against it.
        return keys == null?0:keys.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Because no parent is passed, the inflater does not apply the layout parameters of the
        // XML root element.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_key_board, null);
        return new KeyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        KeyViewHolder holder = (KeyViewHolder) viewHolder;
        holder.bind(keys.get(position));
    }

    class KeyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vod_search_key)
        TextView mKeyView;

        private String key;

        KeyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(String key){
            this.key = key;
            mKeyView.setText(key);
        }

        @OnClick(R.id.vod_search_key)
        public void keyClick(View view){
            // listener is used without a null check, so the adapter must be built with a non-null
            // listener.
            listener.onClick(key);
        }

    }

    public interface KeyClickListener{
        void onClick(String key);
    }

}

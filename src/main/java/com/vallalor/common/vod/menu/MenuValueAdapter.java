/*
 * Draws MenuItem rows for a list: each row shows the item title and an indicator image that is
 * visible only when the item is marked selected. Text is white unless value colors are enabled;
 * then any row whose value is a String is drawn in the color that string names. The flag stays set
 * between binds, so whoever fills the list has to set it again each time it loads a different kind
 * of list.
 */
package com.vallalor.common.vod.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.view.widget.ViewHolderBaseAdapter;

import java.util.List;


public class MenuValueAdapter extends ViewHolderBaseAdapter<MenuItem>
{
    /**
     * Off by default, so plain option lists get white text until enableValueColors is called.
     */
    private boolean valueColorsEnabled = false;

    public MenuValueAdapter(Context context, List<MenuItem> menuItems)
    {
        super(context, menuItems);
    }

    @Override
    public View newView(final Context context, final ViewGroup parent, final int index)
    {
        // The row layout is inflated without a parent, so the list view sizes and attaches it
        // itself.
        return LayoutInflater.from(context).inflate(R.layout.item_menu_value, null);
    }

    @Override
    public void bindView(final Context context, final ViewHolder holder, final int index)
    {
        ImageView imageView = holder.itemView.findViewById(R.id.iv_item_menu_selected);
        TextView textView = holder.itemView.findViewById(R.id.tv_item_menu_value);
        MenuItem item = getItems().get(index);
        // INVISIBLE, not GONE, keeps the indicator's space in the row, so unmarked rows lay out
        // the same as marked ones.
        imageView.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);

        // When enabled, items whose value is a color string are drawn in that color
        textView.setTextColor(valueColorsEnabled && item.value instanceof String ? Color.parseColor((String) item.value)
            : getContext().getResources().getColor(R.color.white));

        textView.setTag(index);
        textView.setText(item.title);
    }


    public void enableValueColors()
    {
        valueColorsEnabled = true;
    }

    public void disableValueColors()
    {
        valueColorsEnabled = false;
    }
}

// Replaces leanback's VerticalGridView (not served): columns of items that scroll up and down.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class VerticalGridView extends BaseGridView {

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(1);
    }

    public void setNumColumns(int columns) {
        setLayoutManager(new GridLayoutManager(getContext(), columns, VERTICAL, false));
    }
}

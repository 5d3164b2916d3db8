// Replaces leanback's HorizontalGridView (not served): rows of items that scroll sideways.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class HorizontalGridView extends BaseGridView {

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumRows(1);
    }

    public void setNumRows(int rows) {
        setLayoutManager(new GridLayoutManager(getContext(), rows, HORIZONTAL, false));
    }
}

// Replaces leanback's BaseGridView (not served): a RecyclerView with the spacing between its items.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseGridView extends RecyclerView {

    private int horizontalSpacing, verticalSpacing;

    BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Every item, the last one included, gets spacing after it; leanback puts spacing
                // only between items.
                outRect.set(0, 0, horizontalSpacing, verticalSpacing);
            }
        });
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        invalidateItemDecorations();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        invalidateItemDecorations();
    }
}

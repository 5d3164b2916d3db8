package com.vallalor.lib.util;

import android.view.View;

public class ViewUtils {

    /**
     * Measures a view that is not attached yet, so its getMeasuredWidth/Height hold its natural size.
     */
    public static void measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}

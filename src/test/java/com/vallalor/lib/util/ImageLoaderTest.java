/*
 * Checks that ImageLoader.loadFitCenterWithPlaceholder starts a Glide load on the ImageView and
 * sets the placeholder at once.
 */
package com.vallalor.lib.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadIntoImageViewReachesGlideThroughTheAppModule() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        // The image address is on the local host; the assertions look only at what the view holds
        // right after the call, before any image can arrive.
        ImageLoader.loadFitCenterWithPlaceholder(context, "http://127.0.0.1:1/cover.png", view,
                android.R.drawable.ic_delete);
        // Glide tracks the request on the view and shows the placeholder while it waits for a size
        assertTrue(view.getTag() instanceof Request);
        assertNotNull(view.getDrawable());
    }
}

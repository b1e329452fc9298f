/*
 * Inflates the game app's splash layout in a plain Robolectric activity. It checks that the R ids
 * resolve to the expected views and that the package is com.lordalia.sango2.
 */
package com.lordalia.ysdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game app's resources, with R generated as com.lordalia.ysdk.R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void inflatesALayoutByItsRId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_splash_screen, null);
        assertTrue(root.findViewById(R.id.iv_splash_view) instanceof ImageView);
        // The app's package differs from com.lordalia.ysdk, the package that R is generated in.
        assertTrue(activity.getPackageName().equals("com.lordalia.sango2"));
    }
}

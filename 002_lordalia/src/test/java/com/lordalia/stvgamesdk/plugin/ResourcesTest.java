/*
 * Checks under Robolectric that the plugin's compiled resources agree with R.java. One test
 * inflates a layout by its R id and finds a view in it. The other reads the aapt2 symbol file and
 * compares each plain int entry with the same-named R field, read by reflection.
 */
package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The plugin app's resources keep the ids of 002's R.java. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void inflatesALayoutByItsRId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_main1, null);
        assertNotNull(root.findViewById(R.id.btn_logout));
        // The top byte of a resource id is its package id. An unsigned shift by 24 keeps only that
        // byte, which must be 0x36 for this plugin.
        assertEquals(0x36, R.layout.activity_main1 >>> 24);
    }

    /** Every resource that aapt2 put in the apk has the id that R.java gives it. */
    @Test
    public void aaptIdsMatchRJava() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/aapt/plugin-R.txt"));
        int checked = 0;
        for (String line : lines) {
            String[] p = line.split(" ");
            // Each line splits on spaces into kind, type, name and value. int[] lines and the
            // styleable int entries are skipped.
            if (!p[0].equals("int") || p[1].equals("styleable")) {
                continue;
            }
            Class<?> type = Class.forName(R.class.getName() + "$" + p[1]);
            // Integer.decode reads the hex value. The line itself is the failure message, so a
            // mismatch names its resource.
            assertEquals(line, Integer.decode(p[3]).intValue(), type.getField(p[2]).getInt(null));
            checked++;
        }
        // Fails if the file held no checkable line, so an empty file cannot pass with nothing
        // compared.
        assertTrue(checked > 0);
    }
}

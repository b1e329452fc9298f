/*
 * Captures the windows on screen as PNG files. windows() reads the private mViews list of
 * android.view.WindowManagerGlobal by reflection and keeps the root views that are shown and have
 * a non-zero size. save draws each of them into an ARGB_8888 bitmap and writes it under
 * target/screens, numbered in list order.
 */
package testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Saves a PNG of each window on screen (activity, dialogs, popups), for the starts. */
public final class Screens {
    private Screens() {
    }

    /** The root views of the windows now shown, bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        // Relies on the hidden WindowManagerGlobal.mViews field. If it cannot be found or read,
        // the ReflectiveOperationException is rethrown as an IllegalStateException.
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                // Zero-width or zero-height views are dropped here, because Bitmap.createBitmap
                // rejects a size of zero.
                if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                    shown.add(view);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes target/screens/NAME-N.png for each window shown; returns the files. */
    public static List<File> save(String name) throws IOException {
        File dir = new File("target/screens");
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            View view = windows.get(i);
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // Files are named NAME-0, NAME-1 and so on in window order, bottom first. Saving the
            // same name again overwrites the earlier files.
            File file = new File(dir, name + "-" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[screen] " + file + " " + view.getClass().getSimpleName());
            files.add(file);
        }
        return files;
    }
}

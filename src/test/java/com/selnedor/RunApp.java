package com.selnedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here: `mvn -q test -Dtest=RunApp`. It launches the
 * manifest's launcher activity, follows each activity it starts, prints each screen's view tree
 * and writes a PNG of it under target/app/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private static final int MAX_SCREENS = 8;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int i = 0; next != null && i < MAX_SCREENS; i++) {
            Activity activity = show(next);
            if (activity == null) return;
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Starts the activity of the intent, lets its delayed messages run, prints and draws it. */
    static Activity show(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + name + ": not built yet");
            return null;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        dump(activity.findViewById(android.R.id.content), "  ");
        File dir = new File("target/app");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream os = new FileOutputStream(new File(dir, type.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        }
        return activity;
    }

    static void dump(View view, String indent) {
        if (view == null) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" @id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view.getVisibility() != View.VISIBLE) line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }
}

package com.selnedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.selnedor.stub.CameraSearchResponder;
import com.selnedor.stub.CommandServer;
import com.selnedor.stub.PlatformServer;

import newv.szy.util.Preferences;

/**
 * Starts the app in Robolectric, its host here: `mvn -q test -Dtest=RunApp [-Dsteps="..."]`.
 * It launches the manifest's launcher activity, follows each activity it starts, prints each
 * screen's view tree and writes a PNG of it under target/app/. Then it runs the steps, separated
 * by ';': back, click:ID, type:ID=TEXT, wait:MS, show, pull:ID (drags
 * the view down, as for pull-to-refresh); ID#N is the N-th view with that id; a showing dialog
 * or popup is searched first; item:ID=N taps row N of the list in that view; pick:FILE answers the last gallery pick with that picture. Default
 * steps: "back" (leaves the first-use guide for the login screen). The stand-in platform server,
 * the HTTP command server and the camera's LAN search (stubs/) run on 127.0.0.1 during the run
 * (prefs http_addr and search_addr point at them); ${port} in the steps is the platform's port,
 * ${sms} the last SMS code the command server printed.
 * The host is on Wi-Fi, creates the surface of each SurfaceView and plays any clip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private static final int MAX_SCREENS = 8;
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Activity current;
    private int shot;
    private Intent external;
    private final Set<SurfaceHolder> surfaces = new HashSet<>();

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.startDefault();
        System.out.println("platform stand-in on 127.0.0.1:" + server.getPort());
        Application app = RuntimeEnvironment.getApplication();
        CommandServer commands = CommandServer.startDefault(server);
        CameraSearchResponder camera = CameraSearchResponder.startDefault();
        hostSetUp(commands);
        follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String steps = System.getProperty("steps", "back").replace("${port}", String.valueOf(server.getPort()));
        for (String step : steps.split(";")) {
            step = step.trim().replace("${sms}", commands.getLastCode());
            if (step.isEmpty() || current == null) continue;
            System.out.println("-- " + step);
            if (step.equals("back")) {
                // the back key: the activity's onKeyDown, else the system finishes it
                if (!handlesBackKey() || !current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) current.finish();
            } else if (step.equals("show")) {
                print(current);
                continue;
            } else if (step.startsWith("wait:")) {
                idle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("pull:")) {
                // a finger drags the view 300 px down from its top and lets go
                View view = find(step.substring(5));
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 310, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 310, 0));
            } else if (step.startsWith("item:")) {
                // a tap on row N of the list (as the list counts, its header row included)
                String[] kv = step.substring(5).split("=", 2);
                List<View> lists = new ArrayList<>();
                collect(find(kv[0]), AdapterView.class, lists);
                AdapterView<?> list = (AdapterView<?>) lists.get(0);
                int n = Integer.parseInt(kv[1]);
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            } else if (step.startsWith("pick:")) {
                // the gallery returns the picked picture inline, as asked for with return-data
                Intent data = new Intent().putExtra("data", BitmapFactory.decodeFile(step.substring(5)));
                shadowOf(current).receiveResult(external, Activity.RESULT_OK, data);
            } else if (step.startsWith("click:")) {
                find(step.substring(6)).performClick();
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) find(kv[0])).setText(kv[1]);
                continue;
            }
            createSurfaces();
            idle(300);
            Intent next = nextStarted();
            if (next != null) {
                follow(next);
            } else {
                returnFromFinished();
                print(current);
            }
        }
        server.close();
        commands.close();
        camera.close();
    }

    /**
     * Points the app at the command server and the camera's LAN search, as the settings screen
     * stores addresses, and sets up the host as a device on Wi-Fi whose player plays any clip.
     */
    static void hostSetUp(CommandServer commands) {
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        prefs.putString("http_addr", commands.getAddress());
        prefs.putString("search_addr", "127.0.0.1");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** The window creates the surface of each SurfaceView that shows, once, as a device does. */
    private void createSurfaces() {
        List<View> views = new ArrayList<>();
        collect(current.getWindow().getDecorView(), SurfaceView.class, views);
        for (View view : views) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            if (!view.isShown() || !surfaces.add(holder)) continue;
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
            }
        }
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, found);
        }
    }

    /** A finished screen gives the one below it back, as the system's back stack does. */
    private void returnFromFinished() {
        while (current.isFinishing() && screens.size() > 1) {
            screens.pop().pause().stop().destroy();
            current = screens.peek().resume().get();
        }
    }

    /** Starts the activity of the intent and each one it starts by itself. */
    private void follow(Intent intent) throws Exception {
        for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
            if (intent.getComponent() == null) {
                // another app's screen (the gallery, a browser): the host answers it, if at all
                System.out.println("== " + intent.getAction() + ": another app");
                external = intent;
                print(current);
                return;
            }
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("== " + name + ": not built yet");
                return;
            }
            if (!screens.isEmpty()) {
                if (current.isFinishing()) screens.pop().pause().stop().destroy();
                else screens.peek().pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
            screens.push(controller);
            current = controller.get();
            createSurfaces();
            idle(1500);
            print(current);
            intent = nextStarted();
        }
    }

    private Intent nextStarted() {
        Intent next = shadowOf(current).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the main looper run its messages, delayed ones included, while worker threads run. */
    static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Whether the app's own code overrides onKeyDown for the current screen. */
    private boolean handlesBackKey() {
        for (Class<?> c = current.getClass(); !c.getName().startsWith("android."); c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("onKeyDown", int.class, KeyEvent.class);
                return true;
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return false;
    }

    /** The view with the id; "ID#N" is the N-th one (from 0), e.g. a row of a list. */
    private View find(String name) {
        String[] parts = name.split("#");
        int id = current.getResources().getIdentifier(parts[0], "id", current.getPackageName());
        View root = current.getWindow().getDecorView();
        if (current instanceof ActivityGroup) {
            root = ((ActivityGroup) current).getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
        }
        List<View> found = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), id, found);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (found.isEmpty() && popup != null && popup.isShowing()) collect(popup.getContentView(), id, found);
        if (found.isEmpty()) collect(root, id, found);
        if (found.isEmpty()) collect(current.getWindow().getDecorView(), id, found);
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        if (found.size() <= n) throw new IllegalArgumentException("no view @id/" + name + " on " + current);
        return found.get(n);
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, found);
        }
    }

    private void print(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        System.out.println("== " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        dump(root.findViewById(android.R.id.content), "  ");
        File dir = new File("target/app");
        if (shot == 0 && dir.isDirectory()) for (File old : dir.listFiles()) old.delete();
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String file = String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName());
            try (OutputStream os = new FileOutputStream(new File(dir, file))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        }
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

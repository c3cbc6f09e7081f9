package com.selnedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.graphics.Point;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.selnedor.stub.CameraServer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.selnedor.stub.CameraSearchResponder;
import com.selnedor.stub.CommandServer;
import com.selnedor.stub.PlatformServer;

import newv.szy.util.Preferences;

/**
 * Starts the app in Robolectric, its host here: `mvn -q test -Dtest=RunApp [-Dsteps="..."]`.
 * It launches the manifest's launcher activity, follows each activity it starts, prints each
 * screen's view tree and writes a PNG of it under target/app/. Then it runs the steps, separated
 * by ';': back, click:ID, type:ID=TEXT, wait:MS, show, pull:ID (drags
 * the view down, as for pull-to-refresh), push:ACTION=DATA (a push as the SDK hands it over), item:ID=N
 * (taps row N of the list in that view, its header rows counted; ID#N works too), broadcast:ACTION[,KEY=VALUE...] (sends it and prints
 * the broadcasts the app sends back), tap:ID=X,Y (a tap at X,Y of the view; each map marker is
 * printed with its tap), swipe:ID=DX,DY (drags a finger DX,DY px across it),
 * server:CODE=VALUE (the platform stand-in pushes 3004 or 1091, see PlatformServer.push),
 * touch:ID (a finger down and up on it, as on the playback's date fields), wheel:ID=N (turns a
 * picker wheel to its N-th item), select:ID=N (picks the N-th item of a spinner), seek:ID=N (drags
 * a seek bar to N and lets go), pick:FILE (answers the last gallery pick with that picture),
 * hold:ID=MS (presses the view MS ms, then lets go), turn:land|port (turns the device), camera:27|28 (the camera stand-in sends
 * that talk notice; the microphone hears RunApp.TONE);
 * ID#N is the N-th view with that id; a showing dialog
 * or popup is searched first. Default steps: "back" (leaves the
 * first-use guide for the login screen). The stand-in platform server, camera stand-in, HTTP
 * command server and the camera's LAN search (stubs/) run on 127.0.0.1 during the run (prefs
 * http_addr and search_addr point at them); ${port} in the steps is the platform's port, ${sms}
 * the last SMS code the command server printed. Each
 * toast shown after a step is printed as "[toast] TEXT". External storage is mounted, as on a
 * device with an SD card; the host is on Wi-Fi, creates the surface of each SurfaceView and plays
 * any clip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private static final int MAX_SCREENS = 8;
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Activity current;
    private int shot;
    private int toasts;
    private Bitmap display;
    private Intent external;
    private final Set<SurfaceHolder> surfaces = new HashSet<>();

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.startDefault();
        System.out.println("platform stand-in on 127.0.0.1:" + server.getPort());
        CameraServer cameras = CameraServer.startDefault(server);
        Application app = RuntimeEnvironment.getApplication();
        hostSetUp(app);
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
            } else if (step.startsWith("swipe:")) {
                String[] kv = step.substring(6).split("=", 2);
                String[] d = kv[1].split(",");
                View view = find(kv[0]);
                float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + Float.parseFloat(d[0]), y + Float.parseFloat(d[1]), 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + Float.parseFloat(d[0]), y + Float.parseFloat(d[1]), 0));
            } else if (step.startsWith("hold:")) {
                // a finger presses the view and stays MS while the app runs (the screen is printed
                // just before it lets go), then lets go
                String[] kv = step.substring(5).split("=", 2);
                View view = find(kv[0]);
                float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                idle(Long.parseLong(kv[1]));
                printToasts();
                print(current);
                view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            } else if (step.startsWith("turn:")) {
                // the device turns to land or port; the screen gets the new configuration
                RuntimeEnvironment.setQualifiers("+" + step.substring(5));
                screens.peek().configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            } else if (step.startsWith("camera:")) {
                System.out.println("camera stand-in sent TCMD " + step.substring(7) + " to " + cameras.talkNotice(Integer.parseInt(step.substring(7))) + " app link(s)");
            } else if (step.startsWith("server:")) {
                String[] kv = step.substring(7).split("=", 2);
                System.out.println("pushed to " + server.push(kv[0], kv[1]) + " user link(s)");
            } else if (step.startsWith("touch:")) {
                View view = find(step.substring(6));
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
            } else if (step.startsWith("wheel:")) {
                String[] kv = step.substring(6).split("=", 2);
                ((newv.szy.widget.wheelview.WheelView) find(kv[0])).setCurrentItem(Integer.parseInt(kv[1]));
            } else if (step.startsWith("select:")) {
                String[] kv = step.substring(7).split("=", 2);
                ((AdapterView<?>) find(kv[0])).setSelection(Integer.parseInt(kv[1]));
            } else if (step.startsWith("seek:")) {
                String[] kv = step.substring(5).split("=", 2);
                seek((android.widget.SeekBar) find(kv[0]), Integer.parseInt(kv[1]));
            } else if (step.startsWith("item:")) {
                // a tap on row N of the list (as the list counts, its header row included)
                String[] kv = step.substring(5).split("[=#]", 2);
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
            } else if (step.startsWith("push:")) {
                push(app, step.substring(5));
            } else if (step.startsWith("tap:")) {
                // a finger taps the view at X,Y (pixels from its top left), as on a map marker
                String[] kv = step.substring(4).split("=", 2);
                String[] xy = kv[1].split(",");
                View view = find(kv[0]);
                float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
            } else if (step.startsWith("broadcast:")) {
                broadcast(step.substring(10));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) find(kv[0])).setText(kv[1]);
                continue;
            }
            createSurfaces();
            idle(300);
            printToasts();
            Intent next = nextStarted();
            if (next != null) {
                follow(next);
            } else {
                returnFromFinished();
                print(current);
            }
        }
        cameras.close();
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
        // an hour long: the shadow player doubles its pending events at each end of a looping clip
        // (the wizard's), which floods the main looper within a minute of a run
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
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

    /**
     * Host set-up, not app code: the ring that PushActivity plays is known to Robolectric's media
     * player (else MediaPlayer.create gives null), and external storage is mounted, for pictures.
     */
    static void hostSetUp(Application app) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.ring),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(TONE);
    }

    /** What the microphone hears (Robolectric's AudioRecord reads it): a 1000 Hz tone, 16 kHz mono 16-bit, in real time. */
    static final ShadowAudioRecord.AudioRecordSource TONE = new ShadowAudioRecord.AudioRecordSource() {
        private long sample;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i + 1 < size; i += 2, sample++) {
                short v = (short) (8000 * Math.sin(2 * Math.PI * 1000 * sample / 16000));
                data[offset + i] = (byte) v;
                data[offset + i + 1] = (byte) (v >> 8);
            }
            try {
                Thread.sleep(size / 32);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    };

    /**
     * "ACTION=DATA": what the push SDK hands the app's receiver, in the SDK's broadcast (10001 a
     * payload, 10002 a client id); then the notifications posted so far are printed.
     */
    static void push(Application app, String step) throws Exception {
        String[] kv = step.split("=", 2);
        Intent intent = new Intent("com.igexin.sdk.action." + com.quatevex.util.AppUtils.getAppId(app)).setPackage(app.getPackageName());
        intent.putExtra("action", Integer.parseInt(kv[0]));
        if (kv[0].equals("10001")) intent.putExtra("payload", kv[1].getBytes("UTF-8"));
        else intent.putExtra("clientid", kv[1]);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** A finger takes the seek bar's thumb, moves it to the value and lets go, as its listener gets it. */
    static void seek(android.widget.SeekBar bar, int value) {
        android.widget.SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onProgressChanged(bar, value, true);
        listener.onStopTrackingTouch(bar);
    }

    /** Prints the toasts shown since the last call. */
    private void printToasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast toast = shown.get(toasts);
            Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (text == null && toast.getView() instanceof TextView) text = ((TextView) toast.getView()).getText();
            System.out.println("[toast] " + text);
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
            Intent resolved = resolve(intent);
            if (resolved == null) {
                // another app's screen (the gallery, a browser): the host answers it, if at all
                System.out.println("== " + intent.getAction() + ": another app");
                external = intent;
                print(current);
                return;
            }
            intent = resolved;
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
            if (intent.getExtras() != null) System.out.println("   extras " + intent.getExtras());
            print(current);
            intent = nextStarted();
        }
    }

    /** An implicit intent gets the activity the package manager resolves it to, as the host does. */
    private static Intent resolve(Intent intent) {
        if (intent.getComponent() != null) return intent;
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // null: another app's screen, which the caller prints
        if (info == null) return null;
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Sends ACTION (",KEY=VALUE" extras follow it) and prints the broadcasts the app sends back. */
    private static void broadcast(String spec) throws InterruptedException {
        String[] parts = spec.split(",");
        Intent intent = new Intent(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        Application app = RuntimeEnvironment.getApplication();
        int before = shadowOf(app).getBroadcastIntents().size();
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent answer : sent.subList(before + 1, sent.size())) {
            StringBuilder line = new StringBuilder("<< broadcast ").append(answer.getAction());
            if (answer.getExtras() != null) {
                for (String key : answer.getExtras().keySet()) line.append(' ').append(key).append('=').append(answer.getExtras().get(key));
            }
            System.out.println(line);
        }
    }

    private Intent nextStarted() {
        Intent next = shadowOf(current).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Lets the main looper run its messages, delayed ones included, while worker threads run; the
     * screen is drawn each time, as a device's display draws it (the player waits for that).
     */
    private void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View root = current == null ? null : current.getWindow().getDecorView();
            if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                if (display == null || display.getWidth() != root.getWidth() || display.getHeight() != root.getHeight())
                    display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(display));
            }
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
        System.out.println("== " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        dump(root.findViewById(android.R.id.content), "  ");
        printMarkers(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  (dialog showing)");
            dump(dialog.getWindow().getDecorView().findViewById(android.R.id.content), "    ");
        }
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

    /** The markers the map stand-in holds in view, with the point a tap:map=X,Y step hits. */
    private static void printMarkers(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return;
        int id = activity.getResources().getIdentifier("map", "id", activity.getPackageName());
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(id);
        if (!(fragment instanceof SupportMapFragment)) return;
        AMap map = ((SupportMapFragment) fragment).getMap();
        for (Marker m : map.getMapScreenMarkers()) {
            Point p = map.getProjection().toScreenLocation(m.getPosition());
            System.out.println("  marker \"" + m.getTitle() + "\" " + m.getSnippet() + " at " + m.getPosition().latitude
                    + "," + m.getPosition().longitude + " tap:map=" + p.x + "," + (p.y - 20));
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
        if (!view.isEnabled()) line.append(" (disabled)");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }
}

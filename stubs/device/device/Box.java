package device;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the set-top box itself (its screen, remote and activity manager), with the app
 * running in Robolectric, the app's host here. Robolectric only records the activities and
 * services the app starts; the box creates them, keeps the back stack, hands results back, grants
 * the permissions the app asks for as a user would, and gives the platform player media info.
 * Used by {@link Remote} (the start command) and by the tests.
 */
public class Box {
    /** Length the platform player reports for any stream it is handed, in ms. */
    public static final int MEDIA_DURATION = 60000;
    /** Length of a sound clip the app plays from its own files (its voice prompts), in ms. */
    public static final int CLIP_DURATION = 1000;
    /** The remote's voice key. */
    public static final int VOICE_KEY = 213;

    /** Where a rooted box's su hands over its command lines. */
    private static final File SU = new File("target/box-su/" + ProcessHandle.current().pid());

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private String lastToast;
    private int lastVolume = -1;
    private float lastBrightness = -1;
    private Intent lastSystemIntent;
    private Bitmap frame;
    /** Another app that the box started and counts as in front of this one, or null. */
    private String inFront;
    private final List<String> handedToSu = new ArrayList<>();
    private String installerShows;
    private final List<android.net.wifi.ScanResult> accessPoints = new ArrayList<>();

    /** An activity on the back stack, with who asked for its result. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity requester;
        Intent intent;
        int requestCode = -1;
    }

    public Box() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ReflectionHelpers.<String>getField(
                source, "dataSource").startsWith("java.io.FileDescriptor") ? CLIP_DURATION : MEDIA_DURATION, 0));
        front(null);
        rooted(Boolean.getBoolean("box.rooted"));
        // a box is driven by its remote: its screen is never in touch mode
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // -Dbox.microphone=true: a box with its own microphone
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, Boolean.getBoolean("box.microphone"));
        // the box's ethernet service: its port is BoxEthernetManager
        org.robolectric.shadows.ShadowServiceManager.addBinderService(Context.ETHERNET_SERVICE,
                android.net.IEthernetManager.class, new android.net.IEthernetManager.Default());
        Room.start();
    }

    /** An access point that the box's Wi-Fi scan finds: its name, capabilities (its security) and signal in dBm. */
    public Box accessPoint(String ssid, String capabilities, int level) {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.ScanResult found = new android.net.wifi.ScanResult();
        found.SSID = ssid;
        found.capabilities = capabilities;
        found.level = level;
        accessPoints.add(found);
        shadowOf(wifi).setScanResults(accessPoints);
        return this;
    }

    /** The box's flash storage: what the app stored in an earlier run comes back before it starts. */
    public Box restore(File storage) throws IOException {
        if (storage.isDirectory()) {
            copy(storage.toPath(), app.getDataDir().toPath());
        }
        return this;
    }

    /** Keeps what the app has stored, for the next run. */
    public void save(File storage) throws IOException {
        copy(app.getDataDir().toPath(), storage.toPath());
    }

    private static void copy(Path from, Path to) throws IOException {
        try (java.util.stream.Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Presses the app's icon on the launcher. */
    public Box launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
        return run(500);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Lets the box run for the given time: the main looper's clock follows real time. */
    public Box run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            pump();
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pump();
            draw();
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** The display: each frame it draws the windows whose views have changed. */
    private void draw() {
        for (View window : windows()) {
            if (window.isDirty() && window.getWidth() > 0 && window.getHeight() > 0) {
                if (frame == null || frame.getWidth() < window.getWidth() || frame.getHeight() < window.getHeight()) {
                    frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                }
                window.draw(new android.graphics.Canvas(frame));
            }
        }
    }

    /** Presses a remote key (a KeyEvent name without KEYCODE_, e.g. DPAD_UP, BACK, 5). */
    public Box key(String name) {
        return hold(name, 0);
    }

    /**
     * Holds a remote key down for the given time: the box repeats it every 50 ms after 400 ms, the
     * first repeat a long press; an arrow nobody takes moves the focus.
     */
    public Box hold(String name, long millis) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        if (code <= 0) {
            code = Integer.parseInt(name);
        }
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        if (!press(down)) {
            moveFocus(focusedWindow(), code);
        }
        if (millis > 0) {
            run(400);
        }
        for (int repeat = 1; 400 + 50 * repeat <= millis; repeat++) {
            if (!press(KeyEvent.changeTimeRepeat(down, android.os.SystemClock.uptimeMillis(), repeat,
                    repeat == 1 ? KeyEvent.FLAG_LONG_PRESS : 0))) {
                moveFocus(focusedWindow(), code);
            }
            run(50);
        }
        press(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        return run(300);
    }

    /**
     * What the user says into the remote: the voice key held while the words are spoken. A box
     * with a microphone just hears them.
     */
    public Box say(String words) {
        if (app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            com.baidu.speech.EventManagerFactory.say(words);
            return run(2500);
        }
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, VOICE_KEY);
        press(down);
        run(1500);
        press(KeyEvent.changeTimeRepeat(down, android.os.SystemClock.uptimeMillis(), 1));
        com.baidu.speech.EventManagerFactory.say(words);
        run(500);
        press(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        return run(1500);
    }

    /** A key event goes to the enabled accessibility services first, then to the focused window. */
    private boolean press(KeyEvent event) {
        for (ServiceController<? extends Service> service : services.values()) {
            if (service.get() instanceof AccessibilityService && (boolean) ReflectionHelpers.callInstanceMethod(
                    AccessibilityService.class, service.get(), "onKeyEvent",
                    ReflectionHelpers.ClassParameter.from(KeyEvent.class, event))) {
                return true;
            }
        }
        View window = focusedWindow();
        return window != null && window.dispatchKeyEvent(event);
    }

    /** A finger on the box's touch screen, down and up at a point (in pixels of its 1920x1080 screen). */
    public Box touch(float x, float y) {
        long down = android.os.SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        touch(down, MotionEvent.ACTION_UP, x, y);
        return run(200);
    }

    /** A finger drawn across the touch screen: down, ten moves a frame apart, up. */
    public Box swipe(float x1, float y1, float x2, float y2) {
        long down = android.os.SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x1, y1);
        for (int step = 1; step <= 10; step++) {
            run(16);
            touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
        }
        touch(down, MotionEvent.ACTION_UP, x2, y2);
        return run(200);
    }

    /** The touch screen delivers an event to the top activity, as its window gets it. */
    private void touch(long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        if (top() != null) {
            top().dispatchTouchEvent(event);
        }
        event.recycle();
    }

    /** Types text into the focused field. */
    public Box type(String text) {
        View window = focusedWindow();
        View focused = window == null ? null : window.findFocus();
        if (focused instanceof EditText) {
            ((EditText) focused).append(text);
        } else {
            System.out.println("(no text field has focus)");
        }
        return run(300);
    }

    /** Taps the visible view with the given id name. */
    public Box tap(String id) {
        View view = find(id);
        if (view != null) {
            view.performClick();
        } else {
            System.out.println("(no visible view " + id + ")");
        }
        return run(300);
    }

    /** The visible view with the given id name, else the one showing that text. */
    public View find(String id) {
        for (View root : windows()) {
            View view = find(root, id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The text of the visible view with the given id name, or null. */
    public String text(String id) {
        View view = find(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last intent that went to the system or another app on the box (it only prints them). */
    public Intent lastSystemIntent() {
        return lastSystemIntent;
    }

    /** Another app installed on the box: a package with one launcher activity, which the box only names when started. */
    public Box install(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        return this;
    }

    /** Saves what the screen shows as a PNG file. */
    public void screenshot(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (View window : windows()) {
            // the window manager places a window that does not fill the screen by its gravity
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            android.graphics.Rect at = new android.graphics.Rect();
            android.view.Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                    new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            canvas.translate(at.left, at.top);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Prints the top activity, a new toast, a new music volume or screen brightness, and the ids and
     * texts of the visible views.
     */
    public void print() {
        Activity top = top();
        System.out.println("[" + (top == null ? "no activity" : top.getClass().getName()) + "]");
        String toast = lastToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        if (lastVolume >= 0 && volume != lastVolume) {
            System.out.println("  volume: " + volume + " of " + audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC));
        }
        lastVolume = volume;
        float brightness = top == null ? -1 : top.getWindow().getAttributes().screenBrightness;
        if (brightness >= 0 && brightness != lastBrightness) {
            System.out.println("  brightness: " + Math.round(brightness * 255) + " of 255");
        }
        lastBrightness = brightness;
        for (View root : windows()) {
            print(root, "  ");
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        boolean container = view instanceof ViewGroup && !view.isFocusable();
        if (!text.isEmpty() || id != null && !container) {
            System.out.println(indent + (id == null ? "" : id) + (view.isFocused() ? "*" : "")
                    + (view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked() ? " [x]" : "")
                    + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f
                || view.getId() == android.support.v7.appcompat.R.id.action_bar_root) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private View find(View view, String id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (id.equals(idName(view)) || view instanceof TextView
                && id.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window that gets the remote's keys: the last dialog or popup of the top activity, else its own. */
    private View focusedWindow() {
        List<View> windows = windows();
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    /** The top activity's window and the dialogs and popups shown above it, bottom first. */
    private List<View> windows() {
        List<View> result = new ArrayList<>();
        Activity top = top();
        if (top == null) {
            return result;
        }
        View decor = top.getWindow().getDecorView();
        result.add(decor);
        List<?> roots = ReflectionHelpers.getField(
                android.view.WindowManagerGlobal.getInstance(), "mRoots");
        boolean above = false;
        for (Object root : new ArrayList<>(roots)) {
            View view = ((android.view.ViewRootImpl) root).getView();
            if (view == decor) {
                above = true;
            } else if (above && view != null && view.getVisibility() == View.VISIBLE
                    && view.isAttachedToWindow() && activityOf(view.getContext()) == top) {
                result.add(view);
            }
        }
        return result;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** What the window does with an arrow key nobody handled: focus moves to the next view that way. */
    private void moveFocus(View window, int code) {
        int direction;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = window == null ? null : window.findFocus();
        if (window == null) {
            return;
        } else if (focused == null) {
            window.restoreDefaultFocus();
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null) {
            next.requestFocus(direction);
        }
    }

    /** Starts and stops what the app asked for, hands back results and reaps finished screens. */
    private void pump() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        // a service that stopped itself is destroyed
        for (java.util.Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                it.remove();
                service.destroy();
            }
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowApp.getNextStartedActivityForResult()) != null) {
            shadowApp.clearNextStartedActivities();
            startActivity(started.intent, started.requestCode);
        }
        grantPermissions();
        su();
        if (BoxActivityManager.movedToFront != null) {
            System.out.println("(system: " + BoxActivityManager.movedToFront + " to the front)");
            front(app.getPackageName().equals(BoxActivityManager.movedToFront) ? null : BoxActivityManager.movedToFront);
            BoxActivityManager.movedToFront = null;
        }
        reap();
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(app, name);
            running.add(service);
        }
        // the activity manager lists the services that run
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(load(name).asSubclass(Service.class), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    private void startActivity(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS.equals(intent.getAction())) {
            turnOnAccessibility();
            if (requestCode >= 0 && top() != null) {
                shadowOf(top()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        if (android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intent.getAction())) {
            // the "install unknown apps" setting, where the user allows this app
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            System.out.println("(system: install unknown apps allowed for " + app.getPackageName() + ")");
            if (requestCode >= 0 && top() != null) {
                shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, null);
            }
            return;
        }
        if ("application/vnd.android.package-archive".equals(intent.getType())) {
            installerShows = "install " + intent.getData() + " (" + bytes(intent.getData()) + " bytes)?";
            System.out.println("(system: package installer: " + installerShows + ")");
            return;
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                lastSystemIntent = intent;
                System.out.println("(system: " + intent + ")");
            }
            if (component != null && app.getPackageManager().getLaunchIntentForPackage(component.getPackageName()) != null) {
                front(component.getPackageName());
            }
            return;
        }
        ActivityInfo info;
        try {
            info = app.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity requester = top();
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen screen : stack) {
                screen.controller.get().finish();
            }
        } else if (singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            int at = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).controller.get().getClass().getName().equals(component.getClassName())) {
                    at = i;
                }
            }
            boolean reuse = at >= 0 && (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP || at == stack.size() - 1);
            if (reuse) {
                for (int i = at + 1; i < stack.size(); i++) {
                    stack.get(i).controller.get().finish();
                }
                reap();
                stack.get(at).controller.newIntent(intent);
                return;
            }
        }
        Screen screen = new Screen();
        screen.intent = intent;
        screen.requester = requestCode >= 0 ? requester : null;
        screen.requestCode = requestCode;
        if (requester != null && !requester.isFinishing()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        screen.controller = Robolectric.buildActivity(load(component.getClassName()).asSubclass(Activity.class), intent);
        stack.add(screen);
        screen.controller.setup();
        // a floating window (a dialog-themed activity) leaves the screen below it visible and started
        for (int i = 0; i < stack.size() - 1 && !screen.controller.get().getWindow().isFloating(); i++) {
            Activity below = stack.get(i).controller.get();
            if (!below.isFinishing() && below.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                stack.get(i).controller.stop();
                below.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The app in front: this one, or another app that the box started (its process and task listed
     * above this app's) until it is stopped or this app's task is moved to the front.
     */
    private void front(String other) {
        inFront = other;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (String name : other == null ? new String[]{app.getPackageName()} : new String[]{other, app.getPackageName()}) {
            boolean self = name.equals(app.getPackageName());
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    name, android.os.Process.myPid() + (self ? 0 : 1), new String[]{name});
            process.importance = processes.isEmpty() ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            processes.add(process);
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.id = self ? 1 : 2;
            task.topActivity = self ? app.getPackageManager().getLaunchIntentForPackage(name).getComponent()
                    : new ComponentName(name, name + ".MainActivity");
            tasks.add(task);
        }
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(processes);
        shadowOf(manager).setTasks(tasks);
    }

    /**
     * A rooted box (-Dbox.rooted=true, or a test): its su (stubs/bin/su) hands the command lines it is
     * given to the box through the folder target/box-su/PID of the process the box runs in, which a box
     * that is not rooted lacks.
     */
    public Box rooted(boolean rooted) {
        for (File file : SU.isDirectory() ? SU.listFiles() : new File[0]) {
            file.delete();
        }
        SU.delete();
        if (rooted) {
            SU.mkdirs();
        }
        return this;
    }

    /** Reports each command line that su was handed, and does what it asks: installs a package, stops an app. */
    private void su() {
        File[] handed = SU.listFiles(file -> !file.getName().startsWith("."));
        if (handed == null) {
            return;
        }
        java.util.Arrays.sort(handed, java.util.Comparator.comparingLong(File::lastModified));
        for (File file : handed) {
            try {
                for (String line : Files.readAllLines(file.toPath())) {
                    String[] words = line.replace("'", "").trim().split("\\s+");
                    handedToSu.add(String.join(" ", words));
                    System.out.println("(system: su: " + String.join(" ", words) + ")");
                    if (line.startsWith("pm install")) {
                        android.content.pm.PackageInfo info = app.getPackageManager().getPackageArchiveInfo(words[words.length - 1], 0);
                        if (info != null && app.getPackageManager().getLaunchIntentForPackage(info.packageName) == null) {
                            install(info.packageName);
                        }
                    } else if (line.startsWith("am force-stop") && words[2].equals(inFront)) {
                        front(null);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            file.delete();
        }
    }

    /** The command lines that a rooted box's su was handed, as its shell reads them. */
    public List<String> handedToSu() {
        return handedToSu;
    }

    /** What the package installer asks the user, or null while it has not been opened. */
    public String installerShows() {
        return installerShows;
    }

    /** The length of a package the installer is handed, read through the grant the app gave it. */
    private long bytes(android.net.Uri uri) {
        try {
            // left open: closing it needs java.io opened to Robolectric, which this host does not do
            return app.getContentResolver().openInputStream(uri).readAllBytes().length;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** The box's accessibility settings, where the user turns the app's accessibility services on. */
    private void turnOnAccessibility() {
        List<String> enabled = new ArrayList<>();
        for (android.content.pm.ResolveInfo info : app.getPackageManager().queryIntentServices(
                new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0)) {
            enabled.add(app.getPackageName() + "/" + info.serviceInfo.name);
            if (!services.containsKey(info.serviceInfo.name)) {
                services.put(info.serviceInfo.name, Robolectric.buildService(
                        load(info.serviceInfo.name).asSubclass(Service.class)).create());
            }
        }
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, String.join(":", enabled));
        System.out.println("(system: accessibility turned on for " + enabled + ")");
    }

    /** Destroys finished activities; the one that comes back on top is resumed and gets its result. */
    private void reap() {
        boolean removedTop = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (!activity.isDestroyed()) {
                    if (wasTop) {
                        screen.controller.pause();
                    }
                    screen.controller.stop().destroy();
                }
                if (screen.requester != null && !screen.requester.isFinishing()) {
                    ShadowActivity requester = shadowOf(screen.requester);
                    ShadowActivity finished = shadowOf(activity);
                    requester.receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
                }
                removedTop |= wasTop;
            }
        }
        Activity top = top();
        if (removedTop && top != null && !top.isFinishing()) {
            View decor = top.getWindow().getDecorView();
            if (decor.getVisibility() != View.VISIBLE) {
                decor.setVisibility(View.VISIBLE);
                stack.get(stack.size() - 1).controller.restart().resume();
            } else {
                stack.get(stack.size() - 1).controller.resume();
            }
        }
    }

    /** Answers a permission dialog the way a user who agrees does. */
    private void grantPermissions() {
        for (Screen screen : new ArrayList<>(stack)) {
            Activity activity = screen.controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && !activity.isFinishing()) {
                ReflectionHelpers.setField(shadowOf(activity), "lastRequestedPermission", null);
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

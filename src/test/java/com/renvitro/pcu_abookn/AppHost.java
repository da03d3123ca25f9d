package com.renvitro.pcu_abookn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part, as a phone does it: starts the app's activities when the app asks, keeps them on a
 * back stack, brings back the one below when the top one finishes (with its result), grants the
 * permissions the app asks for as a user would, and lets the server's replies arrive on the main looper.
 * Intents for other apps (browser, settings, market) are kept in {@link #outside}.
 */
public class AppHost {
    static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Entry caller;
        int requestCode = -1;
        boolean stopped;
    }

    final List<Entry> stack = new ArrayList<>();
    public final List<Intent> outside = new ArrayList<>();
    private ShadowActivity.PermissionsRequest lastPermissions;

    /** The app's static fields as a new process has them (Robolectric keeps them from test to test). */
    private static Map<Field, Object> fresh;

    /** A new host is a new process of the app: its static fields start afresh, the phone's files stay. */
    public AppHost() {
        try {
            if (fresh == null) {
                fresh = new HashMap<>();
                for (String f : new File("target/classes/com/renvitro/pcu_abookn").list()) {
                    if (!f.endsWith(".class")) continue;
                    for (Field d : Class.forName("com.renvitro.pcu_abookn." + f.substring(0, f.length() - 6)).getDeclaredFields()) {
                        if (!Modifier.isStatic(d.getModifiers()) || Modifier.isFinal(d.getModifiers())) continue;
                        d.setAccessible(true);
                        fresh.put(d, copy(d.get(null)));
                    }
                }
            }
            for (Map.Entry<Field, Object> e : fresh.entrySet()) e.getKey().set(null, copy(e.getValue()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object copy(Object value) {
        if (value instanceof ArrayList) return new ArrayList<>((ArrayList<?>) value);
        if (value == null || !value.getClass().isArray()) return value;
        Object c = Array.newInstance(value.getClass().getComponentType(), Array.getLength(value));
        System.arraycopy(value, 0, c, 0, Array.getLength(value));
        return c;
    }

    /** Starts an activity as the launcher (or a test) would, on top of the stack. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        Entry e = new Entry();
        e.intent = intent;
        start(e, cls);
        settle();
        return cls.cast(e.controller.get());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs what is due on the main looper and carries out the app's requests until nothing changes. */
    public Activity settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = startRequested() | finishFinished() | grantRequested();
        }
        return top();
    }

    /** Lets replies arrive (real time) until the top activity is of the given class, or fails after timeout. */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Activity a = settle();
            if (cls.isInstance(a)) return cls.cast(a);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited for " + cls.getSimpleName() + ", top is " + a);
            }
            pause(20);
        }
    }

    /** Lets replies arrive for the given time, settling as they come. */
    public Activity run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            settle();
            pause(20);
        } while (System.currentTimeMillis() < end);
        return settle();
    }

    /** Waits until the condition holds, letting replies arrive. */
    public void until(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            settle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + timeoutMs + " ms");
            pause(20);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean startRequested() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = false;
        Intent intent;
        while ((intent = app.getNextStartedActivity()) != null) {
            ComponentName cn = intent.getComponent();
            if (cn == null || !cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                outside.add(intent);
                continue;
            }
            Entry e = new Entry();
            e.intent = intent;
            if (!stack.isEmpty()) {
                Entry caller = stack.get(stack.size() - 1);
                ShadowActivity.IntentForResult r = shadowOf(caller.controller.get()).peekNextStartedActivityForResult();
                while (r != null && r.intent != intent) {
                    shadowOf(caller.controller.get()).getNextStartedActivityForResult();
                    r = shadowOf(caller.controller.get()).peekNextStartedActivityForResult();
                }
                if (r != null) {
                    shadowOf(caller.controller.get()).getNextStartedActivityForResult();
                    if (r.requestCode >= 0) {
                        e.caller = caller;
                        e.requestCode = r.requestCode;
                    }
                }
            }
            try {
                start(e, Class.forName(cn.getClassName()).asSubclass(Activity.class));
            } catch (ClassNotFoundException ex) {
                throw new AssertionError(ex);
            }
            changed = true;
        }
        return changed;
    }

    private void start(Entry e, Class<? extends Activity> cls) {
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.stopped) below.controller.pause();
        e.controller = Robolectric.buildActivity(cls, e.intent);
        stack.add(e);
        e.controller.setup();
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private boolean finishFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (!e.stopped) e.controller.pause().stop();
            e.controller.destroy();
            if (e.caller != null && stack.contains(e.caller)) {
                ShadowActivity sa = shadowOf(a);
                shadowOf(e.caller.controller.get()).receiveResult(e.intent, sa.getResultCode(), sa.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                Entry next = stack.get(stack.size() - 1);
                if (next.stopped && !next.controller.get().isFinishing()) {
                    next.stopped = false;
                    next.controller.restart().resume();
                }
            }
            changed = true;
        }
        return changed;
    }

    private boolean grantRequested() {
        Activity a = top();
        if (a == null) return false;
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r == null || r == lastPermissions) return false;
        lastPermissions = r;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        int[] granted = new int[r.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
        return true;
    }
}

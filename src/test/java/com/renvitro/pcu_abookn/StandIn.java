package com.renvitro.pcu_abookn;

import java.lang.reflect.Method;

/**
 * Reaches the stand-in server (stubs/server) from tests. The server runs once a JVM, loaded by the system
 * class loader, so that every Robolectric sandbox talks to the same one; tests reach it over HTTP as the
 * app does, and through these calls to start it, reset its data and read what the app sent.
 */
public final class StandIn {
    private StandIn() {
    }

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Class<?> c = ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer");
            Method m = c.getMethod(name, types);
            return m.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** Starts the server if needed and gives it the data file's state again. */
    public static void reset() {
        call("reset", new Class<?>[0]);
    }

    /** Puts the keys of a JSON text into one top-level section of the server's data, or into one user ("users/ID"), until the next reset. */
    public static void change(String section, String json) {
        call("change", new Class<?>[] {String.class, String.class}, section, json);
    }

    /** What the app has sent of one kind, as JSON array text. */
    public static String kept(String kind) {
        return (String) call("kept", new Class<?>[] {String.class}, kind);
    }
}

// Engine stand-in: the game's native engine library is not rebuilt. Robolectric shadows give each
// native method a body that records the call here, in one thread-safe log, and prints it.
package com.minelor.spartanwar.engine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class EngineLog {

    /** One call that reached the engine: "Class.method" and its arguments. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                text.append(i == 0 ? "" : ", ").append(arg instanceof byte[]
                        ? new String((byte[]) arg, StandardCharsets.UTF_8) : String.valueOf(arg));
            }
            return text.append(')').toString();
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    private EngineLog() {
    }

    public static void record(String name, Object... args) {
        Call call = new Call(name, args);
        System.out.println("[engine] " + call);
        synchronized (calls) {
            calls.add(call);
            calls.notifyAll();
        }
    }

    public static List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The recorded calls with that name, in order. */
    public static List<Call> calls(String name) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls()) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }

    /**
     * Waits until a call with that name has arrived (calls queued on the GL thread arrive
     * asynchronously) and returns the first one; null after timeoutMillis.
     */
    public static Call waitFor(String name, long timeoutMillis) throws InterruptedException {
        long end = System.nanoTime() + timeoutMillis * 1_000_000L;
        synchronized (calls) {
            while (true) {
                for (Call call : calls) {
                    if (call.name.equals(name)) {
                        return call;
                    }
                }
                long left = (end - System.nanoTime()) / 1_000_000L;
                if (left <= 0) {
                    return null;
                }
                calls.wait(left);
            }
        }
    }
}

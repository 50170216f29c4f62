package com.squareup.duktape;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import java.io.Closeable;

/**
 * Stand-in for duktape-android's Duktape (com.squareup.duktape:duktape-android), whose native
 * library cannot load on the JVM. It keeps the members the app calls (create, evaluate, close) and
 * hands the JavaScript on to Rhino (org.mozilla:rhino): one global scope per instance, numbers
 * returned as Double, strings as String, booleans as Boolean, undefined and null as null.
 */
public final class Duktape implements Closeable {

    private Scriptable scope;

    private Duktape() {
        final Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static Duktape create() {
        return new Duktape();
    }

    public synchronized Object evaluate(String script) {
        if (scope == null) {
            throw new IllegalStateException("closed");
        }
        final Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            final Object result = cx.evaluateString(scope, script, "?", 1, null);
            if (result == null || result instanceof Undefined) {
                return null;
            }
            if (result instanceof Number) {
                return ((Number) result).doubleValue();
            }
            if (result instanceof Boolean) {
                return result;
            }
            return Context.toString(result);
        } finally {
            Context.exit();
        }
    }

    @Override
    public synchronized void close() {
        scope = null;
    }
}

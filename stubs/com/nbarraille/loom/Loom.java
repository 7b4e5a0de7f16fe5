// Stand-in for the Loom task library (not served by any registry): the members the app calls.
package com.nbarraille.loom;

import android.os.Handler;
import android.os.Looper;

import com.nbarraille.loom.events.Event;
import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.listeners.LoomListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on worker threads and hands their events to the listeners registered for the task's
 * name: UI-thread listeners on the main looper, background listeners on the worker thread. An event
 * that no listener took is kept by task id, so a listener registered again with that id gets it.
 */
public final class Loom {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final List<LoomListener> LISTENERS = new ArrayList<LoomListener>();
    private static final Map<Integer, Event> UNDELIVERED = new HashMap<Integer, Event>();

    private Loom() {
    }

    /** Starts the task and returns its id. */
    public static int a(final Task task) {
        task.id = NEXT_ID.getAndIncrement();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Event event;
                try {
                    task.c();
                    task.f();
                    event = task.d();
                } catch (Exception exception) {
                    event = task.e();
                    task.a(exception);
                }
                event.taskId = task.id;
                event.taskName = task.b();
                deliver(event);
            }
        });
        return task.id;
    }

    /** Registers a listener for the events of the tasks named by its a(). */
    public static void a(LoomListener listener) {
        synchronized (LISTENERS) {
            if (!LISTENERS.contains(listener)) {
                LISTENERS.add(listener);
            }
        }
    }

    /** Registers a listener and hands it the kept event of the task with that id, if any. */
    public static void a(LoomListener listener, int taskId) {
        a(listener);
        Event kept;
        synchronized (LISTENERS) {
            kept = UNDELIVERED.get(taskId);
            if (kept != null && kept.taskName.equals(listener.a())) {
                UNDELIVERED.remove(taskId);
            } else {
                kept = null;
            }
        }
        if (kept != null) {
            dispatch(listener, kept);
        }
    }

    /** Unregisters a listener. */
    public static void b(LoomListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.remove(listener);
        }
    }

    private static void deliver(Event event) {
        List<LoomListener> targets = new ArrayList<LoomListener>();
        synchronized (LISTENERS) {
            for (LoomListener listener : LISTENERS) {
                if (event.taskName.equals(listener.a())) {
                    targets.add(listener);
                }
            }
            if (targets.isEmpty()) {
                UNDELIVERED.put(event.taskId, event);
            }
        }
        for (LoomListener listener : targets) {
            dispatch(listener, event);
        }
    }

    private static void dispatch(final LoomListener listener, final Event event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (event instanceof FailureEvent) {
                    listener.a((Object) event);
                } else {
                    listener.b(event);
                }
            }
        };
        if (listener.runsOnUiThread()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }
}

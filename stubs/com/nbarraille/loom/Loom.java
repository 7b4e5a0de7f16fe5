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
    public static int execute(final Task task) {
        task.id = NEXT_ID.getAndIncrement();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Event event;
                try {
                    task.runTask();
                    task.onSuccess();
                    event = task.buildSuccessEvent();
                } catch (Exception exception) {
                    event = task.buildFailureEvent();
                    task.onFailure(exception);
                }
                event.taskId = task.id;
                event.taskName = task.getName();
                deliver(event);
            }
        });
        return task.id;
    }

    /** Registers a listener for the events of the tasks named by its taskName(). */
    public static void registerListener(LoomListener listener) {
        synchronized (LISTENERS) {
            if (!LISTENERS.contains(listener)) {
                LISTENERS.add(listener);
            }
        }
    }

    /** Registers a listener and hands it the kept event of the task with that id, if any. */
    public static void registerListener(LoomListener listener, int taskId) {
        registerListener(listener);
        Event kept;
        synchronized (LISTENERS) {
            kept = UNDELIVERED.get(taskId);
            if (kept != null && kept.taskName.equals(listener.taskName())) {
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
    public static void unregisterListener(LoomListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.remove(listener);
        }
    }

    private static void deliver(Event event) {
        List<LoomListener> targets = new ArrayList<LoomListener>();
        synchronized (LISTENERS) {
            for (LoomListener listener : LISTENERS) {
                if (event.taskName.equals(listener.taskName())) {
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
                    listener.onFailureEvent((Object) event);
                } else {
                    listener.onSuccessEvent(event);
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

// Stand-in for the Loom task library (not served by any registry): the members the app calls.
package com.nbarraille.loom;

import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;

/**
 * A unit of background work. Loom runs c() on a worker thread; when it returns, f() runs and the
 * event from d() goes to the listeners of this task's name b(); when it throws, the event from e()
 * is made, a(exception) runs, and that event goes to the listeners.
 */
public abstract class Task {

    int id;

    /** The task's name; listeners whose a() returns the same name get its events. */
    protected abstract String b();

    /** The work, run on a worker thread. */
    protected abstract void c() throws Exception;

    /** Made after c() succeeded. */
    protected SuccessEvent d() {
        return new SuccessEvent();
    }

    /** Made when c() threw. */
    protected FailureEvent e() {
        return new FailureEvent();
    }

    /** Runs on the worker thread after c() succeeded. */
    protected void f() {
    }

    /** Runs on the worker thread after c() threw, once the failure event is made. */
    protected void a(Exception exception) {
    }

    public int getId() {
        return id;
    }
}

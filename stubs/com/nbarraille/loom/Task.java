// Stand-in for the Loom task library (not served by any registry): the members the app calls.
package com.nbarraille.loom;

import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;

/**
 * A unit of background work. Loom runs runTask() on a worker thread; when it returns, onSuccess()
 * runs and the event from buildSuccessEvent() goes to the listeners of this task's name getName();
 * when it throws, the event from buildFailureEvent() is made, onFailure(exception) runs, and that
 * event goes to the listeners.
 */
public abstract class Task {

    int id;

    /** The task's name; listeners whose taskName() returns the same name get its events. */
    protected abstract String getName();

    /** The work, run on a worker thread. */
    protected abstract void runTask() throws Exception;

    /** Made after runTask() succeeded. */
    protected SuccessEvent buildSuccessEvent() {
        return new SuccessEvent();
    }

    /** Made when runTask() threw. */
    protected FailureEvent buildFailureEvent() {
        return new FailureEvent();
    }

    /** Runs on the worker thread after runTask() succeeded. */
    protected void onSuccess() {
    }

    /** Runs on the worker thread after runTask() threw, once the failure event is made. */
    protected void onFailure(Exception exception) {
    }

    public int getId() {
        return id;
    }
}

/*
 * Base for widgets that show whether a bound User or Category is followed and forward taps to a
 * Listener. A tap calls onFollow or onUnfollow according to the current state. A matching started
 * event sets the state early and marks an action in progress, so taps are ignored until the
 * matching finished event settles the state by its success flag. setState drives the subclass look
 * through onFollowed and onUnfollowed.
 */
package net.zenvilia.mobile.ui.widgets.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.events.categories.CategoryFollowFinished;
import net.zenvilia.mobile.events.categories.CategoryFollowStarted;
import net.zenvilia.mobile.events.categories.CategoryUnfollowFinished;
import net.zenvilia.mobile.events.categories.CategoryUnfollowStarted;
import net.zenvilia.mobile.events.userfollows.UserFollowFinished;
import net.zenvilia.mobile.events.userfollows.UserFollowStarted;
import net.zenvilia.mobile.events.userfollows.UserUnfollowFinished;
import net.zenvilia.mobile.events.userfollows.UserUnfollowStarted;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.User;

import timber.log.Timber;

/**
 * Abstract base class for follow widgets.
 * While attached, the widget listens to follow / unfollow events on the event bus and updates its state
 * when they concern the bound User or Category.
 */
public abstract class FollowWidget extends RelativeLayout {

    /**
     * Begins as NOT_INITIALIZED, in which taps do nothing and applyState leaves the visuals
     * untouched.
     */
    State state;
    /**
     * Set by a matching started event and cleared by its finished event or by setData; while true,
     * taps are ignored.
     */
    boolean inProgress;
    Listener listener;
    private Object data; // Actual data, can either be a User or a Category
    /**
     * Keeps event bus register and unregister calls paired across repeated attach and detach.
     */
    private boolean attached = false;

    public FollowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the subclass getLayoutId during this constructor, before subclass fields are
        // assigned, so overrides must return a constant; subclasses look up their child views only
        // after super returns.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap in NOT_INITIALIZED state falls through every branch and does nothing.
                if (inProgress) {
                    Timber.d("Ignoring click, action already in progress");
                } else if (state == State.NOT_FOLLOWED) {
                    if (listener != null) {
                        listener.onFollow(FollowWidget.this);
                    }
                } else if (state == State.FOLLOWED) {
                    if (listener != null) {
                        listener.onUnfollow(FollowWidget.this);
                    }
                }
            }
        });
        state = State.NOT_INITIALIZED;
    }

    protected abstract int getLayoutId();

    protected abstract void onFollowed();

    protected abstract void onUnfollowed();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            // greenrobot EventBus finds the onEventMainThread methods below and calls them on the
            // main thread.
            EventBus.getDefault().register(this);
            attached = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attached) {
            EventBus.getDefault().unregister(this);
            attached = false;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setState(State state) {
        this.state = state;
        // Reapplies the look on every call, even when the state is unchanged.
        applyState();
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
        // Clears an in-progress lock left over from previously bound data, so a reused widget
        // accepts taps at once.
        inProgress = false;
        // Do not override the state here
    }

    private void applyState() {
        switch (state) {
            case NOT_FOLLOWED:
                onUnfollowed();
                // Selection mirrors the followed state for any state-dependent drawables in the
                // layout.
                setSelected(false);
                break;
            case FOLLOWED:
                onFollowed();
                setSelected(true);
                break;
            case NOT_INITIALIZED:
            default:
                break;
        }
    }

    /**
     * React to category broadcasts.
     *
     */
    public void onEventMainThread(CategoryFollowStarted event) {
        // Ignored unless the bound data is a Category with the event's id; null data matches
        // nothing, since instanceof is false for null.
        if (data instanceof Category) {
            Category category = ((Category) data);
            if (category.mId == event.categoryId) {
                Timber.d("%s follow started received", category);
                // Shows the expected outcome before it is known; the finished event confirms or
                // reverts it.
                setState(State.FOLLOWED);
                // Set after setState and kept until the matching finished event arrives.
                inProgress = true;
            }
        }
    }

    public void onEventMainThread(CategoryFollowFinished event) {
        if (data instanceof Category) {
            Category category = ((Category) data);
            if (category.mId == event.categoryId) {
                Timber.d("%s follow finished received with success %s", category, event.success);
                // A failure reverts to NOT_FOLLOWED, undoing the early state set by the started
                // event.
                setState(event.success ? State.FOLLOWED : State.NOT_FOLLOWED);
                inProgress = false;
            }
        }
    }

    public void onEventMainThread(CategoryUnfollowStarted event) {
        if (data instanceof Category) {
            Category category = ((Category) data);
            if (category.mId == event.categoryId) {
                Timber.d("%s unfollow started received", category);
                setState(State.NOT_FOLLOWED);
                inProgress = true;
            }
        }
    }

    public void onEventMainThread(CategoryUnfollowFinished event) {
        if (data instanceof Category) {
            Category category = ((Category) data);
            if (category.mId == event.categoryId) {
                Timber.d("%s unfollow finished received with success %s", category, event.success);
                // A failure restores FOLLOWED.
                setState(event.success ? State.NOT_FOLLOWED : State.FOLLOWED);
                inProgress = false;
            }
        }
    }

    /**
     * React to user follow broadcasts.
     *
     */
    public void onEventMainThread(UserFollowStarted event) {
        // Same pattern for a bound User, matched by getId against the event's userId.
        if (data instanceof User) {
            User user = ((User) data);
            if (user.getId() == event.userId) {
                Timber.d("Broadcast received to start to followed " + user.getId());
                setState(State.FOLLOWED);
                inProgress = true;
            }
        }
    }

    public void onEventMainThread(UserFollowFinished event) {
        if (data instanceof User) {
            User user = ((User) data);
            if (user.getId() == event.userId) {
                Timber.d("Broadcast received to set to followed " + user.getId());
                // succeeded picks the final state, as success does for categories.
                setState(event.succeeded ? State.FOLLOWED : State.NOT_FOLLOWED);
                inProgress = false;
            }
        }
    }

    public void onEventMainThread(UserUnfollowStarted event) {
        if (data instanceof User) {
            User user = ((User) data);
            if (user.getId() == event.userId) {
                Timber.d("Broadcast received to start to unfollowed " + user.getId());
                setState(State.NOT_FOLLOWED);
                inProgress = true;
            }
        }
    }

    public void onEventMainThread(UserUnfollowFinished event) {
        if (data instanceof User) {
            User user = ((User) data);
            if (user.getId() == event.userId) {
                Timber.d("Broadcast received to set to unfollowed " + user.getId());
                setState(event.succeeded ? State.NOT_FOLLOWED : State.FOLLOWED);
                inProgress = false;
            }
        }
    }

    /**
     * NOT_INITIALIZED marks a widget whose follow status is not yet known.
     */
    public enum State {
        NOT_INITIALIZED,
        NOT_FOLLOWED,
        FOLLOWED
    }

    /**
     * Receives follow / unfollow clicks from the widget.
     */
    public interface Listener {

        /**
         * Called on a tap while the state is NOT_FOLLOWED and no action is in progress.
         */
        void onFollow(FollowWidget widget);

        /**
         * Called on a tap while the state is FOLLOWED and no action is in progress.
         */
        void onUnfollow(FollowWidget widget);
    }
}

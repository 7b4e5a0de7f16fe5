package net.zenvilia.mobile.ui.widgets.follow;

import android.content.Intent;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.services.CategoryFollowService;
import net.zenvilia.mobile.services.CategoryUnfollowService;
import net.zenvilia.mobile.services.UserFollowService;
import net.zenvilia.mobile.services.UserUnfollowService;

/**
 * This is the controller for the follow widget interactions.
 * <p/>
 * It starts the follow / unfollow services and notifies its {@link Listener}.
 */
public class FollowWidgetController {

    private Listener listener;
    /**
     * This is replaced on every bind. Callbacks pass the widget along, so one controller can serve
     * several widgets.
     */
    private FollowWidgetActions actions;

    /**
     * Set the listener to be called on follow/unfollow interactions.
     *
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Creates the {@link FollowWidgetActions} instance and binds it and the data to the widget.
     *
     */
    private void bindWidget(FollowWidget widget, Object object) {
        actions = new FollowWidgetActions(this);
        widget.setListener(actions);
        widget.setData(object);
    }

    public void bindData(FollowWidget widget, Object object) {
        bindWidget(widget, object);
        // Resetting first makes sure non-Category data ends up NOT_INITIALIZED, so clicks do
        // nothing until a state arrives by setState or an event.
        widget.setState(FollowWidget.State.NOT_INITIALIZED);
        if (object instanceof Category) {
            final Category category = (Category) object;
            widget.setState(category.isFollowed() ? FollowWidget.State.FOLLOWED : FollowWidget.State.NOT_FOLLOWED);
        }
    }

    public void bindWithState(FollowWidget widget, Object object, boolean followed) {
        bindWidget(widget, object);
        widget.setState(followed ? FollowWidget.State.FOLLOWED : FollowWidget.State.NOT_FOLLOWED);
    }

    /**
     * Methods called by the widget that started the action and can be acted upon.
     *
     */
    private void follow(FollowWidget widget) {
        // If the data is neither a User nor a Category, no service starts, but the state and
        // listener still change.
        final Object data = widget.getData(); // Either a category or a user
        if (data instanceof User) {
            startUserFollow((User) data);
        } else if (data instanceof Category) {
            startCategoryFollow(((Category) data).mId);
        }
        // The state is updated optimistically. A failed Finished event reverts it, but only while
        // the widget is attached.
        widget.setState(FollowWidget.State.FOLLOWED);
        if (listener != null) {
            listener.onFollow(widget);
        }
    }

    private void unfollow(FollowWidget widget) {
        final Object data = widget.getData();
        if (data instanceof User) {
            startUserUnfollow((User) data);
        } else if (data instanceof Category) {
            startCategoryUnfollow(((Category) data).mId);
        }
        widget.setState(FollowWidget.State.NOT_FOLLOWED);
        if (listener != null) {
            listener.onUnfollow(widget);
        }
    }

    /**
     * Starts the category follow / unfollow services.
     *
     */
    private static void startCategoryFollow(int categoryId) {
        final Intent intent = new Intent(App.getContext(), CategoryFollowService.class);
        // This extra key must match the one the service reads.
        intent.putExtra("INTENT_PARAM_CATEGORY_ID", categoryId);
        App.getContext().startService(intent);
    }

    private static void startCategoryUnfollow(int categoryId) {
        final Intent intent = new Intent(App.getContext(), CategoryUnfollowService.class);
        intent.putExtra("INTENT_PARAM_CATEGORY_ID", categoryId);
        App.getContext().startService(intent);
    }

    /**
     * Starts the user follow / unfollow services.
     *
     */
    private static void startUserFollow(User user) {
        // The model is flagged before it is put into the intent, so the service receives the new
        // flag.
        user.setFollowed(true);
        Intent intent = new Intent(App.getContext(), UserFollowService.class);
        intent.putExtra("INTENT_PARAM_USER", user);
        App.getContext().startService(intent);
    }

    private static void startUserUnfollow(User user) {
        // The model is flagged before it is put into the intent, so the service receives the new
        // flag.
        user.setFollowed(false);
        Intent intent = new Intent(App.getContext(), UserUnfollowService.class);
        intent.putExtra("INTENT_PARAM_USER", user);
        App.getContext().startService(intent);
    }

    /**
     * Notified after the controller has handled a follow / unfollow click.
     */
    public interface Listener {

        void onFollow(FollowWidget widget);

        void onUnfollow(FollowWidget widget);
    }

    /**
     * Receives the widget's follow / unfollow clicks and hands them to the controller.
     *
     */
    private static class FollowWidgetActions implements FollowWidget.Listener {

        /**
         * This holds only the controller. The widget arrives with each callback.
         */
        final FollowWidgetController controller;

        FollowWidgetActions(FollowWidgetController controller) {
            this.controller = controller;
        }

        @Override
        public void onFollow(FollowWidget widget) {
            controller.follow(widget);
        }

        @Override
        public void onUnfollow(FollowWidget widget) {
            controller.unfollow(widget);
        }
    }
}

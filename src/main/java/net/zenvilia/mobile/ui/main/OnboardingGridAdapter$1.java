/*
 * Follow listener shared by every onboarding grid cell. It sends a tracking event for each follow
 * tap and each unfollow tap. The tapped widget is ignored, so the events carry no category.
 */
package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidget;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidgetController;

class OnboardingGridAdapter$1 implements FollowWidgetController.Listener {
    final OnboardingGridAdapter adapter;

    OnboardingGridAdapter$1(OnboardingGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFollow(FollowWidget widget) {
        LITrackingClient.sendEvent("tap_follow_category");
    }

    @Override
    public void onUnfollow(FollowWidget widget) {
        LITrackingClient.sendEvent("tap_unfollow_category");
    }
}

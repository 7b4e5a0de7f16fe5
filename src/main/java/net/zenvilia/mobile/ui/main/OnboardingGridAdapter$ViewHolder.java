/*
 * Holds the follow controller for one recycled grid cell. The controller is created together with
 * the holder.
 */
package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.ui.widgets.follow.FollowWidgetController;

class OnboardingGridAdapter$ViewHolder {
    final OnboardingGridAdapter adapter;
    public FollowWidgetController controller;

    public OnboardingGridAdapter$ViewHolder(OnboardingGridAdapter adapter) {
        this.adapter = adapter;
        this.controller = new FollowWidgetController();
    }
}

/*
 * Handles the follow button: it tells App that categories were followed, then finishes the
 * activity the fragment holds, which is null once the fragment is detached.
 */
package net.zenvilia.mobile.ui.main;

import android.view.View;

import net.zenvilia.mobile.App;

class FollowCategoriesFragment$1 implements View.OnClickListener {
    final FollowCategoriesFragment fragment;

    FollowCategoriesFragment$1(FollowCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        App.getInstance().onCategoriesFollowed();
        this.fragment.activity.finish();
    }
}

/*
 * Opens the people browser for a user, on the likes or the uploads section.
 */
package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.ui.people.PeopleBrowserActivity;
import net.zenvilia.mobile.ui.profile.ProfileFragment$Section;

class NewsfeedFragment$4 implements NewsfeedAdapter$OnProfileClickListener {
    final NewsfeedFragment fragment;

    NewsfeedFragment$4(NewsfeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLikesClick(int userId) {
        // A user id of -1 opens nothing for likes; uploads has no such check.
        if (userId != -1) {
            PeopleBrowserActivity.start(this.fragment.getActivity(), userId, ProfileFragment$Section.LIKES);
        }
    }

    @Override
    public void onUploadsClick(int userId) {
        PeopleBrowserActivity.start(this.fragment.getActivity(), userId, ProfileFragment$Section.UPLOADS);
    }
}

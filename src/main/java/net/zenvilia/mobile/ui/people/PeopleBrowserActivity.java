/*
 * Hosts a single-pane browser of user profiles and follower or following lists. The static start
 * helpers put a fragment type, a user id and either a profile section or a user name into the
 * intent. onCreate reads these back and adds the matching fragment to the content view. Later
 * navigation arrives through the list and profile-header callbacks, which replace the content
 * fragment and add an entry to the back stack. The home button goes back through that stack.
 */
package net.zenvilia.mobile.ui.people;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.ui.SlideshareActivity;
import net.zenvilia.mobile.ui.main.TrackableFragment;
import net.zenvilia.mobile.ui.profile.ProfileFragment;
import net.zenvilia.mobile.ui.profile.ProfileFragment$Section;
import net.zenvilia.mobile.ui.profile.ProfileHeaderWidget$Listener;

import timber.log.Timber;

public class PeopleBrowserActivity extends SlideshareActivity implements UserListFragment.Listener,
        ProfileHeaderWidget$Listener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();

        // Phones are held in portrait, while tablet layouts may rotate.
        if (!Util.isTabletActivity(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Add the initial fragment requested by the intent
        if (savedInstanceState == null) {
            // This runs only on first creation, because after a restart the fragment manager
            // restores the existing fragments and adding one again would stack a duplicate.
            Intent intent = getIntent();
            int userId = intent.getIntExtra("user_id", -1);
            // A missing type defaults to -1, which matches no case and reaches the exception
            // below. A missing user id likewise falls back to -1.
            int fragmentType = intent.getIntExtra("fragment_type", -1);
            TrackableFragment fragment;
            switch (fragmentType) {
                case FragmentType.PROFILE: {
                    Timber.d("People browser activity created with profile fragment");
                    // The section is null when the intent carries no default_tab extra, and
                    // ProfileFragment receives it as it is.
                    ProfileFragment$Section defaultSection = (ProfileFragment$Section) intent
                            .getSerializableExtra("default_tab");
                    fragment = ProfileFragment.newInstance(userId, defaultSection);
                    break;
                }
                case FragmentType.FOLLOWERS: {
                    Timber.d("People browser activity created with followers fragment");
                    String userName = intent.getStringExtra("user_name");
                    fragment = FollowersFragment.newInstance(userId, userName);
                    break;
                }
                case FragmentType.FOLLOWING: {
                    Timber.d("People browser activity created with following fragment");
                    String userName = intent.getStringExtra("user_name");
                    fragment = FollowingFragment.newInstance(userId, userName);
                    break;
                }
                default:
                    throw new RuntimeException("Invalid initial fragment type: " + fragmentType);
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The first fragment is added without a back stack entry, so pressing back from it
            // leaves the activity.
            transaction.add(android.R.id.content, fragment).commit();
        }

    }

    @Override
    protected Feature[] getFeatures() {
        return new Feature[] {Feature.FACEBOOK_SHARE_HELPER};
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back: it pops the last pushed fragment or, when none is left,
                // leaves the activity.
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onUserSelected(int userId) {
        // Selecting a user from a list always opens that user's profile on its likes section.
        ProfileFragment profileFragment = ProfileFragment.newInstance(userId,
                ProfileFragment$Section.LIKES);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The back stack entry lets back return to the screen the user came from.
        transaction.addToBackStack("")
                .replace(android.R.id.content, profileFragment).commit();
    }

    @Override
    public void onFollowersClick(int userId, String userName) {
        FollowersFragment followersFragment = FollowersFragment.newInstance(userId, userName);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This follows the same pattern as onUserSelected: the current fragment is replaced and
        // stays reachable through back.
        transaction.addToBackStack("").replace(android.R.id.content, followersFragment).commit();
    }

    @Override
    public void onFollowingClick(int userId, String userName) {
        FollowingFragment followingFragment = FollowingFragment.newInstance(userId, userName);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack("").replace(android.R.id.content, followingFragment).commit();
    }

    /**
     * These are the values of the fragment_type extra that onCreate accepts; any other value
     * throws there.
     */
    @IntDef({FragmentType.PROFILE, FragmentType.FOLLOWERS, FragmentType.FOLLOWING})
    public @interface FragmentType {
        int PROFILE = 0;
        int FOLLOWERS = 1;
        int FOLLOWING = 2;
    }

    public static void start(Activity activity, int userId, ProfileFragment$Section section) {
        Intent intent = new Intent(activity, PeopleBrowserActivity.class);
        // Only the profile variant is built through createArguments, so its keys must stay in step
        // with what onCreate reads.
        intent.putExtras(createArguments(userId, section));
        activity.startActivity(intent);
    }

    public static Bundle createArguments(int userId, ProfileFragment$Section section) {
        Bundle arguments = new Bundle();
        arguments.putInt("fragment_type", FragmentType.PROFILE);
        arguments.putInt("user_id", userId);
        arguments.putSerializable("default_tab", section);
        return arguments;
    }

    public static void startFollowers(Activity activity, int userId, String userName) {
        Intent intent = new Intent(activity, PeopleBrowserActivity.class);
        // The followers and following variants carry a user name instead of a section, and
        // onCreate reads user_name only for these two types.
        intent.putExtra("fragment_type", FragmentType.FOLLOWERS);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        activity.startActivity(intent);
    }

    public static void startFollowing(Activity activity, int userId, String userName) {
        Intent intent = new Intent(activity, PeopleBrowserActivity.class);
        intent.putExtra("fragment_type", FragmentType.FOLLOWING);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        activity.startActivity(intent);
    }
}

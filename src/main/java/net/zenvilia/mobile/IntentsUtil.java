/*
 * Builds the Intents that move between the app's screens, and starts some of them directly from a
 * Fragment or Activity. Most builders use App.getContext() rather than a caller's context, so an
 * Intent can be built anywhere and started later by whoever holds a context. Extras go under
 * string keys that the target activities read back. The newsfeed, explore and own-profile builders
 * all target MainActivity with a selected_tab index, plus an optional fragment_arguments Bundle
 * for that tab's fragment.
 */
package net.zenvilia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.zenvilia.mobile.models.AppUser;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.ui.category.CategoryActivity;
import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.main.MainTab;
import net.zenvilia.mobile.ui.people.PeopleBrowserActivity;
import net.zenvilia.mobile.ui.player.PlayerActivity;
import net.zenvilia.mobile.ui.profile.ProfileFragment$Section;
import net.zenvilia.mobile.ui.search.SearchResultsActivity;
import net.zenvilia.mobile.ui.settings.SettingsActivity;
import net.zenvilia.mobile.ui.webview.WebViewActivity;
import net.zenvilia.mobile.utils.RedirectInfo;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

public class IntentsUtil {

    /**
     * The result is delivered to this fragment's onActivityResult under requestCode, and the
     * player receives the whole Slideshow object.
     */
    public static void startPlayerForSlideshow(Fragment fragment, Slideshow slideshow, int slideIndex, int requestCode) {
        Timber.d("Starting player for slideshow %d at slide %d", slideshow.getId(), slideIndex);
        fragment.startActivityForResult(createPlayerIntent(slideshow, slideIndex), requestCode);
    }

    public static void startPlayerForSlideResult(Fragment fragment, Slide slide, int requestCode) {
        Timber.d("Starting player for slide %s", slide);
        // Only the slideshow id and the slide's position are sent, so the player must resolve the
        // Slideshow itself; download is always false here.
        fragment.startActivityForResult(createPlayerIntentForId(slide.getSlideshowId(), slide.getPosition(), false), requestCode);
    }

    public static void startPlayerForSlide(Activity activity, Slide slide, boolean returnToNewsfeed) {
        Timber.d("Starting player for slide %s", slide);
        // Built the same way as the for-result variant, but started without a result callback.
        Intent intent = createPlayerIntentForId(slide.getSlideshowId(), slide.getPosition(), false);
        intent.putExtra("should_return_to_newsfeed", returnToNewsfeed);
        activity.startActivity(intent);
    }

    public static void openSearchResults(Activity activity, String query) {
        Intent intent = new Intent(activity, SearchResultsActivity.class);
        intent.putExtra("query", query);
        activity.startActivity(intent);
    }

    public static void openCategory(Activity activity, Category category) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra("category", category);
        activity.startActivity(intent);
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    /**
     * Sends the Slideshow itself under slideshow, while createPlayerIntentForId sends only
     * slideshow_id; both use the position key.
     */
    public static Intent createPlayerIntent(Slideshow slideshow, int slideIndex) {
        Intent intent = new Intent(App.getContext(), PlayerActivity.class);
        intent.putExtra("slideshow", slideshow);
        intent.putExtra("position", slideIndex);
        return intent;
    }

    public static Intent createPlayerIntentForId(int slideshowId, int slideIndex, boolean download) {
        Intent intent = new Intent(App.getContext(), PlayerActivity.class);
        intent.putExtra("slideshow_id", slideshowId);
        intent.putExtra("position", slideIndex);
        // The download extra is added only when true, so a missing extra, not a false value, means
        // no download was requested.
        if (download) {
            intent.putExtra("download", true);
        }
        return intent;
    }

    public static Intent createNewsfeedIntent() {
        Intent intent = new Intent(App.getContext(), MainActivity.class);
        intent.putExtra("selected_tab", MainTab.NEWSFEED.getIndex());
        return intent;
    }

    public static Intent createExploreIntent(boolean openDeckSchedule) {
        Intent intent = new Intent(App.getContext(), MainActivity.class);
        intent.putExtra("selected_tab", MainTab.EXPLORE.getIndex());

        Bundle fragmentArguments = new Bundle();
        // createExploreIntent(true) stores selected_explore_tab = 1, and false stores 0.
        fragmentArguments.putInt("selected_explore_tab", openDeckSchedule ? 1 : 0);
        intent.putExtra("fragment_arguments", fragmentArguments);
        return intent;
    }

    public static Intent createUserProfileIntent(int userId) {
        return createUserProfileSectionIntent(userId, null);
    }

    public static Intent createUserProfileSectionIntent(int userId, ProfileFragment$Section section) {
        Intent intent = null;
        // With no signed-in user, currentUser is null and every id takes the other-user branch.
        AppUser currentUser = SharedPrefUtils.getCurrentUser();
        if (currentUser != null && userId == currentUser.getId()) {
            intent = new Intent(App.getContext(), MainActivity.class);
            Bundle fragmentArguments = new Bundle();
            // section may be null, as it is from createUserProfileIntent, which stores a null
            // default_tab.
            fragmentArguments.putSerializable("default_tab", section);
            intent.putExtra("selected_tab", MainTab.PROFILE.getIndex());
            intent.putExtra("fragment_arguments", fragmentArguments);
        } else {
            // If the profile belongs to another user, saves section cannot be opened.
            if (section == ProfileFragment$Section.SAVED) {
                Timber.d("Trying to open another user saves");
            } else {
                intent = new Intent(App.getContext(), PeopleBrowserActivity.class);
                intent.putExtra("fragment_type", PeopleBrowserActivity.FragmentType.PROFILE);
                intent.putExtra("user_id", userId);
                intent.putExtra("default_tab", section);
            }
        }
        // Null only for another user's SAVED section, for example any foreign id with SAVED; every
        // other combination yields an Intent, so callers must check for null.
        return intent;
    }

    public static Intent createFollowersIntent(int userId, String userName) {
        Intent intent = new Intent(App.getContext(), PeopleBrowserActivity.class);
        intent.putExtra("fragment_type", PeopleBrowserActivity.FragmentType.FOLLOWERS);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        return intent;
    }

    public static Intent createFollowingIntent(int userId, String userName) {
        Intent intent = new Intent(App.getContext(), PeopleBrowserActivity.class);
        intent.putExtra("fragment_type", PeopleBrowserActivity.FragmentType.FOLLOWING);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        return intent;
    }

    public static Intent createSearchIntent(String query) {
        Intent intent = new Intent(App.getContext(), SearchResultsActivity.class);
        intent.putExtra("query", query);
        return intent;
    }

    public static Intent createSettingsIntent() {
        return new Intent(App.getContext(), SettingsActivity.class);
    }

    public static Intent createWebViewIntent(String webUrl) {
        // A null URL returns null without calling WebViewActivity.newIntent, so callers must
        // check the result before starting it.
        return webUrl == null ? null : WebViewActivity.newIntent(webUrl);
    }

    public static Intent createLoginIntentForSlideshow(Intent redirectIntent, int displaySsId) {
        Intent intent = new Intent(App.getContext(), LoginActivity.class);
        // redirectIntent is wrapped in a RedirectInfo under redirect_info; display_ss_id is the
        // only extra this adds beyond createLoginIntent.
        intent.putExtra("redirect_info", new RedirectInfo(redirectIntent));
        intent.putExtra("display_ss_id", displaySsId);
        // FLAG_ACTIVITY_NEW_TASK lets this Intent be started from a non-Activity context, which
        // Android otherwise rejects.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createLoginIntent(Intent redirectIntent) {
        Intent intent = new Intent(App.getContext(), LoginActivity.class);
        intent.putExtra("redirect_info", new RedirectInfo(redirectIntent));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}

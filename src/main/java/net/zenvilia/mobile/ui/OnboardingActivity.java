/*
 * Hosts the first-run step where the user follows categories. On first creation it marks
 * onboarding as showing in App and adds a FollowCategoriesFragment over the content area. A back
 * press resets App navigation, and destroying the activity clears the image cache.
 */
package net.zenvilia.mobile.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.main.FollowCategoriesFragment;

public class OnboardingActivity extends SlideshareActivity {

    @Override
    protected Feature[] getFeatures() {
        return new Feature[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Util.isTabletActivity(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getSupportActionBar().hide();

        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment and adding it again would stack a second copy.
        if(savedInstanceState == null) { // first activity creation
            App.getInstance().setOnboardingShowing();
            showCategories();
        }
    }

    private void showCategories() {
        FollowCategoriesFragment categoriesFragment = new FollowCategoriesFragment();

        getSupportFragmentManager().beginTransaction().
                add(android.R.id.content, categoriesFragment, "follow_categories").commit();

        LITrackingClient.sendPageView("onboarding_categories");
    }

    @Override
    public void onBackPressed() {
        // Navigation state is reset before super.onBackPressed closes the screen.
        App.getInstance().resetNavigation();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        ImageLoaderClient.clearCache();
        super.onDestroy();
    }
}

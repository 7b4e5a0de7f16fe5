/*
 * Hosts the main screen: three tab fragments in a ViewPager, a tab widget shown in the action bar,
 * a search view with a dimming overlay, and the terms-of-service prompt. onCreate builds the pager
 * and tab widget. setupActionBar then installs the widget and rebuilds the menu, and that rebuild
 * is where the search view and its listeners are made. The listener classes MainActivity$1 to $5
 * and MainActivity$SearchQueryListener reach tabList, viewPager, overlay and searchView directly,
 * keeping pager, tab highlight, search and overlay in step. The current tab and overlay visibility
 * survive recreation through the saved state.
 */
package net.zenvilia.mobile.ui.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.linkedin.android.tos.Host;
import com.linkedin.android.tos.HostInterface;
import com.linkedin.android.tos.LiTermsOfService;
import com.linkedin.android.tos.LiTermsOfServiceInterface;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.gcm.GCMHandler;
import net.zenvilia.mobile.ratings.RatingsDialog;
import net.zenvilia.mobile.ui.OnboardingActivity;
import net.zenvilia.mobile.ui.SlideshareActivity;
import net.zenvilia.mobile.ui.people.PeopleBrowserActivity;
import net.zenvilia.mobile.ui.profile.ProfileHeaderWidget$Listener;
import net.zenvilia.mobile.ui.search.SuggestionsProvider;
import net.zenvilia.mobile.ui.widgets.TabListWidget;
import net.zenvilia.mobile.utils.Logger;
import net.zenvilia.mobile.utils.SharedPrefUtils;
import net.zenvilia.mobile.utils.SyncUtils;
import net.zenvilia.mobile.utils.ToSHttpNetwork;

import timber.log.Timber;

public class MainActivity extends SlideshareActivity implements HostInterface, ProfileHeaderWidget$Listener {

    /**
     * Passed to RatingsDialog in onCreate as the launch count, days since install and remind
     * interval.
     */
    private static final Integer ratingsLaunchCount = 3;
    private static final Integer ratingsDaysSinceInstall = 28;
    private static final Integer ratingsRemindInterval = 3;

    /**
     * Package-private so the listener classes can drive these widgets directly.
     */
    TabListWidget tabList;
    ViewPager viewPager;
    View overlay;
    private MainFragmentsAdapter fragmentsAdapter;

    private SuggestionsProvider suggestionsProvider;
    /**
     * Carries the saved overlay state from onCreate to onCreateOptionsMenu, which consumes it and
     * then resets it.
     */
    private boolean overlayShowing;
    private LiTermsOfServiceInterface termsOfService;


    SearchView searchView;
    private MenuItem searchMenuItem;


    @Override
    protected SlideshareActivity.Feature[] getFeatures() {
        return new SlideshareActivity.Feature[] { SlideshareActivity.Feature.FACEBOOK_SHARE_HELPER };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate() - " + this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Without a login, restartActivity is called and all of the setup below is skipped.
        if (!SharedPrefUtils.isLoggedIn()) {
            Util.restartActivity(this, MainActivity.class, getIntent().getData(), getIntent().getExtras(), true);
        }
        else {
            // Phones are locked to portrait
            if (!(Util.isTabletActivity(this))) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            GCMHandler gcmHandler = GCMHandler.getInstance();
            // Only the next line belongs to this if, so registration runs only after the Play
            // Services check passes.
            if (gcmHandler.checkPlayServices(this))
                gcmHandler.registerInBackground(this);

            App app = App.getInstance();
            // The shown flag is set as soon as onboarding is started, not when it finishes.
            if (!app.isOnboardingShown()) {
                Intent intent = new Intent(this, OnboardingActivity.class);
                startActivity(intent);
                app.setOnboardingShown();
            }

            // A saved state means the activity is being recreated, for example after rotation, so
            // only fresh opens are counted.
            if (savedInstanceState == null) {
                Util.incrementAppOpenCount();
            }

            // Check which tab was selected
            int currentTab;
            // Example: a fresh start with extra selected_tab set to 2 opens PROFILE, while a
            // recreated activity uses the saved current_tab. Both default to NEWSFEED, index 0.
            if (savedInstanceState == null) {
                currentTab = getIntent().getIntExtra("selected_tab", MainTab.NEWSFEED.getIndex());
            }
            else {
                currentTab = savedInstanceState.getInt("current_tab", MainTab.NEWSFEED.getIndex());
            }

            viewPager = (ViewPager) findViewById(R.id.main_viewpager);
            // ViewPager keeps one page alive on each side of the current one, so from EXPLORE all
            // three fragments stay alive.
            viewPager.setOffscreenPageLimit(1);
            fragmentsAdapter = new MainFragmentsAdapter(getSupportFragmentManager(), getIntent().getBundleExtra("fragment_arguments"));
            viewPager.setAdapter(fragmentsAdapter);
            viewPager.setOnPageChangeListener(new MainActivity$1(this));

            tabList = new TabListWidget(this);
            // Tabs are added in MainTab order, so widget position, pager position and MainTab
            // index all agree.
            for (MainTab tab : MainTab.values()) {
                tabList.addTab(tab.getTitleResId());
            }
            tabList.setListener(new MainActivity$2(this));
            int tabListWidth;
            // Braceless if/else: tablets take a fixed width from resources, and phones fill the
            // parent.
            if (Util.isTabletActivity(this))
                tabListWidth = (int) getResources().getDimension(R.dimen.tablet_tab_width);
            else
                tabListWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
            tabList.setLayoutParams(
                    new RelativeLayout.LayoutParams(
                            tabListWidth,
                            RelativeLayout.LayoutParams.MATCH_PARENT));

            overlay = findViewById(R.id.overlay);
            overlay.setOnClickListener(new MainActivity$3(this));

            // True only when the saved state recorded the overlay as visible.
            overlayShowing = (savedInstanceState != null) && (savedInstanceState.getBoolean("overlay_showing"));

            // Pager and widget are both set, so the highlight matches the chosen tab without
            // depending on the page-change listener.
            viewPager.setCurrentItem(currentTab);
            tabList.setSelectedTab(currentTab);

            // Needs tabList built above, because it becomes the action bar's custom view.
            setupActionBar();

            // Setup the ratings dialog
            RatingsDialog.setLaunchCount(ratingsLaunchCount);
            RatingsDialog.setDaysSinceInstall(ratingsDaysSinceInstall);
            RatingsDialog.setRemindInterval(ratingsRemindInterval);

            // setup tos
            this.termsOfService = new LiTermsOfService(new ToSHttpNetwork(getApplicationContext()),
                    this, new MainActivity$4(this), new Logger(), getApplicationContext(),
                    2, getSupportFragmentManager());
            termsOfService.showTermsOfService();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same keys.
        outState.putInt("current_tab", viewPager.getCurrentItem());
        outState.putBoolean("overlay_showing", overlay.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onResume() {
        Timber.d("onResume() - " + this);
        super.onResume();
        // Login is rechecked on every resume; when it is missing, the whole app is restarted
        // instead of syncing.
        if (!SharedPrefUtils.isLoggedIn()) {
            Timber.d("SlideShare account is not configured, restarting app");
            Util.restartApp();
        }
        else {
            SyncUtils.triggerStaleSyncs();
            GCMHandler.getInstance().checkPlayServices(this);
            // suggestionsProvider stays null until onCreateOptionsMenu has run.
            if (suggestionsProvider != null) {
                suggestionsProvider.refresh();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(true);

        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // A new provider and query listener are made each time the menu is built.
        suggestionsProvider = new SuggestionsProvider(this, new MainActivity$SearchQueryListener(this));
        suggestionsProvider.attachTo(searchView);
        searchView.setQueryHint(getString(R.string.search_hint));

        if (Util.isTabletActivity(this)) {
            // Expand the search view by default on tablets 
            searchView.setIconifiedByDefault(false);
            // This stops the always-expanded tablet view from taking focus by default, and focus
            // is what shows the overlay through MainActivity$5.
            searchView.setFocusable(false);
        }

        // Show the overlay while the search view has focus
        searchView.setOnQueryTextFocusChangeListener(new MainActivity$5(this));
        // When restoring, expandSearch requests focus, and the focus listener then shows the
        // overlay. The flag is cleared so later menu rebuilds collapse the search instead.
        if (overlayShowing) {
            expandSearch();
            overlayShowing = false;
        }
        else {
            collapseSearch();
        }
        MenuItem settings = menu.findItem(R.id.action_settings);
        settings.setVisible(true);
        MenuItem feedback = menu.findItem(R.id.action_feedback);
        feedback.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        // Any menu selection closes the search first, including items passed on to super.
        collapseSearch();
        final int id = item.getItemId();
        if (id == R.id.action_settings) {
            IntentsUtil.openSettings(MainActivity.this);
        }
        else if (id == R.id.action_feedback) {
            Util.sendFeedback(this);
        }
        else {
            // Unknown items go to the superclass, and its result is returned.
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    public View getTabView(int pos) {
        // Positions match MainTab indices, because the tabs were added in that order.
        return tabList.getChildAt(pos);
    }

    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        Drawable icon  = getResources().getDrawable(R.drawable.ic_actionbar);
        // SRC_IN paints the color resource over the icon's opaque pixels only.
        icon.setColorFilter(getResources().getColor(R.color.slideshare_blue), PorterDuff.Mode.SRC_IN);
        actionBar.setIcon(icon);
        actionBar.setCustomView(tabList);

        // Rebuilding the menu runs onCreateOptionsMenu, which creates the search view.
        invalidateOptionsMenu();
    }

    /**
     * Requires onCreateOptionsMenu to have set searchMenuItem and searchView.
     */
    private void expandSearch() {
        // Expands the search view and focuses it
        searchMenuItem.expandActionView();
        searchView.requestFocus();
    }

    /**
     * Requires the same menu fields as expandSearch; clearing focus hides the overlay through
     * MainActivity$5.
     */
    final void collapseSearch() {
        // Collapses the search view
        searchMenuItem.collapseActionView();
        searchView.clearFocus();
    }

    void performSearch(String query) {
        IntentsUtil.openSearchResults(this, query);
    }

    TrackableFragment getFragmentAt(int pos) {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<item id>, and
        // getItemId defaults to the position. This therefore finds the live fragment, or returns
        // null if it has not been created yet.
        return (TrackableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + fragmentsAdapter.getItemId(pos));
    }

    @Override
    public void onFollowersClick(int profileId, String profileName) {
        // From ProfileHeaderWidget$Listener: opens the list of followers for the given profile.
        PeopleBrowserActivity.startFollowers(this, profileId, profileName);
    }

    @Override
    public void onFollowingClick(int profileId, String profileName) {
        PeopleBrowserActivity.startFollowing(this, profileId, profileName);
    }

    @Override
    public Host getHost() {
        // Tells the terms-of-service library to use its production host.
        return Host.HOST_PROD;
    }

    @Override
    protected void onDestroy() {
        // termsOfService is created only on the logged-in path of onCreate, so it can be null
        // here.
        if (this.termsOfService != null) {
            this.termsOfService.destroy();
        }
        super.onDestroy();
    }
}

/*
 * Shows one category's featured feed by reading a serializable "category" extra from the launching
 * intent and throwing when it is missing. On first creation it adds a CategoryFragment for that
 * category to the content view. It also replaces the action bar content with a custom view holding
 * the category title and a follow widget. The widget is bound through a FollowWidgetController
 * whose listener sends tracking events on follow and unfollow. Tapping the title or the home item
 * both go back.
 */
package net.zenvilia.mobile.ui.category;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.SlideshareActivity;
import net.zenvilia.mobile.ui.SlideshareActivity.Feature;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidget;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidgetController;

public class CategoryActivity extends SlideshareActivity {
    /** Follow widget controller used for handling the actions button from the action bar. */
    private FollowWidgetController followWidgetController;

    /** {@inheritDoc} */
    @Override
    protected Feature[] getFeatures() {
        return new Feature[] { Feature.FACEBOOK_SHARE_HELPER };
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must put the category under the "category" key; a null result stops creation
        // with the exception below.
        final Category category = (Category) getIntent().getExtras().getSerializable("category");
        if (category == null) {
            throw new RuntimeException("The activity was created without a valid category");
        }

        // After recreation the fragment manager restores the fragment tagged "category" by itself,
        // so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            final CategoryFragment fragment = CategoryFragment.newInstance(category);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment, "category")
                    .commit();
        }

        // The controller must exist before setupActionBar runs, because setupActionBar calls
        // bindData on it.
        followWidgetController = new FollowWidgetController();
        followWidgetController.setListener(new FollowWidgetController.Listener() {
            @Override
            public void onFollow(FollowWidget followWidget) {
                LITrackingClient.sendEvent("tap_follow_category");
            }

            @Override
            public void onUnfollow(FollowWidget followWidget) {
                LITrackingClient.sendEvent("tap_unfollow_category");
            }
        });

        setupActionBar(category);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item runs the same back handling as the title tap and returns true so
            // the event is consumed.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Customize the action bar.
     *
     * @param category the category to be displayed.
     */
    private void setupActionBar(final Category category) {
        final ActionBar actionBar = getSupportActionBar();
        // Custom display must be enabled, or the view passed to setCustomView at the end would not
        // be shown.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        final View actionBarContent = LayoutInflater
                .from(this)
                .inflate(R.layout.actionbar_category, null, false);

        final TextView categoryTitle = (TextView) actionBarContent.findViewById(R.id.actionbar_title);
        categoryTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        // The title text is whatever Category.toString returns.
        categoryTitle.setText(category.toString());


        final FollowWidget followWidget = (FollowWidget) actionBarContent.findViewById(R.id.actionbar_action);
        // The widget is bound to the category before the view is attached, so it is ready when it
        // first shows in the action bar.
        followWidgetController.bindData(followWidget, category);

        actionBar.setCustomView(actionBarContent);
    }
}

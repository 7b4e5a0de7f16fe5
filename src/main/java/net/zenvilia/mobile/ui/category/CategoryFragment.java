/*
 * Shows a category's featured slideshows in a list, fed by a LoaderManager loader whose args carry
 * the category. The screen switches between loading, empty and list views as results arrive.
 * newInstance stores the category in the arguments, and onCreate reads it back and throws if it is
 * absent. onCreateView builds the views before onActivityCreated creates the adapter and starts
 * the loader. The adapter collects viewed ids, pager history and pager positions, which are saved
 * with the instance state, restored on recreation, and sent as impression events in onStop unless
 * the activity is only changing configuration. Slideshow taps open the player with request code 0,
 * and onActivityResult applies the returned slide position to the matching visible item.
 */
package net.zenvilia.mobile.ui.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.loaders.CategoryFeaturedSlideshowsLoader;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.tracking.TrackableOnScrollListener;
import net.zenvilia.mobile.ui.main.SlideshowAdapter;
import net.zenvilia.mobile.ui.main.SlideshowAdapter$OnProfileClickListener;
import net.zenvilia.mobile.ui.main.SlideshowAdapter$OnSlideshowClickListener;
import net.zenvilia.mobile.ui.main.TrackableFragment;
import net.zenvilia.mobile.ui.people.PeopleBrowserActivity;
import net.zenvilia.mobile.ui.profile.ProfileFragment$Section;
import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget;

import timber.log.Timber;

public class CategoryFragment extends TrackableFragment {
    /**
     * Whether the fragment is in empty, loading or loaded state. Defines what should be
     * displayed for the fragment.
     */
    enum State { EMPTY, LOADED, LOADING }

    /** ID for the loader used for retrieving the category's featured slideshows. */
    private static final int LOADER_ID_FEATURED = 0;

    /** "Category" parameter key for the fragment arguments bundle. */
    private static final String ARG_CATEGORY = "category";

    /** Keys for persisting the impressions ids and position in the saved instance state. */
    private static final String KEY_SSHS_IMPR_IDS = "slideshowsImpression";
    private static final String KEY_SLIDES_IMPRS_POS = "slidesImpression";
    private static final String KEY_PAGER_POSITIONS = "pagerPositions";

    /** Category whose feed is being browsed. */
    private Category category;

    /** Adapter handling the loaded slideshows. */
    SlideshowAdapter adapter;

    /** List view displying a list of slideshows. */
    private AbsListView listView;

    /** View shown when the list has no data. */
    private View emptyView;

    /** View shown when the list data is being fetched. */
    private View loadingView;

    /**
     * Get a new instance of the fragment.
     *
     * @param category the category given as a parameter to the specified category
     * @return a new instance of the fragment.
     */
    public static CategoryFragment newInstance(final Category category) {
        final CategoryFragment fragment = new CategoryFragment();

        final Bundle bundle = new Bundle();
        // Arguments are kept when the fragment is recreated, so onCreate can always read the
        // category back from here; the category must be Serializable.
        bundle.putSerializable(ARG_CATEGORY, category);
        fragment.setArguments(bundle);

        return fragment;
    }


    /** {@inheritDoc} */
    @Override
    public void onSaveInstanceState(final Bundle state) {
        // Saving the adapter's accumulated tracking data lets onActivityCreated restore it, so
        // impressions gathered before a recreation are neither lost nor counted twice.
        state.putStringArrayList(KEY_SSHS_IMPR_IDS, adapter.getViewedIds());
        state.putSerializable(KEY_SLIDES_IMPRS_POS, adapter.getPagerHistory());
        state.putSerializable(KEY_PAGER_POSITIONS, adapter.getPagerPositions());

        super.onSaveInstanceState(state);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws on a missing category, so the loader args built in onActivityCreated always carry
        // one.
        category = (Category) getArguments().getSerializable(ARG_CATEGORY);
        if (category == null) {
            throw new RuntimeException("The fragment was created without a valid category");
        }
        Timber.d("Creating CategoryFragment with category %s", category);

        //set the current tracking page
        LITrackingClient.setCurrentPage("categoryfeed");
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // setState touches all three views, so each must be found before the first setState call.
        View v = inflater.inflate(R.layout.fragment_home_list, container, false);
        listView = (AbsListView) v.findViewById(R.id.home_list);

        // The scroll listener reports under the same "categoryfeed" page name used by every other
        // tracking call in this fragment.
        listView.setOnScrollListener(new TrackableOnScrollListener() {
            @Override
            public String getPageName() {
                return "categoryfeed";
            }
        });

        emptyView = v.findViewById(R.id.empty_state_container);
        loadingView = v.findViewById(R.id.app_loading);
        // The screen starts in LOADING until the loader delivers a result.
        setState(State.LOADING);

        return v;
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fresh adapter is built on each call; earlier tracking data survives only through the
        // saved bundle read below.
        adapter = new SlideshowAdapter();

        if (savedInstanceState != null) {
            adapter.setViewedIds(savedInstanceState.getStringArrayList(KEY_SSHS_IMPR_IDS));
            // These casts rely on the map types written under the same keys in
            // onSaveInstanceState.
            adapter.setPagerHistory((HashMap<Integer, ArrayList<Integer>>) savedInstanceState.getSerializable(KEY_SLIDES_IMPRS_POS));
            adapter.setPagerPositions((HashMap<Integer, Integer>) savedInstanceState.getSerializable(KEY_PAGER_POSITIONS));
        }

        adapter.setOnProfileClickListener(new SlideshowAdapter$OnProfileClickListener() {
            @Override
            public void onProfileClicked(final int userId) {
                PeopleBrowserActivity.start(getActivity(), userId, ProfileFragment$Section.UPLOADS);
            }
        });

        // The adapter is created before initLoader runs, because a loader that already holds data
        // can deliver it at once, and handleLoadResult passes that data to the adapter.
        listView.setAdapter(adapter);
        adapter.setOnSlideshowClickListener(new SlideshowAdapter$OnSlideshowClickListener() {
            @Override
            public void onSlideshowClicked(final Slideshow slideshow, final int position, final int slidePosition) {
                // Request code 0 is the only code onActivityResult accepts.
                IntentsUtil.startPlayerForSlideshow(CategoryFragment.this, slideshow, slidePosition, 0);
            }
        });

        final Bundle loaderArgs = new Bundle();
        loaderArgs.putSerializable(ARG_CATEGORY, category);

        // initLoader reuses an existing loader with this id, for example across a rotation;
        // otherwise onCreateLoader builds one from loaderArgs.
        getLoaderManager().initLoader(LOADER_ID_FEATURED, loaderArgs, loaderCallbacks);

    }

    /** {@inheritDoc}*/
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Timber.d("onActivityResult(): request code: " + requestCode + " - result code: " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (resultCode != Activity.RESULT_OK) {
                    Timber.d("The player did not return an OK result code");
                } else {

                    final Slideshow slideshow = (Slideshow) data.getSerializableExtra("slideshow");
                    // -1 marks a missing slide position and sends control to the error log below.
                    final int slidePosition = data.getIntExtra("slide_position", -1);

                    Timber.d("Back from player with position " + slidePosition);
                    if (slideshow != null && slidePosition != -1) {
                        // Only item views currently attached to the list are checked, so a
                        // matching slideshow that has scrolled off screen is not updated here.
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            final View child = listView.getChildAt(i);
                            if (child instanceof SlideshowItemWidget) {
                                final SlideshowItemWidget slideshowWidget = (SlideshowItemWidget) child;
                                Timber.d("Comparing slideshows " + slideshow.getId() + " and " + slideshowWidget.getSlideshow().getId());
                                if (slideshow.equals(slideshowWidget.getSlideshow())) {
                                    Timber.d("Setting pager position to " + slidePosition + " for child at " + i);
                                    slideshowWidget.setPagerPosition(slidePosition);
                                }
                            }
                        }
                    } else {
                        Timber.e("The player activity did not return the slideshow and/or slide position");
                    }
                }
                break;
            default:
                // Any request code other than 0 throws.
                throw new IllegalArgumentException("Unsupported request code: " + requestCode);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStop() {
        super.onStop();

        //send an analytics event if this is not a configuration change (e.g. activity recreation
        //caused by rotating the screen)
        if (!getActivity().isChangingConfigurations()) {

            final Map<String, Object> sharedValues = (Map) App.getInstance().getMetadata();

            //send the accumulated viewed impressions
            if (!adapter.getViewedIds().isEmpty()) {
                LITrackingClient.sendImpressionEvent("categoryfeed",
                        "slideshow_impression",
                        sharedValues, adapter.getViewedIds());

                // Clearing after sending keeps a later onStop from reporting the same ids again.
                adapter.clearViewedIds();
            }

            //send the accumulated slides views
            if (!adapter.getPagerHistory().isEmpty()) {
                // One event is sent per slideshow; for example, history {12: [0, 1, 2], 40: [3]}
                // sends two "slideshow_viewed" events, the first with slideshowId 12 and the list
                // [0, 1, 2].
                for (final Map.Entry<Integer, ArrayList<Integer>> entry : ((HashMap<Integer, ArrayList<Integer>>) adapter.getPagerHistory()).entrySet()) {

                    // The same map is reused for every entry, so slideshowId is overwritten on
                    // each pass.
                    sharedValues.put("slideshowId", entry.getKey());
                    LITrackingClient.sendImpressionEvent("categoryfeed",
                            "slideshow_viewed",
                            sharedValues, entry.getValue());

                }

                adapter.clearPagerHistory();
            }
        }
    }

    /** {@inheritDoc}*/
    @Override
    protected void onVisible() {
        // Reports a page view under "categoryfeed" when TrackableFragment calls this hook.
        LITrackingClient.sendPageView("categoryfeed");
    }

    /**
     * Show the correct view(s) according to the given state.
     *
     * @param state state of the the view.
     */
    private void setState(final State state) {
        // Exactly one of the empty, loading and list views ends up VISIBLE; the other two are
        // GONE.
        switch (state) {
            case EMPTY:
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            case LOADING:
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case LOADED:
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            default:
                throw new IllegalStateException("Unsupported state: " + state);
        }
    }

    /**
     * Shared by every loader in this fragment; each callback dispatches on the loader id and
     * throws on unknown ids.
     */
    private LoaderManager.LoaderCallbacks<List<Slideshow>> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<List<Slideshow>>() {

                @Override
                public void onLoadFinished(final Loader<List<Slideshow>> loader, final List<Slideshow> data) {
                    handleLoadResult(loader, data);
                }

                public void handleLoadResult(final Loader<List<Slideshow>> loader, final List<Slideshow> data) {
                    switch (loader.getId()) {
                        case LOADER_ID_FEATURED:
                            // A null result is treated like an empty one: the empty view is shown
                            // and the adapter is cleared.
                            if (data == null) {
                                setState(State.EMPTY);
                                adapter.setSlideshows(null);
                            } else {
                                final int slideshowCount = data.size();
                                Timber.d("Load finished with %d slideshows", slideshowCount);

                                // For example, 0 slideshows gives EMPTY and 5 gives LOADED; the
                                // adapter gets the list in both cases.
                                setState(slideshowCount == 0 ? State.EMPTY : State.LOADED);
                                adapter.setSlideshows(data);
                            }

                            break;
                        default:
                            throw new IllegalArgumentException("Unknown loader id: " + loader.getId());
                    }
                }

                @Override
                public void onLoaderReset(final Loader<List<Slideshow>> loader) {
                    // Dropping the data on reset keeps the adapter from holding on to the loader's
                    // old list; the visible state is left as it was.
                    adapter.setSlideshows(null);
                }

                @Override
                public Loader<List<Slideshow>> onCreateLoader(final int id, final Bundle args) {
                    switch (id) {
                        case LOADER_ID_FEATURED:
                            // args holds the category put in by onActivityCreated under the same
                            // key.
                            return CategoryFeaturedSlideshowsLoader.create(getActivity(), args);
                        default:
                            throw new IllegalArgumentException("Unknown loader id: " + id);
                    }
                }
            };
}

/*
 * Shows the onboarding screen: a grid of categories from OnboardingGridAdapter under a header,
 * with a follow button whose handler ends the host activity. The activity reference is kept from
 * attach to detach so FollowCategoriesFragment$1 can finish it.
 */
package net.zenvilia.mobile.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import net.zenvilia.mobile.R;

public class FollowCategoriesFragment extends Fragment {
    private Button followButton;
    private GridViewWithHeaderAndFooter gridView;
    private View headerView;
    /**
     * Package-private so FollowCategoriesFragment$1 can reach it; set in onAttach and cleared in
     * onDetach.
     */
    Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        ViewGroup retval = (ViewGroup) inflater.inflate(R.layout.fragment_onboarding, container, false);
        gridView = (GridViewWithHeaderAndFooter) retval.findViewById(R.id.onboarding_gridview);
        followButton = (Button) retval.findViewById(R.id.onboarding_follow_btn);
        followButton.setOnClickListener(new FollowCategoriesFragment$1(this));

        headerView = inflater.inflate(R.layout.partial_gridview_header, retval, false);
        // The null data and false flag make the header row unselectable.
        gridView.addHeaderView(headerView, null, false);

        gridView.setAdapter(new OnboardingGridAdapter());
        return retval;
    }
}

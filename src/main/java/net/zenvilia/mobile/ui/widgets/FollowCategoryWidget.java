/*
 * Shows a follow or unfollow button for one category and keeps it in step with requests made in
 * the background. The constructor inflates the Layout variant named in XML and wires the buttons.
 * init then loads whether the category is followed and picks a State. A click moves to FOLLOWING
 * or UNFOLLOWING and starts a service, and a local broadcast carrying the category id later sets
 * the final State. Every State change goes through refresh, which alone decides which button is
 * visible and enabled.
 */
package net.zenvilia.mobile.ui.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;
import net.zenvilia.mobile.services.CategoryFollowService;
import net.zenvilia.mobile.services.CategoryUnfollowService;

public class FollowCategoryWidget extends RelativeLayout {
	private final static String TAG = "FollowCategoryWidget";
	private final View mFollowCategoryButton;
	private final View mUnfollowCategoryButton;
	private TextView mCategoryTitleView;
	private Category mCategory;
	private Listener mListener;
	/**
	 * Drawable resource ids read from XML; -1 means the attribute was absent and the layout's own
	 * image is kept.
	 */
	private int mFollowImageResId;
	private int mUnfollowImageResId;
	private final BroadcastReceiver mReceiver;
	/**
	 * Gates the click handlers. It starts as NOT_INITIALIZED so both buttons stay hidden until
	 * init's lookup returns.
	 */
	private State mState;

	public FollowCategoryWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout view = null;
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FollowCategoryWidget);
		mFollowImageResId = -1;
		mUnfollowImageResId = -1;
		try {
			for (int i = 0; i < a.getIndexCount(); i++) {
				int attr = a.getIndex(i);

				// indices into R.styleable.FollowCategoryWidget: layout, follow image, unfollow image
				switch (attr) {
				case 0:
					String layoutName = a.getString(attr);
					// The layout is attached to this widget as it is inflated; fromName throws for
					// a name it does not know.
					view = (RelativeLayout) inflater.inflate(
							Layout.fromName(layoutName).mId, this, true);
					break;

				case 1:
					mFollowImageResId = a.getResourceId(attr, -1);
					break;

				case 2:
					mUnfollowImageResId = a.getResourceId(attr, -1);
					break;
				}
			}
		} finally {
			a.recycle();
		}

		// The layout attribute is required, because without it nothing was inflated and the views
		// below could not be found.
		if (view == null) {
			throw new IllegalArgumentException(
					"Invalid custom:layout specified in XML");
		}

		// Both buttons are used below without null checks, so the chosen layout must contain
		// follow_image and unfollow_image.
		mFollowCategoryButton = view.findViewById(R.id.follow_image);
		mUnfollowCategoryButton = view.findViewById(R.id.unfollow_image);
		mCategoryTitleView = (TextView) view.findViewById(R.id.category_title);

		if (mFollowImageResId != -1) {
			((ImageView) mFollowCategoryButton)
					.setImageResource(mFollowImageResId);
		}
		if (mUnfollowImageResId != -1) {
			((ImageView) mUnfollowCategoryButton)
					.setImageResource(mUnfollowImageResId);
		}

		mFollowCategoryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click acts only in the settled state that shows this button, so a press while
				// a request is pending does nothing.
				if (mState == State.NOT_FOLLOWED) {
					follow();
				}
			}
		});
		mUnfollowCategoryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mState == State.FOLLOWED) {
					unfollow();
				}
			}
		});

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts for other categories are ignored. mCategory is read here, so init
				// must have run before any of these actions arrives while attached.
				int categoryId = intent.getIntExtra(
						"BROADCAST_PARAM_CATEGORY_REMOTE_ID", -1);
				if (categoryId == mCategory.mRemoteId) {
					// A finished follow and a failed unfollow both leave the category followed;
					// the reverse pair below leaves it unfollowed, so an error rolls the button
					// back.
					if ("BROADCAST_CATEGORY_FOLLOWED_FINISHED"
							.equals(intent.getAction())
							|| "BROADCAST_CATEGORY_UNFOLLOWED_ERROR"
									.equals(intent.getAction())) {
						Log.d(TAG, "Broadcast received to set to followed "
								+ mCategory.mDisplayName);
						mState = State.FOLLOWED;
						refresh();
					} else if ("BROADCAST_CATEGORY_UNFOLLOWED_FINISHED"
							.equals(intent.getAction())
							|| "BROADCAST_CATEGORY_FOLLOWED_ERROR"
									.equals(intent.getAction())) {
						Log.d(TAG, "Broadcast received to set to unfollowed "
								+ mCategory.mDisplayName);
						mState = State.NOT_FOLLOWED;
						refresh();
					}
				}
			}
		};

		mState = State.NOT_INITIALIZED;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		IntentFilter filter = new IntentFilter();
		filter
				.addAction("BROADCAST_CATEGORY_FOLLOWED_FINISHED");
		filter
				.addAction("BROADCAST_CATEGORY_FOLLOWED_ERROR");
		filter
				.addAction("BROADCAST_CATEGORY_UNFOLLOWED_FINISHED");
		filter
				.addAction("BROADCAST_CATEGORY_UNFOLLOWED_ERROR");
		// Registered only while attached, so results broadcast while detached are not seen.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(
				mReceiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
				mReceiver);
	}

	public void init(Category category) {
		// Buttons are hidden before the new category is set, so nothing is clickable while the
		// followed lookup runs.
		mState = State.NOT_INITIALIZED;
		refresh();
		mCategory = category;
		// The title view is optional, since findViewById gives null when the layout has none.
		if (mCategoryTitleView != null) {
			mCategoryTitleView.setText(mCategory.mDisplayName);
		}
		SlideshareProviderHelper.isCategoryFollowed(category,
				new SlideshareProviderHelper.OnLoadListener<Boolean>() {
					@Override
					public void onLoaded(Boolean isCategoryFollowed) {
						mState = isCategoryFollowed ? State.FOLLOWED
								: State.NOT_FOLLOWED;
						refresh();
					}
				});
	}

	private void follow() {
		if (mListener != null) {
			mListener.onFollowClicked(this);
		}
		mState = State.FOLLOWING;
		refresh();
		Intent i = new Intent(getContext(), CategoryFollowService.class);
		// Only the remote id is sent, and the result broadcast must carry the same id for
		// mReceiver to accept it.
		i.putExtra("INTENT_PARAM_CATEGORY_ID", mCategory.mRemoteId);
		getContext().startService(i);
	}

	private void unfollow() {
		if (mListener != null) {
			mListener.onUnfollowClicked(this);
		}
		mState = State.UNFOLLOWING;
		refresh();
		Intent i = new Intent(getContext(), CategoryUnfollowService.class);
		i.putExtra("INTENT_PARAM_CATEGORY_ID", mCategory.mRemoteId);
		getContext().startService(i);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public static interface Listener {
		public void onFollowClicked(FollowCategoryWidget widget);

		public void onUnfollowClicked(FollowCategoryWidget widget);
	}

	/**
	 * A pending request shows the target button disabled; for example, FOLLOWING shows the
	 * unfollow button greyed until a broadcast arrives.
	 */
	private void refresh() {
		switch (mState) {
		case NOT_INITIALIZED:
			mUnfollowCategoryButton.setVisibility(View.GONE);
			mFollowCategoryButton.setVisibility(View.GONE);
			break;
		case NOT_FOLLOWED:
			mUnfollowCategoryButton.setVisibility(View.GONE);
			mFollowCategoryButton.setVisibility(View.VISIBLE);
			mFollowCategoryButton.setEnabled(true);
			break;
		case FOLLOWING:
			mFollowCategoryButton.setVisibility(View.GONE);
			mUnfollowCategoryButton.setVisibility(View.VISIBLE);
			mUnfollowCategoryButton.setEnabled(false);
			break;
		case FOLLOWED:
			mFollowCategoryButton.setVisibility(View.GONE);
			mUnfollowCategoryButton.setVisibility(View.VISIBLE);
			mUnfollowCategoryButton.setEnabled(true);
			break;
		case UNFOLLOWING:
			mUnfollowCategoryButton.setVisibility(View.GONE);
			mFollowCategoryButton.setVisibility(View.VISIBLE);
			mFollowCategoryButton.setEnabled(false);
			break;
		}
	}

	public Category getCategory() {
		return mCategory;
	}

	private static enum State {
		NOT_INITIALIZED, NOT_FOLLOWED, FOLLOWING, FOLLOWED, UNFOLLOWING
	}

	private static enum Layout {
		ORANGE_WITH_TEXT("orange_with_text",
				R.layout.follow_category_widget_orange_with_text),
		ORANGE_WITH_TEXT_ACTION_BAR("orange_with_text_action_bar",
				R.layout.follow_category_widget_orange_with_text_action_bar), ONBOARDING(
				"onboarding", R.layout.follow_category_widget_onboarding);

		public final int mId;
		public final String mName;

		private Layout(String name, int id) {
			mId = id;
			mName = name;
		}

		/**
		 * Compares mName without regard to case, so "Onboarding" yields ONBOARDING; no match
		 * throws IllegalArgumentException.
		 */
		private static Layout fromName(String name) {
			for (Layout layout : Layout.values()) {
				if (layout.mName.equalsIgnoreCase(name)) {
					return layout;
				}
			}
			throw new IllegalArgumentException(
					"Could not find layout for layout name: " + name);
		}

		@Override
		public String toString() {
			return mName;
		}
	}
}

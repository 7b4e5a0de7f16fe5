/*
 * Shows the header of a user profile: photo, name, title, follower and following counts, and the
 * Saved/Uploads/Likes tabs. onCreate works out from the user_id argument whether this is the
 * signed-in user's profile, onCreateView binds the views and picks a starting tab, and
 * onActivityCreated starts a loader for the user. When the loader finishes, the result goes
 * through setUser, which redraws the header, and then a custom action bar is installed. The fields
 * mUser, mSection and mFollowersFollowingState hold the state that the refresh methods redraw
 * from. Tab changes go to an OnSectionSelectedListener, and follower/following taps go to the host
 * Activity's Listener.
 */
package net.zenvilia.mobile.ui.profile;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.PicassoClient;
import net.zenvilia.mobile.loaders.UserInfoLoaderFactory;
import net.zenvilia.mobile.models.AppUser;
import net.zenvilia.mobile.models.BaseUser;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidget;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidgetController;

import timber.log.Timber;

public class ProfileHeaderFragment extends Fragment {

  /**
   * Read only in setInitialState, and only for profiles that are not the signed-in user's; the
   * signed-in user always starts on Saved.
   */
  private static final String ARG_KEY_SHOW_UPLOADS_BY_DEFAULT = "show_uploads_by_default";
  public static final String ARG_KEY_USER_ID = "user_id";

  /**
   * Checked in both onCreateLoader and onLoadFinished; any other id throws
   * IllegalArgumentException.
   */
  public static final int LOADER_ID_USER_INFO = 3;

  /**
   * Values of mFollowersFollowingState. An int field starts at 0, so a new fragment begins in
   * STATE_LOADING and shows spinners instead of counts until the loader finishes.
   */
  public static final int STATE_LOADING = 0;
  public static final int STATE_LOADED = 1;

  private Listener mListener;

  private int mUserId;
  /**
   * First computed in onCreate from the argument id, then again in setIsAppUser from the loaded
   * user's own id.
   */
  private boolean mIsAppUser;

  private ImageView mProfilePhoto;
  private TextView mNameText;
  private TextView mTitleText;

  private TextView mFollowersCount;
  private TextView mFollowingCount;

  private View mFollowersButton;
  private View mFollowingButton;

  private View mFollowersLoading;
  private View mFollowingLoading;

  private int mFollowersFollowingState;

  private View mTabSaved;
  private View mTabUploads;
  private View mTabLikes;
  private TextView mTextSaved;
  private TextView mTextUploads;
  private TextView mTextLikes;
  private View mUnderlineSaved;
  private View mUnderlineUploads;
  private View mUnderlineLikes;

  /**
   * May be null when the layout lacks this view, so each use checks for null.
   */
  private View mSeparatorUploads;

  /**
   * Must be non-null before refreshTabs runs, because a switch on a null enum throws
   * NullPointerException.
   */
  private ProfileFragment.Section mSection;
  private BaseUser mUser;
  private OnSectionSelectedListener mOnSectionSelectedListener;

  /**
   * Both values go into the arguments so they survive fragment recreation. Use this rather than
   * the constructor, because onCreate reads the id from getArguments().
   */
  public static ProfileHeaderFragment newInstance(int userId,
      boolean showUploadsByDefault) {
    ProfileHeaderFragment fragment = new ProfileHeaderFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_KEY_USER_ID, userId);
    args.putBoolean(ARG_KEY_SHOW_UPLOADS_BY_DEFAULT, showUploadsByDefault);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host Activity must implement Listener, or this cast throws ClassCastException at attach
    // time.
    mListener = (Listener) activity;
  }

  @Override
  public void onDetach() {
    // The follower and following click handlers check for null, so clearing this stops them
    // calling a detached Activity.
    mListener = null;
    super.onDetach();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The signed-in user's id comes from Util as a string and must parse as an int, or
    // NumberFormatException is thrown. A missing user_id argument reads as 0.
    int appUserId = Integer.parseInt(Util.getSlideshareUserId());

    mUserId = getArguments().getInt(ARG_KEY_USER_ID);
    mIsAppUser = mUserId == appUserId;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.profile_top, container, false);
    // Order matters here: setInitialState and refreshTabs use the view fields bound here, and
    // refreshTabs needs the mSection that setInitialState sets.
    setupProfileHeader(v);
    setInitialState();
    refreshTabs();

    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // initLoader reuses an existing loader with this id, so after a configuration change the
    // cached user is delivered to onLoadFinished again instead of being fetched anew.
    getLoaderManager().initLoader(
        LOADER_ID_USER_INFO,
        UserInfoLoaderFactory.createArguments(mUserId),
        mUserInfoLoaderCallback);
  }

  private void setupProfileHeader(View v) {
    mProfilePhoto = (ImageView) v.findViewById(R.id.photo);
    mNameText = (TextView) v.findViewById(R.id.name);
    mTitleText = (TextView) v.findViewById(R.id.title);

    mFollowersCount = (TextView) v.findViewById(R.id.followers_count);
    mFollowingCount = (TextView) v.findViewById(R.id.following_count);
    mFollowersButton = v.findViewById(R.id.user_followers_button);
    mFollowingButton = v.findViewById(R.id.user_following_button);

    mFollowersLoading = v.findViewById(R.id.follower_loading);
    mFollowingLoading = v.findViewById(R.id.following_loading);

    mFollowersButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps before the user has loaded, or after detach, are ignored.
        if (mUser != null && mListener != null) {
          mListener.onFollowersClicked(mUser, mUserId);
        }
      }
    });

    mFollowingButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mUser != null && mListener != null) {
          mListener.onFollowingsClicked(mUser, mUserId);
        }
      }
    });

    mTabSaved = v.findViewById(R.id.saved);
    mTextSaved = (TextView) mTabSaved.findViewById(R.id.saved_text);
    mUnderlineSaved = mTabSaved.findViewById(R.id.saved_underline);

    mTabSaved.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tab handler updates the highlight first and then notifies the listener. refreshTabs
        // makes the selected tab non-clickable, so tapping it again does nothing.
        mSection = ProfileFragment.Section.SAVED;
        refreshTabs();
        if (mOnSectionSelectedListener != null) {
          mOnSectionSelectedListener.onSectionSelected(ProfileFragment.Section.SAVED);
        }
      }
    });

    mTabUploads = v.findViewById(R.id.uploads);
    mTextUploads = (TextView) mTabUploads.findViewById(R.id.uploads_text);
    mUnderlineUploads = mTabUploads.findViewById(R.id.uploads_underline);

    mTabUploads.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mSection = ProfileFragment.Section.UPLOADS;
        refreshTabs();
        if (mOnSectionSelectedListener != null) {
          mOnSectionSelectedListener.onSectionSelected(ProfileFragment.Section.UPLOADS);
        }
      }
    });

    mTabLikes = v.findViewById(R.id.likes);
    mTextLikes = (TextView) mTabLikes.findViewById(R.id.likes_text);
    mUnderlineLikes = mTabLikes.findViewById(R.id.likes_underline);

    mTabLikes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mSection = ProfileFragment.Section.LIKES;
        refreshTabs();
        if (mOnSectionSelectedListener != null) {
          mOnSectionSelectedListener.onSectionSelected(ProfileFragment.Section.LIKES);
        }
      }
    });

    // The Saved tab and the separator are hidden when the profile is not the signed-in user's.
    if (!mIsAppUser) {
      mTabSaved.setVisibility(View.GONE);

      View separatorUploads = v.findViewById(R.id.separator_uploads);
      if (separatorUploads != null) {
        separatorUploads.setVisibility(View.GONE);
      }
    }

    // Kept so that setInitialState can hide the separator again when a loaded user turns out not
    // to be the signed-in user.
    mSeparatorUploads = v.findViewById(R.id.separator_uploads);

    // mUser is usually still null here, so this mostly applies the loading state and logs the
    // missing user. It is not null when the view is recreated after a load.
    refreshUserInfo();
  }

  /**
   * A null user only clears mUser and leaves the views unchanged. A non-null user recomputes
   * ownership from its own id, resets the tab to that profile's default (notifying the listener)
   * and redraws, so any tab picked before the load finished is replaced.
   */
  public void setUser(BaseUser user) {
    mUser = user;

    if (user != null) {
      setIsAppUser();
      setInitialState();
      refreshUserInfo();
      refreshTabs();
    }
  }

  private void setInitialState() {
    if (mIsAppUser) {
      mSection = ProfileFragment.Section.SAVED;
    } else {
      boolean showUploadsByDefault = false;
      if (getArguments() != null) {
        showUploadsByDefault = getArguments().getBoolean(ARG_KEY_SHOW_UPLOADS_BY_DEFAULT, false);
      }
      // Example: another user's profile created with showUploadsByDefault true opens on Uploads;
      // with false, or with no arguments, it opens on Likes.
      mSection =
          showUploadsByDefault ? ProfileFragment.Section.UPLOADS : ProfileFragment.Section.LIKES;
      mTabSaved.setVisibility(View.GONE);
      if (mSeparatorUploads != null) {
        mSeparatorUploads.setVisibility(View.GONE);
      }
    }

    // This runs on every reset, including the one from onCreateView, but only reaches a listener
    // already registered through setListener.
    if (mOnSectionSelectedListener != null) {
      mOnSectionSelectedListener.onSectionSelected(mSection);
    }
  }

  private void setIsAppUser() {
    int appUserId = Integer.parseInt(Util.getSlideshareUserId());
    // The same parse rule applies as in onCreate. mUser must be non-null here, which setUser
    // ensures before calling this.
    mIsAppUser = (mUser.getUserId() == appUserId);
  }

  private static void setTextWeight(TextView textView, boolean selected) {
    textView.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
  }

  private void refreshUserInfo() {
    // This runs before the null check so the spinners still switch state when there is no user.
    refreshFollow();

    if (mUser == null) {
      Timber.e("Cannot retrieve user");
    } else {
      mNameText.setText(mUser.getName());

      String title = mUser.getDisplayTitle();

      Timber.d(mUser.getName() + " li_con = " + mUser.getIsLinkedInConnectUser() +
          " li_id = " + mUser.getLinkedInUserId());
      // The LinkedIn style needs both the connect flag and a nonzero LinkedIn id. It adds the icon
      // and arrow, shows a generic prompt when the title is empty, and opens that LinkedIn profile
      // on tap.
      if (mUser.getIsLinkedInConnectUser() && mUser.getLinkedInUserId() != 0) {
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setCompoundDrawablesWithIntrinsicBounds(
            getResources().getDrawable(R.drawable.ic_linkedin),
            null,
            getResources().getDrawable(R.drawable.arrow), null);

        if (!TextUtils.isEmpty(title)) {
          mTitleText.setText(title);
        } else {
          mTitleText.setText(getString(R.string.profile_view_on_linkedin));
        }

        mTitleText.setTextColor(getResources().getColor(R.color.linkedin_login_button_background));
        // Captures the user shown now; each later refresh installs a new click listener with its
        // own user.
        final BaseUser finalUser = mUser;
        mTitleText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Util.openLinkedInProfile(getActivity(), Long.toString(finalUser.getLinkedInUserId()));
          }
        });
      } else if (!TextUtils.isEmpty(title)) {
        // The same TextView is reused across refreshes, so this removes the click handler and
        // icons that an earlier LinkedIn refresh may have set.
        mTitleText.setOnClickListener(null);
        mTitleText.setCompoundDrawables(null, null, null, null);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(title);
      } else {
        mTitleText.setVisibility(View.GONE);
      }

      String photo = mUser.getPhotoUrl();
      // A value starting with "//" gets "http:" prepended. A value with no http or https scheme is
      // treated as a path on the site and gets the site's base address prepended. Full URLs pass
      // through unchanged. An empty value leaves the current image in place.
      if (!TextUtils.isEmpty(photo)) {
        String photoUrl = photo;
        if (photo.startsWith("//")) {
          photoUrl = "http:" + photo;
        } else if (!photo.startsWith("http://") && !photo.startsWith("https://")) {
          photoUrl = "http://www.zenvilia.net" + photo;
        }
        // fit() scales the image to the ImageView's measured size.
        PicassoClient.get().load(photoUrl)
            .fit().into(mProfilePhoto);
      }

      mFollowersCount.setText(String.valueOf(mUser.getFollowersCount()));
      mFollowingCount.setText(String.valueOf(mUser.getFollowingCount()));
    }
  }

  private void refreshFollow() {
    // A state other than the two constants leaves visibility unchanged. INVISIBLE, not GONE, keeps
    // each count and its spinner taking up space, so the layout doesn't shift when they swap.
    switch (mFollowersFollowingState) {
      case STATE_LOADED:
        mFollowersLoading.setVisibility(View.INVISIBLE);
        mFollowersCount.setVisibility(View.VISIBLE);
        mFollowingLoading.setVisibility(View.INVISIBLE);
        mFollowingCount.setVisibility(View.VISIBLE);
        break;
      case STATE_LOADING:
        mFollowersCount.setVisibility(View.INVISIBLE);
        mFollowersLoading.setVisibility(View.VISIBLE);
        mFollowingLoading.setVisibility(View.VISIBLE);
        mFollowingCount.setVisibility(View.INVISIBLE);
        break;
    }
  }

  private void refreshTabs() {
    // Exactly one tab is marked: it becomes non-clickable, with a bold label and a visible
    // underline, while the other two are set the opposite way. Underlines may be missing from the
    // layout, so they go through a null-tolerant helper.
    switch (mSection) {
      case SAVED:
        mTabSaved.setClickable(false);
        mTabUploads.setClickable(true);
        mTabLikes.setClickable(true);
        setTextWeight(mTextSaved, true);
        setTextWeight(mTextUploads, false);
        setTextWeight(mTextLikes, false);
        Util.setVisibilityIfNotNull(mUnderlineSaved, View.VISIBLE);
        Util.setVisibilityIfNotNull(mUnderlineLikes, View.INVISIBLE);
        Util.setVisibilityIfNotNull(mUnderlineUploads, View.INVISIBLE);
        break;
      case UPLOADS:
        mTabSaved.setClickable(true);
        mTabUploads.setClickable(false);
        mTabLikes.setClickable(true);
        setTextWeight(mTextSaved, false);
        setTextWeight(mTextUploads, true);
        setTextWeight(mTextLikes, false);
        Util.setVisibilityIfNotNull(mUnderlineSaved, View.INVISIBLE);
        Util.setVisibilityIfNotNull(mUnderlineLikes, View.INVISIBLE);
        Util.setVisibilityIfNotNull(mUnderlineUploads, View.VISIBLE);
        break;
      case LIKES:
        mTabSaved.setClickable(true);
        mTabUploads.setClickable(true);
        mTabLikes.setClickable(false);
        setTextWeight(mTextSaved, false);
        setTextWeight(mTextUploads, false);
        setTextWeight(mTextLikes, true);
        Util.setVisibilityIfNotNull(mUnderlineSaved, View.INVISIBLE);
        Util.setVisibilityIfNotNull(mUnderlineLikes, View.VISIBLE);
        Util.setVisibilityIfNotNull(mUnderlineUploads, View.INVISIBLE);
        break;
    }
  }

  /**
   * The host Activity must implement this, as onAttach requires. Each call receives the loaded
   * user and the id from the arguments.
   */
  public interface Listener {
    public void onFollowersClicked(BaseUser user, int mUserId);
    public void onFollowingsClicked(BaseUser user, int mUserId);
  }

  /**
   * Called both when the user taps a tab and when setInitialState picks a default tab.
   */
  public interface OnSectionSelectedListener {
    public void onSectionSelected(ProfileFragment.Section section);
  }

  /**
   * Only one listener is kept: a second call replaces it, and passing null stops notifications.
   */
  public void setListener(OnSectionSelectedListener listener) {
    mOnSectionSelectedListener = listener;
  }

  private LoaderManager.LoaderCallbacks<BaseUser> mUserInfoLoaderCallback =
      new LoaderManager.LoaderCallbacks<BaseUser>() {
    @Override
    public Loader<BaseUser> onCreateLoader(int id, Bundle args) {
      switch (id) {
        case LOADER_ID_USER_INFO:
          // args holds the user id packed by UserInfoLoaderFactory.createArguments in
          // onActivityCreated.
          return UserInfoLoaderFactory.create(getActivity(), args);

        default:
          throw new IllegalArgumentException("Unknown loader id: " + id);
      }
    }

    @Override
    public void onLoadFinished(Loader<BaseUser> loader, BaseUser baseUser) {
      Timber.d("Finished loading user info");

      switch (loader.getId()) {
        case LOADER_ID_USER_INFO:
          // setUser already redraws the header, but on a first load it still sees STATE_LOADING.
          // The state is switched to loaded afterwards and refreshUserInfo runs again so the
          // counts replace the spinners.
          ProfileHeaderFragment.this.setUser(baseUser);

          // mUser is the user that setUser has just stored.
          setupActionBar(mUser);

          mFollowersFollowingState = STATE_LOADED;
          refreshUserInfo();

          break;

        default:
          throw new IllegalArgumentException("Unknown loader id: " + loader.getId());
      }
    }

    @Override
    public void onLoaderReset(Loader<BaseUser> loader) {
      // setUser(null) only clears mUser. The refresh after it shows the spinners again and logs
      // the missing user, while the name and photo from the last load stay on screen.
      ProfileHeaderFragment.this.setUser(null);
      mFollowersFollowingState = STATE_LOADING;
      refreshUserInfo();
    }
  };

  private void setupActionBar(BaseUser user) {
    // The custom bar is installed only for hosts other than MainActivity, and only once a user
    // exists.
    if (!(getActivity() instanceof MainActivity) &&
        user != null) {
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.profile_bar, null, false);

      TextView userNameText = (TextView) view.findViewById(R.id.user_name);
      userNameText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getActivity().onBackPressed();
        }
      });
      userNameText.setText(user.getName());

      FollowWidget followWidget = (FollowWidget) view.findViewById(R.id.follow_user_widget);

      // An AppUser never shows the follow widget. A User shows it unless its id is the signed-in
      // user's; in that case the widget is hidden but the controller is still initialized.
      if (user instanceof AppUser) {
        followWidget.setVisibility(View.GONE);
      } else if (user instanceof User) {
        if (user.getUserId() == Integer.parseInt(Util.getSlideshareUserId())) {
          followWidget.setVisibility(View.GONE);
        }

        User otherUser = ((User) user);
        FollowWidgetController followWidgetController = new FollowWidgetController();
        // These callbacks only record the follow or unfollow through Util, using the user stored
        // as the widget's data.
        followWidgetController.setListener(new FollowWidgetController.Listener() {
          @Override
          public void onFollowClicked(FollowWidget followWidget) {
            User toFollow = (User) followWidget.getData();
            Util.trackUserFollow(toFollow);
          }

          @Override
          public void onUnfollowClicked(FollowWidget followWidget) {
            User toUnfollow = (User) followWidget.getData();
            Util.trackUserUnfollow(toUnfollow);
          }
        });
        followWidgetController.init(followWidget, user, otherUser.isFollowedByAppUser());
      }

      ActionBar actionBar = getActivity().getActionBar();
      assert actionBar != null;
      actionBar.setCustomView(view);
    }
  }
}

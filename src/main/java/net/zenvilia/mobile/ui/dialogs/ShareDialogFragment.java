/*
 * Shows a row of share buttons over a translucent background for either a slideshow or a
 * clipboard, depending on which factory filled its arguments. The host activity is held from
 * attach to detach, and onCreate reads the arguments and picks a theme matching the host's
 * fullscreen state. Each button carries one of the BUTTON_ constants as its view tag and shares
 * one touch listener. Pressing a button shrinks it; releasing it plays a recover animation whose
 * end calls triggerShareAction. That method sends clipboards to shareClipboard and slideshows to
 * the Util helpers, records a tracking event and dismisses the dialog.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingShareType;

import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.models.AppUser;
import net.zenvilia.mobile.models.Clipboard;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.tracking.ClippingTrackingClient;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.utils.SharedPrefUtils;
import net.zenvilia.mobile.ui.SlideshareActivity;

/**
 * Dialogfragment for sharing a slideshow. Based on platform
 * availability it will show all or just some of the options.
 */
public class ShareDialogFragment extends DialogFragment {

	/**
	 * These values are stored as view tags and read back by both share methods, so they must stay
	 * distinct.
	 */
	private static final int BUTTON_FACEBOOK = 0;
	private static final int BUTTON_LINKED_IN = 1;
	private static final int BUTTON_MAIL = 2;
	private static final int BUTTON_MORE = 3;
	private static final int BUTTON_SMS = 4;
	private static final int BUTTON_TWITTER = 5;
	/**
	 * The factories write under these keys and onCreate reads them back, so both sides must use
	 * the same strings.
	 */
	private static final String ARGUMENT_KEY_SLIDESHOW = "slideshow";
	private static final String ARGUMENT_KEY_CLIPBOARD = "clipboard";

	/**
	 * Set in onAttach and nulled in onDetach; the theme choice and the share calls use it.
	 */
	private SlideshareActivity mActivity;
	private Slideshow mSlideshow;
	/**
	 * Set instead of mSlideshow when a clipboard is shared: its owner's display name and login,
	 * which builds the clipboard's URL, and the tracking source of the share.
	 */
	private Clipboard mClipboard;
	private String mUserName;
	private String mUserLogin;
	private String mTrackSource;

	/**
	 * Method for creating the fragment. Use this method instead of the constructor, as
	 * it stores the slideshow in the fragment arguments.
	 *
	 * @param slideshow Slideshow to use for the sharing.
	 * @return Fragment ready to be shown.
	 */
	public static ShareDialogFragment newSlideshowInstance(Slideshow slideshow) {
		ShareDialogFragment dialogFragment = new ShareDialogFragment();

		Bundle args = new Bundle();
		args.putSerializable(ARGUMENT_KEY_SLIDESHOW, slideshow);
		dialogFragment.setArguments(args);

		return dialogFragment;
	}

	/**
	 * No slideshow is stored here, so mSlideshow stays null and the non-null mClipboard sends
	 * every button to shareClipboard. The three string keys must match those read in onCreate.
	 */
	public static ShareDialogFragment newClippingInstance(Clipboard clipboard, String userName, String userLogin,
			String trackSource) {
		ShareDialogFragment dialogFragment = new ShareDialogFragment();

		Bundle args = new Bundle();
		args.putSerializable(ARGUMENT_KEY_CLIPBOARD, clipboard);
		args.putString("user_name", userName);
		args.putString("user_login", userLogin);
		args.putString("track_source", trackSource);
		dialogFragment.setArguments(args);

		return dialogFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity type.
		mActivity = (SlideshareActivity) activity;
	}

	@Override
	public void onDetach() {
		// Once detached, the fragment no longer holds a reference to the host.
		mActivity = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Both factories always set arguments, so this only happens when the fragment is built
		// with its constructor.
		if (args == null) {
			throw new IllegalArgumentException("You need to use newInstance() to instantiate a ShareDialogFragment");
		}

		// A key the factory did not write yields null, so each factory leaves the other mode's
		// fields null.
		mSlideshow = (Slideshow) args.getSerializable(ARGUMENT_KEY_SLIDESHOW);
		mClipboard = (Clipboard) args.getSerializable(ARGUMENT_KEY_CLIPBOARD);
		mUserName = args.getString("user_name");
		mUserLogin = args.getString("user_login");
		mTrackSource = args.getString("track_source");

		// Show as fullscreen if shown in fullscreen
		int theme;
		// This relies on onAttach having run before onCreate. The bitwise AND is zero only when
		// the host window lacks FLAG_FULLSCREEN, which selects the non-fullscreen translucent
		// theme.
		if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
			theme = android.R.style.Theme_Translucent_NoTitleBar;
		} else {
			theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		}

		setStyle(STYLE_NO_TITLE, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_share, container);

		/* Hide when clicked outside the share area */
		View background = view.findViewById(R.id.background);
		background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// One listener serves every button; it tells them apart only by the tag set beside it.
		OnTouchListener shareButtonTouchListener = createShareButtonOnTouchListener();

		View liShareButton = view.findViewById(R.id.li_share_button);
		liShareButton.setTag(BUTTON_LINKED_IN);
		liShareButton.setOnTouchListener(shareButtonTouchListener);

		View fbShareButton = view.findViewById(R.id.fb_share_button);
		fbShareButton.setTag(BUTTON_FACEBOOK);
		fbShareButton.setOnTouchListener(shareButtonTouchListener);

		View twitterShareButton = view.findViewById(R.id.twitter_share_button);
		twitterShareButton.setTag(BUTTON_TWITTER);
		twitterShareButton.setOnTouchListener(shareButtonTouchListener);

		View mailShareButton = view.findViewById(R.id.mail_share_button);
		mailShareButton.setTag(BUTTON_MAIL);
		mailShareButton.setOnTouchListener(shareButtonTouchListener);

		View smsShareButton = view.findViewById(R.id.sms_share_button);
		// The layout may lack an SMS button. On devices without telephony it is hidden and gets no
		// tag or listener.
		if (smsShareButton != null) {
			PackageManager pm = getActivity().getPackageManager();
			if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
				smsShareButton.setTag(BUTTON_SMS);
				smsShareButton.setOnTouchListener(shareButtonTouchListener);
			} else {
				smsShareButton.setVisibility(View.GONE);
			}
		}

		View moreShareButton = view.findViewById(R.id.more_share_button);
		moreShareButton.setTag(BUTTON_MORE);
		moreShareButton.setOnTouchListener(shareButtonTouchListener);

		return view;
	}

	private OnTouchListener createShareButtonOnTouchListener() {
		return new OnTouchListener() {
			@Override
			public boolean onTouch(final View view, MotionEvent event) {
				// Both animations are loaded again for every touch event, even for actions the
				// switch ignores.
				Animation shrinkAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.share_buttons_onclick_shrink);
				shrinkAnimation.setFillAfter(true); // keep the state after the animation

				final Animation recoverAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.share_buttons_onclick_recover);
				// The share fires only when the recover animation ends, so it happens after the
				// button has grown back. An ACTION_CANCEL reaches the default branch, leaving the
				// button in its shrunk fill-after state without sharing.
				recoverAnimation.setAnimationListener(new AnimationListener() {
					@Override
                    public void onAnimationStart(Animation animation) {
						//noop
					}

					@Override
                    public void onAnimationRepeat(Animation animation) {
						//noop
					}

					@Override
                    public void onAnimationEnd(Animation animation) {
						triggerShareAction(view);
					}
				});

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.startAnimation(shrinkAnimation);
						// Returning true for ACTION_DOWN is what lets this view receive the later
						// ACTION_UP.
						return true;
					case MotionEvent.ACTION_UP:
						view.startAnimation(recoverAnimation);
						return true;
					default:
						return false;
				}
			}
		};
	}

	private void triggerShareAction(View view) {
		// Clipboard shares use their own channels and tracking, so the slideshow path below is
		// skipped.
		if (mClipboard != null) {
			shareClipboard((int) view.getTag());
			dismiss();
			return;
		}
		Map<String, String> metadata = new HashMap<>();

        String medium;
        // The tag is an Integer that is unboxed here. Any tag outside the six constants throws
        // rather than sharing.
        switch ((int) view.getTag()) {
			case BUTTON_FACEBOOK:
                Util.shareWithFacebook(mActivity, mSlideshow);
                medium = "facebook";
				break;
			case BUTTON_TWITTER:
				Util.shareWithTwitter(mActivity, mSlideshow);
                medium = "twitter";
                break;
			case BUTTON_LINKED_IN:
                Util.shareWithLinkedin(mActivity, mSlideshow);
                medium = "linkedin";
                break;
			case BUTTON_MAIL:
				Util.shareWithMail(mActivity, mSlideshow);
                medium = "email";
                break;
			case BUTTON_MORE:
                Util.shareWithMore(mActivity, mSlideshow);
                medium = "more";
                break;
			case BUTTON_SMS:
                Util.shareWithSMS(mActivity, mSlideshow);
                medium = "sms";
                break;
			default:
				throw new UnsupportedOperationException("Button " + view.getTag() + " is not supported");
		}

		// For example, tapping mail on slideshow 42 sends "tap_share_detail" with
		// shareMedium=email and slideshowId=42.
		metadata.put("shareMedium", medium);
		metadata.put("slideshowId", String.valueOf(mSlideshow.getId()));
		LITrackingClient.sendEventMetric("tap_share_detail", metadata);

		dismiss();
	}

	/**
	 * Shares the clipboard's page through the same channels, and tracks the share with the
	 * clipboard's id.
	 */
	private void shareClipboard(int button) {
		// The URL is built once with the sharer's login as referrer, and every branch below reuses
		// it.
		final String url = mClipboard.buildUrlWithReferrer(mUserLogin);
		final SlideShareClippingShareType shareType;
		switch (button) {
			case BUTTON_FACEBOOK:
				mActivity.shareLink(url);
				shareType = SlideShareClippingShareType.FACEBOOK;
				break;
			case BUTTON_TWITTER:
				Util.shareToTwitter(mActivity, mClipboard.getTitle(), url);
				shareType = SlideShareClippingShareType.TWITTER;
				break;
			case BUTTON_LINKED_IN:
				Util.shareToLinkedIn(mActivity, url);
				shareType = SlideShareClippingShareType.LINKEDIN;
				break;
			case BUTTON_MAIL:
				Util.shareByEmail(mActivity, mClipboard.getTitle(), mUserName, url, false);
				shareType = SlideShareClippingShareType.EMAIL;
				break;
			// SMS and the default branch are both tracked as DIRECT_LINK. The default covers
			// BUTTON_MORE and any unknown tag, unlike the slideshow path, which throws.
			case BUTTON_SMS:
				Util.shareViaSms(mActivity, url);
				shareType = SlideShareClippingShareType.DIRECT_LINK;
				break;
			default:
				Util.shareLink(mActivity, url);
				shareType = SlideShareClippingShareType.DIRECT_LINK;
				break;
		}
		final AppUser currentUser = SharedPrefUtils.getCurrentUser();
		// isOwner needs a stored current user whose login equals mUserLogin. TextUtils.equals also
		// counts two null logins as equal.
		final boolean isOwner = currentUser != null && TextUtils.equals(currentUser.getLogin(), mUserLogin);
		ClippingTrackingClient.initTrackers().trackClippingShare(shareType, isOwner, mClipboard.getClipboardId(),
				mTrackSource);
	}

}

/*
 * Shows a full-window share dialog for one slideshow, which newInstance places in the argument
 * bundle. onCreate reads the slideshow back and picks a translucent theme that matches whether the
 * host window is fullscreen. onCreateView tags each share button with an integer constant and
 * gives them all one shared touch listener. A press shrinks the button, and a release plays a
 * recover animation whose end calls triggerShareAction. That method dispatches on the tag to a
 * Util share method, posts a tracking event and dismisses. The host activity is cached from
 * onAttach to onDetach and must be a SlideshareActivity.
 */
package net.zenvilia.mobile.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.EventTrackerClient;
import net.zenvilia.mobile.models.Slideshow;

public class ShareDialogFragment extends DialogFragment {

    private static final String ARGUMENT_KEY_SLIDESHOW = "slideshow";

    /**
     * These values are stored as view tags and read back in triggerShareAction, so each must be
     * distinct for the switch to pick exactly one case.
     */
    private static final int BUTTON_FACEBOOK    = 0;
    private static final int BUTTON_LINKED_IN   = 1;
    private static final int BUTTON_MAIL        = 2;
    private static final int BUTTON_MORE        = 3;
    private static final int BUTTON_SMS         = 4;
    private static final int BUTTON_TWITTER     = 5;

    private SlideshareActivity mActivity;

    private Slideshow mSlideshow;

    /**
     * The slideshow goes into the arguments because the system restores them when it recreates the
     * fragment; onCreate rejects a fragment created without them.
     */
    public static ShareDialogFragment newInstance(Slideshow slideshow) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_KEY_SLIDESHOW, slideshow);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity type hosts this fragment.
        mActivity = (SlideshareActivity) activity;
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to the activity once detached.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("You need to use newInstance() to instantiate a " +
                    "ShareDialogFragment");
        }

        mSlideshow = (Slideshow) arguments.getSerializable(ARGUMENT_KEY_SLIDESHOW);

        // Select the theme so that the fragment looks the same as the activity that
        // instantiates it
        final int theme;
        // mActivity is already set here because onAttach runs before onCreate. If the
        // FLAG_FULLSCREEN bit is clear, the host shows the status bar and the plain translucent
        // theme is used; if it is set, the fullscreen variant is used.
        if ((mActivity.getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            theme = android.R.style.Theme_Translucent_NoTitleBar;
        } else {
            theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_share, container);

        // The background fills the dialog around the buttons, so a tap outside them dismisses
        // without sharing.
        View backgroundView = rootView.findViewById(R.id.background);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // One listener instance serves every button and tells them apart only by the tag set on
        // each view.
        View.OnTouchListener shareButtonOnTouchListener = createShareButtonOnTouchListener();

        View liShareButton = rootView.findViewById(R.id.li_share_button);
        liShareButton.setTag(BUTTON_LINKED_IN);
        liShareButton.setOnTouchListener(shareButtonOnTouchListener);

        View fbShareButton = rootView.findViewById(R.id.fb_share_button);
        fbShareButton.setTag(BUTTON_FACEBOOK);
        fbShareButton.setOnTouchListener(shareButtonOnTouchListener);

        View twitterShareButton = rootView.findViewById(R.id.twitter_share_button);
        twitterShareButton.setTag(BUTTON_TWITTER);
        twitterShareButton.setOnTouchListener(shareButtonOnTouchListener);

        View mailShareButton = rootView.findViewById(R.id.mail_share_button);
        mailShareButton.setTag(BUTTON_MAIL);
        mailShareButton.setOnTouchListener(shareButtonOnTouchListener);

        // The layout may lack an SMS button, hence the null check. On devices without telephony
        // the button is hidden and gets no tag or listener, so BUTTON_SMS cannot reach
        // triggerShareAction there.
        View smsButton = rootView.findViewById(R.id.sms_share_button);
        if (smsButton != null) {
            if (getActivity().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_TELEPHONY)) {
                smsButton.setTag(BUTTON_SMS);
                smsButton.setOnTouchListener(shareButtonOnTouchListener);
            } else {
                smsButton.setVisibility(View.GONE);
            }
        }

        View moreButton = rootView.findViewById(R.id.more_share_button);
        moreButton.setTag(BUTTON_MORE);
        moreButton.setOnTouchListener(shareButtonOnTouchListener);

        return rootView;
    }

    private View.OnTouchListener createShareButtonOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {
                // Both animations are loaded again on every touch event, even for actions that use
                // neither.
                boolean handled = true;
                final Animation onClickShrinkAnimation = AnimationUtils.loadAnimation(
                        mActivity, R.anim.share_buttons_onclick_shrink);
                // fillAfter keeps the button shrunk after the shrink ends, until the release
                // starts the recover animation.
                onClickShrinkAnimation.setFillAfter(true);

                final Animation onClickRecover = AnimationUtils.loadAnimation(mActivity,
                        R.anim.share_buttons_onclick_recover);
                onClickRecover.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Sharing starts only when the recover animation finishes, so the action
                        // follows the visible release rather than the touch-up itself.
                        triggerShareAction(view);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                // Only DOWN and UP are consumed. Other actions, such as MOVE, return false and
                // start no animation.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.startAnimation(onClickShrinkAnimation);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.startAnimation(onClickRecover);
                        break;
                    default:
                        handled = false;
                }
                return handled;
            }
        };
    }

    private void triggerShareAction(View shareButton) {
        final String event;
        // setTag in onCreateView boxed each constant as an Integer, so this cast recovers it. For
        // example, the Twitter button carries 5 and reaches the BUTTON_TWITTER case.
        switch (((Integer) shareButton.getTag()).intValue()) {
            case BUTTON_FACEBOOK:
                Util.shareWithFacebook(mActivity, mSlideshow);
                event = "_click_share_fb";
                break;

            case BUTTON_LINKED_IN:
                Util.shareWithLinkedin(mActivity, mSlideshow);
                event = "_click_share_li";
                break;

            case BUTTON_MAIL:
                Util.shareWithMail(mActivity, mSlideshow);
                event = "_click_share_mail";
                break;

            case BUTTON_MORE:
                Util.shareWithMore(mActivity, mSlideshow);
                event = "_click_share_more";
                break;

            case BUTTON_SMS:
                Util.shareWithSMS(mActivity, mSlideshow);
                event = "_click_share_sms";
                break;

            case BUTTON_TWITTER:
                Util.shareWithTwitter(mActivity, mSlideshow);
                event = "_click_share_twitter";
                break;

            // Reached only for a tag outside the six constants.
            default:
                throw new UnsupportedOperationException("Button " + shareButton.getTag() +
                        " is not supported");
        }

        // Every non-throwing case assigns event, so the tracker receives the label of the chosen
        // share target before the dialog closes.
        EventTrackerClient.postSlideshowEvent(event, mSlideshow);
        dismiss();
    }
}

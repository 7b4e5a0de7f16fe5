/*
 * Shows a dialog of share targets for one slideshow on behalf of a SlideshareActivity. Each button
 * first tells the optional Listener which target was picked, then calls the matching Util share
 * helper with the activity and slideshow, then dismisses the dialog. A tap on the content root
 * outside the buttons cancels the dialog. Either way onStop reports onShareDismissed, so a
 * listener sees a target callback followed by the dismissal. Callbacks are skipped until
 * setListener supplies a listener.
 */
package net.zenvilia.mobile.ui.main;

import android.app.Dialog;
import android.view.View;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.ui.SlideshareActivity;

public class ShareDialog extends Dialog {
    private static final String TAG = ShareDialog.class.getName();

    // Views
    private final View mLiShareButton;
    private final View mFbShareButton;
    private final View mTwitterShareButton;
    private final View mMailShareButton;
    private final View mSmsButton;
    private final View mMoreButton;

    // Data
    private final Slideshow mSlideshow;
    private final SlideshareActivity mActivity;

    // Listener
    private Listener mListener;

    public ShareDialog(SlideshareActivity activity, int theme, Slideshow slideshow) {
        super(activity, theme);
        mActivity = activity;
        mSlideshow = slideshow;

        setContentView(R.layout.dialog_share);
        // A click that lands on the content root rather than on a button cancels the dialog.
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // Every button below follows the same order: listener callback, then share helper, then
        // dismiss.
        mLiShareButton = findViewById(R.id.li_share_button);
        mLiShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShareWithLinkedInClicked();
                }
                Util.shareWithLinkedin(mActivity, mSlideshow);
                dismiss();
            }
        });

        mFbShareButton = findViewById(R.id.fb_share_button);
        mFbShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShareWithFacebookClicked();
                }
                Util.shareWithFacebook(mActivity, mSlideshow);
                dismiss();
            }
        });

        mTwitterShareButton = findViewById(R.id.twitter_share_button);
        mTwitterShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShareWithTwitterClicked();
                }
                Util.shareWithTwitter(mActivity, mSlideshow);
                dismiss();
            }
        });

        mMailShareButton = findViewById(R.id.mail_share_button);
        mMailShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShareWithMailClicked();
                }
                Util.shareWithMail(mActivity, mSlideshow);
                dismiss();
            }
        });

        mSmsButton = findViewById(R.id.sms_share_button);
        mSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onShareWithSMSClicked();
                }
                Util.shareWithSMS(mActivity, mSlideshow);
                dismiss();
            }
        });

        mMoreButton = findViewById(R.id.more_share_button);
        mMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onShareWithMoreClicked();
                }
                Util.shareWithMore(mActivity, mSlideshow);
                dismiss();
            }
        });
    }

    /**
     * Runs when the dialog is dismissed or cancelled, so onShareDismissed comes after any target
     * callback and also fires when nothing was shared.
     */
    @Override
    protected void onStop() {
        if (mListener != null) {
            mListener.onShareDismissed();
        }
        super.onStop();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Share-dialog events: each target callback runs before its share helper starts, and
     * onShareDismissed runs when the dialog stops.
     */
    public interface Listener {
        public void onShareWithLinkedInClicked();
        public void onShareWithFacebookClicked();
        public void onShareWithTwitterClicked();
        public void onShareWithMailClicked();
        public void onShareWithSMSClicked();
        public void onShareWithMoreClicked();
        public void onShareDismissed();
    }
}

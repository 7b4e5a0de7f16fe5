/*
 * Fragment that shows a slideshow's title, like, share, download/delete and slide-index controls
 * beside the player. The host activity must implement ActionSidebarListener, because onAttach
 * casts it. The slideshow arrives through onSlideshowLoaded, either from the host or from saved
 * state, and each click handler reads it. When no account is configured, like, share and download
 * restart the host activity with a boolean extra, and onSlideshowLoaded later replays and removes
 * that extra. Download progress comes from a local broadcast that is registered only between
 * onResume and onPause.
 */
package net.zenvilia.mobile.ui.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.linkedin.android.litrackinglib.metric.UnifiedActionEvent;

import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.EventTrackerClient;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.widgets.DownloadWidget;
import net.zenvilia.mobile.ui.widgets.LikeWidget;

import timber.log.Timber;

public class ActionSidebarFragment extends Fragment {
    /**
     * Bundle key for the current slideshow; saving and restoring go through putSerializable and
     * getSerializable.
     */
    private static final String STATE_KEY_SLIDESHOW = "slideshow";
    /**
     * Intent extra keys that mark an action the user tried before an account was configured;
     * redirectToLogin sets them and onSlideshowLoaded consumes them.
     */
    private static final String INTENT_KEY_SHARE = "share";
    private static final String INTENT_KEY_DOWNLOAD = "download";
    private static final String INTENT_KEY_LIKE = "like";

    /** Listener needs to be implemented in host activity. */
    public interface ActionSidebarListener {
        void onTogglePreviewClicked();
    }

    /**
     * Null until onSlideshowLoaded runs; every click handler checks it first and only logs while
     * it is null.
     */
    private Slideshow mSlideshow;
    private Button mShareButton;
    private DownloadWidget mDownloadWidget;
    private LikeWidget mLikeWidget;
    private Button mSlideIndexButton;
    private TextView mTitle;
    private ActionSidebarListener mListener;
    /**
     * Non-null only between onAttach and onDetach; it supplies the Context for Util calls and the
     * intent that carries pending actions.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        Timber.d("onAttach - " + this.hashCode());
        super.onAttach(activity);
        mActivity = activity;
        // Throws ClassCastException if the host activity does not implement ActionSidebarListener;
        // setListener can replace the listener later.
        mListener = (ActionSidebarListener) activity;
    }

    @Override
    public void onDetach() {
        Timber.d("onDetach - " + this.hashCode());
        mActivity = null;
        mListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView -  " + this.hashCode());
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_action_sidebar, container, false);

        mShareButton = (Button) layout.findViewById(R.id.share_button);
        mDownloadWidget = (DownloadWidget) layout.findViewById(R.id.download_widget);
        mLikeWidget = (LikeWidget) layout.findViewById(R.id.like_button_widget);
        mLikeWidget.setListener(new LikeWidget.OnClickListener() {
            @Override
            public void onLikeClick() {
                if (mSlideshow == null) {
                    Timber.w("Trying to like slideshow not loaded yet");
                } else if (!Util.isSlideshareAccountConfigured(mActivity)) {
                    Timber.d("User is not logged in, redirecting to login activity");
                    // The like is not sent here, so the widget is reset to unliked; the like is
                    // replayed from the intent extra once the activity restarts.
                    mLikeWidget.setLiked(false);
                    redirectToLogin(INTENT_KEY_LIKE);
                } else {
                    trackActionButton(UnifiedActionEvent.UnifiedAction.LIKE);
                    Util.likeSlideshow(mActivity, mSlideshow);
                }
            }

            @Override
            public void onUnlikeClick() {
                // Unlike has no replay path: without an account it only logs, and no restart
                // happens.
                if (mSlideshow == null) {
                    Timber.w("Trying to unlike slideshow not loaded yet");
                } else if (!Util.isSlideshareAccountConfigured(mActivity)) {
                    Timber.e("User is not logged in, redirecting to login activity");
                } else {
                    trackActionButton(UnifiedActionEvent.UnifiedAction.UNLIKE);
                    Util.unlikeSlideshow(mActivity, mSlideshow);
                }
            }
        });
        mSlideIndexButton = (Button) layout.findViewById(R.id.slide_index_button);

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSlideshow == null) {
                    Timber.w("Trying to share slideshow not loaded yet");
                } else if (!Util.isSlideshareAccountConfigured(mActivity)) {
                    Timber.d("User is not logged in, redirecting to login activity");
                    redirectToLogin(INTENT_KEY_SHARE);
                } else {
                    trackActionButton(UnifiedActionEvent.UnifiedAction.SHARE);
                    Util.openShareDialog(mActivity, mSlideshow);
                }
            }
        });

        // For download, the widget is switched to downloading in downloadSlideshow before the
        // download starts and before the save event is posted.
        mDownloadWidget.setListener(new DownloadWidget.Listener() {
            @Override
            public void onDownloadClicked() {
                if (mSlideshow == null) {
                    Timber.w("Trying to download slideshow not loaded yet");
                } else if (!Util.isSlideshareAccountConfigured(mActivity)) {
                    Timber.d("User is not logged in, redirecting to login activity");
                    redirectToLogin(INTENT_KEY_DOWNLOAD);
                } else {
                    trackActionButton(UnifiedActionEvent.UnifiedAction.SAVE);
                    downloadSlideshow();
                    EventTrackerClient.postSlideshowEvent("_click_save", mSlideshow);
                }
            }

            @Override
            public void onDeleteClicked() {
                // The UNSAVE action is tracked as soon as the delete button is pressed; the
                // deletion itself waits for the confirmation dialog.
                if (mSlideshow == null) {
                    Timber.w("Trying to delete slideshow not loaded yet");
                } else if (!Util.isSlideshareAccountConfigured(mActivity)) {
                    Timber.e("User is not logged in, redirecting to login activity");
                } else {
                    trackActionButton(UnifiedActionEvent.UnifiedAction.UNSAVE);
                    showDeleteDialog();
                }
            }
        });

        mSlideIndexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whichever listener was set last, either the attached activity or one passed
                // to setListener.
                mListener.onTogglePreviewClicked();
            }
        });

        mTitle = (TextView) layout.findViewById(R.id.title);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Timber.d("onActivityCreated - " + this.hashCode());
        super.onActivityCreated(savedInstanceState);
        // After recreation the saved slideshow is pushed back through onSlideshowLoaded, so the
        // widgets and pending intent actions are refreshed the same way as on a first load.
        if (savedInstanceState != null) {
            Slideshow slideshow = (Slideshow) savedInstanceState.getSerializable(STATE_KEY_SLIDESHOW);
            Timber.d("Restored slideshow from bundle: " + slideshow);
            if (slideshow != null) {
                onSlideshowLoaded(slideshow);
            }
        }
    }

    @Override
    public void onResume() {
        Timber.d("onResume - " + this.hashCode());
        super.onResume();
        // Progress broadcasts sent while the fragment is paused are missed, so onSlideshowLoaded
        // reads the current progress straight from the download manager instead.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                mReceiver,
                new IntentFilter("BROADCAST_SLIDESHOW_DOWNLOAD_PROGRESS")
        );
    }

    @Override
    public void onPause() {
        Timber.d("onPause - " + this.hashCode());
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Timber.d("onSaveInstanceState - " + this.hashCode());
        super.onSaveInstanceState(outState);
        Timber.d("Saving slideshow in instance state: " + mSlideshow);
        // A null slideshow is stored as well; the restore path skips it.
        outState.putSerializable(STATE_KEY_SLIDESHOW, mSlideshow);
    }


    public void setListener(ActionSidebarListener listener) {
        mListener = listener;
    }

    /**
     * Converts the zero-based position into a one-based label. For example, position 0 of a
     * 25-slide deck shows "1/25", and before any slideshow has loaded it shows "1/0".
     */
    public void onPositionChanged(int position) {
        int numSlides = (mSlideshow == null) ? 0 : mSlideshow.getNumSlides();
        mSlideIndexButton.setText(String.format("%d/%d", position + 1, numSlides));
    }

    public void onSlideshowLoaded(final Slideshow slideshow) {
        Timber.d("Refreshing slideshow: " + slideshow.getRecordId());
        mSlideshow = slideshow;

        // mTitle is checked for null, but the like and download widgets are not, so this method
        // must run after onCreateView.
        if (mTitle != null) {
            mTitle.setText(slideshow.getTitle());
        }

        // set like state
        mLikeWidget.setLiked(slideshow.isLiked());

        // download widget states: 1 = not downloaded, 2 = downloading, 3 = downloaded
        if (slideshow.isAvailableOffline()) {
            mDownloadWidget.setState(3);
        } else {
            // if slideshow is not available offline, check if it's downloading to show its progress
            int progress = App.getInstance().getDownloadManager().getProgress(slideshow.getRecordId());
            Timber.d("Current download progress for slideshow: " + progress);
            if (progress == -1) {
                mDownloadWidget.setState(1);
            } else {
                mDownloadWidget.setState(2);
                mDownloadWidget.setDownloadProgress(progress);
            }
        }

        // check intent parameters for actions that were performed by the user before logging in
        if (mActivity.getIntent().getBooleanExtra(INTENT_KEY_SHARE, false)) {
            // run in the main event loop
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Util.openShareDialog(mActivity, mSlideshow);
                }
            });
            mActivity.getIntent().removeExtra(INTENT_KEY_SHARE);
        }

        if (mActivity.getIntent().getBooleanExtra(INTENT_KEY_DOWNLOAD, false)) {
            // Unlike the click path, this replay does not call trackActionButton or post the save
            // event.
            downloadSlideshow();
            mActivity.getIntent().removeExtra(INTENT_KEY_DOWNLOAD);
        }

        if (mActivity.getIntent().getBooleanExtra(INTENT_KEY_LIKE, false)) {
            Util.likeSlideshow(mActivity, mSlideshow);
            mActivity.getIntent().removeExtra(INTENT_KEY_LIKE);
        }
    }

    /**
     * Public entry point that lets the host show a download starting at 0 without going through
     * the download button.
     */
    public void setDownloading() {
        mDownloadWidget.setState(2);
        mDownloadWidget.setDownloadProgress(0);
    }

    private void trackActionButton(UnifiedActionEvent.UnifiedAction actionType) {
        // Adds slideshowId to the app metadata map and sends it with the action type under the
        // "slideshow" category.
        Map<String, String> metadatas = App.getInstance().getMetadata();
        metadatas.put("slideshowId", String.valueOf(mSlideshow.getSlideshowId()));
        LITrackingClient.postUnifiedAction(actionType, "slideshow", metadatas);
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        String remove_msg = App.getInstance().getString(R.string.remove_confirmation_dialog);
        // Fills the "[slideshowType]" placeholder in the confirmation text with the slideshow's
        // type name.
        remove_msg = remove_msg.replace("[slideshowType]",
                        mSlideshow.getType().toString());
        builder.setMessage(remove_msg);
        builder.setPositiveButton(R.string.remove_confirmation_dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Util.deleteSlideshow(mSlideshow);
            }
        });
        builder.setNegativeButton(R.string.remove_confirmation_dialog_no, null);
        AlertDialog alert = builder.show();
        // The message view can only be looked up after show() has created the dialog's views; it
        // is then centered.
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);

        // The remove event is posted when the dialog is shown, not when the user confirms the
        // deletion.
        EventTrackerClient.postSlideshowEvent("_click_remove", mSlideshow);
    }

    private void downloadSlideshow() {
        // The widget shows downloading at 0 right away; later broadcasts from mReceiver move the
        // progress forward.
        mDownloadWidget.setState(2);
        mDownloadWidget.setDownloadProgress(0);
        Util.showRatingsDialogIfNeeded(mActivity);
        Util.startSlideshowDownload(mActivity, mSlideshow.getRecordId(), true, true);
    }

   public void redirectToLogin(String action) {
        // The flag is added to the existing extras, and the intent's data URI is passed along too,
        // so the restarted activity reopens the same content with the pending action marked.
        Intent startingIntent = mActivity.getIntent();
        Bundle extras = startingIntent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean(action, true);
        Util.restartApp(mActivity, mActivity.getClass(), startingIntent.getData(), extras, false);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other slideshows, or ones without a record id (read as -1), are
            // ignored. A missing progress value is passed to the widget as -1.
            int slideshowId = intent.getIntExtra("BROADCAST_PARAM_SLIDESHOW_RECORD_ID", -1);
            if (mSlideshow != null && slideshowId == mSlideshow.getRecordId()) {
                String action = intent.getAction();
                if ("BROADCAST_SLIDESHOW_DOWNLOAD_PROGRESS".equals(action)) {
                    int progress = intent.getIntExtra("BROADCAST_PARAM_DOWNLOAD_SLIDESHOW_PROGRESS", -1);
                    Timber.d("Slideshow download progress broadcast received for slideshow "
                            + slideshowId + ":" + progress);
                    mDownloadWidget.setDownloadProgress(progress);
                }
            }
        }
    };
}

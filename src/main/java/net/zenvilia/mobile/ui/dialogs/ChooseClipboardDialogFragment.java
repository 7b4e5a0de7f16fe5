/*
 * Shows a bottom-anchored dialog where the user picks a clipboard to clip the current slide into,
 * or opens a dialog to create a new one. Arguments from newInstance supply the slide, a sync flag
 * and a tracking id. onCreate starts loader 0, whose callbacks fill the adapter, and a clipboard
 * SyncFinished event restarts that loader. Picking a row, a successful creation, or a cancel with
 * a saved default title all end in selectClipboard. selectClipboard hands the slide and title to
 * the attached PlayerActivity and dismisses.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nbarraille.loom.Loom;
import com.nbarraille.loom.listeners.LoomListener;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.events.SyncFinished;
import net.zenvilia.mobile.loaders.AppUserClipboardsSyncFactory;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.providers.SyncService$SyncType;
import net.zenvilia.mobile.ui.clipboard.ClipboardAdapter;
import net.zenvilia.mobile.ui.player.PlayerActivity;
import net.zenvilia.mobile.utils.SnappyDBUtils;

public class ChooseClipboardDialogFragment extends DialogFragment implements CreateClipboardDialogFragment$createCBListeners {

  private Slide slide;
  ClipboardAdapter adapter;
  /**
   * When true, the loader callbacks hide the spinner at once, stamp the update time and write
   * delivered clipboards to the database.
   */
  boolean syncClipboardData;
  /**
   * True from the child dialog's creation start until the creation listener reports back; while
   * true, an outside touch does not cancel.
   */
  boolean createDialogInProgress;
  ListView listView;
  ProgressBar progressBar;
  /**
   * Set in onAttach and cleared in onDetach; the cast there means the host must be a
   * PlayerActivity.
   */
  PlayerActivity playerActivity;
  private String trackingId;

  /**
   * Passed to Loom.registerListener in onResume and to Loom.unregisterListener in onPause; its
   * handling is in ChooseClipboardDialogFragment$1.
   */
  private LoomListener loomListener = new ChooseClipboardDialogFragment$1(this);

  public static ChooseClipboardDialogFragment newInstance(Slide s, boolean syncClipboardData, String trackingId) {
    ChooseClipboardDialogFragment frag = new ChooseClipboardDialogFragment();
    Bundle args = new Bundle();
    args.putSerializable("slide", s);
    args.putBoolean("sync_clipboard_data", syncClipboardData);
    args.putString("tracking_id", trackingId);
    frag.setArguments(args);
    return frag;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_Panel);
    Bundle args = getArguments();
    if (args == null) {
      throw new IllegalArgumentException("You need to use newInstance() to instantiate a Choose Clipboard Dialog Fragment");
    } else {
      slide = (Slide)args.getSerializable("slide");
      syncClipboardData = args.getBoolean("sync_clipboard_data", false);
      trackingId = args.getString("tracking_id");

      adapter = new ClipboardAdapter();

      // Loader id 0 is also used by the restart in onEventMainThread, so both loads feed the same
      // callbacks.
      Bundle bundle = AppUserClipboardsSyncFactory.createSyncBundle(syncClipboardData);
      getLoaderManager().initLoader(0, bundle, loaderCallbacks);
    }
  }
    @Nullable
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_fragment_choose_clipboard, container, false);
    listView = (ListView) v.findViewById(R.id.clipboards_list);
    progressBar = (ProgressBar) v.findViewById(R.id.spinner);

    View header = inflater.inflate(R.layout.header_choose_clipboard, container, false);
    header.findViewById(R.id.create_clipboard_btn).setOnClickListener(new ChooseClipboardDialogFragment$3(this));
    // Older ListView versions need the header added before setAdapter. The header also shifts row
    // positions by one, which the item click listener absorbs through getItemAtPosition.
    listView.addHeaderView(header);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new ChooseClipboardDialogFragment$4(this));
    // The spinner stays up until the loader callback or a clipboard SyncFinished event decides
    // otherwise.
    progressBar.setVisibility(View.VISIBLE);

    return v;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    createDialogInProgress = false;
    if (savedInstanceState != null) {
      // Restoring the flag keeps a recreated dialog from cancelling on an outside touch while
      // creation still runs.
      createDialogInProgress = savedInstanceState.getBoolean("create_cb_dialog_in_progress", false);
    }
    dialog.setCanceledOnTouchOutside(!createDialogInProgress);
    // requestFeature has to run before the dialog's content is installed, so it happens here and
    // not in onStart.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    return dialog;
  }

  @Override public void onStart() {
    super.onStart();
    if (getDialog() != null) {
      Window window = getDialog().getWindow();
      window.setGravity(Gravity.BOTTOM);
      // Example: on a 1920-pixel-high display the dialog spans the full width and 960 pixels of
      // height, pinned to the bottom.
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, playerActivity.getResources().getDisplayMetrics().heightPixels / 2);
    }
  }

  @Override public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    // A cancel falls back to the stored default clipboard; with no saved default, the slide is not
    // clipped.
    String defaultClpbrdTiltle = SnappyDBUtils.getDefaultClipboardTitle();
    if (!TextUtils.isEmpty(defaultClpbrdTiltle)) {
      selectClipboard(defaultClpbrdTiltle);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Registration is paired with the unregister in onPause, so SyncFinished events reach this
    // fragment only while it is resumed.
    EventBus.getDefault().register(this);
    Loom.registerListener(loomListener);
  }

  @Override public void onPause() {
    EventBus.getDefault().unregister(this);
    Loom.unregisterListener(loomListener);
    super.onPause();
  }

  final void selectClipboard(String title) {
    // Needs an attached activity, because playerActivity is null after onDetach.
    playerActivity.onSlideClipped(slide, title);
    dismiss();
  }

  public void onEventMainThread(SyncFinished event) {
    // Other sync types are ignored. Restarting with a null bundle drops the sync bundle built in
    // onCreate.
    if (event.syncType == SyncService$SyncType.CLIPBOARDS) {
      progressBar.setVisibility(View.GONE);
      getLoaderManager().restartLoader(0, null, loaderCallbacks);
    }
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    playerActivity = (PlayerActivity)activity;
  }

  @Override public void onDetach() {
    playerActivity = null;
    super.onDetach();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("create_cb_dialog_in_progress", createDialogInProgress);
  }

  final void showCreateDialog() {
    // Cover image for the new clipboard; null when no slide was given.
    String image = slide == null ? null : slide.getImageUrl(getResources().getInteger(2131558404));
    CreateClipboardDialogFragment frag = CreateClipboardDialogFragment.newInstance(image, trackingId);
    // Making this fragment the target lets the create dialog call onClipboardCreationStarted on
    // it.
    frag.setTargetFragment(this, 0);
    frag.show(getFragmentManager(), "createClipboards");
  }

  @Override
  public void onClipboardCreationStarted() {
    // getDialog can be null when the fragment is not being shown as a dialog.
    if (getDialog() != null) {
      getDialog().setCanceledOnTouchOutside(false);
    }
    createDialogInProgress = true;
  }

  /**
   * Declared last, but field initializers run at construction, so it is set before onCreate hands
   * it to initLoader.
   */
  private final LoaderManager.LoaderCallbacks loaderCallbacks = new ChooseClipboardDialogFragment$2(this);
}

/*
 * Collects a clipboard title and a privacy choice, then starts a creation task through Loom.execute
 * and shows a spinner until its listener dismisses the dialog. screenState switches between the
 * form (1) and the spinner (0). screenState and the task id survive recreation through saved state.
 * The target fragment, cast to createCBListeners, is told when creation starts.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nbarraille.loom.Loom;
import com.nbarraille.loom.listeners.LoomListener;

import net.zenvilia.mobile.R;

public class CreateClipboardDialogFragment extends DialogFragment {
  EditText titleInput;
  CheckBox checkBox;
  private Button createButton;
  private View formView;
  private View progressView;
  /**
   * Only 0 (spinner) or 1 (form); updateScreenState throws for any other value.
   */
  @CreateClipboardDialogFragment$ScreenState int screenState;
  String trackingId;
  private final String spinnerStateKey = "is_spinner_in_progress";
  String coverPhoto;
  private final String taskIdKey = "create_clipboard_task_id";

  String clipboardTitle;

  /**
   * Id returned when the creation task starts; it stays 0 until a task is started or restored.
   */
  int taskId;

  CreateClipboardDialogFragment$createCBListeners listener;

  public static CreateClipboardDialogFragment newInstance(@Nullable String photo, String trackingId) {
    CreateClipboardDialogFragment frag = new CreateClipboardDialogFragment();
    Bundle args = new Bundle();
    args.putString("clipboard_cover_photo", photo);
    args.putString("create_clipboard_tracking_id", trackingId);
    frag.setArguments(args);
    return frag;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Defaults to the form; a saved state replaces it with the stored screen and task id.
    screenState = 1;
    if (savedInstanceState != null) {
      taskId = savedInstanceState.getInt("create_clipboard_task_id");
      screenState = savedInstanceState.getInt("is_spinner_in_progress", 1);
    }
    Bundle bundle = getArguments();
    if (bundle != null) {
      coverPhoto = bundle.getString("clipboard_cover_photo");
      trackingId = bundle.getString("create_clipboard_tracking_id");
    }
    // With no target fragment the listener is null and the submit handler skips it; a target that
    // is not a createCBListeners makes this cast throw.
    listener = (CreateClipboardDialogFragment$createCBListeners)getTargetFragment();
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // requestFeature must come before the dialog content is installed.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_fragment_create_clipboard, container, false);
    formView = v.findViewById(R.id.create_clipboard_form);
    progressView = v.findViewById(R.id.create_clipboard_progress);
    titleInput = (EditText)v.findViewById(R.id.create_clipboard_title_input);
    checkBox = (CheckBox)v.findViewById(R.id.make_private_checkbox);
    createButton = (Button)v.findViewById(R.id.create_clipboard_submit);
    createButton.setOnClickListener(new CreateClipboardDialogFragment$2(this));
    // While the creation task is still running, keep the dialog from being dismissed by a touch outside
    updateScreenState();
    if (screenState == 0) {
      getDialog().setCanceledOnTouchOutside(false);
    }
    return v;
  }

  @Override public void onResume() {
    super.onResume();
    // taskId is passed on every resume, so a restored id goes along with the listener after
    // recreation.
    Loom.registerListener(loomListener, taskId);
  }

  @Override public void onPause() {
    Loom.unregisterListener(loomListener);
    super.onPause();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("create_clipboard_task_id", taskId);
    // Despite the key's name, the stored value is the full screenState int.
    outState.putInt("is_spinner_in_progress", screenState);
  }

  /**
   * Built at construction, so it exists before onResume passes it on.
   */
  private LoomListener loomListener = new CreateClipboardDialogFragment$1(this);

  /**
   * Needs the views found in onCreateView; both callers run after that.
   */
  final void updateScreenState() {
    switch (screenState) {
      case 0:
        formView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        break;
      case 1:
        formView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        break;
      default:
        throw new IllegalStateException("invalid state to display the screen");
    }
  }
}

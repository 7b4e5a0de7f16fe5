/*
 * Ends the create dialog when the creation task reports back: an error shows a toast, and the
 * dialog is dismissed in every case. onSuccess and onSuccessEvent both pass their event to
 * handleSuccess.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.nbarraille.loom.events.SuccessEvent;
import com.nbarraille.loom.listeners.UiThreadListener;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.tasks.CreateClipboardTask$Success;

class CreateClipboardDialogFragment$1 extends UiThreadListener {
  final CreateClipboardDialogFragment fragment;

  CreateClipboardDialogFragment$1(CreateClipboardDialogFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(SuccessEvent event)
  {
    handleSuccess((CreateClipboardTask$Success)event);
  }

  @Override
  public void onSuccessEvent(Object event)
  {
    handleSuccess((CreateClipboardTask$Success)event);
  }

  public void handleSuccess(CreateClipboardTask$Success event)
  {
    // -1 means success; any other value is passed to Util.showToast as the message.
    if(event.errorResId != -1)
    {
      Util.showToast(event.errorResId, Toast.LENGTH_SHORT);
    }
    fragment.dismiss();
  }

  @Override
  @NonNull public String taskName()
  {
    return "create_clipboard";
  }
}

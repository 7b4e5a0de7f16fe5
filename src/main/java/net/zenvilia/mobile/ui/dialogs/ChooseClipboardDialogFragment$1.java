/*
 * Handles the clipboard-creation result for the choose dialog. It clears the in-progress flag,
 * restores cancel-on-outside-touch, and on success clips the slide into the new clipboard. Both
 * onSuccess and onSuccessEvent pass their event to handleSuccess.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.support.annotation.NonNull;

import com.nbarraille.loom.events.SuccessEvent;
import com.nbarraille.loom.listeners.UiThreadListener;

import net.zenvilia.mobile.tasks.CreateClipboardTask$Success;

class ChooseClipboardDialogFragment$1 extends UiThreadListener {
  final ChooseClipboardDialogFragment fragment;

  ChooseClipboardDialogFragment$1(ChooseClipboardDialogFragment fragment) {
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
    fragment.createDialogInProgress = false;
    if(fragment.getDialog() != null)
    {
      fragment.getDialog().setCanceledOnTouchOutside(true);
    }
    // An errorResId of -1 means success; on any other value the choose dialog stays open for
    // another pick.
    if(event.errorResId == -1)
    {
      fragment.selectClipboard(event.title);
    }
  }

  @Override
  @NonNull public String taskName()
  {
    // The same name is returned by the create dialog's listener.
    return "create_clipboard";
  }
}

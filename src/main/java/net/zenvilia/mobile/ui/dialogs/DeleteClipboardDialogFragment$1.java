/*
 * Confirm handler: the callbacks are told of the deletion first, and only then is
 * DeleteClipboardTask passed to Loom.execute.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.content.DialogInterface;

import com.nbarraille.loom.Loom;

import net.zenvilia.mobile.tasks.DeleteClipboardTask;

class DeleteClipboardDialogFragment$1 implements DialogInterface.OnClickListener {
  final DeleteClipboardDialogFragment fragment;

  DeleteClipboardDialogFragment$1(DeleteClipboardDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if(fragment.callbacks != null)
    {
      fragment.callbacks.onClipboardDeleted();
    }

    DeleteClipboardTask deleteClipboardTask = new DeleteClipboardTask(fragment.clipboard);
    Loom.execute(deleteClipboardTask);
  }
}

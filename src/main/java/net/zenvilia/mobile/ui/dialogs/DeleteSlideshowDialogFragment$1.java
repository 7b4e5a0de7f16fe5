/*
 * Confirm handler; it passes the stored slideshow, already checked non-null in onCreate, to
 * Util.deleteSlideshow.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.content.DialogInterface;

import net.zenvilia.mobile.Util;

class DeleteSlideshowDialogFragment$1 implements DialogInterface.OnClickListener {
  final DeleteSlideshowDialogFragment fragment;

  DeleteSlideshowDialogFragment$1(DeleteSlideshowDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    Util.deleteSlideshow(fragment.slideshow);
  }
}

/*
 * Confirmation dialog for deleting a slideshow: confirming calls Util.deleteSlideshow, and
 * cancelling only closes the dialog. It extends the framework DialogFragment rather than the
 * support one the other dialogs here use.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.models.Slideshow;

public class DeleteSlideshowDialogFragment extends DialogFragment {
  Slideshow slideshow;

  public static DeleteSlideshowDialogFragment newInstance(Slideshow slideshow) {
    DeleteSlideshowDialogFragment frag = new DeleteSlideshowDialogFragment();
    Bundle args = new Bundle();
    args.putSerializable("slideshow", slideshow);
    frag.setArguments(args);
    return frag;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    slideshow = (Slideshow)getArguments().getSerializable("slideshow");
    // A missing slideshow stops creation at once instead of failing when the user confirms.
    if(slideshow == null) {
      throw new IllegalArgumentException("Delete dialog created without slidehow");
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Uses the hosting activity as the builder context, with no cast to a specific activity type.
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(App.getContext().getString(R.string.sure_delete));
    builder.setPositiveButton(R.string.delete, new DeleteSlideshowDialogFragment$1(this));
    builder.setNegativeButton(R.string.cancel, null);
    return builder.create();
  }
}

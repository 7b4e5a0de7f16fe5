/*
 * Holds the views of one clipboard grid cell, looked up once when the holder is created so each
 * bind can reuse them.
 */
package net.zenvilia.mobile.ui.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.linkedin.android.imageloader.LiImageView;

public class ProfileClipboardListAdapter$ClipboardViewHolder extends RecyclerView.ViewHolder {
   final View container;
   final TextView titleView;
   final TextView countView;
   final View placeholder;
   final ImageView iconView;
   final LiImageView coverImage;
   final ImageView shareButton;
   final ImageView deleteButton;
   final View menuView;

   public ProfileClipboardListAdapter$ClipboardViewHolder(View view) {
      super(view);
      // Views are found by raw numeric ids, which must match the ids in the inflated clipboard
      // item layout; an id that is missing gives null, and one naming a view of another type makes
      // the cast fail.
      this.container = view.findViewById(2131689653);
      this.titleView = (TextView)view.findViewById(2131689649);
      this.countView = (TextView)view.findViewById(2131689650);
      this.coverImage = (LiImageView)view.findViewById(2131689655);
      this.placeholder = view.findViewById(2131689651);
      this.iconView = (ImageView)view.findViewById(2131689652);
      this.menuView = view.findViewById(2131689656);
      this.shareButton = (ImageView)view.findViewById(2131689657);
      this.deleteButton = (ImageView)view.findViewById(2131689658);
   }
}

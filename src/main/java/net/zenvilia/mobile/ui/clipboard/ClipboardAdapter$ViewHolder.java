/*
 * Holds the title and count text views of one inflated clipboard row, so the adapter finds them
 * once per row.
 */
package net.zenvilia.mobile.ui.clipboard;

import android.view.View;
import android.widget.TextView;

import net.zenvilia.mobile.R;

class ClipboardAdapter$ViewHolder {
  final TextView titleView;
  final TextView countView;

  public ClipboardAdapter$ViewHolder(View view) {
    titleView = (TextView) view.findViewById(R.id.clipboard_title);
    countView = (TextView) view.findViewById(R.id.clipboard_count);
  }
}

/*
 * Adapts a list of Clipboard objects into list rows, each showing a title and a formatted item
 * count. setClipboards swaps in the whole list at once. getView reuses recycled rows through a
 * view holder kept in each row's tag.
 */
package net.zenvilia.mobile.ui.clipboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.MessageFormat;
import java.util.List;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.models.Clipboard;

public class ClipboardAdapter extends BaseAdapter {
  /**
   * Held by reference and may be null, which the adapter treats as an empty list.
   */
  List clipboards;

  @Override public Object getItem(int position) {
    return getClipboard(position);
  }

  public void setClipboards(List clipboards) {
    this.clipboards = clipboards;
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return clipboards != null ? clipboards.size() : 0;
  }

  public Clipboard getClipboard(int position) {
    // A null list, a negative position or a position past the end returns null instead of
    // throwing.
    return clipboards != null && position >= 0 && position < clipboards.size() ? (Clipboard)clipboards.get(position) : null;
  }

  @Override public long getItemId(int position) {
    // The position serves as the id, so an id follows its slot rather than its clipboard when the
    // list is replaced.
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ClipboardAdapter$ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clipboard, parent, false);
      holder = new ClipboardAdapter$ViewHolder(convertView);
      // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
      convertView.setTag(holder);
    } else {
      holder = (ClipboardAdapter$ViewHolder) convertView.getTag();
    }
    Clipboard clipboard = getClipboard(position);
    holder.titleView.setText(clipboard.getTitle());
    // The items string is used as a MessageFormat pattern, so the count appears only where that
    // pattern has a {0} placeholder.
    String clipboardCount = parent.getContext().getResources().getText(R.string.items).toString();
    holder.countView.setText(MessageFormat.format(clipboardCount, clipboard.getClipsCount()));
    return convertView;
  }

}

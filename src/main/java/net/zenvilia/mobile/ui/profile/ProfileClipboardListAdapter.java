/*
 * Binds a map of clipboards keyed by id to square grid cells, ordered by the map's key order when
 * setClipboards is called. Each bind finds its clipboard through the id list, sizes the cell to
 * cellSize, fills in the title and slide count, starts the cover load and wires the click, delete
 * and share handlers to the shared click listener. removeClipboard removes from both the map and
 * the id list so positions keep pointing at the right clipboard.
 */
package net.zenvilia.mobile.ui.profile;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.models.Clipboard;

public class ProfileClipboardListAdapter extends RecyclerView.Adapter<ProfileClipboardListAdapter$ClipboardViewHolder> {

    /**
     * The caller's map is kept by reference, not copied, so removeClipboard removes entries from
     * that same map.
     */
    private Map<Integer, Clipboard> clipboards;
    /**
     * Positions index into this list; its order is the map's key order at the time of
     * setClipboards.
     */
    private List<Integer> clipboardIds;
    private final int cellSize;
    /**
     * Also passed along with every item click.
     */
    final boolean showMenu;
    final ProfileClipboardListAdapter$BtnClickListener clickListener;

    public ProfileClipboardListAdapter(int cellSize, boolean showMenu, ProfileClipboardListAdapter$BtnClickListener clickListener) {
        this.cellSize = cellSize;
        this.showMenu = showMenu;
        this.clickListener = clickListener;
    }

    public void setClipboards(Map<Integer, Clipboard> clipboards) {
        this.clipboards = clipboards;
        // A null map gives an empty list and zero items.
        this.clipboardIds = new ArrayList<Integer>();
        if (this.clipboards != null) {
            this.clipboardIds.addAll(this.clipboards.keySet());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counted from the map, while getClipboard checks bounds against the id list; any position
        // beyond that list binds as a placeholder.
        return this.clipboards != null ? this.clipboards.size() : 0;
    }

    private Clipboard getClipboard(int position) {
        if (this.clipboards != null && this.clipboardIds != null && position >= 0 && position < this.clipboardIds.size()) {
            // For example, with ids [7, 3], position 1 returns clipboard 3.
            return this.clipboards.get(this.clipboardIds.get(position));
        } else {
            return null;
        }
    }

    @Override
    public ProfileClipboardListAdapter$ClipboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate( R.layout.view_clipboard_item, parent,false);
        return new ProfileClipboardListAdapter$ClipboardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProfileClipboardListAdapter$ClipboardViewHolder holder, int position) {

        Clipboard clipboard = getClipboard(position);

        // A missing clipboard shows a square placeholder in the cell's place and drops any click
        // listener left from an earlier bind.
        if (clipboard == null) {
            holder.container.setVisibility(View.GONE);
            holder.placeholder.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = holder.placeholder.getLayoutParams();
            params.width = cellSize;
            params.height = cellSize;
            holder.placeholder.setLayoutParams(params);
            holder.itemView.setOnClickListener(null);

        } else {

            holder.placeholder.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.width = cellSize;
            params.height = cellSize;
            holder.container.setLayoutParams(params);


            // Re-applies the button icons, giving any ScaleDrawable a non-zero level so it is
            // drawn.
            resetScaleDrawable(holder.shareButton);
            resetScaleDrawable(holder.deleteButton);


            holder.titleView.setText(clipboard.getTitle());
            String countFormat = App.getInstance().getResources().getText(R.string.profile_clipboard_number_slides).toString();
            // MessageFormat fills the resource's {0} with the clip count and uses locale grouping,
            // so 1200 clips shows as 1,200 in an English locale.
            holder.countView.setText(MessageFormat.format(countFormat, clipboard.getClipsCount()));

            // The menu is only ever hidden here and never shown again, which holds up because
            // showMenu is fixed for the adapter's lifetime.
            if (!showMenu) {
                holder.menuView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(clipboard.getCoverPhotoUrl())) {
                ImageLoaderClient.loadImage(clipboard.getCoverPhotoUrl(), holder.coverImage, new ProfileClipboardListAdapter$1(this, holder), null);
            } else {
                // Clears a recycled holder's cover so the previous clipboard's image does not
                // remain.
                holder.coverImage.setImageDrawable(null);
                holder.placeholder.setVisibility(View.GONE);
            }

            // Fresh listeners are created on every bind so each captures the clipboard now bound
            // to this holder.
            holder.itemView.setOnClickListener(new ProfileClipboardListAdapter$2(this, clipboard));

            holder.deleteButton.setOnClickListener(new ProfileClipboardListAdapter$3(this, clipboard));

            holder.shareButton.setOnClickListener(new ProfileClipboardListAdapter$4(this, clipboard));
        }
    }

    /**
     * Removes the given clipboard from the adapter and refreshes the list.
     * @param clipboard The clipboard to remove.
     */
    public void removeClipboard(Clipboard clipboard) {
        // A non-null map means setClipboards has run, so clipboardIds is non-null too.
        if (clipboards != null && clipboard != null) {
            int id = clipboard.getClipboardId();
            clipboards.remove(id);
            // Boxed so List.remove(Object) removes the id value; remove(int) would instead drop
            // the element at index id.
            clipboardIds.remove(new Integer(id));
        }
        // Refreshes even when nothing was removed.
        notifyDataSetChanged();
    }

    private void resetScaleDrawable(ImageView imageView) {
        // Gives a ScaleDrawable a non-zero level so it is drawn, then re-applies the drawable.
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof ScaleDrawable) {
            drawable.setLevel(1);
        }
        imageView.setImageDrawable(drawable);
    }
}

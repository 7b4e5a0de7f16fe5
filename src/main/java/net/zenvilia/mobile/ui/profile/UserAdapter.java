/*
 * Feeds an AdapterView a list of users, showing each user's avatar, name, upload count and title
 * line, plus a follow button bound through one shared FollowWidgetController. Follow and unfollow
 * taps are tracked and written to followStates by user id. getView applies any stored state onto
 * the user before binding, so a recycled row reflects changes made in this list. The map can be
 * read out and replaced through its getter and setter.
 */
package net.zenvilia.mobile.ui.profile;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.linkedin.android.imageloader.LiImageView;

import java.util.HashMap;
import java.util.List;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidget;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidgetController;
import net.zenvilia.mobile.utils.SharedPrefUtils;

public class UserAdapter extends BaseAdapter {
    // User id -> follow state changed in this list, applied over the loaded state
    HashMap followStates = new HashMap<Integer, Boolean>();
    private List users;
    /**
     * One controller serves all rows; each bind hands it the row's user, which the listener later
     * reads back through widget.getData().
     */
    private FollowWidgetController followController = new FollowWidgetController();

    public UserAdapter() {
       followController.setListener(new FollowWidgetController.Listener() {
            @Override
            public void onFollow(FollowWidget widget) {
                Util.trackFollowUser();
                User user = (User) widget.getData();
                // The cast relies on getView having bound a User as the widget's data.
                followStates.put(user.getId(), true);
            }

            @Override
            public void onUnfollow(FollowWidget widget) {
                Util.trackUnfollowUser();
                User user = (User) widget.getData();
                followStates.put(user.getId(), false);
            }
        });
    }

    public void setUsers(List users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Replaces the map without notifyDataSetChanged, so visible rows pick up the new states only
     * on their next getView.
     */
    public void setFollowStates(HashMap followStates){
        this.followStates = followStates;
    }

    public HashMap getFollowStates(){
        return followStates;
    }

    @Override public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Needs users to be non-null; getCount reports 0 in that case, so the list never asks for
        // a row.
        User user = (User) users.get(position);

        ViewHolder tag;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_list_item, parent, false);
            tag = new ViewHolder(convertView);
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }

        // A stored state overrides the loaded one by changing the User object in the list, so
        // later binds keep it even if the map is replaced.
        Boolean following = (Boolean) followStates.get(user.getId());
        if (following != null)
            user.setFollowing(following);
        
        tag.nameText.setText(user.getUsername());
        int uploads = user.getUploadCount();
        // The plural form is chosen by the count, which is also passed as the format argument,
        // e.g. 1 and 5 may select different strings.
        tag.countText.setText(parent.getContext().getResources().getQuantityString(
                R.plurals.upload, uploads, uploads));
        String location = user.getTitle();
        
        // Only a null title hides the row; an empty title keeps it visible with empty text.
        if (location == null)
            tag.locationRow.setVisibility(View.GONE);
        else tag.locationRow.setVisibility(View.VISIBLE);
        
        tag.locationText.setText(location);

        String url = user.getAvatarUrl();
        tag.avatar.setImageUrl(url, ImageLoaderClient.getImageLoader());
        // A null or empty URL clears the drawable, so a recycled row does not keep the previous
        // user's avatar.
        if (TextUtils.isEmpty(url)) {
            tag.avatar.setImageDrawable(null);
        } else {
            tag.avatar.setImageUrl(url, ImageLoaderClient.getImageLoader());
        }

        followController.bindWithState(tag.followWidget, user, user.isFollowing());
        // The follow button is hidden on the row whose id equals SharedPrefUtils.getUserId().
        tag.followWidget.setVisibility(user.getId() == SharedPrefUtils.getUserId() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Stored in the row's tag, so a recycled convertView skips the view lookups.
     */
    static class ViewHolder {
        final LiImageView avatar;
        final TextView nameText;
        final TextView countText;
        final View locationRow;
        final TextView locationText;
        final FollowWidget followWidget;

        public ViewHolder(View view) {
            avatar = (LiImageView) view.findViewById(R.id.user_avatar);
            nameText = (TextView) view.findViewById(R.id.user_name);
            countText = (TextView) view.findViewById(R.id.upload_count_text);
            locationRow = view.findViewById(R.id.location_row);
            locationText = (TextView) view.findViewById(R.id.location);
            followWidget = (FollowWidget) view.findViewById(R.id.follow);
        }
    }
}

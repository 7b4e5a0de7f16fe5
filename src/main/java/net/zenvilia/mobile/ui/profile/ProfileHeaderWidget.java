/*
 * Shows a user's avatar, name, follower and following counts and a title line in a header inflated
 * from one layout, and forwards taps on the two count buttons to an optional listener. setUser
 * fills every part and records the user through setTitleText, and the click handlers read that
 * stored user, so taps before any user is set do nothing. setTitleText can also be called alone to
 * refresh only the title line. When isLinkedInConnected() is true and a profile URL is present,
 * the line gets icons, a fixed colour and a click that opens that URL. Otherwise it falls back to
 * plain default-coloured text or is hidden.
 */
package net.zenvilia.mobile.ui.profile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linkedin.android.imageloader.LiImageView;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.models.BaseUser;

import timber.log.Timber;

public class ProfileHeaderWidget extends RelativeLayout {
    private LiImageView avatar;
    private TextView nameText;
    private TextView linkedInText;
    /**
     * Colours the title view had right after inflation, kept so the plain branch of setTitleText
     * can undo the colour set by the linked branch when the same view later shows another user.
     */
    private ColorStateList defaultTitleColors;
    private TextView followersCountText;
    private TextView followingCountText;
    private View followersButton;
    private View followingButton;

    /**
     * Both this and user stay null until set; the click handlers check them, so no order of calls
     * is required.
     */
    @Nullable
    ProfileHeaderWidget$Listener listener;

    @Nullable
    BaseUser user;

    public ProfileHeaderWidget(Context context) {
        this(context, null);
    }

    public ProfileHeaderWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileHeaderWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final View root = inflate(context, R.layout.widget_profile_header, this);
        avatar = (LiImageView) root.findViewById(R.id.avatar);
        nameText = (TextView) root.findViewById(R.id.name);
        linkedInText = (TextView) root.findViewById(R.id.association);
        // Read here in the constructor because setTitleText may overwrite the text colour later,
        // after which the original colours could no longer be recovered.
        defaultTitleColors = linkedInText.getTextColors();
        followersCountText = (TextView) root.findViewById(R.id.followers_count);
        followingCountText = (TextView) root.findViewById(R.id.following_count);
        followersButton = root.findViewById(R.id.view_followers);
        followingButton = root.findViewById(R.id.view_following);

        followersButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the id and username of the user last passed to setTitleText, so the
                // callback always follows the most recently shown user.
                if (user != null && listener != null)
                    listener.onFollowersClick(user.getId(), user.getUsername());
            }
        });

        followingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null && listener != null)
                    listener.onFollowingClick(user.getId(), user.getUsername());
            }
        });
    }

    /**
     * Needs a non-null user, since setTitleText dereferences it at once. Counts are shown as plain
     * decimal strings, e.g. 1200 becomes "1200".
     */
    public void setUser(BaseUser user) {
        setTitleText(user);

        nameText.setText(user.getUsername());
        avatar.setImageUrl(user.getAvatarUrl(), ImageLoaderClient.getImageLoader());
        followersCountText.setText(String.valueOf(user.getFollowersCount()));
        followingCountText.setText(String.valueOf(user.getFollowingCount()));
    }

    /**
     * Stores the user for the click handlers, then picks one of three outcomes. A linked user with
     * a profile URL shows the title, or the about string when the title is empty. An unlinked user
     * with a title shows the plain title. An unlinked user with an empty title hides the view.
     */
    public void setTitleText(BaseUser user){
        this.user = user;
        String titleText = this.user.getTitle();
        Timber.d(this.user.getUsername()+" li_con = "+this.user.isLinkedInConnected()+" li_id = "+this.user.getLinkedInId());
        if (this.user.isLinkedInConnected() && !TextUtils.isEmpty(this.user.getLinkedInProfileUrl())) {
            linkedInText.setVisibility(View.VISIBLE);
            Drawable linkedinIcon = getResources().getDrawable(R.drawable.linkedin_icon);
            Drawable arrowIcon = getResources().getDrawable(R.drawable.arrow);
            linkedInText.setCompoundDrawablesWithIntrinsicBounds(linkedinIcon, null, arrowIcon, null);
            if (!TextUtils.isEmpty(titleText))
                linkedInText.setText(titleText);
            else linkedInText.setText(getContext().getString(R.string.about));
            linkedInText.setTextColor(getResources().getColor(R.color.linkedin_blue));

            // The click handler reads this captured user, so it opens the URL seen on this call
            // until a later call replaces or clears the listener.
            final BaseUser currentUser = this.user;
            linkedInText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.openLinkedInProfile(getContext(), currentUser.getLinkedInProfileUrl());
                }
            });
        } else {
            // Every property the linked branch may have changed (listener, icons, colour) is reset
            // here, because this view may have shown a linked user before.
            if (!TextUtils.isEmpty(titleText)) {
                linkedInText.setOnClickListener(null);
                linkedInText.setCompoundDrawables(null, null, null, null);
                linkedInText.setTextColor(defaultTitleColors);
                linkedInText.setVisibility(View.VISIBLE);
                linkedInText.setText(titleText);
            } else linkedInText.setVisibility(View.GONE);
        }
    }


    /**
     * A new listener takes effect on the next tap; passing null silences both count buttons.
     */
    public void setListener(ProfileHeaderWidget$Listener listener) {
        this.listener = listener;
    }
}

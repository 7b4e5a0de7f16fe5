/*
 * Follow widget whose state is shown on a single Button: its text, text color and left icon switch
 * between a followed and an unfollowed look. Subclasses may override getLayoutId, but any layout
 * must contain a Button with id follow_button.
 */
package net.zenvilia.mobile.ui.widgets.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import net.zenvilia.mobile.R;

/**
 * Button follow widget. Icon, text and text color are changed inside the button.
 */
public abstract class ButtonFollowWidget extends FollowWidget {

    private final Button followButton;

    public ButtonFollowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        followButton = (Button) findViewById(R.id.follow_button);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_orange_button_follow_widget;
    }

    @Override
    protected void onFollowed() {
        followButton.setText(R.string.following);
        followButton.setTextColor(getResources().getColor(R.color.follow_button_followed_text));
        followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_following_no_bg, 0, 0, 0);
    }

    @Override
    protected void onUnfollowed() {
        followButton.setText(R.string.follow);
        // Only the left compound drawable is set; passing 0 clears the other three.
        followButton.setTextColor(getResources().getColor(R.color.white));
        followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_no_bg, 0, 0, 0);
    }
}

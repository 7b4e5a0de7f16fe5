/*
 * Button follow widget that inflates the action bar layout, which must still contain the Button
 * with id follow_button that ButtonFollowWidget looks up.
 */
package net.zenvilia.mobile.ui.widgets.follow;

import android.content.Context;
import android.util.AttributeSet;

import net.zenvilia.mobile.R;

/**
 * Follow button for action bar.
 *
 */
public class OrangeButtonActionBarFollowWidget extends ButtonFollowWidget {

    public OrangeButtonActionBarFollowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_orange_button_follow_widget_action_bar;
    }
}

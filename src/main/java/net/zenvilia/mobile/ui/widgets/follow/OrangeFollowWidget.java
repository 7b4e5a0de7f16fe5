/*
 * Image follow widget that inflates the orange layout, which must contain the follow_image view;
 * its images still come from the imageOn and imageOff attributes.
 */
package net.zenvilia.mobile.ui.widgets.follow;

import android.content.Context;
import android.util.AttributeSet;

import net.zenvilia.mobile.R;

/**
 * Image follow widget using the orange layout.
 *
 */
public class OrangeFollowWidget extends ImageFollowWidget {

    public OrangeFollowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_orange_follow_widget;
    }
}

package net.zenvilia.mobile.ui.widgets.follow;

import android.content.Context;
import android.util.AttributeSet;

import net.zenvilia.mobile.R;

/**
 * Orange button follow widget. Icon and text are changed inside the button.
 *
 */
public class OrangeButtonFollowWidget extends ButtonFollowWidget {

    public OrangeButtonFollowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This returns the same layout as ButtonFollowWidget, so this class only makes the abstract
     * base instantiable.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.view_orange_button_follow_widget;
    }
}

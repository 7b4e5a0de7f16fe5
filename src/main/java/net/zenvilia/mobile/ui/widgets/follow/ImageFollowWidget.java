/*
 * Follow widget that shows one image per state in the layout's follow_image view, taking both
 * drawable ids from the imageOff and imageOn XML attributes, so subclasses only supply the layout.
 */
package net.zenvilia.mobile.ui.widgets.follow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.zenvilia.mobile.R;

/**
 * Follow widget showing one image per state, both set from XML attributes.
 *
 */
public abstract class ImageFollowWidget extends FollowWidget {

    private final ImageView imageView;

    private int unfollowedResId;
    private int followedResId;

    public ImageFollowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = (ImageView) findViewById(R.id.follow_image);

        // load drawables from xml
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageFollowWidget);
        // -1 marks an attribute as unset; the loop visits only the attributes present in XML, so a
        // missing one stays -1.
        unfollowedResId = -1;
        followedResId = -1;
        try {
            for (int i = 0; i < a.getIndexCount(); i++) {
                final int attr = a.getIndex(i);
                switch (attr) {
                    case R.styleable.ImageFollowWidget_imageOff:
                        unfollowedResId = a.getResourceId(attr, -1);
                        break;
                    case R.styleable.ImageFollowWidget_imageOn:
                        followedResId = a.getResourceId(attr, -1);
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // Recycled in finally so the array is released even when reading an attribute throws.
            a.recycle();
        }

        // Both images are required: declaring the widget without either attribute makes
        // construction throw.
        if (unfollowedResId == -1 || followedResId == -1) {
            throw new IllegalStateException("Some mandatory attributes have not been set");
        }
    }

    @Override
    protected void onFollowed() {
        imageView.setImageResource(followedResId);
    }

    @Override
    protected void onUnfollowed() {
        imageView.setImageResource(unfollowedResId);
    }
}

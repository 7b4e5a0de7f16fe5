/*
 * Follow widget for onboarding tiles: a category image tinted with one color when followed and
 * another when not, a small icon that switches with it, and a title. Its measure step keeps a
 * fixed width to height ratio whenever only one dimension is exact.
 */
package net.zenvilia.mobile.ui.widgets.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.linkedin.android.imageloader.LiImageView;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.models.Category;

public class OnboardingFollowWidget extends FollowWidget {

    private LiImageView image;
    private ImageView icon;
    private final TextView title;

    public OnboardingFollowWidget(Context context) {
        this(context, null);
    }

    public OnboardingFollowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must hold a LiImageView, an ImageView and a TextView under these ids.
        image = (LiImageView) findViewById(R.id.follow_image);
        icon = (ImageView) findViewById(R.id.follow_icon);
        title = (TextView) findViewById(R.id.title);
    }

    public void setCategory(Category category) {
        // Only the image resource comes from the category; the title is set separately through
        // setTitle.
        image.setImageResource(category.imageResId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_onboarding_follow_widget;
    }

    @Override
    protected void onFollowed() {
        icon.setImageResource(R.drawable.ic_onboarding_check_white);
        image.setColorFilter(getResources().getColor(R.color.ssOrange));
    }

    @Override
    protected void onUnfollowed() {
        icon.setImageResource(R.drawable.ic_onboarding_add_orange);
        image.setColorFilter(getResources().getColor(R.color.ssGrey0));
    }

    /**
     * Keeps a fixed width / height ratio when only one dimension is exact.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // An exact width of 300 with a free height gives (int)(300 / 1.7120622) = 175, which
        // becomes an exact height.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            final int calculatedHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) / 1.7120622F);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            final int calculatedWidth = (int) (MeasureSpec.getSize(heightMeasureSpec) * 1.7120622F);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}

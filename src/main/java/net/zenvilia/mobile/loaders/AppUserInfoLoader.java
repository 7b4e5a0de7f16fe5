package net.zenvilia.mobile.loaders;

import android.content.Context;

import net.zenvilia.mobile.models.BaseUser;
import net.zenvilia.mobile.utils.SharedPrefUtils;

/**
 * Gets the user information for the current (app recognized) user.
 *
 * @see net.zenvilia.mobile.models.User
 * @see net.zenvilia.mobile.models.BaseUser
 */
public class AppUserInfoLoader extends BaseLoader {

    public AppUserInfoLoader(Context context) {
        super(context, "slideshare_android_loader_app_user_info");
    }

    @Override
    public Object loadInBackground() {
        return loadUserInfo();
    }

    /**
     * Served from shared preferences; no network request is made.
     */
    public BaseUser loadUserInfo() {
        return SharedPrefUtils.getCurrentUser();
    }
}

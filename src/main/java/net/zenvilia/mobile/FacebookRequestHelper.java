package net.zenvilia.mobile;

import android.app.Activity;

public class FacebookRequestHelper {

    public static void request(Activity activity, final RequestListener listener) {
    }

    public interface RequestListener {
    }
}

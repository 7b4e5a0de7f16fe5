/*
 * Shows Facebook's game request dialog prefilled with the app's invite message taken from string
 * resources.
 */
package net.zenvilia.mobile;

import android.app.Activity;

import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

public class FacebookRequestHelper {

    /**
     * Opens Facebook's friends request dialog with the app's invite message.
     */
    public static void request(Activity activity, final RequestListener listener) {
        // Only the message is set on the request content.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(activity.getString(R.string.invite_request_message))
                .build();
        GameRequestDialog.show(activity, content);
    }

    public interface RequestListener {
    }
}

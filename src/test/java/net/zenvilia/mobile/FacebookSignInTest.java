package net.zenvilia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginManager;

import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/**
 * Sign-in with Facebook. Facebook's login server is not rebuilt: the run begins behind it, with the
 * result its login activity would hand back (an access token fb-&lt;login&gt;) delivered to the
 * login screen, which passes it to the callback the app registered with the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest extends AppTestBase {

    @Before
    public void noFacebookSession() {
        AccessToken.setCurrentAccessToken(null);
        // no Google services on this host: the SDK's bind for the advertising id fails, as on a device without them
        Shadows.shadowOf(App.getInstance()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Clicks the Facebook button and answers the login activity it starts (token null: cancelled). */
    private static void login(LoginActivity login, String token, String... permissions) throws Exception {
        click(login, R.id.login_menu_button_fb);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        Intent data = null;
        if (token != null) {
            Method pending = LoginManager.class.getDeclaredMethod("getPendingLoginRequest");
            pending.setAccessible(true);
            Object request = pending.invoke(LoginManager.getInstance());
            Method create = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            create.setAccessible(true);
            AccessToken accessToken = new AccessToken(token, login.getString(R.string.facebook_app_id), "fb-user",
                    Arrays.asList(permissions), Collections.<String>emptyList(), AccessTokenSource.WEB_VIEW,
                    new Date(System.currentTimeMillis() + 3600000L), new Date());
            data = new Intent().putExtra("com.facebook.LoginFragment:Result",
                    (Parcelable) create.invoke(null, request, accessToken));
        }
        Shadows.shadowOf(login).receiveResult(started.intent, token == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        settle(200);
    }

    private static LoginActivity loginScreen() throws Exception {
        LoginActivity login = next(launchApp(), LoginActivity.class);
        settle(300);
        return login;
    }

    @Test
    public void tokenWithEmailSignsInAndOpensTheMainScreen() throws Exception {
        final LoginActivity login = loginScreen();
        login(login, "fb-carol", "public_profile", "email");
        Intent after = handedOn(login);
        assertEquals(MainActivity.class.getName(), after.getComponent().getClassName());
        assertEquals(103, SharedPrefUtils.getUserId());
    }

    @Test
    public void cancelMissingEmailAndUnknownTokenGoBackToTheButtons() throws Exception {
        final LoginActivity login = loginScreen();
        final View buttons = login.findViewById(R.id.login_menu_buttons_container);

        login(login, null);
        assertEquals(View.VISIBLE, buttons.getVisibility());

        // granted without email: the app asks again; declining logs out of Facebook
        login(login, "fb-bob", "public_profile");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, buttons.getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(200);
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.VISIBLE, buttons.getVisibility());

        // a token the API doesn't know
        login(login, "fb-zed", "email");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buttons.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(login.isFinishing());
        assertFalse(SharedPrefUtils.isLoggedIn());
    }
}

/*
 * Runs push delivery end to end under Robolectric. A push goes out as a broadcast, the service it
 * starts is run by hand, and the test then reads every notification the notification manager
 * holds. Each test starts from a fresh app state. installPlayServices must run before sign-in for
 * the app to register for pushes, and the first test waits until the server lists that
 * registration for the user. The second test skips that install and checks that no registration
 * happens, that bad pushes show nothing, and that the count stays at one after the sound,
 * vibration and light settings are turned off.
 */
package net.zenvilia.mobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.preference.PreferenceManager;

import net.zenvilia.mobile.gcm.GCMHandler;
import net.zenvilia.mobile.gcm.GCMIntentService;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.player.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    @Before
    public void freshProcess() throws Exception {
        // Reuses TermsTest.fresh before every test here, so each one starts in the same reset
        // state that class sets up.
        TermsTest.fresh();
    }

    /** Play services and the Play Store as a device has them: signed with the key the library trusts. */
    static void installPlayServices() throws Exception {
        // Both members are non-public, so setAccessible must run before the static field is read
        // with get(null) and its first element's getBytes is invoked; those bytes become the
        // Signature given to both packages.
        Field keys = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        keys.setAccessible(true);
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) keys.get(null))[0]));
        // Each package gets the same version code, that signature and an enabled ApplicationInfo,
        // and installing it through the shadow package manager makes later lookups find it.
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 8487000;
            info.signatures = new Signature[] {google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            Shadows.shadowOf(App.getInstance().getPackageManager()).installPackage(info);
        }
    }

    /** A push as the push service delivers it: a broadcast to the app, handed to the push service. */
    static List<Notification> push(String userId, String type, String data) throws Exception {
        Context app = App.getInstance();
        // The intent is limited to the app's own package and category, and the three extras are
        // the push fields the tests vary.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("user_id", userId).putExtra("type", type).putExtra("data", data));
        // Lets the broadcast be delivered before the started services are inspected.
        settle(50);
        Intent started;
        // Started services are taken in order and any that is not the push intent service is
        // skipped; when none is left, getNextStartedService returns null and the loop throws.
        do {
            started = Shadows.shadowOf(App.getInstance()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(GCMIntentService.class.getName()));
        // Robolectric does not run a started service by itself, so the service is built from the
        // captured intent and onStartCommand is called with flags 0 and start id 1.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
        // The service stopping itself marks the end of its handling, so notifications are read
        // only after that.
        waitFor(() -> Shadows.shadowOf(service).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns all notifications currently shown, not just the one from this push, so callers
        // see a running count.
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    /**
     * Builds a liked-push payload in single-quoted JSON; for example, liked(1001, "x") carries
     * slideshow_id 1001 and slideshow_type 0, and the tests edit that text with replace to make
     * bad variants.
     */
    static String liked(int id, String title) {
        return "{'actor_name':'Bob Baker','slideshow_title':'" + title + "','slideshow_id':" + id + ",'slideshow_type':0}";
    }

    @Test
    public void pushForTheSignedInUserShowsANotificationWhoseTapOpensTheSlideshow() throws Exception {
        installPlayServices();
        signIn("alice", "alice-pass");
        // Registration runs in the background after sign-in, so the test polls until the server
        // holds the id the handler stored.
        waitFor(() -> server.getPushIds("alice").contains(GCMHandler.getInstance().getRegistrationId(App.getInstance())));

        List<Notification> shown = push("101", "slideshow_liked", liked(1001, "Designing calm interfaces"));
        assertEquals(1, shown.size());
        assertEquals("Bob Baker liked Designing calm interfaces", Shadows.shadowOf(shown.get(0)).getContentText());
        // The tap opens a stack of saved intents: the first is the main screen and the second
        // opens the player for the pushed slideshow.
        Intent[] stack = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        PlayerActivity player = launch(stack[1]);
        assertEquals(1001, ((Slideshow) player.getIntent().getSerializableExtra("slideshow")).getId());
        // Opening the slideshow from the notification must post a tracking event with this name to
        // the server.
        waitFor(() -> server.getTrackingPosts().toString().contains("m_ss_notification_tap"));

        shown = push("101", "custom_slideshow_notification", "{'slideshow_id':1003,'slideshow_type':0,'text':'New pipelines deck'}");
        assertEquals(1, shown.size()); // the open app cleared the first one
        assertEquals("New pipelines deck", Shadows.shadowOf(shown.get(0)).getContentText());
        // addressed to bob, while alice is signed in: nothing
        assertEquals(1, push("102", "slideshow_uploaded", liked(1003, "x").replace("actor", "author")).size());
    }

    @Test
    public void withoutPlayServicesNoRegistrationAndBadPushesShowNothing() throws Exception {
        signIn("alice", "alice-pass");
        // Gives registration a full second to run, although without Play services none must
        // happen.
        settle(1000);
        assertNull(GCMHandler.getInstance().getRegistrationId(App.getInstance()));
        assertTrue(server.getPushIds("alice").isEmpty());

        // Broken JSON, slideshow type 7 and an unknown push type each leave the count at zero, and
        // only the valid liked push after them adds one.
        assertEquals(0, push("101", "slideshow_liked", "{not json").size());
        assertEquals(0, push("101", "slideshow_liked", liked(1001, "x").replace("type':0", "type':7")).size());
        assertEquals(0, push("101", "slideshow_shared", liked(1001, "x")).size());
        assertEquals(1, push("101", "slideshow_liked", liked(1001, "x")).size());
        // Each preference key comes from a string resource and is written as false to the default
        // shared preferences.
        for (int key : new int[] {R.string.pref_notification_sound_key, R.string.pref_notification_vibration_key, R.string.pref_notification_light_key}) {
            PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean(App.getInstance().getString(key), false).commit();
        }
        assertEquals(1, push("101", "custom_slideshow_notification", "{'slideshow_id':1003,'slideshow_type':0,'text':'t'}").size());
    }
}

/*
 * Declares the Leanplum variables used for A/B tests, each registered through Var.define with its
 * default while the class initializes. Calling the empty init method forces that initialization.
 * displayVars uses reflection to log every static field that holds a Var, with its current value
 * and its default.
 */
package net.zenvilia.mobile;

import com.leanplum.Var;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import timber.log.Timber;

// Leanplum variables used for A/B testing, with their default values.
public class ABTest {
    /**
     * Each Var.define runs once, during static initialization, and registers the name given here.
     * Reads go through value(), which can differ from the default shown here.
     */
    public static final Var<Integer> ratingsEventCountReq = Var.define("RatingsEventCountReq", 3);
    public static final Var<Integer> ratingsEventCountLaterReq = Var.define("RatingsEventCountLaterReq", 5);
    public static final Var<String> sharingRoute = Var.define("SharingRoute", "web");
    public static final Var<Integer> sharesBeforeDisplayingInviteWidget = Var.define("SharesBeforeDisplayingInviteWidget", 1);
    public static final Var<Integer> sharesBetweenDisplayingInviteWidget = Var.define("SharesBetweenDisplayingInviteWidget", 5);
    /**
     * The body is empty. Calling any static method initializes the class, which runs every
     * Var.define above.
     */
    public static void init() {
    }

    /*============================= UTILS =============================*/

    public static void displayVars() {
        Field[] vars = ABTest.class.getDeclaredFields();
        for (Field v : vars) {
            if (Modifier.isStatic(v.getModifiers())) {
                try {
                    Object value = null;
                    // Passing null as the receiver is valid because only static fields reach this
                    // point. Non-Var statics are read and then ignored.
                    value = v.get(null);
                    if (value instanceof Var) {
                        Var c = (Var) value;
                        Timber.d(String.format("%s : %s (default: %s)", v.getName(), c.value(), c.defaultValue()));
                    }
                } catch (IllegalAccessException e) {
                    Timber.d("Could not access field value :" + e.getMessage(), e);
                    // The failure is rethrown unchecked, so one inaccessible field stops logging
                    // for the fields after it.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}

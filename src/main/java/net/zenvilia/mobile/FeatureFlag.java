/*
 * Declares feature flags as Leanplum variables with defaults, and logs each flag's current and
 * default value by reflection for debugging.
 */
package net.zenvilia.mobile;

import com.leanplum.Var;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import timber.log.Timber;

public class FeatureFlag {
  /**
   * The second argument is the default reported until a different value replaces it.
   */
  public static final Var<Boolean> loginWithLinkedin =
      Var.define("FeatureFlags.LoginWithLinkedin", true);

  public static final Var<Boolean > ratingsDialog =
      Var.define("FeatureFlags.RatingsDialog", true);

  /**
   * Calling this forces class initialization, which runs the Var.define initializers above.
   */
  public static void init() {
  }

  /**
   * This is used for debugging where this given list of feature flags are displayed and the value
   * overridden by LeanPlum are reflected
   */
  public static void displayVars() {
    Field[] fields = FeatureFlag.class.getDeclaredFields();
    for (Field field : fields) {
      // Only static fields can be read with a null receiver.
      if (!Modifier.isStatic(field.getModifiers())) {
        continue;
      }

      try {
        Object obj = field.get(null);
        // Static fields that are not Var are skipped.
        if (obj instanceof Var) {
          Var<?> variable = (Var<?>) obj;
          Timber.d(String.format("%s : %s (default: %s)", field.getName(), variable.value(),
              variable.defaultValue()));
        }
      } catch (IllegalAccessException e) {
        Timber.e(e,"Could not access field value :" + e.getMessage());
        // A failed read is rethrown unchecked and ends the loop.
        throw new RuntimeException(e);
      }
    }
  }
}

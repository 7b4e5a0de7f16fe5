/*
 * Registers AppModule's single provider with Dagger: getBindings maps the key "java.lang.Object"
 * to an adapter whose get() calls provideObject on the module instance created by newModule.
 */
package net.zenvilia.mobile;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

/**
 * Module adapter for {@link AppModule}, registering its provider bindings.
 */
public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
  /**
   * The "members/" prefix asks for member injection into this activity, mirroring the module's
   * injects list.
   */
  private static final String[] INJECTS = { "members/net.zenvilia.mobile.authenticator.ui.AuthenticatorActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AppModule$$ModuleAdapter() {
    super(INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override public AppModule newModule() {
    return new AppModule();
  }

  @Override public void getBindings(Map<String, Binding<?>> bindings) {
    // Keys are plain type names because provideObject carries no qualifier, so only one
    // unqualified Object binding can come from here.
    bindings.put("java.lang.Object", new ProvideObjectProvidesAdapter(module));
  }

  public static final class ProvideObjectProvidesAdapter extends Binding<Object>
      implements Provider<Object> {
    private final AppModule module;

    public ProvideObjectProvidesAdapter(AppModule module) {
      super("java.lang.Object", null, false, "net.zenvilia.mobile.AppModule.provideObject()");
      this.module = module;
      setLibrary(false);
    }

    @Override public Object get() {
      return module.provideObject();
    }
  }
}

/*
 * Supplies Stetho's dumpapp with two plugins, one for shared preferences and the slideshow manager
 * plugin.
 */
package net.zenvilia.mobile.stetho;

import com.facebook.stetho.DumperPluginsProvider;
import com.facebook.stetho.dumpapp.DumperPlugin;
import com.facebook.stetho.dumpapp.plugins.SharedPreferencesDumperPlugin;

import java.util.ArrayList;

import net.zenvilia.mobile.App;

/**
 * Slideshare custom dumper plugins to be added to Stetho
 */
public class SlideshareDumperPluginsProvider implements DumperPluginsProvider {

    @Override
    public Iterable<DumperPlugin> get() {
        // Add plugins here
        final ArrayList<DumperPlugin> plugins = new ArrayList<>(2);
        plugins.add(new SharedPreferencesDumperPlugin(App.getContext()));
        plugins.add(new SlideshowManagerDumperPlugin());
        return plugins;
    }
}

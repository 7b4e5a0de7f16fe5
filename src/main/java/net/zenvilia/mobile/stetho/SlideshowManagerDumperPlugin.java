/*
 * Lets dumpapp inspect or empty the slideshow manager cache from a terminal. The first argument
 * picks the command: "print" writes every cached slideshow to dumpapp's stdout, "clear" empties
 * the cache and confirms it, and anything else, including no argument, prints the usage text.
 */
package net.zenvilia.mobile.stetho;

import com.facebook.stetho.dumpapp.DumperContext;
import com.facebook.stetho.dumpapp.DumperPlugin;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Locale;

import net.zenvilia.mobile.App;

/**
 * Dumper plugin to be executed in dumpapp to debug the slideshow manager
 */
public class SlideshowManagerDumperPlugin implements DumperPlugin {

    @Override
    public String getName() {
        // The name typed after dumpapp to reach this plugin, and it is also used in the usage
        // lines.
        return "sm";
    }

    @Override
    public void dump(DumperContext dumpContext) {
        final PrintStream out = dumpContext.getStdout();
        Iterator<String> args = dumpContext.getArgsAsList().iterator();

        // Only the first argument is read; any further arguments are ignored.
        String command = args.hasNext() ? args.next() : null;

        if (command == null) {
            printUsage(out);
            return;
        }

        // "help" has no case of its own and reaches the usage text through default, like any
        // unknown command.
        switch (command) {
            case "print":
                printCache(out);
                break;
            case "clear":
                clearCache(out);
                break;
            default:
                printUsage(out);
                break;
        }
    }

    private void printCache(PrintStream out) {
        // The manager's printAll writes straight to the dumpapp stdout stream.
        App.getInstance().getSlideshowManager().printAll(out);
    }

    private void clearCache(PrintStream out) {
        App.getInstance().getSlideshowManager().clear();
        out.println("Slideshow manager cleared");
    }

    private void printUsage(PrintStream printStream) {
        // Locale.US keeps the usage text formatted the same way whatever the device locale.
        printStream.println(String.format(Locale.US, "Usage: dumpapp %s <command>", getName()));
        printStream.println(String.format(Locale.US, "       dumpapp %s print: Prints all the " +
                "slideshows stored in the cache", getName()));
        printStream.println(String.format(Locale.US, "       dumpapp %s clear: Removes all the " +
                "slideshows from the cache", getName()));
        printStream.println(String.format(Locale.US, "       dumpapp %s help: Show this message", getName()));
    }
}

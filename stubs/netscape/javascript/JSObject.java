// Stand-in for netscape.javascript.JSObject of the browser's Java plug-in (the page's window object): own code on the JDK alone; its window records and prints each call (see README, stubs).
package netscape.javascript;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The page's JavaScript objects as the applets reach them: {@link #getWindow(Applet)} gives the page's window, and
 * {@link #call(String, Object...)} calls a function of the page. No browser hosts applets any more, so the window
 * given here stands in for the page: it prints each call on standard output ("window.NAME(ARG, ...)") and keeps it,
 * in order, for {@link #getCalls()}. The JDK's own module jdk.jsobject has this package without getWindow, so the
 * build and the start commands leave that module out.
 */
public abstract class JSObject
{
    private static final List<String> msCalls = Collections.synchronizedList(new ArrayList<String>());

    protected JSObject()
    {
    }

    public abstract Object call(String aMethodName, Object... aArgs);

    /**
     * @return the window of the page that holds the applet
     */
    public static JSObject getWindow(Applet aApplet)
    {
        return new Window();
    }

    /**
     * @return the calls made on the window so far, oldest first, each as "NAME(ARG, ...)"
     */
    public static List<String> getCalls()
    {
        synchronized (msCalls) {
            return new ArrayList<String>(msCalls);
        }
    }

    private static class Window extends JSObject
    {
        @Override
        public Object call(String aMethodName, Object... aArgs)
        {
            String call = aMethodName + "(" + (aArgs == null ? "" : Arrays.deepToString(aArgs).replaceAll("^\\[|\\]$", "")) + ")";
            msCalls.add(call);
            System.out.println("window." + call);
            return null;
        }
    }
}

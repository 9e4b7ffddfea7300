// Stand-in for netscape.javascript.JSObject of the browser's Java plug-in (the page's window object): own code on the JDK alone; its window prints each call (see README, stubs).
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

/**
 * The page's JavaScript objects as the applets reach them: {@link #getWindow(Applet)} gives the page's window, and
 * {@link #call(String, Object...)} calls a function of the page. No browser hosts applets any more, so the window
 * given here stands in for the page: it prints each call on standard output ("window.NAME(ARG, ...)"). The JDK's
 * own module jdk.jsobject has this package without getWindow, so the build and the start commands leave that module
 * out.
 */
public abstract class JSObject
{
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

    private static class Window extends JSObject
    {
        @Override
        public Object call(String aMethodName, Object... aArgs)
        {
            // Only prints and gives null; a browser runs the page's function and returns its
            // result.
            System.out.println("window." + aMethodName + "(" + (aArgs == null ? "" : Arrays.deepToString(aArgs).replaceAll("^\\[|\\]$", "")) + ")");
            return null;
        }
    }
}

// Stand-in for the browser page and Java plug-in that hosted LoginApplet and SignApplet as applets: own code on the JDK alone, an example of the host's part (see README, stubs).
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.lorlanex.envision.esign.norverix.applet.LoginApplet;
import com.lorlanex.envision.esign.norverix.applet.SignApplet;
import com.lorlanex.envision.esign.norverix.applet.Util;

/**
 * Does what the page did for the applets:
 *
 * <pre>
 * java --limit-modules ... -cp CLASSES host.AppletHost login|sign PARAM_FILE
 * </pre>
 *
 * The page's {@code <param>}s are read from PARAM_FILE, one {@code name$$value} a line, by the standalone programs'
 * {@link Util#readParametersFromFile}, and handed to the applet through its {@link AppletStub}; the applet is put in
 * a window, then {@code init} and {@code start} run. For SignApplet the page's script then called
 * {@code showCertificatesAndSignFiles()}, so this does too. The applets report through the page's functions named by
 * the parameters finalJsFunction, finalJsFunction_Err and closeJsFunction; the window of the stand-in
 * {@code netscape.javascript.JSObject} prints each such call. Closing the window ends the host.
 */
public class AppletHost
{
    public static void main(String[] args) throws Exception
    {
        final Map<String, String> params = Util.readParametersFromFile(args[1], Logger.getLogger(AppletHost.class.getName()));
        final Applet applet = args[0].equals("sign") ? new SignApplet() : new LoginApplet();
        // Always active, with no document base, code base or applet context, unlike the browser's
        // plug-in, which gives the page's URLs and context.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String aName) { return params.get(aName); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int aWidth, int aHeight) { }
        });

        SwingUtilities.invokeAndWait(() -> {
            JFrame page = new JFrame("AppletHost: " + applet.getClass().getSimpleName());
            page.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            page.add(applet);
            applet.init();
            applet.start();
            page.setSize(400, 600);
            page.setVisible(true);
        });

        if (applet instanceof SignApplet)
            ((SignApplet) applet).showCertificatesAndSignFiles();
    }
}

/*
 * Loads Swing icons from the classpath and caches them in one shared static table, so each image
 * is built once per key. The public getters pass either a full path under imagedir to
 * getImageIconPath or a bare file name to getImage. Both helpers read and fill the same msImages
 * map, keyed by the exact string passed in.
 */
package com.lorlanex.envision.esign.norverix.applet.images;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class ImageManager {

    private static String imagedir = "/com/lorlanex/envision/esign/norverix/applet/images/";

    /**
     * Hashtable is synchronized, so the getters may be called from several threads, and no entry
     * is ever removed.
     */
    private static Hashtable<String, ImageIcon> msImages = new Hashtable<String, ImageIcon>();

    /**
     * Class.getResource resolves a relative name such as "sign.png" against ImageManager's own
     * package. Any exception while locating or building the icon skips the cache and returns null,
     * so a later call tries again.
     */
    private static ImageIcon getImage(String imageName) {
        if (!msImages.containsKey(imageName)) {
            try {
                URL url = ImageManager.class.getResource(imageName);
                ImageIcon icon = new ImageIcon(url); // create ImageIcon
                if (icon != null) {
                    msImages.put(imageName, icon);
                }
                return icon;
            } catch (Exception Exp) {

            }
            return null;
        } else {
            return msImages.get(imageName);
        }
    }

    /**
     * Expects a path starting with "/", which is resolved from the classpath root. A failed lookup
     * returns null without caching, while a success stores the icon under the full path string.
     */
    private static ImageIcon getImageIconPath(String path) {
        if (msImages.containsKey(path)) {
            return msImages.get(path);
        }
        ImageIcon retImageIcon = null;
        try {
            retImageIcon = new ImageIcon(ImageManager.class.getResource(path));
        } catch (Exception e) {
        }
        if (retImageIcon != null)
            msImages.put(path, retImageIcon);
        return retImageIcon;
    }

    public static ImageIcon getCertificateIcon() {
        return getImageIconPath(imagedir + "SignerUser16.png");
    }

    public static ImageIcon getFinancialSealIcon() {
        return getImageIconPath(imagedir + "stamp_icon.png");
    }

    public static ImageIcon getEnvisionIcon() {
        return getImageIconPath(imagedir + "envision_icon.png");
    }

    public static ImageIcon getInfoIcon() {
        return getImageIconPath(imagedir + "info.png");
    }

    public static ImageIcon getRefreshIcon() {
        return getImageIconPath(imagedir + "MIM_Refresh_16.png");
    }

    public static ImageIcon getEyeIcon() {
        return getImageIconPath(imagedir + "");
    }

    public static ImageIcon getPencil() {
        return getImage("sign.png");
    }

    public static ImageIcon getLoginOk() {
        return getImage("login_ok.gif");
    }

    public static ImageIcon getCross() {
        return getImage("cancel.png");
    }

    public static ImageIcon getWaitIcon() {
        return getImage("bekle.gif");
    }

}

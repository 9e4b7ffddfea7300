package tr.gov.norverix.uekae.esya.api.common.util;

/**
 * File paths read from the validation policy.
 */
public class PathUtil
{
	/**
	 * The file-system path of a path given in the policy. Policy paths are plain file-system paths
	 * (ResourceUtil rewrites the store folder in the policy text before the policy is read), so the
	 * path is returned as given.
	 */
	public static String getRawPath(String aPath)
	{
		// Identity: the input comes back unchanged, and null gives null.
		return aPath;
	}
}

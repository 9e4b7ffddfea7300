package tr.gov.norverix.uekae.esya.api.common.util;

import java.util.Arrays;

/**
 * Base64 (RFC 4648) on java.util.Base64.
 */
public class Base64
{
	/**
	 * Decodes a Base64 string; line breaks and other whitespace in it are skipped.
	 * @throws IllegalArgumentException if the rest is not Base64
	 */
	public static byte[] decode(String aData)
	{
		// Whitespace is stripped first because the basic decoder rejects it. A null aData throws
		// NullPointerException.
		return java.util.Base64.getDecoder().decode(aData.replaceAll("\\s", ""));
	}

	/** Encodes on a single line. */
	public static String encode(byte[] aData)
	{
		return java.util.Base64.getEncoder().encodeToString(aData);
	}

	/**
	 * Encodes aLen bytes of aData from aOffset; with aLineBreaks in MIME lines of 76 characters
	 * separated by CR LF (RFC 2045), otherwise on a single line.
	 */
	public static String encode(byte[] aData, int aOffset, int aLen, boolean aLineBreaks)
	{
		// If aOffset + aLen runs past the array, copyOfRange pads with zero bytes. A negative or
		// too-large aOffset throws.
		byte[] part = Arrays.copyOfRange(aData, aOffset, aOffset + aLen);
		// The MIME encoder ends lines with CR LF, 76 characters each, and adds no trailing break.
		java.util.Base64.Encoder encoder = aLineBreaks ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder();
		return encoder.encodeToString(part);
	}
}

/*
 * Fetches content over HTTP(S) in three forms: into a file, into an in-memory stream, or into a
 * string. Each method opens a connection for the URL, copies the response body in 32 KiB reads and
 * closes the input stream in a finally block. fileDownloadAndSave also screens each chunk for a
 * "CBKERR:" reply, keeps the server's text in the shared static CBKError_Message, and rejects
 * bodies whose size differs from Content-Length. Failures come back as -1 or null instead of being
 * thrown.
 */
package com.lorlanex.envision.esign.norverix.applet;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UrlDownload {

	private static final Logger gLogger = Logger.getLogger(UrlDownload.class.getName());
	
	/**
	 * Read buffer size used by all three methods: 1024 * 32 = 32768 bytes per read call.
	 */
	static final int size = 1024 * 32;
	/**
	 * Shared by all callers; reset to empty at the start of every fileDownloadAndSave call, so it
	 * is only meaningful right after that call returned -1.
	 */
	public static String CBKError_Message;

	/**
	 * Downloads the given URL into the file at filePath. Returns the number of
	 * bytes written, or -1 on failure, on a server error reply ("CBKERR:") or
	 * when the size does not match the announced content length.
	 **/
	public static int fileDownloadAndSave(String pURL, String filePath) {

		int ByteWritten = 0;
		// Cleared first so a message left by an earlier call does not survive a later successful
		// one.
		CBKError_Message = "";

		OutputStream outStream = null;
		HttpURLConnection uCon = null;

		int responseCode = -1;
		InputStream is = null;
		try {
			URL Url;
			byte[] buf;
			int ByteRead;
			Url = new URL(pURL);
			// The file is created or truncated before the connection is opened, so a failed
			// connection still leaves an empty file at filePath.
			outStream = new BufferedOutputStream(new FileOutputStream(filePath));

			uCon = (HttpURLConnection) Url.openConnection();
			// The code is read before getInputStream, which throws for error statuses, so the log
			// lines in the catch can still report it.
			responseCode = uCon.getResponseCode();
			is = uCon.getInputStream();
			buf = new byte[size];
			
			// -1 when the server sends no Content-Length, in which case the size check after the
			// loop is skipped.
			int contentLength = uCon.getContentLength();
			while ((ByteRead = is.read(buf)) != -1) {

				// A chunk needs more than 7 bytes before its first seven are compared with the
				// 7-character marker; every chunk is checked. For example, a 14-byte read
				// "CBKERR:timeout" matches and "timeout" becomes CBKError_Message.
				if (ByteRead > 7) {
					String check_str = new String( buf, 0, 7 );

					if ( check_str.equals("CBKERR:") ) {
						// The return below still runs the finally block, which closes both streams
						// again.
						outStream.close();
						
						check_str = new String( buf, "UTF8" ).trim();
						CBKError_Message = check_str.replaceFirst("CBKERR:", "");
						return -1;
					}
				}

				outStream.write(buf, 0, ByteRead);
				ByteWritten += ByteRead;
			}
			// A size differing from the announced content length means an incomplete download
			if ( contentLength >= 0 && ByteWritten != contentLength ) {
				outStream.close();
				return -1;
			}
			
			// An empty body is only logged; the method still returns 0, not -1.
			if (ByteWritten == 0) {
				gLogger.log(Level.SEVERE, "\tA - File could not be downloaded => HTTP Response Code ["+responseCode+"] ["+pURL+"] ["+ByteWritten+" bytes] [ContentLength: "+contentLength+"]");
				
				if (responseCode != 200) {
					gLogger.log(Level.SEVERE, "     A - enVision ApplicationURL HTTPS olmas\u00fd gerekebilir. L\u00fctfen kontrol ediniz.");
				}
			}
			
		} catch (Exception e) {

			// Reached for a malformed URL, a file that cannot be created, or a connection or read
			// error; responseCode stays -1 if the server never replied.
			gLogger.log(Level.SEVERE, "     A - Cannot download => HTTP Response Code ["+responseCode+"] ["+pURL+"]", e);
			
			if (responseCode != 200) {
				gLogger.log(Level.SEVERE, "     A - enVision ApplicationURL HTTPS olmas\u00fd gerekebilir. L\u00fctfen kontrol ediniz.");
			}
			return -1;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ByteWritten;
	}

	/**
	 * Reads the whole body into memory and returns it as a ByteArrayInputStream, so the connection
	 * is finished before the caller reads anything. An empty body gives an empty stream, and any
	 * exception gives null.
	 */
	public static InputStream fileDownload(String pURL) {

		int ByteWritten = 0;
		HttpURLConnection uCon = null;
		InputStream is = null;

		ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();

		int responseCode = -1;
		try {
			URL Url;
			byte[] buf;
			int ByteRead;
			Url = new URL(pURL);

			uCon = (HttpURLConnection) Url.openConnection();
			responseCode = uCon.getResponseCode();
			
			is = uCon.getInputStream();
			buf = new byte[size];

			while ((ByteRead = is.read(buf)) != -1) {
				tmpOut.write(buf, 0, ByteRead);
				ByteWritten += ByteRead;
			}

			// Closing a ByteArrayOutputStream has no effect; toByteArray still works afterwards.
			tmpOut.close();
			
			if (ByteWritten == 0) {
				gLogger.log(Level.SEVERE, "     B - File could not be downloaded => HTTP Response Code ["+responseCode+"] ["+pURL+"] ["+ByteWritten+" bytes]");
				
				if (responseCode != 200) {
					gLogger.log(Level.SEVERE, "     B - enVision ApplicationURL HTTPS olmas\u00fd gerekebilir. L\u00fctfen kontrol ediniz.");
				}
			}
			
			return new ByteArrayInputStream(tmpOut.toByteArray());

		} catch (Exception e) {
			gLogger.log(Level.SEVERE, "     B - Cannot download => HTTP Response Code ["+responseCode+"] ["+pURL+"]", e);
			
			if (responseCode != 200) {
				gLogger.log(Level.SEVERE, "     B - enVision ApplicationURL HTTPS olmas\u00fd gerekebilir. L\u00fctfen kontrol ediniz.");
			}
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses a plain URLConnection, so any scheme the platform supports works. The bytes are decoded
	 * with the platform default charset, and failures return null after printing the stack trace
	 * instead of logging through gLogger.
	 */
	public static String fileDownloadText(String fAddress) {

		URLConnection uCon = null;

		InputStream is = null;

		ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();

		try {
			URL Url;
			byte[] buf;
			int ByteRead;
			Url = new URL(fAddress);
			uCon = Url.openConnection();
			is = uCon.getInputStream();
			buf = new byte[size];

			while ((ByteRead = is.read(buf)) != -1) {
				tmpOut.write(buf, 0, ByteRead);
			}

			tmpOut.close();

			return new String(tmpOut.toByteArray());

		} catch (Exception e) {
			
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

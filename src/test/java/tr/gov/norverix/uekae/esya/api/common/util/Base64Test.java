package tr.gov.norverix.uekae.esya.api.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class Base64Test
{
	/** Parameter files carry Base64 broken over CR LF lines; .rst lines need it back on one line. */
	@Test
	void decodeSkipsLineBreaksAndEncodeWritesOneLine()
	{
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		String oneLine = Base64.encode(data);
		// 100 bytes encode to 136 characters. The string is broken after 76 of them, with CR LF
		// after each line, the last one too.
		String broken = oneLine.substring(0, 76) + "\r\n" + oneLine.substring(76) + "\r\n";

		assertEquals(java.util.Base64.getEncoder().encodeToString(data), oneLine);
		assertArrayEquals(data, Base64.decode(broken));
		// The bytes at offsets 1 and 2 are 7 and 14, because each byte is i * 7.
		assertEquals(Base64.encode(new byte[] { 7, 14 }), Base64.encode(data, 1, 2, false));
		// Line-broken output ends without the final CR LF.
		assertEquals(broken.trim(), Base64.encode(data, 0, data.length, true));
		assertThrows(IllegalArgumentException.class, () -> Base64.decode("not*base64"));
	}
}

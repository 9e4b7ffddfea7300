package tr.gov.norverix.uekae.esya.api.common.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;

class LicenseUtilTest
{
	private static InputStream stream(String aText)
	{
		return new ByteArrayInputStream(aText.getBytes(StandardCharsets.UTF_8));
	}

	/** No licence verifies: whatever licence and password are given, the expiration date is refused. */
	@Test
	void getExpirationDateRefusesWhateverWasGiven()
	{
		InputStream[] licences = { null, stream("\u0000garbage\u00ff") };
		String[] passwords = { null, "", "password" };
		for (InputStream licence : licences)
		{
			for (String password : passwords)
			{
				LicenseUtil.setLicensePassword(password);
				LicenseUtil.setLicenseXml(licence);
				assertThrows(ESYAException.class, LicenseUtil::getExpirationDate);
			}
		}
	}
}

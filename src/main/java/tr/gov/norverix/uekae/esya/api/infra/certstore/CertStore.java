package tr.gov.norverix.uekae.esya.api.infra.certstore;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The certificate store: one SQLite database file reached through JDBC, by default
 * ~/.sertifikadeposu/SertifikaDeposu.svt. Its tables are created when missing (an empty or new file
 * becomes an empty store). Each user opens a store, queries it through the ops classes and closes it.
 */
public class CertStore
{
	private static final String DEFAULT_STORE_PATH = System.getProperty("user.home") + File.separator
			+ ".sertifikadeposu" + File.separator + "SertifikaDeposu.svt";

	// Names are compared in their canonical form (EName.stringValue()), serial numbers and CRL numbers
	// as BigInteger.toByteArray(), times as epoch milliseconds; deger holds the DER value.
	private static final String[] SCHEMA = {
			"CREATE TABLE IF NOT EXISTS sertifika (id INTEGER PRIMARY KEY, deger BLOB NOT NULL, konu TEXT, seri BLOB, ski BLOB)",
			"CREATE TABLE IF NOT EXISTS kok_sertifika (id INTEGER PRIMARY KEY, deger BLOB NOT NULL, konu TEXT, seri BLOB, ski BLOB, guven_seviyesi INTEGER NOT NULL)",
			"CREATE TABLE IF NOT EXISTS sil (id INTEGER PRIMARY KEY, deger BLOB NOT NULL, yayinci TEXT, sil_no BLOB, tip TEXT NOT NULL)",
			"CREATE TABLE IF NOT EXISTS ocsp_cevap (id INTEGER PRIMARY KEY, deger BLOB NOT NULL, cevaplayici BLOB, uretim_zamani INTEGER)"
	};

	/**
	 * One connection shared by every ops class on this store; they never close it.
	 */
	private final Connection mConnection;

	/** Opens the store at the default path. */
	public CertStore() throws CertStoreException
	{
		this(DEFAULT_STORE_PATH);
	}

	public CertStore(String aStorePath) throws CertStoreException
	{
		try {
			// The path goes into the URL as it stands, so it may be relative.
			mConnection = DriverManager.getConnection("jdbc:sqlite:" + aStorePath);
		} catch (SQLException e) {
			throw new CertStoreException("Sertifika deposu açılamadı: " + aStorePath, e);
		}
		// Every statement uses IF NOT EXISTS, so an existing store keeps its tables and rows; a
		// table already present with other columns is left unchanged.
		try (Statement statement = mConnection.createStatement()) {
			for (String sql : SCHEMA)
				statement.executeUpdate(sql);
		} catch (SQLException e) {
			// Without this the connection would stay open, because the constructor throws and no
			// caller gets an object to close.
			closeQuietly();
			throw new CertStoreException("Sertifika deposu tabloları oluşturulamadı: " + aStorePath, e);
		}
	}

	/** The open connection, for the ops classes. */
	public Connection getConnection()
	{
		// Sources opened on this connection must be closed before closeConnection.
		return mConnection;
	}

	public void closeConnection() throws CertStoreException
	{
		try {
			mConnection.close();
		} catch (SQLException e) {
			throw new CertStoreException("Sertifika deposu kapatılamadı", e);
		}
	}

	private void closeQuietly()
	{
		try {
			mConnection.close();
		} catch (SQLException e) {
			// the creation error is the one reported
		}
	}
}

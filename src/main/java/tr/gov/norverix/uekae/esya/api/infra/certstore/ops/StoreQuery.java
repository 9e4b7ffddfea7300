package tr.gov.norverix.uekae.esya.api.infra.certstore.ops;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.OzetTipi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.CertificateSearchTemplate;

/**
 * A store query with its values as parameters: a condition is added only for a criterion that is set.
 */
class StoreQuery
{
	private final StringBuilder mSql;
	private final List<Object> mParams = new ArrayList<Object>();
	/**
	 * The first condition added gets WHERE and every later one AND. Conditions konu, null seri and
	 * ski give "WHERE konu = ? AND ski = ?" with two parameters.
	 */
	private String mJoiner = " WHERE ";

	StoreQuery(String aSelect)
	{
		mSql = new StringBuilder(aSelect);
	}

	/** Certificate criteria, for the sertifika and kok_sertifika tables (the digest is checked on the rows). */
	static StoreQuery forCertificates(String aSelect, CertificateSearchTemplate aTemplate)
	{
		return new StoreQuery(aSelect)
				.where("konu = ?", aTemplate.getSubject() == null ? null : aTemplate.getSubject().stringValue())
				.where("seri = ?", aTemplate.getSerial())
				.where("ski = ?", aTemplate.getSubjectKeyID());
	}

	/** Adds aCondition with one '?' for aValue, unless aValue is null. */
	StoreQuery where(String aCondition, Object aValue)
	{
		if (aValue != null) {
			// aCondition is put into the SQL text as it stands; only aValue becomes a parameter.
			mSql.append(mJoiner).append(aCondition);
			mJoiner = " AND ";
			// Parameters are kept in the order of their '?' marks, which is the order of the
			// where/whereIn calls.
			mParams.add(aValue);
		}
		return this;
	}

	/** Adds "aColumn IN (...)", unless aValues is null. */
	StoreQuery whereIn(String aColumn, Object[] aValues)
	{
		if (aValues != null) {
			String[] marks = new String[aValues.length];
			Arrays.fill(marks, "?");
			// The codes {1, 2} give "guven_seviyesi IN (?, ?)". The column name goes into the SQL
			// text as it stands.
			mSql.append(mJoiner).append(aColumn).append(" IN (").append(String.join(", ", marks)).append(')');
			mJoiner = " AND ";
			mParams.addAll(Arrays.asList(aValues));
		}
		return this;
	}

	StoreQuery orderBy(String aOrder)
	{
		// Appends to the SQL, so it must be called after every where and whereIn.
		mSql.append(" ORDER BY ").append(aOrder);
		return this;
	}

	<T> RowSource<T> open(CertStore aStore, RowSource.RowReader<T> aReader) throws CertStoreException
	{
		PreparedStatement statement = null;
		try {
			statement = prepare(aStore, mSql.toString(), mParams.toArray());
			// The statement now belongs to the RowSource, which closes it in close().
			return new RowSource<T>(statement, aReader);
		} catch (SQLException e) {
			// Covers an executeQuery failure in the RowSource constructor, which would otherwise
			// leave the statement open.
			RowSource.closeQuietly(statement);
			throw new CertStoreException("Sertifika deposunda arama yapılamadı", e);
		}
	}

	static void insert(CertStore aStore, String aSql, Object... aParams) throws CertStoreException
	{
		PreparedStatement statement = null;
		try {
			statement = prepare(aStore, aSql, aParams);
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new CertStoreException("Sertifika deposuna yazılamadı", e);
		} finally {
			RowSource.closeQuietly(statement);
		}
	}

	private static PreparedStatement prepare(CertStore aStore, String aSql, Object[] aParams) throws SQLException
	{
		PreparedStatement statement = aStore.getConnection().prepareStatement(aSql);
		for (int i = 0; i < aParams.length; i++)
			statement.setObject(i + 1, aParams[i]);
		return statement;
	}

	/**
	 * Whether one of aValues has the digest aHash by aType; true when no digest is asked for, false when
	 * one is asked for without a type.
	 */
	static boolean hashMatches(OzetTipi aType, byte[] aHash, byte[]... aValues)
	{
		if (aHash == null)
			return true;
		if (aType == null)
			return false;
		try {
			for (byte[] value : aValues)
				if (Arrays.equals(aHash, MessageDigest.getInstance(aType.getAlgName()).digest(value)))
					return true;
		} catch (NoSuchAlgorithmException e) {
			// Unchecked: a missing algorithm is treated as a platform fault, not as a non-matching
			// row.
			throw new IllegalStateException("Özet algoritması bulunamadı: " + aType.getAlgName(), e);
		}
		return false;
	}
}

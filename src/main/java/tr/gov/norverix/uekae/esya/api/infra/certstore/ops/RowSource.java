package tr.gov.norverix.uekae.esya.api.infra.certstore.ops;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.util.ItemSource;

/**
 * The rows of a store query, one item at a time; close() releases the statement.
 */
class RowSource<T> implements ItemSource<T>
{
	private static final Logger logger = LoggerFactory.getLogger(RowSource.class);

	/** Makes the item of the current row, or null to skip the row. */
	interface RowReader<T>
	{
		T read(ResultSet aRow) throws SQLException;
	}

	private final PreparedStatement mStatement;
	private final ResultSet mRows;
	private final RowReader<T> mReader;

	RowSource(PreparedStatement aStatement, RowReader<T> aReader) throws SQLException
	{
		mStatement = aStatement;
		// The query runs here, so SQL errors surface from StoreQuery.open rather than from the
		// first nextItem().
		mRows = aStatement.executeQuery();
		mReader = aReader;
	}

	@Override
	public T nextItem() throws ESYAException
	{
		try {
			// A row the reader rejects is skipped, so null is returned only when no rows are left.
			while (mRows.next()) {
				T item = mReader.read(mRows);
				if (item != null)
					return item;
			}
			return null;
		} catch (SQLException e) {
			throw new ESYAException("Sertifika deposu okunamadı", e);
		}
	}

	@Override
	public void close()
	{
		// Closing the statement also closes its ResultSet under JDBC.
		closeQuietly(mStatement);
	}

	static void closeQuietly(PreparedStatement aStatement)
	{
		if (aStatement == null)
			return;
		try {
			aStatement.close();
		} catch (SQLException e) {
			// Logged, not thrown: close() declares no exception, and the rows have already been
			// read.
			logger.warn("Depo sorgusu kapatılamadı", e);
		}
	}
}

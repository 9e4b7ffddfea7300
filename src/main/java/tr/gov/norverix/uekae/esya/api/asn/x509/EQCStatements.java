/*
 * Reads ETSI qualified certificate statements from a decoded QCStatements value. A statement is
 * found by its OID with a linear scan, and its statementInfo is decoded from DER into a fresh
 * ASN.1 object on each call, with nothing cached. getMoneyString turns the QcLimitValue into a
 * decimal string, and hasQcType looks through the QcType list. A statement that is present but has
 * no info, or whose info does not decode, ends in ESYARuntimeException.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.math.BigDecimal;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;
import tr.gov.norverix.uekae.esya.asn.PKIXqualified.QCStatement;
import tr.gov.norverix.uekae.esya.asn.PKIXqualified.QCStatements;
import tr.gov.norverix.uekae.esya.asn.etsiqc.MonetaryValue;
import tr.gov.norverix.uekae.esya.asn.etsiqc.QcType;

public class EQCStatements extends BaseASNWrapper<QCStatements> {

    // ETSI EN 319 412-5, 4.2.1 / 4.3.2 / 4.2.3: id-etsi-qcs = 0.4.0.1862.1
    static final Asn1ObjectIdentifier oid_etsi_qcs_QcCompliance = new Asn1ObjectIdentifier(new int[]{0, 4, 0, 1862, 1, 1});
    static final Asn1ObjectIdentifier oid_etsi_qcs_QcLimitValue = new Asn1ObjectIdentifier(new int[]{0, 4, 0, 1862, 1, 2});
    static final Asn1ObjectIdentifier oid_etsi_qcs_QcType = new Asn1ObjectIdentifier(new int[]{0, 4, 0, 1862, 1, 6});

    public EQCStatements(QCStatements aObject) {
        super(aObject);
    }

    /**
     * The QcLimitValue amount x 10^exponent as a plain decimal (e.g. "5000"), "" if the statement is absent.
     * The currency is not part of the string.
     */
    public String getMoneyString() {
        QCStatement statement = getStatement(oid_etsi_qcs_QcLimitValue);
        if (statement == null)
            return "";
        MonetaryValue value = decodeInfo(statement, new MonetaryValue());
        // The amount is shifted by the exponent in base ten: amount 5 with exponent 3 gives
        // "5000", and amount 12345 with exponent -2 gives "123.45". toPlainString keeps the result
        // out of scientific notation.
        return new BigDecimal(value.amount.value).scaleByPowerOfTen((int) value.exponent.value).toPlainString();
    }

    boolean hasStatement(Asn1ObjectIdentifier aStatementId) {
        return getStatement(aStatementId) != null;
    }

    /** Whether the QcType statement lists aType. */
    boolean hasQcType(Asn1ObjectIdentifier aType) {
        QCStatement statement = getStatement(oid_etsi_qcs_QcType);
        if (statement == null)
            return false;
        for (Asn1ObjectIdentifier type : decodeInfo(statement, new QcType()).elements) {
            if (aType.equals(type))
                return true;
        }
        return false;
    }

    private QCStatement getStatement(Asn1ObjectIdentifier aStatementId) {
        if (mObject.elements == null)
            return null;
        for (QCStatement statement : mObject.elements) {
            // The first statement with a matching OID wins. A null element list means there are no
            // statements, so every lookup then finds nothing.
            if (aStatementId.equals(statement.statementId))
                return statement;
        }
        return null;
    }

    private static <T extends Asn1Type> T decodeInfo(QCStatement aStatement, T aEmpty) {
        if (aStatement.statementInfo == null)
            throw new ESYARuntimeException("QC bildiriminin bilgisi yok: " + aStatement.statementId, null);
        try {
            // The caller's empty object is filled in place and handed back, so each call needs a
            // new instance, as both callers pass one.
            aEmpty.decode(new Asn1DerDecodeBuffer(aStatement.statementInfo.value));
        } catch (IOException e) {
            throw new ESYARuntimeException("QC bildirimi çözülemedi: " + aStatement.statementId, e);
        }
        return aEmpty;
    }
}

/*
 * Wraps a JCA PSSParameterSpec so PSS settings can travel as AlgorithmParams; toPSSParameterSpec
 * returns the very spec object that was given.
 */
package tr.gov.norverix.uekae.esya.api.crypto.params;

import java.security.spec.PSSParameterSpec;

/** RSASSA-PSS parameters (RFC 8017 section 8.1). */
public class RSAPSSParams
        implements AlgorithmParams
{
    private final PSSParameterSpec mSpec;

    public RSAPSSParams(PSSParameterSpec aSpec)
    {
        mSpec = aSpec;
    }

    public PSSParameterSpec toPSSParameterSpec()
    {
        return mSpec;
    }
}

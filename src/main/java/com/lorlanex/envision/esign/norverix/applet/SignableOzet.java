/*
 * Wraps a precomputed digest as an ISignable: getMessageDigest returns the stored bytes whatever
 * algorithm is asked for, getContentData returns the same bytes, and no stream is offered.
 */
package com.lorlanex.envision.esign.norverix.applet;

import java.io.InputStream;

import tr.gov.norverix.uekae.esya.api.cmssignature.ISignable;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;

public class SignableOzet implements ISignable {

    /**
     * Holds the array passed to the constructor, not a copy.
     */
    private byte[] mOzet;

    public SignableOzet(byte[] ozet) {
        mOzet = ozet;
    }

    @Override
    public byte[] getMessageDigest(DigestAlg alg){
        return mOzet;
    }

    @Override
    public byte[] getContentData() {
    	return mOzet;
    }
    
    @Override
    public InputStream getAsInputStream(){
        return null;
    } 

}

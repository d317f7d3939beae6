package com.selbetix.fingpay.utils;

import java.security.MessageDigest;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class HashGenerator
{

	/*
	 * This method will generate Sha256 hash
	 */
	 public byte[] generateSha256Hash(byte[] myByte){

	        // The digest comes from an instance of the bundled Bouncy Castle provider: a lookup by the
	        // name "BC" finds the platform's own provider on Android 9+, which has no SHA-256 and throws.
	        Security.addProvider(new BouncyCastleProvider());  

	        byte[] hash = null;
	        java.security.MessageDigest md = null;
	        try{
	            md = MessageDigest.getInstance("SHA-256", new BouncyCastleProvider());

	            md.reset();
	             hash = md.digest(myByte);

	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	      
	       // Null when the digest could not be created, because the exception is only printed.
	       return hash;
	    }
}

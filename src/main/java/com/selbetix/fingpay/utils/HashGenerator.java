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

	        // Registering the Bouncy Castle provider must happen before the "BC" lookup below, or
	        // getInstance throws.
	        Security.addProvider(new BouncyCastleProvider());  

	        byte[] temp = null;
	        java.security.MessageDigest md = null;
	        try{
	            md = MessageDigest.getInstance("SHA-256", "BC");

	            md.reset();
	             temp = md.digest(myByte);

	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	      
	       // Null when the digest could not be created, because the exception is only printed.
	       return temp;
	    }
}

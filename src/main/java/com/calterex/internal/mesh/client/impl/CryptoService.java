/*
 * Declares what a cryptographic backend must supply: hashing, encrypting and decrypting a message
 * under a byte-array key, and a verify check; each reports failure as ApiException.
 */
package com.calterex.internal.mesh.client.impl;

import com.calterex.internal.mesh.client.api.ApiException;

/* 
 * System that performs encryption/decryption.
 */ 

public interface CryptoService {

	public Boolean verify(byte[] message, byte[] pubKey, byte[] uuid, byte[] randNo, String statusCode) throws ApiException;
	public byte[] hash(byte[] message) throws ApiException;
	public byte[] encrypt(byte[] message, byte[] key) throws ApiException;
	public byte[] decrypt(byte[] message, byte[] key) throws ApiException;
	
}

package com.calterex.internal.mesh.client.api.common;

import android.util.Log;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.modes.CCMBlockCipher;
import org.spongycastle.crypto.params.AEADParameters;
import org.spongycastle.crypto.params.KeyParameter;

public final class EncryptionUtils {

    /**
     * addr5 must be exactly this long. The full CCM nonce is 3 bytes longer, 12 in all.
     */
    private final static int NONCE_LENGTH = 9;

    /**
     * accessor method for nonce length
     * @return int nonce length
     */
    public static int getNonceLength() {
       return NONCE_LENGTH;
    }


    /**
     * HMAC-SHA256 hashes data using supplied keyBytes
     * @param keyBytes secret key for HMAC
     * @param data message to hash
     * @return hashed data
     */
    public static byte[] hmacSha256(byte[] keyBytes, byte[] data) {
        // Any failure, such as a null or empty key, prints the exception and returns null, so
        // callers must check for null.
        try {
            Mac sha256Hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA256");
            sha256Hmac.init(key);
            return sha256Hmac.doFinal(data);

        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * converts a hex String to a byte array
     * @param data hex string to convert
     * @return array of bytes from hex string
     */
    public static byte[] hexToBytes(String data){
     	// Expects an even-length string. An odd length throws on charAt(i + 1), and a non-hex
     	// character gives digit -1, which yields a wrong byte with no error. Example: "0aFF" gives
     	// {0x0A, (byte) 0xFF}.
     	int len = data.length();
     	byte[] bytes = new byte[len / 2];
     	
     	for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(data.charAt(i), 16) << 4)
                                 + Character.digit(data.charAt(i+1), 16));
     	}

        return bytes;
    }


    /**
     * aes_ccm encryption
     * @param encrypt boolean encrypt or decrypt
     * @param pdu pdu to en/decrypt
     * @param sessionKey 16 byte secret key
     * @param seq sequence number
     * @param addr5 9 byte value used for nonce generation
     * @return output or null on failure
     */
    public static byte[] encrypt(boolean encrypt, byte[] pdu, byte[]sessionKey, int seq, byte[] addr5){

        try {

            // seq must be positive, and only its low 24 bits reach the nonce.
            if(pdu == null || pdu.length == 0 || sessionKey == null ||
                    sessionKey.length != 16 || addr5 == null ||
                    addr5.length != NONCE_LENGTH || seq<=0) {
                Log.d("EncryptionUtils", "Invalid parameters for encryption, unable to encrypt");

                return null;
            }

            // The nonce is seq in 3 bytes, low byte first, then addr5. Example: seq 0x010203 gives
            // 03 02 01. Values 2^24 apart produce the same nonce.
            byte[] nonce = new byte[NONCE_LENGTH + 3];

            //construct nonce
            nonce[0] = (byte) (seq & 0xFF);
            nonce[1] = (byte) ((seq & 0xFF00) >> 8);
            nonce[2] = (byte) ((seq & 0xFF0000) >> 16);
            System.arraycopy(addr5, 0, nonce, 3, addr5.length);

            byte[] output;

            // The 32-bit tag adds 4 bytes on encrypt and is stripped on decrypt. A decrypt input
            // shorter than 4 bytes throws here, and the method returns null.
            if(encrypt) {
                output = new byte[pdu.length + 4];
            } else {
                output = new byte[pdu.length - 4];
            }

            CCMBlockCipher blockCipher = new CCMBlockCipher(new AESEngine());

            KeyParameter keyParam = new KeyParameter(sessionKey);

            AEADParameters parameters = new AEADParameters(keyParam, 32, nonce, null);

            blockCipher.init(encrypt, parameters);

            int len = blockCipher.processBytes(pdu, 0, pdu.length, output, 0);

            // On decrypt this checks the tag; a mismatch throws and the method returns null.
            blockCipher.doFinal(output, len);

            return output;
        } catch (Exception e) {
            Log.d("EncryptionUtils", "Exception in encryption: "+e.toString());
        }

        return null;
    }

}

package com.calterex.internal.mesh_le;

import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.ec.CustomNamedCurves;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.BigIntegers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys and hashes of the mesh. Chosen here (the tree fixes none of them): a named key is the
 * first 16 bytes of SHA-256(label || passphrase), kept byte-reversed; every keyed hash, the
 * 8-byte frame MAC included, is HMAC-SHA256 truncated; the key exchange is ECDH on P-192
 * (24-byte coordinates); {@link #crypt} XORs with HMAC-SHA256(key, label).
 */
public final class KeyStore {
    private static final Map<String, byte[]> keys = new HashMap<>();
    private static final X9ECParameters curve = CustomNamedCurves.getByName("secp192r1");
    private static final SecureRandom random = new SecureRandom();
    private static BigInteger privateKey;
    private static ECPoint publicKey;

    private KeyStore() {
    }

    /** Derives a 16-byte key from the passphrase and stores it under name. */
    public static synchronized void storeKey(String name, String passphrase, String label) {
        byte[] material = (label + passphrase).getBytes(StandardCharsets.UTF_8);
        byte[] key = Arrays.copyOf(sha256(material), 16);
        ByteUtil.reverse(key);
        keys.put(name, key);
    }

    /** Stores a key given in its normal byte order. */
    public static synchronized void setKey(String name, byte[] key) {
        keys.put(name, ByteUtil.reversedCopy(key));
    }

    /** Returns the stored key; throws IndexOutOfBoundsException when there is none. */
    public static synchronized byte[] loadKey(String name) {
        byte[] key = keys.get(name);
        if (key == null) {
            throw new IndexOutOfBoundsException("No key named " + name);
        }
        return key;
    }

    /** The stored key, byte-reversed; null when there is none. */
    public static synchronized byte[] getKey(String name) {
        byte[] key = keys.get(name);
        return key == null ? null : key.clone();
    }

    /** Creates this side's key pair for the key exchange, once. */
    public static synchronized void init() {
        if (privateKey == null) {
            privateKey = BigIntegers.createRandomInRange(BigInteger.ONE, curve.getN().subtract(BigInteger.ONE), random);
            publicKey = curve.getG().multiply(privateKey).normalize();
        }
    }

    public static byte[] getPublicKeyX() {
        init();
        return publicKey.getAffineXCoord().getEncoded();
    }

    public static byte[] getPublicKeyY() {
        init();
        return publicKey.getAffineYCoord().getEncoded();
    }

    /** X coordinate (24 bytes) of our private key times the peer's point X || Y; null if invalid. */
    public static byte[] computeSharedSecret(byte[] remote) {
        init();
        try {
            ECPoint point = curve.getCurve().createPoint(
                    new BigInteger(1, Arrays.copyOfRange(remote, 0, 24)),
                    new BigInteger(1, Arrays.copyOfRange(remote, 24, 48)));
            if (!point.isValid()) {
                return null;
            }
            return point.multiply(privateKey).normalize().getAffineXCoord().getEncoded();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** 8-byte MAC of a frame under the named key; null when the key is missing. */
    public static byte[] computeMac(String keyName, byte[] data) {
        byte[] key = getKey(keyName);
        if (key == null) {
            return null;
        }
        try {
            return hmac(data, key, 8);
        } catch (InvalidKeyException e) {
            return null;
        }
    }

    /** HMAC-SHA256 of data under key, truncated to length bytes. */
    public static byte[] hmac(byte[] data, byte[] key, int length) throws InvalidKeyException {
        if (key == null || key.length == 0) {
            throw new InvalidKeyException("Empty key");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Arrays.copyOf(mac.doFinal(data), length);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] computeHash(byte[] data, byte[] key, int length) throws InvalidKeyException {
        return hmac(data, key, length);
    }

    public static byte[] computeKeyedHash(byte[] data, byte[] key, int length) throws InvalidKeyException {
        return hmac(data, key, length);
    }

    public static byte[] encrypt(byte[] data, byte[] key, int length) throws InvalidKeyException {
        return hmac(data, key, length);
    }

    /** SHA-256 of the text. */
    public static byte[] computeHash(String text) {
        return sha256(text.getBytes(StandardCharsets.UTF_8));
    }

    /** XORs data with HMAC-SHA256(key, label); applying it twice gives the data back. */
    public static byte[] crypt(byte[] data, byte[] key, String label) throws InvalidKeyException {
        byte[] stream = hmac(label.getBytes(StandardCharsets.UTF_8), key, 32);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ stream[i % stream.length]);
        }
        return out;
    }

    /**
     * Hash of a 16-byte UUID in wire order (reversed first when rev is set): the first 8 bytes of
     * its SHA-256 as a big-endian long, cut to 31 bits when short31 is set.
     */
    public static long uuidHash(byte[] uuid, boolean rev, boolean short31) {
        byte[] input = rev ? ByteUtil.reversedCopy(uuid) : uuid;
        long hash = ByteUtil.toLong(sha256(input), 0, 8, false);
        return short31 ? hash & 0x7FFFFFFFL : hash;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

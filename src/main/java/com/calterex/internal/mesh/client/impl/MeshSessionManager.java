/*
 * Authenticates a gateway device to a remote service in two HTTP phases. The first is a
 * challenge-response in which both sides compute HMAC values from the mesh network key and mesh
 * ID, and the gateway's reply is checked locally. The second is a key exchange in which both sides
 * derive session keys from a shared DHM key and sign what they send. One eagerly created instance
 * keeps the session parameters, seeds and server replies in fields that the reply callbacks write
 * and that the main methods and the inner CryptoServiceImpl read. runChallengeResponse and
 * performKeyExchange block on a CountDownLatch until the reply callback stores a status, while
 * renewSession finishes its work inside the callback. startAuthentication must run first, because
 * it creates the crypto helper and stores the keys, IDs and auth seed that later key exchanges
 * reuse; verified IVs and session keys end up in the MeshMessage from getSessionInfo.
 */
package com.calterex.internal.mesh.client.impl;

import android.util.Base64;
import android.util.Log;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshSecurityApi.AuthenticationState;
import com.calterex.internal.mesh.client.api.AuthenticationStateListener;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.common.EncryptionUtils;
import com.calterex.internal.mesh.client.api.model.AuthSeedResponse;
import com.calterex.internal.mesh.client.api.model.AuthSeedResponseListener;
import com.calterex.internal.mesh.client.api.model.AuthenticationCallback;
import com.calterex.internal.mesh.client.api.model.AuthenticationRequest;
import com.calterex.internal.mesh.client.api.model.AuthenticationResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.KeyExchangeCallback;
import com.calterex.internal.mesh.client.api.model.KeyExchangeRequest;
import com.calterex.internal.mesh.client.api.model.KeyExchangeResponse;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.spongycastle.util.encoders.Hex;

/**
 * Authenticates the mesh gateway against the cloud authentication service and
 * exchanges the session keys, keeping the resulting session information.
 */
public class MeshSessionManager {
    private static final String TAG = "MeshSecurityApiImpl";

    /**
     * Created when the class loads and, since the constructor is private, the only instance, so
     * every caller shares its fields and session state.
     */
    private static MeshSessionManager instance = new MeshSessionManager();

    // Session parameters
    private String applicationCode;
    /**
     * applicationCode, deviceUuid and meshId are kept from the last startAuthentication call, so
     * performKeyExchange and renewSession can rebuild requests without new arguments.
     */
    private String deviceUuid;
    private String meshId;
    /**
     * Receives every state change this class reports; it may be null, and each notification checks
     * for that first.
     */
    private AuthenticationStateListener listener;

    /**
     * CryptoServiceImpl reads these at call time: networkKey keys the mesh-ID challenge
     * derivation, and dhmKey keys the session-key derivation and the shared-secret key. They are
     * the caller's arrays as passed in, and clearKeys drops the references.
     */
    private byte[] networkKey;
    private byte[] dhmKey;
    /**
     * Server-issued seed from the challenge phase. It survives resetSession, so key exchange and
     * renewal can sign it again, and renewSession refuses to run while it is null.
     */
    private byte[] authSeed;
    /**
     * Holds 0 after a successful reply, otherwise the HTTP status. The callback thread writes it
     * before counting the latch down, so the waiting thread sees it once await returns.
     */
    private int seedStatus;
    /**
     * Gateway challenge and mask seed from the authenticate reply; both are inputs to
     * CryptoServiceImpl.verify.
     */
    private byte[] authMaskSeed;
    private byte[] gwChallenge;
    private int authStatus;
    /**
     * The gateway's diversifier, IV and signature from the secrets-exchange reply, used to derive
     * and check the gateway session key. resetSession clears them before each exchange.
     */
    private byte[] gwDiversifier;
    private byte[] gwIv;
    private byte[] gwSignature;
    /**
     * Secrets-exchange status, with the same 0-or-HTTP-status meaning as seedStatus.
     */
    private int exchangeStatus;

    /**
     * Byte count of each client IV, fixed at class load from the nonce length that EncryptionUtils
     * reports.
     */
    private static final int ivLength = EncryptionUtils.getNonceLength();
    /**
     * Static, so it belongs to the class rather than the instance. It starts as NOT_AUTHENTICATED
     * and is read through the synchronized getter.
     */
    private static AuthenticationState authState = AuthenticationState.NOT_AUTHENTICATED;

    /**
     * Null until the first startAuthentication. While it is null, runChallengeResponse and
     * performKeyExchange throw ApiException 408, and renewSession reports AUTHENTICATION_FAILED
     * instead.
     */
    private CryptoService cryptoListener;
    /**
     * One MeshMessage reused for every session: resetSession clears it, and a verified key
     * exchange fills it with the client IV, gateway IV, client session key and gateway session key
     * and sets its flag true.
     */
    private MeshMessage sessionInfo = new MeshMessage();

    private MeshSessionManager() {
        // Starts with the flag false, so no session looks established before a key exchange has
        // succeeded.
        sessionInfo.setFlag(false);
    }

    public synchronized static MeshSessionManager getInstance() {
        // Returns the instance built at class load; nothing is created lazily here.
        return instance;
    }

    /**
     * Posts the authentication request as JSON to the authenticate path under Config.getAuthUrl,
     * with the application code sent as a header. The int result is whatever invokeAuthApi
     * returns. The parsed reply arrives later through the anonymous ApiCallback, which turns it
     * into a status for the caller's callback.
     */
    private int postAuthenticate(String applicationCode, AuthenticationRequest body, final AuthenticationCallback callback) throws ApiException {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();

        String basePath = Config.getAuthUrl();
        String path = "/authenticate".replaceAll("\\{format\\}", "json");

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        String[] contentTypes = {
                "application/json"
        };
        // The array holds one entry, so the content type is application/json, and it is also sent
        // as the Accept header.
        String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";
        headerParams.put("Accept", contentType);

        try {

            return apiInvoker.invokeAuthApi(basePath, path, "POST", queryParams, body, headerParams, contentType, new ApiInvoker.ApiCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    try {
                        Object data = null;
                        ErrorResponse errorResponse = null;

                        // Any error body is parsed and forwarded whatever the status code, so a
                        // callback can get both a status and an ErrorResponse.
                        if(null != response.errorBody) {
                            errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);

                        }

                        // The four success codes collapse to status 0 for the callback. Any other
                        // code is passed on as is with a null result; for example, a 404 reaches
                        // the callback as status 404.
                        if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {


                            try {
                                // An empty body, as a 204 reply would carry, leaves data null
                                // while the status handed on is still 0.
                                if(response.body.length() > 0) {
                                    data = ApiInvoker.deserialize(response.body, "", AuthenticationResponse.class);

                                }

                                if (null != callback) {
                                    callback.onAckReceived((AuthenticationResponse)data, 0, response.seqNo, errorResponse);
                                }
                            }
                            catch (Exception e) {
                                throw e;
                            }
                        }
                        else {
                            if (null != callback) {
                                callback.onAckReceived(null, response.status ,response.seqNo, errorResponse);
                            }
                        }
                    } catch (Exception e) {
                        // onResponse cannot declare checked exceptions, so sneakyThrow rethrows
                        // any failure, including a deserialization error, as the original
                        // exception without wrapping it.
                        throw MeshSessionManager.<RuntimeException>sneakyThrow(e);
                    }
                }
            });
        } catch (ApiException ex) {
            throw ex;
        }
    }

    /**
     * Handles request and reply the same way as postAuthenticate, but posts a KeyExchangeRequest
     * to the secrets-exchange path and parses a KeyExchangeResponse.
     */
    private int postSecretsExchange(String applicationCode, KeyExchangeRequest body, final KeyExchangeCallback callback) throws ApiException {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();

        String basePath = Config.getAuthUrl();
        String path = "/secrets/exchange".replaceAll("\\{format\\}", "json");

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        String[] contentTypes = {
                "application/json"
        };
        String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";
        headerParams.put("Accept", contentType);

        try {

            return apiInvoker.invokeAuthApi(basePath, path, "POST", queryParams, body, headerParams, contentType, new ApiInvoker.ApiCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    try {
                        Object data = null;
                        ErrorResponse errorResponse = null;

                        if(null != response.errorBody) {
                            errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);

                        }

                        if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {


                            try {
                                if(response.body.length() > 0) {
                                    data = ApiInvoker.deserialize(response.body, "", KeyExchangeResponse.class);

                                }

                                if (null != callback) {
                                    callback.onAckReceived((KeyExchangeResponse)data, 0, response.seqNo, errorResponse);
                                }
                            }
                            catch (Exception e) {
                                throw e;
                            }
                        }
                        else {
                            if (null != callback) {
                                callback.onAckReceived(null, response.status ,response.seqNo, errorResponse);
                            }
                        }
                    } catch (Exception e) {
                        throw MeshSessionManager.<RuntimeException>sneakyThrow(e);
                    }
                }
            });
        } catch (ApiException ex) {
            throw ex;
        }
    }

    /**
     * Requests a fresh auth seed for the device: a POST with no body to the random-device path,
     * with the device UUID encoded by encodeParam and put into the path. deviceUuid must be
     * non-null; startAuthentication checks it before calling runChallengeResponse.
     */
    private int fetchAuthSeed(String applicationCode, String deviceUuid, final AuthSeedResponseListener callback) throws ApiException {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();

        String basePath = Config.getAuthUrl();
        String path = "/random/device/{device_uuid}".replaceAll("\\{format\\}", "json");

        path = path.replaceAll("\\{" + "device_uuid" + "\\}",
                apiInvoker.encodeParam(deviceUuid.toString()));

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        String[] contentTypes = {
                "application/json"
        };
        String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";
        headerParams.put("Accept", contentType);

        try {

            return apiInvoker.invokeAuthApi(basePath, path, "POST", queryParams, null, headerParams, contentType, new ApiInvoker.ApiCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    try {
                        Object data = null;
                        ErrorResponse errorResponse = null;

                        if(null != response.errorBody) {
                            errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);

                        }

                        if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {


                            try {
                                if(response.body.length() > 0) {
                                    data = ApiInvoker.deserialize(response.body, "", AuthSeedResponse.class);

                                }

                                if (null != callback) {
                                    callback.onAckReceived((AuthSeedResponse) data, 0, response.seqNo, errorResponse);
                                }
                            }
                            catch (Exception e) {
                                throw e;
                            }
                        }
                        else {
                            if (null != callback) {
                                callback.onAckReceived(null, response.status ,response.seqNo, errorResponse);
                            }
                        }
                    } catch (Exception e) {
                        throw MeshSessionManager.<RuntimeException>sneakyThrow(e);
                    }
                }
            });
        } catch (ApiException ex) {
            throw ex;
        }
    }

    public synchronized AuthenticationState getAuthenticationState() {
        return authState;
    }

    /**
     * Returns the shared MeshMessage itself, so holders see later resets and refills made by key
     * exchange and renewal.
     */
    public MeshMessage getSessionInfo() {
        return sessionInfo;
    }

    public void expireAuthentication() {
        // A running handshake stays AUTHENTICATION_INPROGRESS, so an expiry cannot overwrite it.
        // From any other state, including NOT_AUTHENTICATED, the state becomes
        // AUTHENTICATION_EXPIRED and the listener is told.
        if (authState != AuthenticationState.AUTHENTICATION_INPROGRESS) {
            authState = AuthenticationState.AUTHENTICATION_EXPIRED;
            if (null != listener) {
                listener.onAuthenticationState(authState);
            }
        }
    }

    /**
     * Initiate authentication of the mesh gateway with the network
     *
     * @param applicationCode Registered application code
     * @param deviceUuid Unique identifier of the mesh gateway
     * @param meshId Mesh network identifier to verify this gateway as member of
     *            mesh network
     * @param mMeshKey Mesh network key authorization is performed against
     * @param mDHMKey DHM Key authorization is performed against
     * @param listener The internal listener to notify the status of the
     *            authentication.
     * @return zero on success (network authenticated) non-zero on failure
     *         network authentication unsuccessful
     */

    public synchronized int startAuthentication(String applicationCode, String deviceUuid, String meshId, byte[] mMeshKey, byte[] mDHMKey, AuthenticationStateListener listener)
            throws ApiException {

        // Created before the parameter checks, so a rejected call still replaces the helper. The
        // helper reads networkKey and dhmKey from this instance when used, so it picks up the keys
        // stored below.
        this.cryptoListener = new CryptoServiceImpl();

        // Verify parameters
        if ((deviceUuid == null) || deviceUuid.isEmpty()) {
            // The four checks reject null or empty values with IllegalArgumentException before any
            // state other than the helper above changes.
            throw new IllegalArgumentException("Invalid parameter: Device UUID");
        }

        if ((meshId == null) || meshId.isEmpty()) {
            throw new IllegalArgumentException("Invalid parameter: Mesh ID");
        }

        if ((mMeshKey == null) || mMeshKey.length == 0) {
            throw new IllegalArgumentException("Invalid parameter: Network Key");
        }

        if ((mDHMKey == null) || mDHMKey.length == 0) {
            throw new IllegalArgumentException("Invalid parameter: DHM Key");
        }

        MeshLog.debug(TAG, " ~~~~~~~~~ Authentication start ~~~~~~~~~");
        // Wipes the previous keys, seeds, statuses and session, so nothing from an earlier run
        // mixes into this one.
        clearKeys();


        this.listener = listener;
        networkKey = mMeshKey;
        dhmKey = mDHMKey;
        this.applicationCode = applicationCode;
        this.deviceUuid = deviceUuid;
        this.meshId = meshId;

        // From here the caller stays blocked, with this method holding the instance lock, through
        // up to three latch waits of 30 seconds each, for the seed, authenticate and exchange
        // replies in that order.
        authState = AuthenticationState.AUTHENTICATION_INPROGRESS;
        if (null != listener) {
            listener.onAuthenticationState(authState);
        }

        // A -1 from either phase resets the state to NOT_AUTHENTICATED and returns -1. The phases
        // run in this order because key exchange signs the auth seed that the challenge phase
        // fetched.
        if (0 != runChallengeResponse()) {
            authState = AuthenticationState.NOT_AUTHENTICATED;
            if (null != listener) {
                listener.onAuthenticationState(authState);
            }
            MeshLog.debug(TAG, "~~~~~~~~~ Authentication failed ~~~~~~~~~");
            return -1;
        }

        if (0 != performKeyExchange()) {
            authState = AuthenticationState.NOT_AUTHENTICATED;
            if (null != listener) {
                listener.onAuthenticationState(authState);
            }
            MeshLog.debug(TAG, "~~~~~~~~~ Authentication failed ~~~~~~~~~");
            return -1;
        }

        MeshLog.debug(TAG, "~~~~~~~~~ Authentication done ~~~~~~~~~");
        // AUTHENTICATED is reported only after both phases returned 0 and sessionInfo holds the
        // verified keys.
        authState = AuthenticationState.AUTHENTICATED;
        if (null != listener) {
            listener.onAuthenticationState(authState);
        }

        return 0;
    }

    /**
     * Clears only the key-exchange results and the session message. The auth seed and keys stay,
     * which renewSession depends on.
     */
    void resetSession() {
        gwDiversifier = null;
        gwIv= null;
        gwSignature = null;
        exchangeStatus = 0;
        getSessionInfo().reset();
    }

    /**
     * blockSize is in bytes while KeyGenerator.init takes bits, hence the factor 8: 16 bytes gives
     * a 128-bit AES key whose encoding is 16 bytes. AES key generators accept only 128, 192 or 256
     * bits, so a request for 8 bytes (64 bits) throws, and the catch branch fills 8 bytes from
     * SecureRandom instead.
     */
    byte[] generateRandomKey(int blockSize) {
        int n = blockSize * 8;
        byte[] randomKey = null;
        SecureRandom mRandomNumberSR = new SecureRandom();

        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(n, mRandomNumberSR);
            SecretKey keyGW = keyGenerator.generateKey();
            randomKey = keyGW.getEncoded();
            MeshLog.debug(TAG, "RandomNumberKG: " + Hex.toHexString(randomKey));
        }
        catch (Exception e) {
            MeshLog.debug(TAG, "Info: NoSuchAlgorithmException");
            // Fallback for any exception from the key generator. It returns exactly blockSize
            // random bytes, so callers get the requested length from either branch.
            randomKey = new byte[blockSize];
            mRandomNumberSR.nextBytes(randomKey);
            MeshLog.debug(TAG, "RandomNumberSR: " + Hex.toHexString(randomKey));
        }

        return randomKey;
    }

    /**
     * Full wipe used before a new authentication: keys, challenge state and session.
     */
    void clearKeys() {
        networkKey = null;
        dhmKey = null;
        clearAuthSeed();
        resetSession();
    }

    /**
     * The statuses go back to 0, which also means success, so they are meaningful only after the
     * matching latch has been released.
     */
    void clearAuthSeed() {
        authSeed = null;
        seedStatus = 0;
        gwChallenge = null;
        authMaskSeed = null;
        authStatus = 0;
    }

    /**
     * Runs the challenge phase: fetch a server seed, derive and send a challenge from a random
     * client seed, then check the challenge the gateway returns. Returns 0 when all three steps
     * succeed and -1 on a timeout, a non-zero status or a failed check. An interrupted wait throws
     * ApiException 408.
     */
    int runChallengeResponse() throws ApiException {
        if (null == cryptoListener) {
            throw new ApiException(408, "Internal listener failure.");
        }

        clearAuthSeed();
        final String TAG = "MeshSecurityApiImpl";

        // Bridges the asynchronous reply to this thread. countDown runs after both the success and
        // the failure branch of the callback, so await returns on a failure status as well as on
        // success.
        final CountDownLatch latch = new CountDownLatch(1);
        fetchAuthSeed(applicationCode, deviceUuid, new AuthSeedResponseListener() {
            @Override
            public void onAckReceived(AuthSeedResponse authSeedResponse, int status, int seqNumber, ErrorResponse errorResponse) {
                Log.d(TAG, "AuthSeed status: " + status);
                seedStatus = status;

                // Only a status-0 reply is decoded; on failure authSeed stays null from
                // clearAuthSeed.
                if (status == 0) {
                    final String base64 = authSeedResponse.getAuthSeed();
                    Log.d(TAG, "AuthSeedBase64: " + base64);
                    authSeed = Base64.decode(base64, Base64.DEFAULT);
                    Log.d(TAG, "AuthSeed: " + Hex.toHexString(authSeed));
                } else {
                    Log.d(TAG, "AuthSeed failed! #status: " + status);
                }
                latch.countDown();
            }
        });

        try {
            long timeStart = System.currentTimeMillis();
            // Gives up after 30 seconds without a reply and returns -1; there is no retry.
            if (!latch.await(30L, TimeUnit.SECONDS)) {
                Log.d(TAG, "AuthSeed: no response");
                return -1;
            }

            long responseTime = System.currentTimeMillis() - timeStart;
            Log.d(TAG, " AuthSeed: response in " + responseTime + " secs");
        } catch (Exception e) {
            // An interrupt while waiting is reported as ApiException 408.
            throw new ApiException(408,e.getMessage());
        }

        if (seedStatus == 0) {

            // A fresh 16-byte client seed for each attempt. It goes into the challenge, is sent in
            // the request next to that challenge, and is used again in verify.
            SecureRandom sr = new SecureRandom();
            byte[] randomClientSeed = new byte[16];
            sr.nextBytes(randomClientSeed);

            Log.d(TAG, "AuthSeedResponse:" + Hex.toHexString(randomClientSeed));

            // Despite its name, decrypt computes a 16-byte HMAC-SHA256 challenge from the auth
            // seed and client seed, under a key derived from the network key.
            byte[] meshIDChallenge = cryptoListener.decrypt(authSeed, randomClientSeed);

            Log.d(TAG, "Computed MeshIdChallenge: " + Hex.toHexString(meshIDChallenge));
            final CountDownLatch latch1 = new CountDownLatch(1);

            // The request echoes the server seed and carries the client seed and the computed
            // challenge, each Base64 encoded without line breaks.
            AuthenticationRequest request = new AuthenticationRequest();
            request.setDeviceUuid(deviceUuid);
            request.setMeshId(meshId);
            request.setAuthResponseSeed(Base64.encodeToString(randomClientSeed, Base64.NO_WRAP));
            request.setAuthChallenge(Base64.encodeToString(meshIDChallenge, Base64.NO_WRAP));
            request.setAuthSeed(Base64.encodeToString(authSeed, Base64.NO_WRAP));

            Log.d(TAG, "Complete Authenticate request: " + request.toString());
            postAuthenticate(applicationCode, request, new AuthenticationCallback() {
                @Override
                public void onAckReceived(AuthenticationResponse result, int status, int seqNumber, ErrorResponse errorResponse) {
                    Log.d(TAG, " Authenticate API response - status: " + status);
                    authStatus = status;
                    if (status == 0) {
                        // The gateway challenge must be at least 16 bytes, since indexes 14 and 15
                        // are read here; these are the bytes verify expects to be masked.
                        gwChallenge = Base64.decode(result.getResponse(), Base64.NO_WRAP);
                        authMaskSeed = Base64.decode(result.getAuthMaskSeed(), Base64.NO_WRAP);
                        int last2 = gwChallenge[14] & 0xFF;
                        int last1 = gwChallenge[15] & 0xFF;
                        Log.d(TAG, " Authenticate API response - GW CHALLENGE: " + Hex.toHexString(gwChallenge));
                        Log.d(TAG, " Authenticate API response - AuthMaskSeed: " + Hex.toHexString(authMaskSeed));
                        Log.d(TAG, " Authenticate API response - Last 2 bytes [14]: " + last2 + " [15]:" + last1);
                    }
                    latch1.countDown();
                }
            });

            try {
                Log.d(TAG, " Waiting for authenticate api to notify");
                if (!latch1.await(30L, TimeUnit.SECONDS)) {
                    Log.d(TAG, "Authenticate: no response");
                    return -1;
                }

                Log.d(TAG, " Authenticate api notified");
            } catch (Exception e1) {
                throw new ApiException(408,e1.getMessage());
            }

            // The local verify must reproduce the gateway challenge exactly; any mismatch fails
            // the phase with -1.
            if (authStatus == 0) {
                Log.d(TAG, "GW->ReST: Received - AuthResp: " + Hex.toHexString(gwChallenge)
                                + "mAuthMaskSeed: " + Hex.toHexString(authMaskSeed)
                );

                boolean response;

                response = cryptoListener.verify(gwChallenge, authSeed, randomClientSeed, authMaskSeed, meshId);

                Log.d(TAG, "Computed Channel Response - status: " + response);
                if (!response) {
                    return -1;
                }
            } else {
                Log.d(TAG, "Failed! Status: " + authStatus);
                return -1;
            }

        } else {
            Log.d(TAG, "Failed! Status: " + seedStatus);
            return -1;
        }

        return 0;
    }

    /**
     * Runs the key exchange and blocks for the reply. It uses the auth seed, device UUID and mesh
     * ID from the challenge phase and signs the client's values with a session key derived from
     * the DHM key. It accepts the gateway's reply only if the gateway signature matches, returning
     * 0 once sessionInfo is filled and -1 on timeout, a non-zero status or a bad signature.
     */
    public int performKeyExchange() throws ApiException {
        if (null == cryptoListener) {
            throw new ApiException(408, "Internal listener failure.");
        }

        // Clears the previous gateway reply and the session message before new values are
        // generated.
        resetSession();
        // 8 bytes, produced by the SecureRandom branch of generateRandomKey.
        byte[] mDiversifier = generateRandomKey(8);
        MeshLog.debug(TAG, "Diversifier: " + Hex.toHexString(mDiversifier));

        // 2. K_Sess = H(K_DHM, Num)
        byte[] sessionKey = cryptoListener.hash(mDiversifier);

        // 3. IV
        byte[] mIvCE = generateRandomKey(ivLength);
        Log.d(TAG, "iv: " + Hex.toHexString(mIvCE));

        // 5. ClientSeed
        byte[] mAuthSeed2 = generateRandomKey(16);
        Log.d(TAG, "AuthSeed2: " + Hex.toHexString(mAuthSeed2));

        // 6. Client-calculated CeIdHash i.e. s (upper 16 bytes of the computed hash)
        byte[] cbghci = cryptoListener.encrypt(authSeed, mAuthSeed2);
        // encrypt returns the full 32-byte HMAC-SHA256 output, so this copy holds bytes 16 to 31.
        byte[] ceidHash = Arrays.copyOfRange(cbghci, 16, cbghci.length);
        Log.d(TAG, "CeIdhash: " + Hex.toHexString(ceidHash));

        // Signature Verification
        // 7. Calculate Signature
        // 7.1 Prepare Data

        byte[] entity_csr_data = new byte[
        "POST".getBytes().length+
                deviceUuid.getBytes().length+
                meshId.getBytes().length+
                authSeed.length+
                mAuthSeed2.length+
                ceidHash.length+
                mIvCE.length+
                mDiversifier.length];

        // 7.2 Copy Data
        int seq=0;
        // Offsets follow the same field order as the length sum, with seq advancing by each
        // field's length. String.getBytes uses the default charset, UTF-8 on Android. With a
        // 36-character device UUID and mesh ID and a 16-byte auth seed, the IV starts at 4 + 36 +
        // 36 + 16 + 16 + 16 = 124, and the 8-byte diversifier follows it.
        System.arraycopy("POST".getBytes(), 0, entity_csr_data, seq, "POST".getBytes().length);
        seq += "POST".getBytes().length;
        System.arraycopy(deviceUuid.getBytes(), 0, entity_csr_data, seq, deviceUuid.getBytes().length);
        seq += deviceUuid.getBytes().length;
        System.arraycopy(meshId.getBytes(), 0, entity_csr_data, seq, meshId.getBytes().length);
        seq += meshId.getBytes().length;
        System.arraycopy(authSeed, 0, entity_csr_data, seq, authSeed.length);
        seq += authSeed.length;
        System.arraycopy(mAuthSeed2, 0, entity_csr_data, seq, mAuthSeed2.length);
        seq += mAuthSeed2.length;
        System.arraycopy(ceidHash, 0, entity_csr_data, seq, ceidHash.length);
        seq += ceidHash.length;
        System.arraycopy(mIvCE, 0, entity_csr_data, seq, mIvCE.length);
        seq += mIvCE.length;
        System.arraycopy(mDiversifier, 0, entity_csr_data, seq, mDiversifier.length);

        Log.d(TAG, "Sign Data: " + Hex.toHexString(entity_csr_data));
        //Data => POST | DeviceUUID | MeshID | AuthSeed | ClientSeed | s | iv | Diversifier
        byte[] kmghics = EncryptionUtils.hmacSha256(sessionKey, entity_csr_data);
        Log.d(TAG, "Sign: " + Hex.toHexString(kmghics));
        // The signature is the upper 16 bytes of the 32-byte HMAC keyed by the client session key.
        byte[] signatureCE = Arrays.copyOfRange(kmghics, 16, kmghics.length);
        Log.d(TAG, "Signature: " + Hex.toHexString(signatureCE));

        // Every signed value except the method name is sent in the request, Base64 encoded without
        // line breaks.
        KeyExchangeRequest request = new KeyExchangeRequest();
        request.setDeviceUuid(deviceUuid);
        request.setMeshId(meshId);
        request.setAuthSeed(Base64.encodeToString(authSeed, Base64.NO_WRAP));
        request.setAuthSeed2(Base64.encodeToString(mAuthSeed2, Base64.NO_WRAP));
        request.setCeidHash(Base64.encodeToString(ceidHash, Base64.NO_WRAP));
        request.setInitialVector(Base64.encodeToString(mIvCE, Base64.NO_WRAP));
        request.setSignature(Base64.encodeToString(signatureCE, Base64.NO_WRAP));
        request.setDiversifier(Base64.encodeToString(mDiversifier, Base64.NO_WRAP));

        final CountDownLatch latch2 = new CountDownLatch(1);

        // The callback only stores the gateway values and releases the latch; the check runs back
        // on this thread after the wait.
        postSecretsExchange(applicationCode, request, new KeyExchangeCallback() {
            @Override
            public void onAckReceived(KeyExchangeResponse response, int status, int seqNumber, ErrorResponse errorResponse) {
                Log.d(TAG, " onAckReceived: " + status);
                exchangeStatus = status;

                if (exchangeStatus == 0) {
                    gwDiversifier = Base64.decode(response.getDiversifier().getBytes(), Base64.DEFAULT);
                    gwIv = Base64.decode(response.getInitialVector().getBytes(), Base64.DEFAULT);
                    gwSignature = Base64.decode(response.getSignature().getBytes(), Base64.DEFAULT);

                    Log.d(TAG, "mDivGW: " + Hex.toHexString(gwDiversifier));
                    Log.d(TAG, "mIvGW: " + Hex.toHexString(gwIv));
                    Log.d(TAG, "mSignature: " + Hex.toHexString(gwSignature));
                }
                latch2.countDown();
            }
        });

        try {
            Log.d(TAG, " Waiting for signal to notify");
            // No reply within 30 seconds returns -1, with the session message still as
            // resetSession left it.
            if (!latch2.await(30L, TimeUnit.SECONDS)) {
                Log.d(TAG, "Key Exchange: no response");
                return -1;
            }
        } catch (Exception e) {
            throw new ApiException(408,e.getMessage());
        }

        // A non-zero status returns -1 before any gateway value is used; those fields are null
        // after resetSession.
        if (exchangeStatus != 0) {
            Log.d(TAG, "Key Exchange Failed! Status: " + exchangeStatus);
            return -1;
        }

        // Session key as calculated by the gateway
        byte[] sessionKeyGW;

        // The gateway key comes from the gateway's own diversifier through the same DHM-keyed
        // derivation as the client key.
        sessionKeyGW = cryptoListener.hash(gwDiversifier);


        // signDataGW verification
        int lengthSignBuffer = "POST".getBytes().length +
                gwIv.length +
                gwDiversifier.length;
        byte[] signBufferGW = new byte[lengthSignBuffer];

        seq = 0;
        // The gateway buffer is POST, then diversifier, then IV; the length sum lists them in
        // another order, which does not change the total. With an 8-byte gateway diversifier, the
        // IV starts at offset 12.
        System.arraycopy("POST".getBytes(), 0, signBufferGW, seq, "POST".getBytes().length);
        seq += "POST".getBytes().length;
        System.arraycopy(gwDiversifier, 0, signBufferGW, seq, gwDiversifier.length);
        seq += gwDiversifier.length;
        System.arraycopy(gwIv, 0, signBufferGW, seq, gwIv.length);

        Log.d(TAG, "signBuffer: " + Hex.toHexString(signBufferGW));

        byte[] signDataGW32 = EncryptionUtils.hmacSha256(sessionKeyGW, signBufferGW);
        Log.d(TAG, "signDataGW32: " + Hex.toHexString(signDataGW32));

        byte[] signDataGW16 = Arrays.copyOfRange(signDataGW32, 16, signDataGW32.length);
        Log.d(TAG, "signDataGW16: " + Hex.toHexString(signDataGW16));

        // Arrays.equals requires the gateway signature to be exactly the 16-byte upper half. A
        // mismatch returns -1 and leaves sessionInfo as resetSession left it.
        if (Arrays.equals(gwSignature, signDataGW16)) {
            sessionInfo.setRequestBody(mIvCE);             //CE generated IV
            sessionInfo.setResponseBody(gwIv);             //GW generated IV
            sessionInfo.setResponseHeaders(sessionKey);    //The key using which IVs(CE/GW) have been used
            sessionInfo.setErrorBody(sessionKeyGW);        //SessionKey calculated By GW
            sessionInfo.setStatusCode(0);
            sessionInfo.setRetryCount(0);
            sessionInfo.setFlag(true);
            sessionInfo.setTag(deviceUuid);
        } else {
            return -1;
        }

        return 0;
    }

    /**
     * Repeats only the key exchange, reusing the auth seed, keys and IDs of the last
     * startAuthentication, with no new challenge phase. It does not wait: it returns after posting
     * the request, and the callback later sets AUTHENTICATED or AUTHENTICATION_FAILED and notifies
     * the listener.
     */
    public void renewSession() throws ApiException {
        authState = AuthenticationState.AUTHENTICATION_INPROGRESS;
        if (null != listener) {
            listener.onAuthenticationState(authState);
        }

        MeshLog.debug(TAG, " ~~~~~~~~~ Session renewal start ~~~~~~~~~");

        // Missing state reports AUTHENTICATION_FAILED and returns rather than throwing. authSeed
        // is null until a seed reply has been decoded after the last clear.
        if ((null == cryptoListener) || (null == meshId) || meshId.isEmpty() || (null == deviceUuid) || deviceUuid.isEmpty()
                || (null == applicationCode) || applicationCode.isEmpty() || (null == authSeed)) {
            MeshLog.debug(TAG, "Required data - MeshId, AppId, DeviceId or Listener missing.");
            authState = AuthenticationState.AUTHENTICATION_FAILED;
            if (null != listener) {
                listener.onAuthenticationState(authState);
            }

            return;
        }

        // Derivation, signing and request building match performKeyExchange step for step.
        resetSession();
        byte[] mDiversifier = generateRandomKey(8);
        MeshLog.debug(TAG, "Diversifier: " + Hex.toHexString(mDiversifier));

        // 2. K_Sess = H(K_DHM, Num)
        byte[] sessionKey = cryptoListener.hash(mDiversifier);

        // 3. IV
        byte[] mIvCE = generateRandomKey(ivLength);
        Log.d(TAG, "ivCE: " + Hex.toHexString(mIvCE));

        // 5. ClientSeed
        byte[] mAuthSeed2 = generateRandomKey(16);
        Log.d(TAG, "AuthSeed2: " + Hex.toHexString(mAuthSeed2));

        // 6. Client-calculated CeIdHash i.e. s (upper 16 bytes of the computed hash)
        byte[] cbghci = cryptoListener.encrypt(authSeed, mAuthSeed2);
        byte[] ceidHash = Arrays.copyOfRange(cbghci, 16, cbghci.length);
        Log.d(TAG, "CeIdhash: " + Hex.toHexString(ceidHash));

        // Signature Verification
        // 7. Calculate Signature
        // 7.1 Prepare Data

        byte[] entity_csr_data = new byte[
        "POST".getBytes().length+
                deviceUuid.getBytes().length+
                meshId.getBytes().length+
                authSeed.length+
                mAuthSeed2.length+
                ceidHash.length+
                mIvCE.length+
                mDiversifier.length];

        // 7.2 Copy Data
        int seq=0;
        System.arraycopy("POST".getBytes(), 0, entity_csr_data, seq, "POST".getBytes().length);
        seq += "POST".getBytes().length;
        System.arraycopy(deviceUuid.getBytes(), 0, entity_csr_data, seq, deviceUuid.getBytes().length);
        seq += deviceUuid.getBytes().length;
        System.arraycopy(meshId.getBytes(), 0, entity_csr_data, seq, meshId.getBytes().length);
        seq += meshId.getBytes().length;
        System.arraycopy(authSeed, 0, entity_csr_data, seq, authSeed.length);
        seq += authSeed.length;
        System.arraycopy(mAuthSeed2, 0, entity_csr_data, seq, mAuthSeed2.length);
        seq += mAuthSeed2.length;
        System.arraycopy(ceidHash, 0, entity_csr_data, seq, ceidHash.length);
        seq += ceidHash.length;
        System.arraycopy(mIvCE, 0, entity_csr_data, seq, mIvCE.length);
        seq += mIvCE.length;
        System.arraycopy(mDiversifier, 0, entity_csr_data, seq, mDiversifier.length);

        Log.d(TAG, "Sign Data: " + Hex.toHexString(entity_csr_data));
        //Data => POST | DeviceUUID | MeshID | AuthSeed | ClientSeed | s | iv | Diversifier
        byte[] kmghics = EncryptionUtils.hmacSha256(sessionKey, entity_csr_data);
        Log.d(TAG, "Sign: " + Hex.toHexString(kmghics));
        byte[] signatureCE = Arrays.copyOfRange(kmghics, 16, kmghics.length);
        Log.d(TAG, "Signature: " + Hex.toHexString(signatureCE));

        KeyExchangeRequest request = new KeyExchangeRequest();
        request.setDeviceUuid(deviceUuid);
        request.setMeshId(meshId);
        request.setAuthSeed(Base64.encodeToString(authSeed, Base64.NO_WRAP));
        request.setAuthSeed2(Base64.encodeToString(mAuthSeed2, Base64.NO_WRAP));
        request.setCeidHash(Base64.encodeToString(ceidHash, Base64.NO_WRAP));
        request.setInitialVector(Base64.encodeToString(mIvCE, Base64.NO_WRAP));
        request.setSignature(Base64.encodeToString(signatureCE, Base64.NO_WRAP));
        request.setDiversifier(Base64.encodeToString(mDiversifier, Base64.NO_WRAP));

        // The client IV and session key are stored before the request is sent. The gateway IV,
        // gateway key and flag are set only after the gateway signature matches.
        sessionInfo.setRequestBody(mIvCE);             //CE generated IV
        sessionInfo.setResponseHeaders(sessionKey);    //The key using which Ivs(CE/GW) have been used

        // Returns as soon as the post is issued; all result handling, including the state changes,
        // runs in this callback.
        postSecretsExchange(applicationCode, request, new KeyExchangeCallback() {
            @Override
            public void onAckReceived(KeyExchangeResponse response, int status, int seqNumber, ErrorResponse errorResponse) {
                try {
                    Log.d(TAG, " onAckReceived: " + status);
                    exchangeStatus = status;

                    if (exchangeStatus == 0) {
                        gwDiversifier = Base64.decode(response.getDiversifier().getBytes(), Base64.DEFAULT);
                        gwIv = Base64.decode(response.getInitialVector().getBytes(), Base64.DEFAULT);
                        gwSignature = Base64.decode(response.getSignature().getBytes(), Base64.DEFAULT);

                        Log.d(TAG, "mDivGW: " + Hex.toHexString(gwDiversifier));
                        Log.d(TAG, "mIvGW: " + Hex.toHexString(gwIv));
                        Log.d(TAG, "mSignature: " + Hex.toHexString(gwSignature));

                        byte[] sessionKeyGW;

                        try {
                            // Any failure in deriving the gateway key becomes an ApiException 400,
                            // which the outer catch rethrows through sneakyThrow.
                            sessionKeyGW = cryptoListener.hash(gwDiversifier);
                        } catch (Exception e) {
                            throw new ApiException(400, e.getMessage());
                        }

                        // signDataGW verification
                        int lengthSignBuffer = "POST".getBytes().length +
                                gwIv.length +
                                gwDiversifier.length;
                        byte[] signBufferGW = new byte[lengthSignBuffer];

                        int seq = 0;
                        System.arraycopy("POST".getBytes(), 0, signBufferGW, seq, "POST".getBytes().length);
                        seq += "POST".getBytes().length;
                        System.arraycopy(gwDiversifier, 0, signBufferGW, seq, gwDiversifier.length);
                        seq += gwDiversifier.length;
                        System.arraycopy(gwIv, 0, signBufferGW, seq, gwIv.length);

                        Log.d(TAG, "signBuffer: " + Hex.toHexString(signBufferGW));

                        byte[] signDataGW32 = EncryptionUtils.hmacSha256(sessionKeyGW, signBufferGW);
                        Log.d(TAG, "signDataGW32: " + Hex.toHexString(signDataGW32));

                        byte[] signDataGW16 = Arrays.copyOfRange(signDataGW32, 16, signDataGW32.length);
                        Log.d(TAG, "signDataGW16: " + Hex.toHexString(signDataGW16));

                        // The same 16-byte signature check as in performKeyExchange.
                        if (Arrays.equals(gwSignature, signDataGW16)) {
                            sessionInfo.setResponseBody(gwIv);      // GW generated IV
                            sessionInfo.setErrorBody(sessionKeyGW); // SessionKey calculated By GW
                            sessionInfo.setStatusCode(0);
                            sessionInfo.setRetryCount(0);
                            sessionInfo.setFlag(true);
                            sessionInfo.setTag(deviceUuid);
                        } else {
                            Log.d(TAG, "signature validation failed.");
                            // A bad signature reports AUTHENTICATION_FAILED. The gateway fields of
                            // sessionInfo stay unset, while the client IV and key stored earlier
                            // remain.
                            authState = AuthenticationState.AUTHENTICATION_FAILED;
                            if (null != listener) {
                                listener.onAuthenticationState(authState);
                            }

                            return;
                        }

                        MeshLog.debug(TAG, " ~~~~~~~~~ Session renewal done ~~~~~~~~~");
                        authState = AuthenticationState.AUTHENTICATED;
                        if (null != listener) {
                            listener.onAuthenticationState(authState);
                        }
                    } else {
                        // A non-zero exchange status also reports AUTHENTICATION_FAILED, with no
                        // gateway values stored.
                        authState = AuthenticationState.AUTHENTICATION_FAILED;
                        if (null != listener) {
                            listener.onAuthenticationState(authState);
                        }

                        return;
                    }
                } catch (Exception e) {
                    throw MeshSessionManager.<RuntimeException>sneakyThrow(e);
                }
            }
        });
    }

    /**
     * Key derivation and challenge computation based on the network key and the
     * DHM key of the current authentication.
     */
    private class CryptoServiceImpl implements CryptoService {
        private final String tag = CryptoServiceImpl.class.getSimpleName();

        /**
         * Derives the 32-byte challenge key as HMAC-SHA256 keyed by networkKey over the seed
         * followed by the label; the other derivations here put their label first. Any exception
         * is logged and becomes ApiException 400.
         */
        private byte[] getMeshIdChallengeKey(byte[] seed) throws ApiException {
            try {
                byte[] label = "Identify Challenge Key".getBytes("UTF-8");
                byte[] data = new byte[label.length + seed.length];
                System.arraycopy(seed, 0, data, 0, seed.length);
                System.arraycopy(label, 0, data, seed.length, label.length);
                return EncryptionUtils.hmacSha256(networkKey, data);
            } catch (Exception e) {
                Log.d(tag, "Exception in getMeshIdChallengeKey: " + e.toString());
                throw new ApiException(400, e.getMessage());
            }
        }

        /**
         * Roles are swapped compared with getMeshIdChallengeKey: the argument (encrypt passes the
         * auth seed) is the HMAC key, and the label followed by dhmKey is the data.
         */
        private byte[] getCeIdHashKey(byte[] key) throws ApiException {
            try {
                byte[] label = "Shared Secret Key".getBytes("UTF-8");
                byte[] data = new byte[label.length + dhmKey.length];
                System.arraycopy(label, 0, data, 0, label.length);
                System.arraycopy(dhmKey, 0, data, label.length, dhmKey.length);
                return EncryptionUtils.hmacSha256(key, data);
            } catch (Exception e) {
                Log.d(tag, "Exception in ceIDHashKey: " + e.toString());
                throw new ApiException(400, e.getMessage());
            }
        }

        /**
         * Recomputes the gateway challenge as HMAC-SHA256 under the challenge key over the label,
         * auth seed, client seed and mask seed, in that order. The expected value is the mesh ID's
         * own bytes with only the last two masked, so the gateway challenge must equal the mesh ID
         * in its first 14 bytes.
         */
        @Override
        public Boolean verify(byte[] gwChallenge, byte[] authSeed, byte[] clientSeed, byte[] authMaskSeed, String meshId) throws ApiException {
            try {
                byte[] challengeKey = getMeshIdChallengeKey(authSeed);
                byte[] label = "Identify Response".getBytes("UTF-8");
                int length = label.length + authSeed.length + clientSeed.length + authMaskSeed.length;
                byte[] content = new byte[length];
                System.arraycopy(label, 0, content, 0, label.length);
                System.arraycopy(authSeed, 0, content, label.length, authSeed.length);
                System.arraycopy(clientSeed, 0, content, label.length + authSeed.length, clientSeed.length);
                System.arraycopy(authMaskSeed, 0, content, label.length + authSeed.length + clientSeed.length, authMaskSeed.length);
                Log.d(tag, "CE computedResponse content: " + Hex.toHexString(content) + " len: " + length);
                byte[] challenge = EncryptionUtils.hmacSha256(challengeKey, content);
                Log.d(tag, "CE computedResponse Challenge: " + Hex.toHexString(challenge));
                System.arraycopy(challenge, 16, new byte[16], 0, 16);
                // Dashes are stripped before hex decoding, so a mesh ID in 36-character UUID form
                // yields 16 bytes. An ID shorter than 16 bytes makes the indexing below throw,
                // which surfaces as ApiException 400.
                byte[] expected = EncryptionUtils.hexToBytes(meshId.replaceAll("-", ""));
                Log.d(tag, "MeshID(Hex)  : " + Hex.toHexString(expected));
                // The last two bytes of the mesh ID are masked with the end of the computed challenge
                expected[14] ^= challenge[30];
                // Both lines apply XOR, written two ways. For example, a mesh ID byte 0x5A and a
                // challenge byte 0x0F give 0x55.
                expected[15] = (byte) (challenge[31] ^ expected[15]);
                Log.d(tag, "14 XOR: " + (int) expected[14]);
                Log.d(tag, "15 XOR: " + (int) expected[15]);
                Log.d(tag, "CE Hex Challenge: " + Hex.toHexString(expected));
                // Arrays.equals also requires equal lengths, so a gateway challenge longer than 16
                // bytes fails.
                if (Arrays.equals(expected, gwChallenge)) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            } catch (Exception e) {
                Log.d(tag, "Exception in Challenge Response Verification: " + e.toString());
                throw new ApiException(400, e.getMessage());
            }
        }

        /**
         * Client and gateway session keys both come from here: the first 16 bytes of HMAC-SHA256
         * keyed by dhmKey over the label and diversifier. This takes the lower half, while the
         * signatures and challenges elsewhere take the upper half.
         */
        @Override
        public byte[] hash(byte[] diversifier) throws ApiException {
            try {
                byte[] label = "Session Key".getBytes();
                byte[] data = new byte[label.length + diversifier.length];
                System.arraycopy(label, 0, data, 0, label.length);
                System.arraycopy(diversifier, 0, data, label.length, diversifier.length);
                byte[] key = new byte[16];
                System.arraycopy(EncryptionUtils.hmacSha256(dhmKey, data), 0, key, 0, 16);
                return key;
            } catch (Exception e) {
                Log.d(tag, "Exception in SessionKey: " + e.toString());
                throw new ApiException(400, e.getMessage());
            }
        }

        /**
         * Returns the whole 32-byte HMAC-SHA256 of the label and client seed, under the key from
         * getCeIdHashKey; the caller keeps the upper 16 bytes.
         */
        @Override
        public byte[] encrypt(byte[] authSeed, byte[] clientSeed) throws ApiException {
            try {
                byte[] key = getCeIdHashKey(authSeed);
                byte[] label = "Shared Secret".getBytes();
                byte[] data = new byte[label.length + clientSeed.length];
                System.arraycopy(label, 0, data, 0, label.length);
                System.arraycopy(clientSeed, 0, data, label.length, clientSeed.length);
                Log.d(tag, "CeidHashChallenge Data: " + Hex.toHexString(data));
                byte[] result = EncryptionUtils.hmacSha256(key, data);
                Log.d(tag, "ceIDHashChallenge Key: " + Hex.toHexString(result));
                return result;
            } catch (Exception e) {
                Log.d(tag, "Exception in ceIDHashChallenge: " + e.toString());
                throw new ApiException(400, e.getMessage());
            }
        }

        /**
         * Returns bytes 16 to 31 of the HMAC-SHA256 over the label and client seed, under the
         * mesh-ID challenge key; both log lines print the full 32-byte result.
         */
        @Override
        public byte[] decrypt(byte[] authSeed, byte[] clientSeed) throws ApiException {
            try {
                byte[] key = getMeshIdChallengeKey(authSeed);
                byte[] label = "Identify Challenge".getBytes("UTF-8");
                byte[] data = new byte[label.length + clientSeed.length];
                System.arraycopy(label, 0, data, 0, label.length);
                System.arraycopy(clientSeed, 0, data, label.length, clientSeed.length);
                byte[] challenge = new byte[16];
                byte[] result = EncryptionUtils.hmacSha256(key, data);
                Log.d(tag, "meshIDChallenge Data: " + Hex.toHexString(result));
                System.arraycopy(result, 16, challenge, 0, 16);
                Log.d(tag, "meshIDChallenge: " + Hex.toHexString(result));
                return challenge;
            } catch (Exception e) {
                Log.d(tag, "Exception in meshIDChallenge: " + e.toString());
                throw new ApiException(400, e.getMessage());
            }
        }
    }

    // Rethrows a checked exception from callbacks that cannot declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and the
        // original exception is thrown. Callers fix T as RuntimeException so the compiler needs no
        // throws clause, and the declared return type lets them write throw before the call.
        throw (T) thrown;
    }

}

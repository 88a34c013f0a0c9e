/*
 * Runs as a bound Android service in front of a MeshCore instance, holding the active bearer
 * (none, Bluetooth or cloud REST) and the REST gateway, tenant, site and mesh identifiers that
 * static model classes such as PingModelApi read through getInstance. Before forwarding
 * configuration, association and security calls to MeshCore, it checks their arguments and the
 * bearer, and the Bluetooth-only calls throw unless setBluetoothBearerEnabled ran first. onBind
 * creates the core, publishes the static instance and, unless the StartNSD extra is false,
 * prepares DNS-SD listeners. startBrowsing then searches for gateways for three seconds and
 * reports each resolved gateway to the client Handler as message 510. setHandler must be called
 * before anything that posts messages.
 */
package com.calterex.csrmesh2;

import android.app.Service;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.AuthenticationStateListener;
import com.calterex.internal.mesh.client.api.MeshSecurityApi;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh_le.ByteUtil;
import com.calterex.internal.mesh_le.KeyStore;
import com.calterex.internal.mesh_le.MeshCore;
import com.calterex.internal.mesh_le.SensorDataParser;

import dns.sd.resolver.ServiceDiscovery;
import dns.sd.resolver.TxtResolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MeshService extends Service {
   /**
    * Last bound service; only onBind assigns it and nothing clears it, so getInstance returns null
    * until the first bind.
    */
   private static MeshService instance;
   private final IBinder binder = new MeshService.LocalBinder();
   private MeshCore meshCore;
   /**
    * Weak so the service does not keep the client's Handler reachable; it is null until setHandler
    * runs, and getHandler returns null once the Handler has been collected.
    */
   private WeakReference<Handler> messageHandler;
   private MeshService.Bearer bearer;
   /**
    * Cached result of the last isRestAuthenticated call; authenticateRest skips its work while
    * this is true, and no other method updates it.
    */
   private boolean restAuthenticated;
   /**
    * Browse duration in milliseconds; startBrowsing schedules stopBrowsingTask with the same value
    * written as the literal 3000.
    */
   public static final int DISCOVERY_TIMEOUT = 3000;
   /**
    * True from startBrowsing until stopBrowsing or a failed start; it blocks a double start or
    * stop and keeps restartNSDManager from replacing listeners during discovery.
    */
   private boolean browsing;
   private NsdManager nsdManager;
   private NsdManager.ResolveListener resolveListener;
   private NsdManager.DiscoveryListener discoveryListener;
   private Handler handler;
   private Runnable stopBrowsingTask;
   /**
    * 2^24, one past the largest sequence number setNextSequenceNo accepts (1 to 16777215), and the
    * value getNextSequenceNo returns from its default branch.
    */
   public static final long INVALID_MCP_SEQUENCE_NO = 16777216L;
   /**
    * onBind reads this extra as the literal "StartNSD" and treats a missing extra as true.
    */
   public static final String EXTRA_START_NSD_FLAG = "StartNSD";
   private ServerComponent serverComponent;
   private String host;
   private String port;
   private String basePath;
   private String uriScheme;
   private String tenantId;
   private String siteId;
   /**
    * Regenerated from NetKeyUuid after every passphrase or network key change; validateRestParams
    * refuses to proceed while it is null.
    */
   private String meshId;
   private String applicationCode;

   public String getApplicationCode() {
      return this.applicationCode;
   }

   public void setApplicationCode(String applicationCode) {
      this.applicationCode = applicationCode;
   }

   public Bearer getActiveBearer() {
      return this.bearer;
   }

   /**
    * Calls into MeshCore only on an actual change, so selecting the current bearer again does not
    * re-enable it; switching to NONE records the value without notifying MeshCore.
    */
   private void setActiveBearer(Bearer newBearer) {
      if(newBearer != this.bearer) {
         this.bearer = newBearer;
         if(newBearer == Bearer.BLUETOOTH) {
            this.meshCore.enableBluetoothBearer();
         } else if(newBearer == Bearer.CLOUD) {
            this.meshCore.enableRestBearer();
         }

      }
   }

   static MeshService getInstance() {
      return instance;
   }

   Handler getHandler() {
      return (Handler)this.messageHandler.get();
   }

   /**
    * Starts with no bearer and the default application code; nsdManager stays null until
    * restartNSDManager runs, and the Handler created here schedules the automatic end of browsing.
    */
   public MeshService() {
      this.bearer = Bearer.NONE;
      this.applicationCode = "com.calterex.csrmeshdemo2";
      this.nsdManager = null;
      this.handler = new Handler();
      this.stopBrowsingTask = new Runnable() {
         @Override
         public void run() {
            MeshService.this.stopBrowsing();
         }
      };
   }

   /**
    * These static helpers turn a null argument into IllegalArgumentException before MeshCore sees
    * it; the hashing itself is done by MeshCore.
    */
   public static long getDeviceHash64FromUuid(UUID uuid) {
      if(uuid == null) {
         throw new IllegalArgumentException("uuid cannot be null.");
      } else {
         return MeshCore.getDeviceHash64FromUuid(uuid);
      }
   }

   public static int getDeviceHashFromShortCode(String shortCode) {
      if(shortCode == null) {
         throw new IllegalArgumentException("shortCode cannot be null.");
      } else {
         return MeshCore.getDeviceHashFromShortCode(shortCode);
      }
   }

   public static int getDeviceHash31FromUuid(UUID uuid) {
      if(uuid == null) {
         throw new IllegalArgumentException("uuid cannot be null.");
      } else {
         return MeshCore.getDeviceHash31FromUuid(uuid);
      }
   }

   public static long getAuthorizationCode(String shortCode) {
      if(shortCode == null) {
         throw new IllegalArgumentException("shortCode cannot be null.");
      } else {
         return MeshCore.getAuthorizationCode(shortCode);
      }
   }

   /**
    * Order matters: meshId is regenerated only after MeshCore has accepted the passphrase, and a
    * null passphrase leaves both untouched.
    */
   public void setNetworkPassPhrase(String passPhrase) {
      if(passPhrase == null) {
         throw new IllegalArgumentException("passPhrase can\'t be null.");
      } else {
         this.meshCore.setNetworkPassPhrase(passPhrase);
         this.meshId = NetKeyUuid.netKeyUuid();
      }
   }

   public byte[] getNetworkKey(String name) {
      return this.meshCore.getNetworkKey(name);
   }

   public void setNetworkKey(byte[] networkKey) {
      if(networkKey == null) {
         throw new IllegalArgumentException("networkKey can\'t be null.");
      } else {
         this.meshCore.setNetworkKey(networkKey);
         this.meshId = NetKeyUuid.netKeyUuid();
      }
   }

   public void broadcastPublicNetworkKey(byte[] publicKey) {
      this.meshCore.broadcastPublicNetworkKey(publicKey);
   }

   public byte[] getNetworkIv() {
      return this.meshCore.getNetworkIv();
   }

   /**
    * The IV must be exactly 8 bytes; updateNetworkSecurity repeats the same check.
    */
   public void setNetworkIv(byte[] networkIv) {
      if(networkIv == null) {
         throw new IllegalArgumentException("networkIv can\'t be null.");
      } else if(networkIv.length != 8) {
         throw new IllegalArgumentException("networkIv must be 8 bytes long.");
      } else {
         this.meshCore.setNetworkIv(networkIv);
      }
   }

   /**
    * Bluetooth only; ttl & 255 reads the signed byte as 0 to 255, so (byte)-56 is passed on as
    * 200.
    */
   public void setTTL(byte ttl) {
      switch(this.bearer) {
      case NONE:
      case CLOUD:
         throw new IllegalStateException("Only valid for BLUETOOTH bearer");
      case BLUETOOTH:
         this.meshCore.setTtl(ttl & 255);
         break;
      default:
         break;
      }

   }

   public int getTTL() {
      switch(this.bearer) {
      case NONE:
      case CLOUD:
         throw new IllegalStateException("Only valid for BLUETOOTH bearer");
      case BLUETOOTH:
         return this.meshCore.getTtl();
      default:
         return 0;
      }
   }

   /**
    * The range check (0 to 100) runs before the bearer check, so an out-of-range count throws
    * IllegalArgumentException even when the bearer is CLOUD or NONE.
    */
   public void setRetryCount(int retryCount) {
      if(retryCount >= 0 && retryCount <= 100) {
         switch(this.bearer) {
         case NONE:
         case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
         case BLUETOOTH:
            this.meshCore.setRetryCount(retryCount);
            break;
         default:
            break;
         }

      } else {
         throw new IllegalArgumentException(String.format("Number of retries must be between %d and %d.", new Object[]{Integer.valueOf(0), Integer.valueOf(100)}));
      }
   }

   /**
    * Accepts 100 ms to 60 s inclusive; as in setRetryCount, a bad value fails before the bearer is
    * looked at.
    */
   public void setResendInterval(long interval) {
      if(interval >= 100L && interval <= 60000L) {
         switch(this.bearer) {
         case NONE:
         case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
         case BLUETOOTH:
            this.meshCore.setResendInterval(interval);
            break;
         default:
            break;
         }

      } else {
         throw new IllegalArgumentException("Time out value must be between 100 and 60000 ms.");
      }
   }

   /**
    * Valid addresses are 1 to 65535 (the char literal is 0xFFFF); 0 and anything wider than 16
    * bits are rejected before the bearer check.
    */
   public void setControllerAddress(int address) {
      if(address < 1 || address > '\uffff') {
         throw new IllegalArgumentException(String.format("Device id out of range. Must be between 0x%4x and 0x%4x.", new Object[]{Integer.valueOf(1), Integer.valueOf('\uffff')}));
      } else {
         switch(this.bearer) {
         case NONE:
         case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
         case BLUETOOTH:
            this.meshCore.setControllerAddress(address);
            break;
         default:
            break;
         }

      }
   }

   public int getControllerAddress() {
      switch(this.bearer) {
      case NONE:
      case CLOUD:
         throw new IllegalStateException("Only valid for BLUETOOTH bearer");
      case BLUETOOTH:
         return this.meshCore.getControllerAddress();
      default:
         return 0;
      }
   }

   /**
    * Accepts 1 to 16777215; 0, negatives and values of 2^24 or more throw IllegalStateException,
    * and this is checked only once the bearer is known to be BLUETOOTH.
    */
   public void setNextSequenceNo(int sequenceNo) {
      switch(this.bearer) {
      case NONE:
      case CLOUD:
         throw new IllegalStateException("Only valid for BLUETOOTH bearer");
      case BLUETOOTH:
         if(sequenceNo <= 0 || (long)sequenceNo >= 16777216L) {
            throw new IllegalStateException("Invalid sequence number set!");
         }

         this.meshCore.setNextSequenceNo(sequenceNo);
         break;
      default:
         break;
      }

   }

   /**
    * The default branch returns 16777216, outside the range setNextSequenceNo accepts.
    */
   public long getNextSequenceNo() {
      switch(this.bearer) {
      case NONE:
      case CLOUD:
         throw new IllegalStateException("Only valid for BLUETOOTH bearer");
      case BLUETOOTH:
         return this.meshCore.getNextSequenceNo();
      default:
         return 16777216L;
      }
   }

   /**
    * Hands the transport to MeshCore without changing the active bearer; setBluetoothBearerEnabled
    * does both.
    */
   public void setBearer(MeshBearer meshBearer) {
      this.meshCore.setBearer(meshBearer);
   }

   /**
    * MeshCore and the service both receive the Handler; the service keeps it weakly for gateway
    * discovery results and the REST bearer notice.
    */
   public void setHandler(Handler meshMessageHandler) {
      if(meshMessageHandler == null) {
         throw new IllegalArgumentException("meshMessageHandler can\'t be null.");
      } else {
         this.meshCore.setHandler(meshMessageHandler);
         this.messageHandler = new WeakReference(meshMessageHandler);
      }
   }

   /**
    * The transport reaches MeshCore before setActiveBearer calls enableBluetoothBearer, so
    * enabling finds a bearer already set.
    */
   public void setBluetoothBearerEnabled(MeshBearer meshBearer) {
      if(meshBearer == null) {
         throw new IllegalArgumentException("Null bearer specified.");
      } else {
         this.setBearer(meshBearer);
         this.setActiveBearer(Bearer.BLUETOOTH);
      }
   }

   /**
    * Null arguments keep the previously stored tenant or site id. Message 7 is posted even if
    * CLOUD was already active, and setHandler must have run first because messageHandler is
    * otherwise null.
    */
   public void setRestBearerEnabled(String tenantId, String siteId) {
      if(tenantId != null) {
         this.tenantId = tenantId;
      }

      if(siteId != null) {
         this.siteId = siteId;
      }

      this.setActiveBearer(Bearer.CLOUD);
      Message.obtain(this.messageHandler.get(), 7).sendToTarget();
   }

   /**
    * Does nothing once an earlier isRestAuthenticated call has recorded AUTHENTICATED. The network
    * key comes from KeyStore under NETKEY, and an ApiException is printed rather than rethrown, so
    * the caller sees no exception.
    */
   public void authenticateRest(String uuid, byte[] dhmKey, AuthenticationStateListener listener) {
      if(!this.restAuthenticated) {
         try {
            byte[] networkKey = KeyStore.getKey("NETKEY");
            Log.d("MeshService", "AUTHENTICATE REST --> Appcode:" + this.getApplicationCode() + " - uuid:" + uuid + " - meshId:" + this.getMeshId() + " - networkKey:" + networkKey + " - dhmKey:" + dhmKey);
            MeshSecurityApi.getInstance().authenticate(this.getApplicationCode(), uuid, this.getMeshId(), networkKey, dhmKey, listener);
         } catch (ApiException e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Only a BLUETOOTH bearer is shut down and reset to NONE; with CLOUD or NONE the call does
    * nothing and the bearer is kept.
    */
   public void shutDown() {
      switch(this.bearer) {
      case BLUETOOTH:
         this.bearer = Bearer.NONE;
         this.meshCore.shutDown();
         break;
      default:
         break;
      }

   }

   public void setSiteId(String siteId) {
      this.siteId = siteId;
   }

   public void setTenantId(String tenantId) {
      this.tenantId = tenantId;
   }

   /**
    * MeshChecks validates the hash before the bearer check, so a bad hash fails first whatever the
    * bearer.
    */
   public void setAttentionPreAssociation(int uuidHash, boolean attractAttention, int duration) {
      MeshChecks.checkUuidHash(uuidHash);
      switch(this.bearer) {
      case NONE:
      case CLOUD:
         throw new IllegalStateException("Only valid for BLUETOOTH bearer");
      case BLUETOOTH:
         this.meshCore.setAttentionPreAssociation(uuidHash, attractAttention, duration);
         break;
      default:
         break;
      }

   }

   /**
    * A wrong bearer throws IllegalArgumentException here, unlike the IllegalStateException of
    * setTTL and similar calls; the returned value comes straight from MeshCore.
    */
   public int associateDevice(int uuidHash, long authorizationCode, boolean authorizationCodeKnown, int deviceId) {
      MeshChecks.checkUuidHash(uuidHash);
      MeshChecks.checkDeviceId(deviceId);
      switch(this.bearer) {
      case NONE:
      case CLOUD:
         throw new IllegalArgumentException("Only valid for BLUETOOTH bearer.");
      case BLUETOOTH:
         return this.meshCore.associateDevice(uuidHash, authorizationCode, authorizationCodeKnown, deviceId);
      default:
         return 0;
      }
   }

   public int respondNetworkSecurityStatus(int deviceId, byte[] first, byte[] second, byte[] third, byte[] fourth) {
      MeshChecks.checkDeviceId(deviceId);
      switch(this.bearer) {
      case NONE:
      case CLOUD:
         throw new IllegalArgumentException("Only valid for BLUETOOTH bearer.");
      case BLUETOOTH:
         return this.meshCore.respondNetworkSecurityStatus(deviceId, first, second, third, fourth);
      default:
         return 0;
      }
   }

   /**
    * Arguments are checked in the order network key, IV presence, IV length of 8, then reset key,
    * and the first failure is the one reported.
    */
   public int updateNetworkSecurity(int deviceId, byte[] resetKey, byte[] networkKey, byte[] networkIv) {
      MeshChecks.checkDeviceId(deviceId);
      switch(this.bearer) {
      case NONE:
      case CLOUD:
         throw new IllegalStateException("Only valid for BLUETOOTH bearer");
      case BLUETOOTH:
         if(networkKey == null) {
            throw new IllegalArgumentException("network key can\'t be null.");
         } else if(networkIv == null) {
            throw new IllegalArgumentException("networkIv can\'t be null.");
         } else if(networkIv.length != 8) {
            throw new IllegalArgumentException("networkIv must be 8 bytes long.");
         } else if(resetKey == null) {
            throw new IllegalArgumentException("Reset key must not be null");
         } else {
            return this.meshCore.updateNetworkSecurity(deviceId, resetKey, networkKey, networkIv);
         }
      default:
         return 0;
      }
   }

   public void setDeviceDiscoveryFilterEnabled(boolean enabled) {
      this.meshCore.setDeviceDiscoveryFilterEnabled(enabled);
   }

   /**
    * Both arguments are checked for null before MeshCore starts advertising; this works under any
    * bearer.
    */
   public void advertiseForAssociation(String shortName, UUID uuid, boolean attentionEnabled, long period) {
      if(shortName == null) {
         throw new IllegalArgumentException("shortName can\'t be null.");
      } else if(uuid == null) {
         throw new IllegalArgumentException("uuid can\'t be null.");
      } else {
         this.meshCore.advertiseForAssociation(shortName, uuid, attentionEnabled, period);
      }
   }

   public void stopAdvertiseForAssociation() {
      this.meshCore.stopAdvertiseForAssociation();
   }

   /**
    * The advert and notification calls pass straight to MeshCore without a bearer check.
    */
   public AdvertType processMeshAdvert(byte[] advert, int rssi) {
      return this.meshCore.processMeshAdvert(advert, rssi);
   }

   public AdvertType getMeshAdvertType(byte[] advert) {
      return this.meshCore.getMeshAdvertType(advert);
   }

   public void processMeshNotification(byte[] notification) {
      this.meshCore.processMeshNotification(notification);
   }

   public void resetDevice(int deviceId, byte[] resetKey) {
      MeshChecks.checkDeviceId(deviceId);
      switch(this.bearer) {
      case NONE:
      case CLOUD:
         throw new IllegalArgumentException("Only valid for BLUETOOTH bearer.");
      case BLUETOOTH:
         this.meshCore.resetDevice(deviceId, resetKey);
         break;
      default:
         break;
      }

   }

   public void cancelTransaction(int transactionId) {
      switch(this.bearer) {
      case NONE:
      case CLOUD:
         throw new IllegalStateException("Only valid for BLUETOOTH bearer");
      case BLUETOOTH:
         this.meshCore.cancelTransaction(transactionId);
         break;
      default:
         break;
      }

   }

   public ServerComponent getServerComponent() {
      return this.serverComponent;
   }

   public String getHost() {
      return this.host;
   }

   public String getPort() {
      return this.port;
   }

   public String getBasePath() {
      return this.basePath;
   }

   public String getUriScheme() {
      return this.uriScheme;
   }

   public String getTenantId() {
      return this.tenantId;
   }

   public String getSiteId() {
      return this.siteId;
   }

   public String getMeshId() {
      return this.meshId;
   }

   @Override
   public IBinder onBind(Intent intent) {
      if(this.meshCore == null) {
         this.meshCore = new MeshCore(this, new SensorValueParser(), new MeshActionUtils());
      }

      instance = this;
      if(intent.getBooleanExtra("StartNSD", true)) {
         this.restartNSDManager();
      }

      return this.binder;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.meshCore.shutDown();
      this.meshCore = null;
   }

   public void setRestChannel(Config.Channel channel) {
      Config.setChannel(channel);
   }

   /**
    * The local ServerComponent maps to the client library's enum by ordinal (CNC is 0, so
    * values()[0]), which relies on both enums listing their constants in the same order;
    * serverComponent must not be null.
    */
   public void setRestParams(ServerComponent serverComponent, String host, String port, String basePath, String uriScheme) {
      this.serverComponent = serverComponent;
      this.host = host;
      this.port = port;
      this.basePath = basePath;
      this.uriScheme = uriScheme;
      Config.configureServer(com.calterex.internal.mesh.client.api.common.Config.ServerComponent.values()[this.serverComponent.ordinal()], uriScheme, this.host, this.port, this.basePath);
   }

   /**
    * Asks MeshSecurityApi on every call and stores the answer in restAuthenticated for
    * authenticateRest.
    */
   public boolean isRestAuthenticated() {
      this.restAuthenticated = MeshSecurityApi.getInstance().getAuthenticationState() == MeshSecurityApi.AuthenticationState.AUTHENTICATED;
      return this.restAuthenticated;
   }

   /**
    * True only when the five gateway settings and both tenant and site ids are set; unlike
    * validateRestParams, it does not check meshId or the application code.
    */
   public boolean isRestConfigured() {
      try {
         this.validateGatewaySettings();
         return this.tenantId != null && this.siteId != null;
      } catch (IllegalStateException e) {
         return false;
      }
   }

   /**
    * Collects every missing field, each wrapped in bars, before throwing once; with host and port
    * null the message ends in |host||port|.
    */
   private void validateGatewaySettings() {
      String missing = "";
      if(this.serverComponent == null) {
         missing = missing + "|" + "ServerComponent" + "|";
      }

      if(this.host == null) {
         missing = missing + "|" + "host" + "|";
      }

      if(this.port == null) {
         missing = missing + "|" + "port" + "|";
      }

      if(this.basePath == null) {
         missing = missing + "|" + "base path" + "|";
      }

      if(this.uriScheme == null) {
         missing = missing + "|" + "uri scheme" + "|";
      }

      if(missing.length() > 0) {
         throw new IllegalStateException("Gateway settings not configured: " + missing);
      }
   }

   /**
    * Checks the same fields as validateGatewaySettings plus tenant, site, mesh id and application
    * code, but throws IllegalArgumentException; PingModelApi calls it before every cloud request.
    */
   void validateRestParams() {
      String missing = "";
      if(this.serverComponent == null) {
         missing = missing + "|" + "ServerComponent" + "|";
      }

      if(this.host == null) {
         missing = missing + "|" + "host" + "|";
      }

      if(this.port == null) {
         missing = missing + "|" + "port" + "|";
      }

      if(this.basePath == null) {
         missing = missing + "|" + "base path" + "|";
      }

      if(this.uriScheme == null) {
         missing = missing + "|" + "uri scheme" + "|";
      }

      if(this.tenantId == null) {
         missing = missing + "|" + "tenant id" + "|";
      }

      if(this.siteId == null) {
         missing = missing + "|" + "site id" + "|";
      }

      if(this.meshId == null) {
         missing = missing + "|" + "mesh id (generated from network key)" + "|";
      }

      if(this.applicationCode == null) {
         missing = missing + "|" + "application code" + "|";
      }

      if(missing.length() > 0) {
         throw new IllegalArgumentException("REST parameters (" + missing + ") not set correctly. Have you called to setRestParams method? ");
      }
   }

   /**
    * Builds the NsdManager and both listeners only when no discovery is running, because
    * stopServiceDiscovery must receive the same listener object that started discovery. It starts
    * nothing itself; startBrowsing does.
    */
   public void restartNSDManager() {
      Log.d("MeshService", "Restarting NSD Manager");
      if(!this.browsing) {
         this.nsdManager = (NsdManager)this.getApplicationContext().getSystemService("servicediscovery");
         this.resolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
               Log.e("MeshService", "Resolve failed " + errorCode);
               Log.e("MeshService", "service = " + serviceInfo);
            }

            @Override
            public void onServiceResolved(final NsdServiceInfo serviceInfo) {
               Log.d("MeshService", "NSD Resolve Succeeded. " + serviceInfo);
               // A TXT query for the gateway service type starts for each resolved service; its
               // callback uses the static instance's context, so onBind must have run first.
               TxtResolver txtResolver = new TxtResolver(MeshService.instance.getApplicationContext(), "_csrmeshgw._tcp.", new TxtResolver.Listener() {
                  @Override
                  public void onServicesChanged(Map<String, ServiceDiscovery.Result> services) {
                     Log.d("MeshService", "NSD TXT Records Resolve Succeeded:");
                     Iterator iterator = services.values().iterator();

                     // Each TXT result of the resolved gateway produces one message. Name, host and
                     // port come from the resolved NsdServiceInfo; UUID, base path and scheme come
                     // from the matching TXT result.
                     while(iterator.hasNext()) {
                        ServiceDiscovery.Result result = (ServiceDiscovery.Result)iterator.next();
                        String gatewayUuid = (String)result.txt.records.get("gw_uuid");
                        String gatewayBasePath = (String)result.txt.records.get("cgi_base_path");
                        String gatewayUriScheme = (String)result.txt.records.get("cgi_uri_scheme");
                        String serviceName = result.service.name;
                        // Results for other gateways are skipped, so only the service just
                        // resolved produces messages.
                        if(!serviceInfo.getServiceName().equals(serviceName)) {
                           continue;
                        }
                        Log.d("MeshService", serviceName + " uuid:" + gatewayUuid + " -> " + gatewayUuid);
                        Log.d("MeshService", serviceName + " basePath:" + gatewayBasePath + " -> " + gatewayBasePath);
                        Log.d("MeshService", serviceName + " uriSchema:" + gatewayUriScheme + " -> " + gatewayUriScheme);
                        Bundle bundle = new Bundle();
                        bundle.putString("GWNAME", serviceInfo.getServiceName());
                        bundle.putString("GWHOST", serviceInfo.getHost().toString());
                        bundle.putString("GWPORT", String.valueOf(serviceInfo.getPort()));
                        bundle.putString("GWUUID", gatewayUuid);
                        bundle.putString("GWBPATH", gatewayBasePath);
                        bundle.putString("GWURISCHEME", gatewayUriScheme);
                        // The gateway details reach the client Handler as message 510.
                        Message message = Message.obtain((Handler)MeshService.this.messageHandler.get(), 510);
                        message.setData(bundle);
                        message.sendToTarget();
                     }

                  }
               });
               txtResolver.start();
            }
         };
         this.discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted(String serviceType) {
               Log.d("MeshService", "Service discovery started");
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
               Log.d("MeshService", "Service found: " + serviceInfo);
               // The shared listener is captured now, and each resolve gets a new wrapper that
               // forwards to it, so NsdManager never receives the same listener object for two
               // resolves.
               final NsdManager.ResolveListener target = MeshService.this.resolveListener;
               MeshService.this.nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                  @Override
                  public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                     target.onResolveFailed(info, errorCode);
                  }

                  @Override
                  public void onServiceResolved(NsdServiceInfo info) {
                     target.onServiceResolved(info);
                  }
               });
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
               Log.e("MeshService", "Service lost: " + serviceInfo);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
               Log.d("MeshService", "Discovery stopped: " + serviceType);
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
               Log.e("MeshService", "Discovery failed: Error code: " + errorCode);
               // Clearing browsing and the pending stop lets a later startBrowsing try again and
               // keeps stopBrowsing from stopping a discovery that never started.
               MeshService.this.browsing = false;
               MeshService.this.handler.removeCallbacks(MeshService.this.stopBrowsingTask);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
               Log.e("MeshService", "Discovery failed: Error code: " + errorCode);
               // Retries the stop with this same listener; browsing was already cleared by
               // stopBrowsing.
               MeshService.this.nsdManager.stopServiceDiscovery(this);
            }
         };
      }
   }

   /**
    * Requires restartNSDManager first, because nsdManager and discoveryListener are set there.
    * Protocol 1 is NsdManager.PROTOCOL_DNS_SD, discovery ends on its own after 3000 ms through
    * stopBrowsingTask, and a call while browsing is ignored.
    */
   public void startBrowsing() {
      if(!this.browsing) {
         Log.d("MeshService", "NSD startBrowsing");
         this.browsing = true;
         this.nsdManager.discoverServices("_csrmeshgw._tcp.", 1, this.discoveryListener);
         this.handler.postDelayed(this.stopBrowsingTask, 3000L);
      }

   }

   /**
    * Does nothing unless browsing, so the scheduled task that fires after a manual stop does
    * nothing.
    */
   public void stopBrowsing() {
      if(this.browsing) {
         Log.d("MeshService", "NSD stopBrowsing");
         this.browsing = false;
         this.nsdManager.stopServiceDiscovery(this.discoveryListener);
      }

   }

   /**
    * Returned from onBind so clients in the same process get the service object directly.
    */
   public class LocalBinder extends Binder {
      public MeshService getService() {
         return MeshService.this;
      }
   }

   /**
    * NONE until a bearer is enabled, and again after a Bluetooth bearer is shut down.
    */
   public static enum Bearer {
      NONE,
      BLUETOOTH,
      CLOUD;

      private Bearer() {
      }
   }

   /**
    * The constant order must match the client library's ServerComponent, because setRestParams
    * converts between them by ordinal.
    */
   public static enum ServerComponent {
      CNC,
      CONFIG,
      AUTH;

      private ServerComponent() {
      }
   }

   /**
    * Given to MeshCore in onBind to turn raw sensor payloads into SensorValue lists.
    */
   private class SensorValueParser implements SensorDataParser {
      private SensorValueParser() {
      }

      // Each entry is a 2-byte sensor type followed by its encoded value.
      @Override
      public List<SensorValue> parseSensorValues(byte[] data, int offset) {
         ArrayList<SensorValue> values = new ArrayList<>();

         // Runs while at least two bytes remain from offset; a single trailing byte ends the loop
         // without error, and an offset at or past the end gives an empty list.
         while(offset < data.length - 1) {
            int valueOffset = offset + 2;
            // At least two bytes must follow the type field: with a length of 3 and an offset of
            // 0, valueOffset is 2 and 3 > 2 throws.
            if(valueOffset + 1 > data.length - 1) {
               throw new IllegalArgumentException("Sensor value data has illegal length.");
            }

            SensorValue.SensorType[] sensorTypes = SensorValue.SensorType.values();
            // The 2-byte type is an index into SensorType's declaration order, and any value
            // outside it throws.
            int sensorTypeIndex = ByteUtil.readInt(data, offset, 2, true);
            if(sensorTypeIndex < 0 || sensorTypeIndex >= sensorTypes.length) {
               throw new IllegalArgumentException("Sensor value data has unknown sensor type.");
            }

            SensorValue value = new SensorValue(sensorTypes[sensorTypeIndex]);
            value.setEncodedValue(ByteUtil.readEncodedValue(data, valueOffset, value.getEncodedValueSize(), false));
            values.add(value);
            // Moves past the value by the size its type declares: from offset 0 with a 2-byte
            // value, the next entry starts at 4.
            offset = valueOffset + value.getEncodedValueSize();
         }

         return values;
      }
   }
}

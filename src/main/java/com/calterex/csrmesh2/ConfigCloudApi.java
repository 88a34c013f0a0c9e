/*
 * Wraps the cloud mesh management and command clients in static calls that create, read, update,
 * list and delete tenants, sites and gateway files, and that add, cancel or query device blacklist
 * entries. Each call fills a request, hands the client a listener and returns the int the client
 * gives back, while the outcome arrives later on that listener. On success the listener packs
 * results into a Bundle under string keys such as MESHREQUESTID and CLOUDSTATUSCODE and posts it
 * to the MeshService handler with a per-operation message code from 500 to 520. On error it passes
 * that same code and the cloud status to MeshChecks.sendResult, and any ApiException from the
 * client is rethrown as CloudApiException.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.csrmesh2.data.GatewayFileInfo;
import com.calterex.csrmesh2.data.Site;
import com.calterex.csrmesh2.data.SiteInfo;
import com.calterex.csrmesh2.data.Tenant;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshCommandApi;
import com.calterex.internal.mesh.client.api.MeshManagementApi;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceRequest;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponse;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponseListener;
import com.calterex.internal.mesh.client.api.model.CreateFileAckListener;
import com.calterex.internal.mesh.client.api.model.CreateFileRequest;
import com.calterex.internal.mesh.client.api.model.CreateFileResponse;
import com.calterex.internal.mesh.client.api.model.CreateSiteRequest;
import com.calterex.internal.mesh.client.api.model.CreateSiteResponse;
import com.calterex.internal.mesh.client.api.model.CreateSiteResponseListener;
import com.calterex.internal.mesh.client.api.model.CreateTenantRequest;
import com.calterex.internal.mesh.client.api.model.CreateTenantResponse;
import com.calterex.internal.mesh.client.api.model.CreateTenantResponseListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetFileAckListener;
import com.calterex.internal.mesh.client.api.model.GetFileResponse;
import com.calterex.internal.mesh.client.api.model.GetSitesResponse;
import com.calterex.internal.mesh.client.api.model.GetTenantsAckListener;
import com.calterex.internal.mesh.client.api.model.GetTenantsResponse;
import com.calterex.internal.mesh.client.api.model.MeshResponseAckListener;
import com.calterex.internal.mesh.client.api.model.RequestCompletionListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.SiteAckListener;
import com.calterex.internal.mesh.client.api.model.SiteInfoObject;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponse;
import com.calterex.internal.mesh.client.api.model.TenantInfo;
import com.calterex.internal.mesh.client.api.model.TenantInfoAckListener;
import com.calterex.internal.mesh.client.api.model.UpdateSiteInfoRequest;
import com.calterex.internal.mesh.client.api.model.UpdateTenantInfoRequest;
import com.calterex.internal.mesh_le.ByteUtil;
import com.calterex.internal.mesh_le.KeyStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance state; every member is static, so all callers share the same clients and
 * request bodies.
 */
public class ConfigCloudApi {

    /**
     * Single management client used by every tenant, site, file and blacklist add/cancel call;
     * created once in the static initializer.
     */
    private static final MeshManagementApi apiClient;
    /**
     * Request bodies are single shared objects whose setters are called again on each request, so
     * at any moment they hold the fields of the most recent call of that kind.
     */
    private final static CreateTenantRequest createTenantRequest;
    private final static UpdateTenantInfoRequest updateTenantRequest;
    private final static CreateSiteRequest createSiteRequest;
    private final static UpdateSiteInfoRequest updateSiteRequest;
    private final static CreateFileRequest gatewayFileRequest;
    /**
     * Separate command client used only by blacklistDeviceStateRequest to query a device's
     * blacklist state.
     */
    private final static MeshCommandApi blacklistStateApi;

    static {
        // Runs once when the class is first loaded, so every client and request body exists before
        // any static method can use it.
        apiClient = new MeshManagementApi();
        createTenantRequest = new CreateTenantRequest();
        updateTenantRequest = new UpdateTenantInfoRequest();
        createSiteRequest = new CreateSiteRequest();
        updateSiteRequest = new UpdateSiteInfoRequest();
        gatewayFileRequest = new CreateFileRequest();
        blacklistStateApi = new MeshCommandApi();
    }

    /**
     * The constant order matters: createTenant and updateTenant use ordinal() as an index into the
     * generated StateEnum.values(), so ACTIVE maps to index 0, INACTIVE to 1 and DELETED to 2.
     * Replies are mapped back with valueOf on the upper-cased state string, so a reply of "active"
     * becomes ACTIVE.
     */
    public enum TenantState {
        ACTIVE, INACTIVE, DELETED
    }

    /**
     * Follows the same ordinal-to-StateEnum rule as TenantState: createSite and updateSite index
     * CreateSiteRequest.StateEnum and UpdateSiteInfoRequest.StateEnum by this order. Replies are
     * parsed with valueOf on the upper-cased state string.
     */
    public enum SiteState {
        ACTIVE, INACTIVE, DELETED
    }

    /**
     * FIND_ALL is sent as "find_all". Every other value, and also null, fails the equality test
     * and is sent as "query_by_name".
     */
    public enum QueryType {
        FIND_ALL, QUERY_BY_NAME
    }

    /**
     * Sends an "add" blacklist request for one device, signed with a hash of its address and reset
     * key, for the given duration. The result is reported asynchronously with message code 518.
     * Both hash failures and a null hash surface as IllegalArgumentException; these are not caught
     * by the ApiException handler.
     */
    public static int addDeviceToBlacklist(final int deviceId, long deviceAddr, byte[] resetKey, int duration) {

        // The device id is checked first, before any REST parameter or identifier is read.
        MeshChecks.checkDeviceId(deviceId);

        // The tenant, site and mesh ids come from the MeshService singleton, not from arguments,
        // so they must be set up there before this call. The tenant id is converted to a String
        // for the REST call.
        MeshService.getInstance().validateRestParams();
        String tenantId = String.valueOf(MeshService.getInstance().getTenantId());
        String siteId = MeshService.getInstance().getSiteId();
        String meshId = MeshService.getInstance().getMeshId();

        try {
            byte[] deviceAddrBytes = new byte[8];
            // Writes the 64-bit address into all 8 bytes of the buffer, which is then the input to
            // the hash.
            ByteUtil.writeLong(deviceAddr, deviceAddrBytes, 0, deviceAddrBytes.length, true);
            byte[] deviceHash;
            // Any exception from the hash computation, whatever its cause, is replaced by a plain
            // IllegalArgumentException, so the original cause is not passed on.
            try {
                deviceHash = KeyStore.computeHash(deviceAddrBytes, resetKey, 8);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid resetKey.");
            }

            // A null hash is also rejected with IllegalArgumentException, so no request is ever
            // sent without a signature.
            if (deviceHash != null) {
                Integer[] deviceHashInt = new Integer[deviceHash.length];
                // Each byte is widened to int with sign extension, so a hash byte 0xF0 becomes
                // -16, not 240. The signature list therefore holds values from -128 to 127.
                for (int i = 0; i < deviceHash.length; i++) {
                    deviceHashInt[i] = (int) deviceHash[i];
                }

                BlacklistDeviceRequest blacklistDeviceRequest = new BlacklistDeviceRequest();
                blacklistDeviceRequest.setSignature(Arrays.asList(deviceHashInt));

                // The action string "add" and the duration go to the client together with the
                // signature. The returned int is passed straight to the caller, and the listener
                // later receives a requestId from the client.
                return apiClient.addDeviceToBlacklist(MeshService.getInstance().getApplicationCode(), tenantId, siteId, meshId, String.valueOf(deviceId), "add", duration, blacklistDeviceRequest, new RequestCompletionListener() {
                    @Override
                    public void onRequestCompleted(int arg0, int requestId, ErrorResponse error) {
                        // Errors are routed through MeshChecks.sendResult with the device id and
                        // the cloud status code. Success posts message 518 directly, carrying only
                        // the request id and the device id.
                        if (error != null) {
                            MeshChecks.sendResult(deviceId, 518, requestId, error.getStatusCode());
                        } else {
                            Bundle b = new Bundle();
                            b.putInt("MESHREQUESTID", requestId);
                            b.putInt("DeviceIdSrc", deviceId);
                            Message msg = MeshService.getInstance().getHandler().obtainMessage(518);
                            msg.setData(b);
                            msg.sendToTarget();
                        }
                    }
                });
            } else {
                throw new IllegalArgumentException("Invalid deviceHash.");
            }
        } catch (ApiException e) {
            // Only ApiException from the client is converted here; its message is kept and its
            // type is replaced by CloudApiException.
            throw new CloudApiException(e.getMessage());
        }


    }

    /**
     * Cancels a device's blacklist entry. It builds the same address hash signature as
     * addDeviceToBlacklist and calls the same client method with action "cancel" and duration 0,
     * then reports with message code 519. An invalid reset key or a null hash gives
     * IllegalArgumentException, as in the add path.
     */
    public static int removeDeviceFromBlacklist(final int deviceId, long deviceAddr, byte[] resetKey) {

        MeshChecks.checkDeviceId(deviceId);

        MeshService.getInstance().validateRestParams();
        String tenantId = String.valueOf(MeshService.getInstance().getTenantId());
        String siteId = MeshService.getInstance().getSiteId();
        String meshId = MeshService.getInstance().getMeshId();

        try {
            byte[] deviceAddrBytes = new byte[8];
            ByteUtil.writeLong(deviceAddr, deviceAddrBytes, 0, deviceAddrBytes.length, true);
            byte[] deviceHash;
          try {
                deviceHash = KeyStore.computeHash(deviceAddrBytes, resetKey, 8);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid resetKey.");
            }


            if (deviceHash != null) {
                Integer[] deviceHashInt = new Integer[deviceHash.length];
                for (int i = 0; i < deviceHash.length; i++) {
                    deviceHashInt[i] = (int) deviceHash[i];
                }

                BlacklistDeviceRequest blacklistDeviceRequest = new BlacklistDeviceRequest();
                blacklistDeviceRequest.setSignature(Arrays.asList( deviceHashInt));


                // Uses the same client endpoint as the add path; only the action "cancel", the
                // zero duration and the 519 code differ.
                return apiClient.addDeviceToBlacklist(MeshService.getInstance().getApplicationCode(), tenantId, siteId, meshId, String.valueOf(deviceId), "cancel",0, blacklistDeviceRequest, new RequestCompletionListener() {
                    @Override
                    public void onRequestCompleted(int arg0, int requestId, ErrorResponse error) {
                        if (error != null) {
                            // The failure path uses the same 519 code as success, so the receiver
                            // tells them apart through the result that MeshChecks sends.
                            MeshChecks.sendResult( deviceId,519, requestId, error.getStatusCode());
                        } else {
                            Bundle b = new Bundle();
                            b.putInt("MESHREQUESTID", requestId);
                            b.putInt("DeviceIdSrc", deviceId);
                            Message msg = MeshService.getInstance().getHandler().obtainMessage(519);
                            msg.setData(b);
                            msg.sendToTarget();
                        }
                    }
                });
            } else {
                throw new IllegalArgumentException("Invalid deviceHash.");
            }
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }




    }
    /**
     * Asks the command client for a device's blacklist state and reports it under message code
     * 520. Unlike the add and cancel paths, it does not run MeshChecks.checkDeviceId on the id.
     */
    public static int blacklistDeviceStateRequest(final int deviceId) {

        MeshService.getInstance().validateRestParams();
        String tenantId = String.valueOf(MeshService.getInstance().getTenantId());
        String siteId = MeshService.getInstance().getSiteId();
        String meshId = MeshService.getInstance().getMeshId();

        try {
            // Two listeners are supplied. The first is told when the request is sent and acts only
            // on errors; the second receives the acknowledgement that carries the state.
            return blacklistStateApi.blacklistDeviceState(MeshService.getInstance().getApplicationCode(), tenantId, siteId, meshId,  String.valueOf(deviceId), new RequestSentListener() {
                @Override
                public void onRequestSent(int arg0, int requestId, ErrorResponse error) {
                    // A successful send posts nothing here; the success message comes only from
                    // the acknowledgement listener below.
                    if (error != null) {
                       MeshChecks.sendResult(deviceId, 520, requestId, error.getStatusCode());
                    }
                }

            }, new BlacklistDeviceStateResponseListener() {
                @Override
                public void onAckReceived(BlacklistDeviceStateResponse blacklistStateResponse, int arg0, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult( deviceId,520, requestId, error.getStatusCode());
                    } else {
                        Bundle b = new Bundle();
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("DeviceIdSrc", deviceId);
                        // The state is passed as its enum ordinal under BLACKLISTSTATUSCODE, so
                        // the receiver must use the same constant order as the client's state enum
                        // to read it.
                        b.putInt("BLACKLISTSTATUSCODE", blacklistStateResponse.getState().ordinal());
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(520);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * createTenant - API call to create a tenant, this will use the default tenantId generated by Cloud.
     *
     * @param name  the Tenant name associated with this Tenant Id
     * @param state the {@link TenantState} associated with this tenant, Tenant can not be created with DELETED state
     * @return unique id of this request
     */
    public static int createTenant(final String name, final TenantState state) throws CloudApiException, IllegalArgumentException {
        // Rejects DELETED before any request field is touched. This overload does not call
        // validateRestParams, so it sends no matter what state the REST parameters are in.
        if (state == TenantState.DELETED) {
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
        }
        createTenantRequest.setName(name);
        // Maps the state by position. For example, INACTIVE has ordinal 1 and selects
        // CreateTenantRequest.StateEnum.values()[1].
        createTenantRequest.setState(CreateTenantRequest.StateEnum.values()[state.ordinal()]);
        try {
            // Lets the cloud choose the tenant id. The new id arrives only in the acknowledgement,
            // under TENANTID, with message code 501.
            return apiClient.createTenant(MeshService.getInstance().getApplicationCode(), createTenantRequest, new CreateTenantResponseListener() {
                @Override
                public void onAckReceived(CreateTenantResponse response, int status, int requestId, ErrorResponse error) {
                    // An error goes to MeshChecks with device id 0, since tenant calls involve no
                    // device. If neither an error nor a response arrives, no message is sent at
                    // all.
                    if (error != null) {
                        MeshChecks.sendResult(0, 501, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();
                        b.putString("TENANTID", response.getTenantId());
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(501);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * createTenant - API call to create a tenant, this will use a supplied tenantId.
     *
     * @param tenantId the tenant Id requested for this Tenant.
     * @param name     the Tenant name associated with this Tenant Id
     * @param state    the {@link TenantState} associated with this tenant, Tenant can not be created with DELETED state
     * @return unique id of this request
     */
    public static int createTenant(final String tenantId, final String name, final TenantState state) throws CloudApiException, IllegalArgumentException {

        // This overload runs validateRestParams first, then the same DELETED check as the
        // cloud-assigned overload.
        MeshService.getInstance().validateRestParams();
        if (state == TenantState.DELETED) {
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
        }
        createTenantRequest.setName(name);
        createTenantRequest.setState(CreateTenantRequest.StateEnum.values()[state.ordinal()]);
        try {
            // Asks for the caller's tenant id through createTenantAt. TENANTID in the reply is
            // still read from the response rather than from the argument, and it is reported under
            // the same code 501.
            return apiClient.createTenantAt(MeshService.getInstance().getApplicationCode(), tenantId, createTenantRequest, new CreateTenantResponseListener() {
                @Override
                public void onAckReceived(CreateTenantResponse response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 501, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();
                        b.putString("TENANTID", response.getTenantId());
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(501);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }


    /**
     * Sends a new name and state for an existing tenant and reports the tenant as returned by the
     * cloud, with code 504. DELETED is not rejected here, and a null state fails on ordinal()
     * before any request is sent.
     */
    public static int updateTenant(final String tenantId, final String name, final TenantState state) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        updateTenantRequest.setName(name);
        // Uses the same positional mapping as createTenant, but into
        // UpdateTenantInfoRequest.StateEnum.
        updateTenantRequest.setState(UpdateTenantInfoRequest.StateEnum.values()[state.ordinal()]);

        try {
            return apiClient.updateTenantInfo(MeshService.getInstance().getApplicationCode(), tenantId, updateTenantRequest, new TenantInfoAckListener() {
                @Override
                public void onAckReceived(TenantInfo response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 504, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();
                        // The reply's state string is upper-cased and matched to TenantState by
                        // name. A string that matches no constant makes valueOf throw inside the
                        // listener, and then no message is posted.
                        Tenant tenant = new Tenant(response.getName(), response.getTenantId(), TenantState.valueOf(response.getState().toUpperCase()));
                        b.putParcelable("TENANTOBJECT", tenant);
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(504);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Reads one tenant by id and posts it as a parcelable Tenant under TENANTOBJECT with code 502.
     * The state string is converted the same way as in updateTenant.
     */
    public static int getTenantInfo(final String tenantId) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {

            return apiClient.getTenant(MeshService.getInstance().getApplicationCode(), tenantId, new TenantInfoAckListener() {
                @Override
                public void onAckReceived(TenantInfo response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 502, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();
                        Tenant tenant = new Tenant(response.getName(), response.getTenantId(), TenantState.valueOf(response.getState().toUpperCase()));

                        b.putParcelable("TENANTOBJECT", tenant);
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(502);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Lists tenants by query type, name and state with optional paging, and reports them under
     * code 500. The paging arguments are boxed Integers and are passed as given, so null is handed
     * to the client unchanged.
     */
    public static int getTenants(QueryType queryType, final String tenantName, TenantState state, Integer pageNo, Integer pageSize, Integer maximumResult) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {
            // Maps the enum to the query strings the client expects; see QueryType for how null is
            // handled.
            String queryTypeString = queryType == QueryType.FIND_ALL ? "find_all" : "query_by_name";

            // The state is sent as its enum name, for example "ACTIVE"; a null state fails on
            // toString() before the request is made.
            return apiClient.listTenants(MeshService.getInstance().getApplicationCode(), queryTypeString, tenantName, state.toString(), pageNo, pageSize, maximumResult, new GetTenantsAckListener() {
                @Override
                public void onAckReceived(GetTenantsResponse response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 500, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();
                        // Converts each TenantInfo into a Tenant in reply order. An empty list
                        // yields an empty TENANTLIST array rather than no key.
                        int amountTenants = response.getTenants().size();

                        Tenant tenants[] = new Tenant[amountTenants];

                        for (int i = 0; i < amountTenants; i++) {
                            TenantInfo tenant = response.getTenants().get(i);
                            tenants[i] = new Tenant(tenant.getName(), tenant.getTenantId(), TenantState.valueOf(tenant.getState().toUpperCase()));
                        }

                        b.putParcelableArray("TENANTLIST", tenants);

                        // The paging keys are added only when the reply carries them, so a
                        // receiver that reads a missing key with Bundle.getInt gets 0.
                        if (response.getPage() != null) {
                            b.putInt("PAGENO", response.getPage());
                        }

                        if (response.getPageSize() != null) {
                            b.putInt("PAGESIZE", response.getPageSize());
                        }

                        if (response.getMaximumResults() != null) {
                            b.putInt("MAXRESULTS", response.getMaximumResults());
                        }

                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(500);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }


    /**
     * Deletes a tenant and reports code 503. The TENANTID in the success message is the caller's
     * argument, because a completion listener gets no response body.
     */
    public static int deleteTenant(final String tenantId) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {
            return apiClient.deleteTenant(MeshService.getInstance().getApplicationCode(), tenantId, new RequestCompletionListener() {
                @Override
                public void onRequestCompleted(int cloudStatusCode, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 503, requestId, error.getStatusCode());
                    } else {
                        Bundle b = new Bundle();
                        b.putString("TENANTID", tenantId);
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", cloudStatusCode);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(503);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Creates a site under the tenant with a cloud-assigned id, converting each SiteInfo into a
     * SiteInfoObject, and reports with code 506. Like the first createTenant overload, it does not
     * call validateRestParams.
     */
    public static int createSite(final String tenantId, final String siteName, final SiteState state, List<SiteInfo> siteInfoList) throws CloudApiException, IllegalArgumentException {

        if (state == SiteState.DELETED) {
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
        }

        try {
            createSiteRequest.setName(siteName);
            createSiteRequest.setState(CreateSiteRequest.StateEnum.values()[state.ordinal()]);

            // Copies only gatewayUuids and meshId from each entry, in list order. An empty list
            // sends no meshes, and a null list fails on iterator() before any request is sent.
            List<SiteInfoObject> siteInfoListObjList = new ArrayList<SiteInfoObject>();
            Iterator<SiteInfo> itr = siteInfoList.iterator();
            while (itr.hasNext()) {
                SiteInfo siteInfo = itr.next();
                SiteInfoObject siteInfoObject = new SiteInfoObject();
                siteInfoObject.setGatewaysUuid(siteInfo.gatewayUuids);
                siteInfoObject.setMeshId(siteInfo.meshId);

                siteInfoListObjList.add(siteInfoObject);
            }

            createSiteRequest.setMeshes(siteInfoListObjList);

            // TENANTID in the success message echoes the argument, while SITEID comes from the
            // response, because only the cloud knows the assigned site id.
            return apiClient.createSite(MeshService.getInstance().getApplicationCode(), tenantId, createSiteRequest, new CreateSiteResponseListener() {
                @Override
                public void onAckReceived(CreateSiteResponse response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 506, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();
                        b.putString("TENANTID", tenantId);
                        b.putString("SITEID", response.getSiteId());
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(506);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Same as the cloud-assigned overload except that it runs validateRestParams first and asks
     * for the caller's site id through createSiteAt. SITEID in the reply is still read from the
     * response.
     */
    public static int createSite(final String tenantId, final String siteId, final String siteName, final SiteState state, List<SiteInfo> siteInfoList) throws CloudApiException, IllegalArgumentException {

        MeshService.getInstance().validateRestParams();

        if (state == SiteState.DELETED) {
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
        }

        try {
            createSiteRequest.setName(siteName);
            createSiteRequest.setState(CreateSiteRequest.StateEnum.values()[state.ordinal()]);

            List<SiteInfoObject> siteInfoListObjList = new ArrayList<SiteInfoObject>();
            Iterator<SiteInfo> itr = siteInfoList.iterator();
            while (itr.hasNext()) {
                SiteInfo siteInfo = itr.next();
                SiteInfoObject siteInfoObject = new SiteInfoObject();
                siteInfoObject.setGatewaysUuid(siteInfo.gatewayUuids);
                siteInfoObject.setMeshId(siteInfo.meshId);

                siteInfoListObjList.add(siteInfoObject);
            }

            createSiteRequest.setMeshes(siteInfoListObjList);

            return apiClient.createSiteAt(MeshService.getInstance().getApplicationCode(), tenantId, siteId, createSiteRequest, new CreateSiteResponseListener() {
                @Override
                public void onAckReceived(CreateSiteResponse response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 506, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();
                        b.putString("TENANTID", tenantId);
                        b.putString("SITEID", response.getSiteId());
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(506);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }


    /**
     * Replaces a site's name, state and mesh list and posts the updated Site under SITEOBJECT with
     * code 509. DELETED is not rejected, and the mesh conversion is the same as in createSite.
     */
    public static int updateSite(String tenantId, String siteId, final String name, final SiteState state, List<SiteInfo> siteInfoList) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {
            updateSiteRequest.setName(name);
            updateSiteRequest.setState(UpdateSiteInfoRequest.StateEnum.values()[state.ordinal()]);

            List<SiteInfoObject> siteInfoListObjList = new ArrayList<SiteInfoObject>();
            Iterator<SiteInfo> itr = siteInfoList.iterator();
            while (itr.hasNext()) {
                SiteInfo siteInfo = itr.next();
                SiteInfoObject siteInfoObject = new SiteInfoObject();
                siteInfoObject.setGatewaysUuid(siteInfo.gatewayUuids);
                siteInfoObject.setMeshId(siteInfo.meshId);

                siteInfoListObjList.add(siteInfoObject);
            }

            updateSiteRequest.setMeshes(siteInfoListObjList);

            return apiClient.updateSiteInfo(MeshService.getInstance().getApplicationCode(), tenantId, siteId, updateSiteRequest, new SiteAckListener() {
                @Override
                public void onAckReceived(SiteInfoResponse response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 509, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();

                        // The Site is built from the response, including its meshes, not from the
                        // arguments, so the message shows what the cloud stored.
                        Site site = new Site(response.getName(), response.getSiteId(), SiteState.valueOf(response.getState().toUpperCase()), response.getMeshes());
                        b.putParcelable("SITEOBJECT", site);
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(509);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Reads one site and posts it as SITEOBJECT with code 507. An unknown state string makes
     * valueOf throw in the listener, and then no message is posted.
     */
    public static int getSiteInfo(String tenantId, String siteId) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {

            return apiClient.getSite(MeshService.getInstance().getApplicationCode(), tenantId, siteId, new SiteAckListener() {
                @Override
                public void onAckReceived(SiteInfoResponse response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 507, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();

                        Site site = new Site(response.getName(), response.getSiteId(), SiteState.valueOf(response.getState().toUpperCase()), response.getMeshes());

                        b.putParcelable("SITEOBJECT", site);
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(507);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Lists a tenant's sites using the same query-type, state and paging rules as getTenants, and
     * reports with code 505 under SITELIST.
     */
    public static int getSites(String tenantId, QueryType queryType, final String siteName, SiteState state, Integer pageNo, Integer pageSize, Integer maximumResult) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {
            String queryTypeString = queryType == QueryType.FIND_ALL ? "find_all" : "query_by_name";

            return apiClient.listSites(MeshService.getInstance().getApplicationCode(), tenantId, queryTypeString, siteName, state.toString(), pageNo, pageSize, maximumResult, new MeshResponseAckListener() {
                @Override
                public void onAckReceived(GetSitesResponse response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 505, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();

                        int amountSites = response.getSites().size();

                        Site sites[] = new Site[amountSites];
                        for (int i = 0; i < amountSites; i++) {
                            SiteInfoResponse site = response.getSites().get(i);
                            // Each reply entry becomes a Site with its state name upper-cased and
                            // its meshes passed through.
                            sites[i] = new Site(site.getName(), site.getSiteId(), SiteState.valueOf(site.getState().toUpperCase()), site.getMeshes());
                        }

                        b.putParcelableArray("SITELIST", sites);

                        if (response.getPage() != null) {
                            b.putInt("PAGENO", response.getPage());
                        }

                        if (response.getPageSize() != null) {
                            b.putInt("PAGESIZE", response.getPageSize());
                        }

                        if (response.getMaximumResults() != null) {
                            b.putInt("MAXRESULTS", response.getMaximumResults());
                        }

                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(505);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }


    /**
     * Deletes a site and reports code 508. Both TENANTID and SITEID echo the arguments, because
     * the completion listener receives no body.
     */
    public static int deleteSite(final String tenantId, final String siteId) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {
            return apiClient.deleteSite(MeshService.getInstance().getApplicationCode(), tenantId, siteId, new RequestCompletionListener() {
                @Override
                public void onRequestCompleted(int cloudStatusCode, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 508, requestId, error.getStatusCode());
                    } else {
                        Bundle b = new Bundle();
                        b.putString("TENANTID", tenantId);
                        b.putString("SITEID", siteId);
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", cloudStatusCode);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(508);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Uploads a named file with the given MIME type, delete policy and attribute to a site and
     * reports its metadata with code 516. Unlike the tenant and site calls, the file calls pass no
     * application code to the client.
     */
    public static int createFile(final String mimeType, final String deletePolicy, final String tenantId, final String siteId, final Boolean exclusiveCreate, final String filename, final String fileAttribute, byte[] content) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        // The bytes are wrapped in a stream on the shared request object before sending; null
        // content fails here.
        gatewayFileRequest.setContent(new ByteArrayInputStream(content));

        try {
            // exclusiveCreate is a boxed Boolean and is passed through as given, including null.
            return apiClient.uploadFile(mimeType, deletePolicy, tenantId, siteId, exclusiveCreate, filename, fileAttribute, gatewayFileRequest, new CreateFileAckListener() {
                @Override
                public void onAckReceived(CreateFileResponse response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 516, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();
                        b.putString("TENANTID", tenantId);
                        // The reply's delete policy, MIME type, revision and size are packed into
                        // a GatewayFileInfo under GATEWAYFILEINFO; only TENANTID is echoed from
                        // the arguments.
                        GatewayFileInfo fileInfo = new GatewayFileInfo(response.getDeletePolicy(), response.getMimeType(), response.getRevision(), response.getSize());
                        b.putParcelable("GATEWAYFILEINFO", fileInfo);
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(516);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Reads a file's metadata without its content, reusing the upload acknowledgement type. It
     * reports a GatewayFileInfo with code 514.
     */
    public static int getFileInfo(final String tenantId, final String siteId, final String name) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {
            return apiClient.getFileMetadata(tenantId, siteId, name, new CreateFileAckListener() {
                @Override
                public void onAckReceived(CreateFileResponse response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 514, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();
                        b.putString("TENANTID", tenantId);

                        GatewayFileInfo fileInfo = new GatewayFileInfo(response.getDeletePolicy(), response.getMimeType(), response.getRevision(), response.getSize());
                        b.putParcelable("GATEWAYFILEINFO", fileInfo);

                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(514);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Downloads a file's content and posts it as a byte array under GATEWAYFILE with code 515.
     */
    public static int getFile(final String tenantId, final String siteId, final String name) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {
            return apiClient.getFile(tenantId, siteId, name, new GetFileAckListener() {
                @Override
                public void onAckReceived(GetFileResponse response, int status, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 515, requestId, error.getStatusCode());
                    } else if (response != null) {
                        Bundle b = new Bundle();
                        b.putString("TENANTID", tenantId);
                        byte[] dst;
                        // Starts as an empty array, so if sizing the buffer from the stream
                        // throws, an empty payload is still posted.
                        byte[] buff = new byte[0];
                        try {
                            // The buffer is sized from available() and filled by a single read
                            // call on the response stream.
                            buff = new byte[response.getContent().available()];
                            response.getContent().read(buff);
                        } catch (IOException e) {
                            // An IOException is only printed; the message below is still sent with
                            // whatever the buffer holds at that point.
                            e.printStackTrace();
                        }
                        dst = buff;
                        b.putByteArray("GATEWAYFILE", dst);
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", status);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(515);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Deletes a named file from a site and reports code 517, echoing the caller's tenant id. As
     * with the other file calls, no application code is sent.
     */
    public static int deleteFile(final String tenantId, final String siteId, final String name) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {
            return apiClient.deleteFile(tenantId, siteId, name, new RequestCompletionListener() {
                @Override
                public void onRequestCompleted(int cloudStatusCode, int requestId, ErrorResponse error) {
                    if (error != null) {
                        MeshChecks.sendResult(0, 517, requestId, error.getStatusCode());
                    } else {
                        Bundle b = new Bundle();
                        b.putString("TENANTID", tenantId);
                        b.putInt("MESHREQUESTID", requestId);
                        b.putInt("CLOUDSTATUSCODE", cloudStatusCode);
                        Message msg = MeshService.getInstance().getHandler().obtainMessage(517);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                }
            });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }
}

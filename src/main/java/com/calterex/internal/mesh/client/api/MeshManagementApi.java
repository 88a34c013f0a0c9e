/*
 * Builds and sends HTTP requests that create, read, update, delete and list tenants, sites and
 * tenant files, and that add a device to a blacklist, on the service whose base URL Config
 * supplies. Each public method fills a path template with encoded ids and adds any optional query
 * parameters it was given. It sets the application-code and Accept headers and passes everything
 * to the shared ApiInvoker singleton through invokeApi, along with an anonymous ApiCallback. That
 * callback parses any error body into ErrorResponse and maps statuses 200, 201, 202 and 204 to
 * result code 0, passing any other status through unchanged. It also deserializes a non-empty
 * success body into the method's own response type before notifying the caller's listener. The
 * class holds no fields, so calls do not depend on one another or on any call order.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceRequest;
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
import com.calterex.internal.mesh.client.api.model.SiteAckListener;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponse;
import com.calterex.internal.mesh.client.api.model.TenantInfo;
import com.calterex.internal.mesh.client.api.model.TenantInfoAckListener;
import com.calterex.internal.mesh.client.api.model.UpdateSiteInfoRequest;
import com.calterex.internal.mesh.client.api.model.UpdateTenantInfoRequest;
import com.calterex.internal.mesh.client.impl.ApiInvoker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state of its own: every method builds its request from its arguments, Config and the
 * ApiInvoker singleton, so one instance can serve any number of calls.
 */
public class MeshManagementApi  {
  	/**
  	 * Sends a POST that blacklists one device, addressed by tenant, site, mesh and device id in
  	 * the path. action and validity are optional query parameters. The outcome reaches the
  	 * listener as a code, a sequence number and an optional ErrorResponse; no response body is
  	 * parsed.
  	 */
  	public int addDeviceToBlacklist (String CSRMeshApplicationCode, String tenantId, String siteId, String meshId, String deviceId, String action, Integer validity, BlacklistDeviceRequest body, final RequestCompletionListener listener) throws ApiException {
		Object postBody = body;

		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		// The base URL is read from Config on every call, so a change there applies to the next
		// request built by any method here.
		String resourcePath = Config.getConfigUrl();
		// Placeholders in braces are replaced one by one below; the template must keep these exact
		// names or the substitution leaves the braces in the URL.
		String path = "/blacklist/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}".replaceAll("\\{format\\}","json");
		// replaceAll takes a regex, so the braces are escaped to match them literally. toString is
		// called on each id, so a null id throws NullPointerException here, before any request is
		// sent. For example, tenant "t1" turns "/blacklist/tenants/{tenant_id}/..." into
		// "/blacklist/tenants/t1/...".
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}", uiInvoker.encodeParam(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}", uiInvoker.encodeParam(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}", uiInvoker.encodeParam(deviceId.toString()));
		// New maps are made on each call, so query parameters and headers never leak from one
		// request into the next.
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		// An optional parameter is skipped when it is null and also when it is the literal text
		// "null", so action "null" sends no action parameter at all, while "add" sends action=add.
		if (action != null && !"null".equals(action))
		  queryParams.put("action", action);
		// Integer.toString never yields "null", so only the null check decides here; a validity of
		// 30 is sent as validity=30.
		if (validity != null && !"null".equals(validity.toString()))
		  queryParams.put("validity", validity.toString());
		// Every request in this class carries the caller's application code in this header,
		// whatever the HTTP method.
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);

			
		// The media type is written as "{mediaType=...}" and stripped below; removing
		// "mediaType=", then "{", then "}" leaves "application/vnd.csrmesh.config.v1+json" as the
		// request content type.
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		// The Accept header goes through the same three replacements, so the server is asked for
		// the same JSON media type that the body is sent in.
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
	    // Whatever int invokeApi returns becomes this method's return value. The HTTP outcome
	    // reaches the caller only through onResponse and the listener.
	    return uiInvoker.invokeApi(resourcePath, path, "POST", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				// The error body is parsed whatever the status, so a success can still hand an
				// ErrorResponse to the listener. A null error body yields a null ErrorResponse.
				String errorBody = response.errorBody;
				ErrorResponse errorResp = (errorBody != null) ? (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class) : null;

				// Only these four statuses count as success and become code 0. Any other status is
				// passed through as is: 204 gives 0, 404 gives 404, and 206 also falls to the else
				// branch as 206.
				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					// The listener is optional; when it is null the response is read and then
					// dropped, and the caller learns nothing beyond the returned int.
					if (listener != null) {
						listener.onRequestCompleted(0, response.seqNo, errorResp);
					}
				} else {
					if (listener != null) {
						// On failure the raw HTTP status is the result code, so a listener tells
						// success from failure by testing for 0.
						listener.onRequestCompleted(response.status, response.seqNo, errorResp);
					}
				}
			}
		});
	} catch (ApiException ex) {
	    throw ex;
	}
  }

  	/**
  	 * Uploads file content with PUT to a named file under a tenant. The body is sent as
  	 * octet-stream, while the reply is parsed as CreateFileResponse JSON. overwrite, parentRev and
  	 * deletionPolicy are optional query parameters. The caller supplies Content-Length as text.
  	 */
  	public int uploadFile (String CSRMeshApplicationCode, String contentLength, String tenantId, String filename, Boolean overwrite, String parentRev, String deletionPolicy, CreateFileRequest body, final CreateFileAckListener listener) throws ApiException {
			Object postBody = body;

	// create path and map variables
			ApiInvoker uiInvoker = ApiInvoker.getInstance();
			String resourcePath = Config.getConfigUrl();
			String path = "/tenants/{tenant_id}/files/{file_name}".replaceAll("\\{format\\}","json");
			// Both tenantId and filename are encoded before substitution and must be non-null,
			// because toString is called on each.
			path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
			path = path.replaceAll("\\{" + "file_name" + "\\}", uiInvoker.encodeParam(filename.toString()));
			Map<String,String> queryParams = new HashMap<String,String>();
			Map<String,String> headerParams = new HashMap<String,String>();

			// A Boolean is sent as "true" or "false", for example overwrite=true. A null overwrite
			// leaves the parameter out entirely.
			if (overwrite != null && !"null".equals(overwrite.toString()))
				queryParams.put("overwrite", overwrite.toString());
			// The query key uses an underscore (parent_rev), not the Java argument name; a
			// parentRev of "null" is treated as absent.
			if (parentRev != null && !"null".equals(parentRev))
				queryParams.put("parent_rev", parentRev);

			// The query key is deletion_policy; as with the other optional values, null or the
			// text "null" sends nothing.
			if (deletionPolicy != null && !"null".equals(deletionPolicy))
				queryParams.put("deletion_policy", deletionPolicy);

			headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);

			// The Content-Length value is sent exactly as given and is not compared with the body,
			// so the caller has to pass the body's byte count as text, for example "1024".
			headerParams.put("Content-Length", contentLength);

				
			// Only this method sends a non-JSON body. The stripping turns
			// "{mediaType=application/octet-stream}" into "application/octet-stream".
			String contentType = "{mediaType=application/octet-stream}";
			contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
			// Accept stays on the JSON media type because the reply to an upload is parsed into
			// CreateFileResponse, not returned as bytes.
			headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

		try {
		    return uiInvoker.invokeApi(resourcePath, path, "PUT", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

				@Override
				public void onResponse(ApiInvoker.ApiResponse response) {
					String errorBody = response.errorBody;
					// The result starts as null, so an empty success body or any failure status
					// reaches the listener as null.
					CreateFileResponse createFileResp = null;
					ErrorResponse errorResp = null;
					if (errorBody != null) {
						// The error body is always parsed as ErrorResponse, independent of the
						// success branch below.
						errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
					}

					if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
						try {
							// A success with an empty body, such as 204, skips parsing, so the
							// listener gets a null result together with code 0.
							if (response.body.length() > 0)
								createFileResp = (CreateFileResponse) ApiInvoker.deserialize(response.body, "", CreateFileResponse.class);
							if (listener != null) {
								listener.onAckReceived(createFileResp, 0, response.seqNo, errorResp);
							}
						} catch (ApiException ex) {
							throw ex;
						}
					} else {
						if (listener != null) {
							// A failed upload gives a null result and the raw status, plus any
							// parsed ErrorResponse.
							listener.onAckReceived(null, response.status, response.seqNo, errorResp);
						}
					}
				}
			});
		} catch (ApiException ex) {
		    throw ex;
		}
    }
		
  	/**
  	 * Creates a site with POST to a tenant's sites collection; no site id appears in the path. The
  	 * reply is parsed into CreateSiteResponse. ApiException is rethrown here with no throws
  	 * clause, so it has to be an unchecked exception for this to compile.
  	 */
  	public int createSite (String CSRMeshApplicationCode, String tenantId, CreateSiteRequest body, final CreateSiteResponseListener listener) {
		Object postBody = body;

		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}/sites".replaceAll("\\{format\\}","json");
		// Only tenant_id is substituted; a null tenantId throws NullPointerException before the
		// request is built.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		// No query parameters are set, so the empty map is passed as is.
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);

			
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
	    // The request body is the CreateSiteRequest, sent as the JSON media type stripped above.
	    return uiInvoker.invokeApi(resourcePath, path, "POST", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				CreateSiteResponse createSiteResp = null;
				ErrorResponse errorResp = null;
				if (errorBody != null) {
					errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
				}

				// Statuses 200, 201, 202 and 204 all give code 0. For example, a 201 with a body
				// produces a parsed CreateSiteResponse and code 0.
				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					try {
						// An empty body on success leaves the result null instead of parsing an
						// empty string.
						if (response.body.length() > 0)
							createSiteResp = (CreateSiteResponse) ApiInvoker.deserialize(response.body, "", CreateSiteResponse.class);
						if (listener != null) {
							listener.onAckReceived(createSiteResp, 0, response.seqNo, errorResp);
						}
					} catch (ApiException ex) {
						// A deserialization failure escapes onResponse here, so the listener never
						// hears about that response.
						throw ex;
					}
				} else {
					if (listener != null) {
						// On failure the listener gets a null result with the raw status, for
						// example 409.
						listener.onAckReceived(null, response.status, response.seqNo, errorResp);
					}
				}
			}
        });
	} catch (ApiException ex) {
	    throw ex;
	}
  }
		
  	/**
  	 * Like createSite, but it posts to a path that already names the site id, so the caller
  	 * chooses that id. It uses the same listener type and the same response parsing.
  	 */
  	public int createSiteAt (String CSRMeshApplicationCode, String tenantId, String siteId, CreateSiteRequest body, final CreateSiteResponseListener listener) {
		Object postBody = body;

		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		// Both ids are encoded and must be non-null. Tenant "t1" and site "s9" give
		// "/tenants/t1/sites/s9".
		path = path.replaceAll("\\{" + "site_id" + "\\}", uiInvoker.encodeParam(siteId.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);

			
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
	    // The method and body match createSite; only the path differs.
	    return uiInvoker.invokeApi(resourcePath, path, "POST", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				CreateSiteResponse createSiteResp = null;
				ErrorResponse errorResp = null;
				if (errorBody != null) {
					errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
				}

				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					try {
						if (response.body.length() > 0)
							createSiteResp = (CreateSiteResponse) ApiInvoker.deserialize(response.body, "", CreateSiteResponse.class);
						if (listener != null) {
							listener.onAckReceived(createSiteResp, 0, response.seqNo, errorResp);
						}
					} catch (ApiException ex) {
						throw ex;
					}
				} else {
					if (listener != null) {
						listener.onAckReceived(null, response.status, response.seqNo, errorResp);
					}
				}
			}
		});
	} catch (ApiException ex) {
	    throw ex;
	}
  }
    
  	/**
  	 * Creates a tenant with POST to "/tenants". No path placeholder is used, so no tenant id is
  	 * needed. The reply is parsed into CreateTenantResponse.
  	 */
  	public int createTenant (String CSRMeshApplicationCode, CreateTenantRequest body, final CreateTenantResponseListener listener) {
		Object postBody = body;

		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		// The template has no placeholders, so the path is sent unchanged after this line.
		String path = "/tenants".replaceAll("\\{format\\}","json");
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);

			
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
	    // The CreateTenantRequest body is sent as the JSON config media type.
	    return uiInvoker.invokeApi(resourcePath, path, "POST", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				CreateTenantResponse createTenantResp = null;
				ErrorResponse errorResp = null;
				if (errorBody != null) {
					errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
				}

				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					try {
						// A success with an empty body reaches the listener as a null
						// CreateTenantResponse with code 0.
						if (response.body.length() > 0)
							createTenantResp = (CreateTenantResponse) ApiInvoker.deserialize(response.body, "", CreateTenantResponse.class);
						if (listener != null) {
							listener.onAckReceived(createTenantResp, 0, response.seqNo, errorResp);
						}
					} catch (ApiException ex) {
						// An ApiException thrown while parsing escapes the callback here, and the
						// listener is skipped.
						throw ex;
					}
				} else {
					if (listener != null) {
						listener.onAckReceived(null, response.status, response.seqNo, errorResp);
					}
				}
			}
                });
        } catch (ApiException ex) {
            throw ex;
        }
    }

  	/**
  	 * Creates a tenant with POST to a path that names the tenant id, so the caller picks the id.
  	 * Results are parsed and reported as in createTenant.
  	 */
  	public int createTenantAt (String CSRMeshApplicationCode, String tenantId, CreateTenantRequest body, final CreateTenantResponseListener listener) {
		Object postBody = body;

		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}","json");
		// A null tenantId throws NullPointerException here, before any request is made.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);

			
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
	    // Only the path differs from createTenant; the body, headers and response handling are the
	    // same.
	    return uiInvoker.invokeApi(resourcePath, path, "POST", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				CreateTenantResponse createTenantResp = null;
				ErrorResponse errorResp = null;
				if (errorBody != null) {
					errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
				}

				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					try {
						if (response.body.length() > 0)
							createTenantResp = (CreateTenantResponse) ApiInvoker.deserialize(response.body, "", CreateTenantResponse.class);
						if (listener != null) {
							listener.onAckReceived(createTenantResp, 0, response.seqNo, errorResp);
						}
					} catch (ApiException ex) {
						throw ex;
					}
				} else {
					if (listener != null) {
						listener.onAckReceived(null, response.status, response.seqNo, errorResp);
					}
				}
			}
                });
        } catch (ApiException ex) {
            throw ex;
        }
    }

  	/**
  	 * Deletes a named file under a tenant with DELETE and no body. Completion is reported through
  	 * RequestCompletionListener, so no success body is parsed.
  	 */
  	public int deleteFile (String CSRMeshApplicationCode, String tenantId, String filename, final RequestCompletionListener listener) {
		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}/files/{file_name}".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		// The file name is encoded like any other id before it goes into the path, so characters
		// in the name are passed through encodeParam first.
		path = path.replaceAll("\\{" + "file_name" + "\\}", uiInvoker.encodeParam(filename.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);
			

		// With no body the content type is empty; the three replacements leave "" unchanged.
		String contentType =  "";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
		// postBody is null for every DELETE and GET in this class; only the create, upload, update
		// and blacklist calls send a body.
		Object postBody = null;
	    return uiInvoker.invokeApi(resourcePath, path, "DELETE", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				ErrorResponse errorResp = (errorBody != null) ? (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class) : null;

				// Any of the four accepted statuses becomes 0, so a 204 No Content delete shows up
				// as success with code 0.
				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					if (listener != null) {
						listener.onRequestCompleted(0, response.seqNo, errorResp);
					}
				} else {
					if (listener != null) {
						// Failures pass the raw status, for example 404 for a file that does not
						// exist, together with any parsed ErrorResponse.
						listener.onRequestCompleted(response.status, response.seqNo, errorResp);
					}
				}
			}
                });
        } catch (ApiException ex) {
            throw ex;
        }
    }
    
  	/**
  	 * Deletes one site with DELETE on the same path that getSite, createSiteAt and updateSiteInfo
  	 * use, and reports completion without a body.
  	 */
  	public int deleteSite (String CSRMeshApplicationCode, String tenantId, String siteId, final RequestCompletionListener listener) {
		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		// Both ids are encoded and must be non-null.
		path = path.replaceAll("\\{" + "site_id" + "\\}", uiInvoker.encodeParam(siteId.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);
			

		String contentType =  "";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
		Object postBody = null;
	    return uiInvoker.invokeApi(resourcePath, path, "DELETE", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				ErrorResponse errorResp = (errorBody != null) ? (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class) : null;

				// Success statuses become 0; any other status is passed through unchanged.
				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					if (listener != null) {
						listener.onRequestCompleted(0, response.seqNo, errorResp);
					}
				} else {
					if (listener != null) {
						listener.onRequestCompleted(response.status, response.seqNo, errorResp);
					}
				}
			}
                });
        } catch (ApiException ex) {
            throw ex;
        }
    }
    
	/**
	 * Deletes a tenant with DELETE on the same "/tenants/{tenant_id}" path that getTenant,
	 * createTenantAt and updateTenantInfo use.
	 */
	public int deleteTenant(String CSRMeshApplicationCode, String tenantId, final RequestCompletionListener listener) {
		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}","json");
		// A null tenantId throws NullPointerException here, before invokeApi is reached.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);
			

		String contentType =  "";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
		Object postBody = null;
	    return uiInvoker.invokeApi(resourcePath, path, "DELETE", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				ErrorResponse errorResp = (errorBody != null) ? (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class) : null;

				// The success and failure mapping is the same as in the other delete methods: 0
				// for the four accepted statuses and the raw status otherwise.
				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					if (listener != null) {
						listener.onRequestCompleted(0, response.seqNo, errorResp);
					}
				} else {
					if (listener != null) {
						listener.onRequestCompleted(response.status, response.seqNo, errorResp);
					}
				}
			}
                });
        } catch (ApiException ex) {
            throw ex;
        }
    }
    
  	/**
  	 * Fetches a named file with GET, asking for octet-stream in Accept. The body is still handed
  	 * to ApiInvoker.deserialize as GetFileResponse, so the listener receives that object, not raw
  	 * bytes.
  	 */
  	public int getFile (String CSRMeshApplicationCode, String tenantId, String filename, final GetFileAckListener listener) {
		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}/files/{file_name}".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{" + "file_name" + "\\}", uiInvoker.encodeParam(filename.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);
			

		String contentType =  "";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		// This is the only Accept header here that asks for "application/octet-stream" rather than
		// the JSON config media type.
		headerParams.put("Accept", "{mediaType=application/octet-stream}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
		Object postBody = null;
	    return uiInvoker.invokeApi(resourcePath, path, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				GetFileResponse getFileResp = null;
				ErrorResponse errorResp = null;
				if (errorBody != null) {
					errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
				}

				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					try {
						// An empty body on success leaves getFileResp null, so an empty file and a
						// 204 both reach the listener as null with code 0.
						if (response.body.length() > 0)
							getFileResp = (GetFileResponse) ApiInvoker.deserialize(response.body, "", GetFileResponse.class);
						if (listener != null) {
							listener.onAckReceived(getFileResp, 0, response.seqNo, errorResp);
						}
					} catch (ApiException ex) {
						// A body that cannot be deserialized as GetFileResponse makes this
						// exception escape, and the listener is not called.
						throw ex;
					}
				} else {
					if (listener != null) {
						listener.onAckReceived(null, response.status, response.seqNo, errorResp);
					}
				}
			}
                });
        } catch (ApiException ex) {
            throw ex;
        }
    }
    
  	/**
  	 * Reads a file's metadata with GET on the file_metadata path, which is separate from the
  	 * content path. The reply is parsed into CreateFileResponse and delivered through
  	 * CreateFileAckListener, the same types that uploadFile uses.
  	 */
  	public int getFileMetadata (String CSRMeshApplicationCode, String tenantId, String filename, final CreateFileAckListener listener) {
		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		// This path differs from getFile only in "file_metadata" versus "files"; the placeholders
		// are the same.
		String path = "/tenants/{tenant_id}/file_metadata/{file_name}".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{" + "file_name" + "\\}", uiInvoker.encodeParam(filename.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);
			

		String contentType =  "";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
		Object postBody = null;
	    return uiInvoker.invokeApi(resourcePath, path, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				CreateFileResponse createFileResp = null;
				ErrorResponse errorResp = null;
				if (errorBody != null) {
					errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
				}

				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					try {
						// Metadata is parsed only when the body is non-empty; otherwise the
						// listener gets null with code 0.
						if (response.body.length() > 0)
							createFileResp = (CreateFileResponse) ApiInvoker.deserialize(response.body, "", CreateFileResponse.class);
						if (listener != null) {
							listener.onAckReceived(createFileResp, 0, response.seqNo, errorResp);
						}
					} catch (ApiException ex) {
						throw ex;
					}
				} else {
					if (listener != null) {
						listener.onAckReceived(null, response.status, response.seqNo, errorResp);
					}
				}
			}
                });
        } catch (ApiException ex) {
            throw ex;
        }
    }
    
  	/**
  	 * Reads one site with GET and parses the reply into SiteInfoResponse. updateSiteInfo returns
  	 * the same type through the same listener type.
  	 */
  	public int getSite (String CSRMeshApplicationCode, String tenantId, String siteId, final SiteAckListener listener) {
		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		// Both placeholders must be filled with non-null ids; each is encoded before substitution.
		path = path.replaceAll("\\{" + "site_id" + "\\}", uiInvoker.encodeParam(siteId.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);
			

		String contentType =  "";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
		Object postBody = null;
	    return uiInvoker.invokeApi(resourcePath, path, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				SiteInfoResponse siteInfoResp = null;
				ErrorResponse errorResp = null;
				if (errorBody != null) {
					errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
				}

				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					try {
						// A non-empty success body becomes a SiteInfoResponse; an empty one leaves
						// it null.
						if (response.body.length() > 0)
							siteInfoResp = (SiteInfoResponse) ApiInvoker.deserialize(response.body, "", SiteInfoResponse.class);
						if (listener != null) {
							listener.onAckReceived(siteInfoResp, 0, response.seqNo, errorResp);
						}
					} catch (ApiException ex) {
						throw ex;
					}
				} else {
					if (listener != null) {
						// On failure the result is null and the raw status is passed on.
						listener.onAckReceived(null, response.status, response.seqNo, errorResp);
					}
				}
			}
                });
        } catch (ApiException ex) {
            throw ex;
        }
    }
    
  	/**
  	 * Lists a tenant's sites with GET, taking six optional filter and paging values as query
  	 * parameters. The reply is parsed into GetSitesResponse and delivered through
  	 * MeshResponseAckListener.
  	 */
  	public int listSites (String CSRMeshApplicationCode, String tenantId, String queryType, String pattern, String state, Integer pageSize, Integer page, Integer maximum, final MeshResponseAckListener listener) {
		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}/sites".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		// Each filter is added only when it is non-null and not the text "null". For example,
		// queryType "prefix", pattern "lab" and pageSize 20 give query_type=prefix, pattern=lab
		// and page_size=20.
		if (queryType != null && !"null".equals(queryType))
		  queryParams.put("query_type", queryType);
		if (pattern != null && !"null".equals(pattern))
		  queryParams.put("pattern", pattern);
		if (state != null && !"null".equals(state))
		  queryParams.put("state", state);
		// Integer filters are sent in decimal form; page 0 or a negative value is still sent,
		// because only null is filtered out.
		if (pageSize != null && !"null".equals(pageSize.toString()))
		  queryParams.put("page_size", pageSize.toString());
		if (page != null && !"null".equals(page.toString()))
		  queryParams.put("page", page.toString());
		// maximum is sent under its own key with no check against page_size or page.
		if (maximum != null && !"null".equals(maximum.toString()))
		  queryParams.put("maximum", maximum.toString());
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);
			

		String contentType =  "";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
		Object postBody = null;
	    return uiInvoker.invokeApi(resourcePath, path, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				GetSitesResponse getSitesResp = null;
				ErrorResponse errorResp = null;
				if (errorBody != null) {
					errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
				}

				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					try {
						// A success with no body gives the listener a null GetSitesResponse and
						// code 0.
						if (response.body.length() > 0)
							getSitesResp = (GetSitesResponse) ApiInvoker.deserialize(response.body, "", GetSitesResponse.class);
						if (listener != null) {
							listener.onAckReceived(getSitesResp, 0, response.seqNo, errorResp);
						}
					} catch (ApiException ex) {
						throw ex;
					}
				} else {
					if (listener != null) {
						// On failure the listener gets a null result with the raw status and any
						// parsed ErrorResponse.
						listener.onAckReceived(null, response.status, response.seqNo, errorResp);
					}
				}
			}
        });
    } catch (ApiException ex) {
        throw ex;
    }
}

    /**
     * Reads one tenant with GET and parses the reply into TenantInfo, the same type that
     * updateTenantInfo delivers through TenantInfoAckListener.
     */
    public int getTenant(String CSRMeshApplicationCode, String tenantId, final TenantInfoAckListener listener) {
		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}","json");
		// A null tenantId throws NullPointerException before the request is built.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);
			

		String contentType = "";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
		Object postBody = null;
	    return uiInvoker.invokeApi(resourcePath, path, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				TenantInfo tenantResp = null;
				ErrorResponse errorResp = null;
				if (errorBody != null) {
					errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
				}

				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					try {
						// TenantInfo is parsed only from a non-empty success body; otherwise the
						// listener receives null with code 0.
						if (response.body.length() > 0)
							tenantResp = (TenantInfo) ApiInvoker.deserialize(response.body, "", TenantInfo.class);
						if (listener != null) {
							listener.onAckReceived(tenantResp, 0, response.seqNo, errorResp);
						}
					} catch (ApiException ex) {
						throw ex;
					}
				} else {
					if (listener != null) {
						listener.onAckReceived(null, response.status, response.seqNo, errorResp);
					}
				}
			}
                });
        } catch (ApiException ex) {
            throw ex;
        }
    }

    /**
     * Lists tenants with GET on "/tenants", using the same six optional query values and null
     * rules as listSites. The reply is parsed into GetTenantsResponse. The method declares
     * ApiException, which callers may catch but are not forced to, since it is unchecked.
     */
    public int listTenants(String CSRMeshApplicationCode, String queryType, String pattern, String state, Integer pageSize, Integer page, Integer maximum, final GetTenantsAckListener listener) throws ApiException {
        Object postBody = null;

		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants".replaceAll("\\{format\\}","json");
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		// An absent filter is left out of the query, not sent empty; for example, a state of
		// "null" adds no state parameter.
		if (queryType != null && !"null".equals(queryType))queryParams.put("query_type", queryType);
		if (pattern != null && !"null".equals(pattern))queryParams.put("pattern", pattern);
		if (state != null && !"null".equals(state))queryParams.put("state", state);
		// A pageSize of 50 becomes page_size=50; the key names use underscores, unlike the Java
		// arguments.
		if (pageSize != null && !"null".equals(pageSize.toString()))queryParams.put("page_size", pageSize.toString());
		if (page != null && !"null".equals(page.toString()))queryParams.put("page", page.toString());
		if (maximum != null && !"null".equals(maximum.toString()))queryParams.put("maximum", maximum.toString());
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);
			

		String contentType = "";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

        try {
            return uiInvoker.invokeApi(resourcePath, path, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    String errorBody = response.errorBody;
                    GetTenantsResponse getTenantsResp = null;
                    ErrorResponse errorResp = null;
                    if (errorBody != null) {
                        errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        try {
                            if (response.body.length() > 0)
                                getTenantsResp = (GetTenantsResponse) ApiInvoker.deserialize(response.body, "", GetTenantsResponse.class);
                            if (listener != null) {
                                listener.onAckReceived(getTenantsResp, 0, response.seqNo, errorResp);
                            }
                        } catch (ApiException ex) {
                            throw ex;
                        }
                    } else {
                        if (listener != null) {
                            // On failure the listener receives a null list and the raw HTTP
                            // status.
                            listener.onAckReceived(null, response.status, response.seqNo, errorResp);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            throw ex;
        }
    }

  	/**
  	 * Updates a site with PATCH, sending an UpdateSiteInfoRequest as JSON. The reply is parsed
  	 * into SiteInfoResponse, so the listener may receive the site as the server returns it.
  	 */
  	public int updateSiteInfo (String CSRMeshApplicationCode, String tenantId, String siteId, UpdateSiteInfoRequest body, final SiteAckListener listener) {
		Object postBody = body;

		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		// Both ids are encoded and must be non-null; the path is the same one getSite reads.
		path = path.replaceAll("\\{" + "site_id" + "\\}", uiInvoker.encodeParam(siteId.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);

			
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
	    // PATCH is used for both update methods; everything else follows the POST-with-body
	    // pattern above.
	    return uiInvoker.invokeApi(resourcePath, path, "PATCH", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				SiteInfoResponse siteInfoResp = null;
				ErrorResponse errorResp = null;
				if (errorBody != null) {
					errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
				}

				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					try {
						// An empty success body, as with a 204 reply, leaves siteInfoResp null
						// with code 0.
						if (response.body.length() > 0)
							siteInfoResp = (SiteInfoResponse) ApiInvoker.deserialize(response.body, "", SiteInfoResponse.class);
						if (listener != null) {
							listener.onAckReceived(siteInfoResp, 0, response.seqNo, errorResp);
						}
					} catch (ApiException ex) {
						// A parse failure escapes the callback here, and the listener is not
						// notified.
						throw ex;
					}
				} else {
					if (listener != null) {
						listener.onAckReceived(null, response.status, response.seqNo, errorResp);
					}
				}
			}
		});
	} catch (ApiException ex) {
	    throw ex;
	}
  }

/**
 * Updates a tenant with PATCH on "/tenants/{tenant_id}", sending an UpdateTenantInfoRequest as
 * JSON. The reply is parsed into TenantInfo, and results reach the listener in the same form as
 * from getTenant.
 */
public int updateTenantInfo(String CSRMeshApplicationCode, String tenantId, UpdateTenantInfoRequest body, final TenantInfoAckListener listener) {
		Object postBody = body;

		// create path and map variables
		ApiInvoker uiInvoker = ApiInvoker.getInstance();
		String resourcePath = Config.getConfigUrl();
		String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}","json");
		// A null tenantId throws NullPointerException here, before invokeApi is called.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", uiInvoker.encodeParam(tenantId.toString()));
		Map<String,String> queryParams = new HashMap<String,String>();
		Map<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("CsrmeshApplicationCode", CSRMeshApplicationCode);

			
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

	try {
	    return uiInvoker.invokeApi(resourcePath, path, "PATCH", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiCallback() {

			@Override
			public void onResponse(ApiInvoker.ApiResponse response) {
				String errorBody = response.errorBody;
				TenantInfo tenantInfoResp = null;
				ErrorResponse errorResp = null;
				if (errorBody != null) {
					errorResp = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
				}

				if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
					try {
						// TenantInfo is parsed only when the success body is non-empty; otherwise
						// the listener receives null.
						if (response.body.length() > 0)
							tenantInfoResp = (TenantInfo) ApiInvoker.deserialize(response.body, "", TenantInfo.class);
						if (listener != null) {
							listener.onAckReceived(tenantInfoResp, 0, response.seqNo, errorResp);
						}
					} catch (ApiException ex) {
						throw ex;
					}
				} else {
					if (listener != null) {
						// On failure the listener receives a null TenantInfo, the raw status and
						// any parsed ErrorResponse.
						listener.onAckReceived(null, response.status, response.seqNo, errorResp);
					}
				}
			}
		});
	} catch (ApiException ex) {
	    throw ex;
	}
  }

}

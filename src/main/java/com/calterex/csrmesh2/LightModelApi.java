/*
 * Exposes light operations that go either to the Bluetooth LightModel or to the REST LightApi,
 * depending on the active bearer reported by MeshService, and throws IllegalStateException when
 * neither is selected. Argument checks run before the bearer is consulted, so an out-of-range
 * value throws whatever the bearer. On Bluetooth the result of LightModel is returned directly. On
 * the cloud the REST call's int is returned, and the device's reply arrives later through a
 * RequestSentListener and an acknowledgement listener. Those listeners either report an error
 * through MeshChecks.sendResult or copy the first returned entry into a Bundle posted to the
 * MeshService handler, using code 207 for full light state and 231 for white level.
 */
package com.calterex.csrmesh2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.LightApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.LightSetColorTempRequest;
import com.calterex.internal.mesh.client.api.model.LightSetLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetPowerLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetRgbRequest;
import com.calterex.internal.mesh.client.api.model.LightSetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.LightState;
import com.calterex.internal.mesh.client.api.model.LightStateAckListener;
import com.calterex.internal.mesh.client.api.model.LightStateResponse;
import com.calterex.internal.mesh.client.api.model.LightWhite;
import com.calterex.internal.mesh.client.api.model.LightWhiteAckListener;
import com.calterex.internal.mesh.client.api.model.LightWhiteResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.LightModel;

/**
 * Provide methods to communicate with light model which works for both Bluetooth and Cloud.
 */
public class LightModelApi {
	public static final int MODEL_NUMBER = 0x0014;
	/**
	 * Inclusive upper bounds: levels and colour channels fit one byte (0-255), while duration,
	 * colour temperature, sustain and decay fit 16 unsigned bits (0-65535).
	 */
	public static final int MAX_LEVEL = 255;
	public static final int MAX_RED = 255;
	public static final int MAX_GREEN = 255;
	public static final int MAX_BLUE = 255;
	public static final int MAX_WHITE_LEVEL = 255;
	public static final int MAX_DURATION = 65535;
	public static final int MAX_COLOR_TEMPERATURE = 65535;
	public static final int MAX_SUSTAIN = 65535;
	public static final int MAX_DECAY = 65535;

	/**
	 * Single REST client shared by all cloud calls in this class, created when the class loads.
	 */
	private static final LightApi lightApi = new LightApi();

	/**
	 * Requests the light state; on the cloud, code 207 is posted later with power, level, RGB,
	 * colour temperature and supports.
	 */
	public static int getState(final int deviceId) {
		MeshChecks.checkDeviceId(deviceId);

		MeshService msh = MeshService.getInstance();

		switch (msh.getActiveBearer()) {
			case BLUETOOTH:
				return LightModel.getState(deviceId);
			case CLOUD:
				// Tenant, site and mesh parameters are validated only on the cloud path, before
				// any request is made.
				msh.validateRestParams();
				try {
					// The literal "csrmesh" and the two 1 arguments are passed unchanged to every
					// LightApi call in this class.
					return lightApi.getState(String.valueOf(msh.getTenantId()), String.valueOf(msh.getSiteId()),
							String.valueOf(msh.getMeshId()), String.valueOf(deviceId),
							msh.getApplicationCode(), "csrmesh", 1, 1, new RequestSentListener() {
								@Override
								public void onRequestSent(int appKeyCode, int meshReq, ErrorResponse error) {
									// Send failures use the same code as the acknowledgement, so a
									// receiver handles both through one message code.
									if (error != null) {
										MeshChecks.sendResult(deviceId, 207, meshReq,
												error.getStatusCode());
									}
								}
							},
							new LightStateAckListener() {
								@Override
								public void onAckReceived(LightStateResponse response, int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 207, meshReq,
												error.getStatusCode());
									} else {
										// A null response with no error posts no message at all.
										if (response != null) {
											Message msg;
											// obtainMessage binds the message to the MeshService
											// handler, and sendToTarget delivers it on that
											// handler's thread.
											msg = MeshService.getInstance().getHandler().obtainMessage(207);
											Bundle extras = new Bundle();
											extras.putInt("MESHREQUESTID", meshReq);

											// Only the first state in the list is reported; an
											// empty list throws IndexOutOfBoundsException inside
											// the callback.
											LightState currState = response.getState().get(0);
											// DeviceIdSrc is taken from the response, whereas
											// error reports use the deviceId argument.
											extras.putInt("DeviceIdSrc", currState.getDeviceId());
											// Power is sent as the enum ordinal, so receivers rely
											// on the declaration order of the power enum.
											extras.putInt("Power", currState.getPower().ordinal());
											extras.putInt("Level", currState.getLevel());
											extras.putInt("Red", currState.getRed());
											extras.putInt("Green", currState.getGreen());
											extras.putInt("Blue", currState.getBlue());
											extras.putInt("ColorTemperature", currState.getColorTemperature());
											extras.putInt("Supports", currState.getSupports());
											msg.setData(extras);
											msg.sendToTarget();
										}
									}
								}
							}
					);

				} catch (ApiException ex) {
					// The checked ApiException from the REST client is rethrown as
					// CloudApiException built from its message.
					throw new CloudApiException(ex.getMessage());
				}
			// Reached only when no bearer is active, because both other cases return or throw.
			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Follows the same flow as getState, but for the white channel, reporting under code 231 with
	 * only DeviceIdSrc and White.
	 */
	public static int getWhite(final int deviceId) {
		MeshChecks.checkDeviceId(deviceId);

		MeshService msh = MeshService.getInstance();

		switch (msh.getActiveBearer()) {
			case BLUETOOTH:
				return LightModel.getWhite(deviceId);
			case CLOUD:
				msh.validateRestParams();
				try {
					return lightApi.getWhite(String.valueOf(msh.getTenantId()), String.valueOf(msh.getSiteId()),
							String.valueOf(msh.getMeshId()), String.valueOf(deviceId),
							msh.getApplicationCode(), "csrmesh", 1, 1, new RequestSentListener() {
								@Override
								public void onRequestSent(int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 231, meshReq,
												error.getStatusCode());
									}
								}
							},
							new LightWhiteAckListener() {
								@Override
								public void onAckReceived(LightWhiteResponse response, int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 231, meshReq,
												error.getStatusCode());
									} else {
										if (response != null) {
											Message msg;
											msg = MeshService.getInstance().getHandler().obtainMessage(231);
											Bundle extras = new Bundle();
											extras.putInt("MESHREQUESTID", meshReq);

											// As in getState, only the first entry is read, and
											// its level is published under the key White.
											LightWhite currWhite = response.getWhite().get(0);
											extras.putInt("DeviceIdSrc", currWhite.getDeviceId());
											extras.putInt("White", currWhite.getLevel());

											msg.setData(extras);
											msg.sendToTarget();
										}
									}
								}
							}
					);
				} catch (ApiException ex) {
					throw new CloudApiException(ex.getMessage());
				}
			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Both values are checked against 0-65535 before the bearer is consulted; for example, a
	 * duration of 70000 throws IllegalArgumentException even when no bearer is selected.
	 */
	public static int setColorTemperature(final int deviceId, int colorTemperature, int duration) {
		if ((duration < 0) || (duration > MAX_DURATION))
			throw new IllegalArgumentException("duration field range is 0 to 65535");

		if ((colorTemperature < 0) || (colorTemperature > MAX_COLOR_TEMPERATURE))
			throw new IllegalArgumentException("colorTemperature field range is 0 to 65535");

		MeshService msh = MeshService.getInstance();

		// Bluetooth returns whatever LightModel.setColorTemperature yields, and the cloud path
		// returns the LightApi int.
		switch (msh.getActiveBearer()) {
			case BLUETOOTH:
				return LightModel.setColorTemperature(deviceId, colorTemperature, duration);
			case CLOUD:
				msh.validateRestParams();
				LightSetColorTempRequest body = new LightSetColorTempRequest();
				body.setColorTemperature(colorTemperature);
				body.setTempDuration(duration);
				try {
					return lightApi.setColorTemp(String.valueOf(msh.getTenantId()), String.valueOf(msh.getSiteId()),
							String.valueOf(msh.getMeshId()), String.valueOf(deviceId),
							msh.getApplicationCode(), "csrmesh", 1, 1, body, new RequestSentListener() {
								@Override
								public void onRequestSent(int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 207, meshReq,
												error.getStatusCode());
									}
								}
							},
							new LightStateAckListener() {
								// The acknowledgement carries a full light state, so this path
								// reports under code 207, the same as getState.
								@Override
								public void onAckReceived(LightStateResponse response, int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 207, meshReq,
												error.getStatusCode());
									} else {
										if (response != null) {
											Message msg;
											msg = MeshService.getInstance().getHandler().obtainMessage(207);
											Bundle extras = new Bundle();
											extras.putInt("MESHREQUESTID", meshReq);

											LightState currState = response.getState().get(0);
											extras.putInt("DeviceIdSrc", currState.getDeviceId());
											extras.putInt("Power", currState.getPower().ordinal());
											extras.putInt("Level", currState.getLevel());
											extras.putInt("Red", currState.getRed());
											extras.putInt("Green", currState.getGreen());
											extras.putInt("Blue", currState.getBlue());
											extras.putInt("ColorTemperature", currState.getColorTemperature());
											extras.putInt("Supports", currState.getSupports());
											msg.setData(extras);
											msg.sendToTarget();
										}
									}
								}
							}
					);
				} catch (ApiException ex) {
					throw new CloudApiException(ex.getMessage());
				}
			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Sets brightness in 0-255; sendResponse is passed to both transports, and the cloud path
	 * reports the resulting full state under code 207.
	 */
	public static int setLevel(final int deviceId, int level, boolean sendResponse) {
		MeshChecks.checkDeviceId(deviceId);

		if ((level < 0) || (level > MAX_LEVEL))
			throw new IllegalArgumentException("Level must be between 0 and 255");

		MeshService msh = MeshService.getInstance();

		switch (msh.getActiveBearer()) {
			case BLUETOOTH:
				return LightModel.setLevel(deviceId, level, sendResponse);
			case CLOUD:
				msh.validateRestParams();
				LightSetLevelRequest body = new LightSetLevelRequest();
				body.setLevel(level);
				try {
					return lightApi.setLevel(String.valueOf(msh.getTenantId()), String.valueOf(msh.getSiteId()),
							String.valueOf(msh.getMeshId()), String.valueOf(deviceId),
							msh.getApplicationCode(), "csrmesh", 1, 1, sendResponse, body, new RequestSentListener() {
								@Override
								public void onRequestSent(int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 207, meshReq,
												error.getStatusCode());
									}
								}
							},
							new LightStateAckListener() {
								@Override
								public void onAckReceived(LightStateResponse response, int appKeyCode, int meshReq, ErrorResponse error) {

									// Returns early on error, so the state message below is posted
									// only for a successful acknowledgement.
									if (error != null) {
										MeshChecks.sendResult(deviceId, 207, meshReq,
												error.getStatusCode());
										return;
									}

									if (response != null) {
										Message msg;
										msg = MeshService.getInstance().getHandler().obtainMessage(207);
										Bundle extras = new Bundle();
										extras.putInt("MESHREQUESTID", meshReq);

										LightState currState = response.getState().get(0);
										extras.putInt("DeviceIdSrc", currState.getDeviceId());
										extras.putInt("Power", currState.getPower().ordinal());
										extras.putInt("Level", currState.getLevel());
										extras.putInt("Red", currState.getRed());
										extras.putInt("Green", currState.getGreen());
										extras.putInt("Blue", currState.getBlue());
										extras.putInt("ColorTemperature", currState.getColorTemperature());
										extras.putInt("Supports", currState.getSupports());
										msg.setData(extras);
										msg.sendToTarget();

									}
								}
							}
					);
				} catch (ApiException ex) {
					throw new CloudApiException(ex.getMessage());
				}
			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Sets power and level together with duration, sustain and decay; each numeric argument is
	 * checked against its inclusive range, and a null power throws before any bearer is used.
	 */
	public static int setPowerLevel(final int deviceId, PowerState power, int level, int duration,
	                                int sustain, int decay, boolean sendResponse) {
		MeshChecks.checkDeviceId(deviceId);

		if (power == null) throw new IllegalArgumentException("powerState can't be null.");

		if ((level < 0) || (level > MAX_LEVEL))
			throw new IllegalArgumentException("level field range is 0 to 255");

		if ((duration < 0) || (duration > MAX_DURATION))
			throw new IllegalArgumentException("duration field range is 0 to 65535");

		if ((sustain < 0) || (sustain > MAX_SUSTAIN))
			throw new IllegalArgumentException("sustain field range is 0 to 65535");

		if ((decay < 0) || (decay > MAX_DECAY))
			throw new IllegalArgumentException("decay field range is 0 to 65535");

		// The service singleton is fetched only after every argument check has passed.
		MeshService msh = MeshService.getInstance();

		switch (msh.getActiveBearer()) {
			case BLUETOOTH:
				return LightModel.setPowerLevel(deviceId, power, level, duration,
						sustain, decay, sendResponse);
			case CLOUD:
				msh.validateRestParams();
				LightSetPowerLevelRequest body = new LightSetPowerLevelRequest();
				// Maps PowerState to the REST enum by position, so both enums must list their
				// constants in the same order; a PowerState ordinal past the end of the REST enum
				// throws ArrayIndexOutOfBoundsException.
				body.setPower(LightSetPowerLevelRequest.PowerEnum.values()[power.ordinal()]);
				body.setLevel(level);
				body.setLevelDuration(duration);
				body.setSustain(sustain);
				body.setDecay(decay);
				try {
					return lightApi.setPowerLevel(String.valueOf(msh.getTenantId()), String.valueOf(msh.getSiteId()), String.valueOf(msh.getMeshId()), String.valueOf(deviceId),
							msh.getApplicationCode(), "csrmesh", 1, 1, sendResponse, body,
							new RequestSentListener() {
								@Override
								public void onRequestSent(int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 207, meshReq,
												error.getStatusCode());
									}
								}
							},
							new LightStateAckListener() {
								@Override
								public void onAckReceived(LightStateResponse response,
								                          int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 207, meshReq,
												error.getStatusCode());
									} else {
										if (response != null) {
											Message msg;
											msg = MeshService.getInstance().getHandler().obtainMessage(207);
											Bundle extras = new Bundle();
											extras.putInt("MESHREQUESTID", meshReq);

											LightState currState = response.getState().get(0);
											extras.putInt("DeviceIdSrc", currState.getDeviceId());
											extras.putInt("Power", currState.getPower().ordinal());
											extras.putInt("Level", currState.getLevel());
											extras.putInt("Red", currState.getRed());
											extras.putInt("Green", currState.getGreen());
											extras.putInt("Blue", currState.getBlue());
											extras.putInt("ColorTemperature", currState.getColorTemperature());
											extras.putInt("Supports", currState.getSupports());
											msg.setData(extras);
											msg.sendToTarget();

										}
									}
								}
							}
					);
				} catch (ApiException ex) {
					throw new CloudApiException(ex.getMessage());
				}
			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Takes colour as a packed ARGB int that Color splits into channels, and sends the alpha byte
	 * as the level. Example: 0x80FF4000 gives level 128, red 255, green 64 and blue 0. Only
	 * duration needs a range check, because each extracted channel is already 0-255.
	 */
	public static int setRgb(final int deviceId, int colour, int duration, boolean sendResponse) {
		MeshChecks.checkDeviceId(deviceId);

		if ((duration < 0) || (duration > MAX_DURATION))
			throw new IllegalArgumentException("duration field range is 0 to 65535");

		MeshService msh = MeshService.getInstance();
		switch (msh.getActiveBearer()) {
			case BLUETOOTH:
				// Bluetooth takes the channels in red, green, blue, alpha order, while the cloud
				// body receives alpha through setLevel.
				return LightModel.setRgb(deviceId, Color.red(colour), Color.green(colour),
						Color.blue(colour), Color.alpha(colour), duration, sendResponse);
			case CLOUD:
				msh.validateRestParams();
				LightSetRgbRequest body = new LightSetRgbRequest();
				body.setLevel(Color.alpha(colour));
				body.setRed(Color.red(colour));
				body.setGreen(Color.green(colour));
				body.setBlue(Color.blue(colour));
				body.setColorDuration(duration);
				try {
					return lightApi.setRgb(String.valueOf(msh.getTenantId()), String.valueOf(msh.getSiteId()),
							String.valueOf(msh.getMeshId()), String.valueOf(deviceId),
							msh.getApplicationCode(), "csrmesh", 1, 1, sendResponse, body, new RequestSentListener() {
								@Override
								public void onRequestSent(int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 207, meshReq,
												error.getStatusCode());
									}
								}
							},
							new LightStateAckListener() {
								@Override
								public void onAckReceived(LightStateResponse response,
								                          int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 207, meshReq,
												error.getStatusCode());
									} else {
										if (response != null) {
											Message msg;
											msg = MeshService.getInstance().getHandler().obtainMessage(207);
											Bundle extras = new Bundle();
											extras.putInt("MESHREQUESTID", meshReq);

											LightState currState = response.getState().get(0);
											extras.putInt("DeviceIdSrc", currState.getDeviceId());
											extras.putInt("Power", currState.getPower().ordinal());
											extras.putInt("Level", currState.getLevel());
											extras.putInt("Red", currState.getRed());
											extras.putInt("Green", currState.getGreen());
											extras.putInt("Blue", currState.getBlue());
											extras.putInt("ColorTemperature", currState.getColorTemperature());
											extras.putInt("Supports", currState.getSupports());
											msg.setData(extras);
											msg.sendToTarget();

										}
									}
								}
							}
					);
				} catch (ApiException ex) {
					throw new CloudApiException(ex.getMessage());
				}
			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Sets the white level with a transition; unlike setRgb, it reports the white state under code
	 * 231 rather than the full state under 207.
	 */
	public static int setWhite(final int deviceId, int level, int duration, boolean sendResponse) {
		MeshChecks.checkDeviceId(deviceId);

		if ((level < 0) || (level > MAX_LEVEL))
			throw new IllegalArgumentException("level field range is 0 to 255");

		if ((duration < 0) || (duration > MAX_DURATION))
			throw new IllegalArgumentException("duration field range is 0 to 65535");

		MeshService msh = MeshService.getInstance();
		switch (msh.getActiveBearer()) {
			case BLUETOOTH:
				return LightModel.setWhite(deviceId, level, duration, sendResponse);
			case CLOUD:
				msh.validateRestParams();
				LightSetWhiteRequest body = new LightSetWhiteRequest();
				body.setLevel(level);
				body.setDuration(duration);
				try {
					return lightApi.setWhite(String.valueOf(msh.getTenantId()), String.valueOf(msh.getSiteId()),
							String.valueOf(msh.getMeshId()), String.valueOf(deviceId),
							msh.getApplicationCode(), "csrmesh", 1, 1, sendResponse, body, new RequestSentListener() {
								@Override
								public void onRequestSent(int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 231, meshReq,
												error.getStatusCode());
									}
								}
							},
							new LightWhiteAckListener() {
								@Override
								public void onAckReceived(LightWhiteResponse response,
								                          int appKeyCode, int meshReq, ErrorResponse error) {
									if (error != null) {
										MeshChecks.sendResult(deviceId, 231, meshReq,
												error.getStatusCode());
									} else {
										// As in getWhite, a null response without an error posts
										// nothing.
										if (response != null) {
											Message msg;
											msg = MeshService.getInstance().getHandler().obtainMessage(231);
											Bundle extras = new Bundle();
											extras.putInt("MESHREQUESTID", meshReq);

											LightWhite currWhite = response.getWhite().get(0);
											extras.putInt("DeviceIdSrc", currWhite.getDeviceId());
											extras.putInt("White", currWhite.getLevel());

											msg.setData(extras);
											msg.sendToTarget();
										}
									}
								}
							}
					);
				} catch (ApiException ex) {
					throw new CloudApiException(ex.getMessage());
				}
			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}
}

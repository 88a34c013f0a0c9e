/*
 * Callback interface through which OTA progress, values read from the device, mode and state
 * changes, bonding and connection status reach the app. In this package ConnectionHandler sends
 * connection codes 2, 3 and -1, bonding codes 16 to 18, and onTransferComplete.
 */
package com.calterex.uenergy.ota.model;

/*
 * OtaEventListener provides interface to receive OTAU events
 */
public interface OtaEventListener {
	public void onAddressRead(String address);
	public void onBlockInfo(int block_size, int transfer_size, int version);
	public void onChallengeRead(String challenge);
	public void onConnectionStatus(int state);
	public void onCurrentAppRead(String app);
	public void onDataRead(byte[] data);
	public void onIdentityRead(String app);
	public void onModeChanged(int mode);
	public void onNameRead(String name);
	public void onShortRead(short value);
	public void onBtAddressRead(String address);
	public void onErrorMessage(String message);
	public void onXtalTrimRead(int trim);
	public void onOtaStateChanged(State.OtaState state);
	public void onTransferComplete();
	public void onBondingState(int state);
	public void onRefreshComplete(boolean isReconnectOnRefresh);
}

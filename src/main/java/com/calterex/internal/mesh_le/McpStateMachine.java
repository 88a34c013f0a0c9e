/*
 * Routes the mesh packets that arrive during a request to per-state handlers, which decode them
 * into Android Messages posted to the callback handler and return reply packets when an exchange
 * needs more round trips. The constructor registers an idle state and a set of dedicated states.
 * In the idle state, unknown opcodes go to MessageDispatcher or the datagram path. The dedicated
 * states wait for a single response, send or receive a data stream, segment actions, or reassemble
 * beacon payload and proxy fragments. Handlers end an exchange through markFinished or
 * markAborted, or keep it open by returning packets and rescheduling the timeout. Several fields
 * carry state across the calls of one request: the fragment list, the beacon packets given by
 * onMultiPacket, the stream offset and received length, and the action reassembly buffer;
 * initialize clears most of them, and the entry action of each reassembly state creates or empties
 * the fragment list before its handler reads it.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calterex.csrmesh2.SensorValue;
import com.calterex.internal.mesh_le.ConfigInfo.InfoType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * State machine handling MCP requests and responses.
 */
/* package */final class McpStateMachine extends StateMachine {

  /**
   * The field names do not follow the classes they hold: datagramHandler holds the
   * DatastreamStartHandler registered for 0x70, streamReadHandler holds the DatastreamWriteHandler
   * for 0x71, and streamWriteHandler holds the DatagramHandler for 0x73, so trace an opcode by
   * class rather than by field name.
   */
  private final PacketHandler       datagramHandler                = new DatastreamStartHandler();
  private final PacketHandler       streamReadHandler              = new DatastreamWriteHandler();
  private final PacketHandler       streamWriteHandler             = new DatagramHandler();
  private final PacketHandler       datastreamReadHandler          = new DatastreamReadHandler();
  private final PacketHandler       commandHandler                 = new CommandDispatchHandler();
  private final ActionHandler       resetAction                    = new ResetAction();
  private final PacketHandler       datastreamFlushHandler         = new DatastreamFlushHandler();
  private final PacketHandler       beaconRequestHandler           = new BeaconRequestHandler();
  /**
   * Packet source of the SET BEACON PAYLOAD state. It walks the beacon packets stored by
   * onMultiPacket, skips null slots and passes each remaining packet to onPacketReceived, then
   * decides from the last non-null packet. An index of 0 yields nothing. Any other index returns
   * the collected packets, and each of them passes through onPacketReceived a second time in the
   * copy loop.
   */
  private final PacketProvider      packetProvider                 = new PacketProvider() {

                                                                     @Override
                                                                     Packet[] getPackets() {
                                                                       List<Packet> beaconPackets = new ArrayList<Packet>();
                                                                       Packet lastPacket = null;
                                                                       if (McpStateMachine.this.beaconPackets != null) {
                                                                         for (Packet p : McpStateMachine.this.beaconPackets) {
                                                                           if (p != null) {
                                                                             onPacketReceived(p);
                                                                             lastPacket = p;
                                                                             beaconPackets.add(p);
                                                                           }
                                                                         }
                                                                         // A last packet with index 0 empties the list and
                                                                         // falls through to completeCurrent below, so nothing
                                                                         // is sent.
                                                                         if (lastPacket != null && lastPacket.getIndex() == 0) {
                                                                           beaconPackets.clear();
                                                                         }
                                                                         else if (lastPacket != null) {
                                                                           // The array keeps the order of beaconPackets with
                                                                           // the null slots removed.
                                                                           final Packet[] finalArray = new Packet[beaconPackets.size()];
                                                                           int i = 0;
                                                                           for (Packet p : beaconPackets) {
                                                                             onPacketReceived(p);
                                                                             finalArray[i] = p;
                                                                             i++;
                                                                           }
                                                                           return finalArray;
                                                                         }
                                                                       }
                                                                       // Reached when beaconPackets is null, holds only
                                                                       // nulls, or ends with an index-0 packet; the request
                                                                       // is completed and no packets are returned.
                                                                       completeCurrent();
                                                                       return null;
                                                                     }
                                                                   };
  /**
   * Multi-packet payload handed over by onMultiPacket. BeaconRequestHandler nulls the slots whose
   * bit is clear in a device's result bitmask, and initialize or a zero result wipes the whole
   * array.
   */
  private Packet[]                    beaconPackets;
  /**
   * Entry action of the GET BEACON PAYLOAD and GET PROXY FROM DEVICES states. It ensures fragments
   * is a non-null empty list before BeaconPayloadHandler or ProxyGroupHandler iterate it, and it
   * reuses the existing list object when there is one.
   */
  private final ActionHandler       fragmentResetAction            = new ActionHandler() {

                                                                     @Override
                                                                     Packet[] handle(Bundle b) {
                                                                       if (McpStateMachine.this.fragments == null) {
                                                                         McpStateMachine.this.fragments = new ArrayList<Packet>();
                                                                       }
                                                                       else {
                                                                         McpStateMachine.this.fragments.clear();
                                                                       }
                                                                       return null;
                                                                     }
                                                                   };
  /**
   * Packet source of the same two reassembly states. It empties the fragment list, resets the
   * counters of both reassemblers, completes the current request and returns null, so these states
   * never send packets of their own through the provider.
   */
  private final PacketProvider      resetProvider                  = new PacketProvider() {

                                                                     @Override
                                                                     Packet[] getPackets() {
                                                                       if (McpStateMachine.this.fragments != null) {
                                                                         McpStateMachine.this.fragments.clear();
                                                                       }
                                                                       // Both reassemblers are reset whichever of the two
                                                                       // states is active, since they share the one
                                                                       // fragments list.
                                                                       McpStateMachine.this.proxyReassembler.resetReassembly();
                                                                       McpStateMachine.this.beaconReassembler.resetReassembly();
                                                                       completeCurrent();
                                                                       return null;
                                                                     }
                                                                   };
  /**
   * Reassembles GET BEACON PAYLOAD fragments; its running length is cleared by resetProvider and
   * by its own completion path.
   */
  private BeaconPayloadHandler      beaconReassembler              = new BeaconPayloadHandler();
  /**
   * Fragments collected by the reassembly states and shared by BeaconPayloadHandler and
   * ProxyGroupHandler. Only fragmentResetAction creates the list, so those handlers depend on one
   * of their states having been entered first.
   */
  private ArrayList<Packet>         fragments;
  /**
   * Byte position in the outgoing DATASTREAM data. ResetAction and initialize set it to zero, and
   * each acknowledgement handled by DatastreamReadHandler sets it to the acknowledged offset.
   */
  private int                       offset;
  private final ProxyGroupHandler   proxyReassembler               = new ProxyGroupHandler();
  private final PacketHandler       proxyHashHandler               = new ProxyHashHandler();
  private final PacketHandler       configInfoHandler              = new ConfigInfoHandler();
  private final PacketHandler       sensorWaitHandler              = new SensorWaitHandler();
  private final PacketHandler       beaconHashHandler              = new BeaconHashHandler();
  private final PacketHandler       interestIdHandler              = new InterestIdHandler();
  private final PacketHandler       diagnosticHandler              = new DiagnosticStatsHandler();
  private final PacketHandler       productInfoHandler             = new DeviceInfoHandler();
  private final PacketHandler       watchdogHandler                = new WatchdogStatsHandler();
  private final PacketHandler       sensorValueHandler             = new SensorValueHandler();
  private final PacketHandler       sensorTypeListHandler          = new SensorTypeListHandler();
  private final PacketHandler       sensorTypesHandler             = new SensorTypesHandler();
  private final PacketHandler       actionTxHandler                = new ActionTxHandler();
  /**
   * Collects the segments of an incoming action in ActionRxHandler. A segment whose sequence bits
   * are zero replaces it, later segments are appended, and it goes back to null once a complete
   * action has been decoded or rejected.
   */
  byte[]                            reassemblyBuffer               = null;
  private final PacketHandler       actionRxHandler                = new ActionRxHandler();
  private final PacketHandler       neighbourStatsHandler          = new NeighbourStatsHandler();
  /**
   * Count of stream bytes accepted so far by DatastreamWriteHandler. It serves as the expected
   * sequence number of the next chunk and as the value acknowledged in every 0x72 reply, and
   * DatastreamStartHandler compares an announced total against it.
   */
  private int                       receivedLength;

  /**
   * Creates the MCP state machine.
   * 
   * @param machineId
   *          the machine id.
   * @param callbackHandler
   *          the handler receiving the callback messages.
   */
  McpStateMachine(long machineId, Handler callbackHandler) {
    // Passes 2, the id the idle state is registered under below, to the base class together with
    // the machine id and the callback handler. Each addState call then pairs a state id and label
    // with the handlers for the opcodes accepted in that state.
    super(2, machineId, callbackHandler);
    // Idle state: the listed opcodes go to their own handlers and any other opcode falls to
    // CommandDispatchHandler. The two-byte entries such as (0xEF, 0x11) register extended opcodes,
    // while the single (byte) 0xEF entry registers diagnosticHandler.
    addState(2, "MCP: IDLE").setDefaultHandler(this.commandHandler)
                            .addHandler((byte) 0x70, this.datagramHandler)
                            .addHandler((byte) 0x73, this.streamWriteHandler)
                            .addHandler((byte) 0x71, this.streamReadHandler)
                            .addHandler((byte) 0x26, this.sensorWaitHandler)
                            .addHandler((byte) 0x28, this.sensorWaitHandler)
                            .addHandler((byte) 0xEF, (byte) 0x11, this.beaconHashHandler)
                            .addHandler((byte) 0xEF, (byte) 0x10, this.proxyHashHandler)
                            .addHandler((byte) 0xEF, (byte) 0x03, this.neighbourStatsHandler)
                            .addHandler((byte) 0x1A, this.productInfoHandler)
                            .addHandler((byte) 0xEF, (byte) 0x30, this.interestIdHandler)
                            .addHandler((byte) 0x0C, this.configInfoHandler)
                            .addHandler((byte) 0x35, this.sensorValueHandler)
                            .addHandler((byte) 0x21, this.sensorTypeListHandler)
                            .addHandler((byte) 0x31, this.sensorTypesHandler)
                            .addHandler((byte) 0x50, this.actionRxHandler)
                            .addHandler((byte) 0xEF, this.diagnosticHandler)
                            .addHandler((byte) 0x00, this.watchdogHandler)
    ;
    // DATASTREAM state for sending data. Its entry action rewinds offset and turns resending on,
    // and each 0x72 acknowledgement makes DatastreamReadHandler send the next chunk.
    addState(3, "MCP:DATASTREAM").addHandler((byte) 0x72, this.datastreamReadHandler)
                                                                      .setEntryAction(this.resetAction);
    addState(12, "MCP:ACTION TX").addHandler((byte) 0x51, this.actionTxHandler)
    ;
    addState(13, "MCP:ACTION RX").addHandler((byte) 0x50, this.actionRxHandler)
    ;
    // Entered from DatastreamReadHandler once the whole stream has been sent;
    // DatastreamFlushHandler checks the final 0x72 acknowledgement against the data length.
    addState(0x6, "MCP:FLUSH END").addHandler((byte) 0x72, this.datastreamFlushHandler)
    ;

    // States created through addStateWithTtl take a third numeric argument besides the id and
    // label. Each of these states accepts only the response opcode registered on it.
    addStateWithTtl(0x7, "MCP:CONFIG GET INFO", 209).addHandler((byte) 0x0C, this.configInfoHandler)
    ;
    // Stream receive state entered by DatastreamStartHandler. It accepts further 0x70 start and
    // end packets and 0x71 data chunks.
    addState(0x4, "MCP: STREAM RX").addHandler((byte) 0x70, this.datagramHandler)
                            .addHandler((byte) 0x71, this.streamReadHandler);
    addStateWithTtl(0x8, "MCP: WAIT SENSOR VALUE", 217).addHandler((byte) 0x28, this.sensorWaitHandler)
    ;
    addStateWithTtl(0xa, "MCP: WAIT ACTUATOR VALUE", 221).addHandler((byte) 0x35, this.sensorValueHandler)
    ;
    addStateWithTtl(0x9, "MCP: WAIT SENSOR TYPES", 218).addHandler((byte) 0x21, this.sensorTypeListHandler)
    ;
    addStateWithTtl(0xb, "MCP: WAIT ACTUATOR TYPES", 220).addHandler((byte) 0x31, this.sensorTypesHandler)
    ;
    // Beacon upload: packetProvider supplies the stored multi-packet payload, and
    // BeaconRequestHandler processes the 0x67 acknowledgement.
    addStateWithTtl(0xe, "MCP:SET BEACON PAYLOAD", 240).setPacketProvider(this.packetProvider).addHandler((byte) 0x67, this.beaconRequestHandler)
    ;
    // Beacon download and proxy download share the same entry action and provider, so the fragment
    // bookkeeping starts empty each time either state is entered.
    addStateWithTtl(0xf, "MCP:GET BEACON PAYLOAD", 243).setEntryAction(this.fragmentResetAction).setPacketProvider(this.resetProvider).addHandler((byte) 0x66, this.beaconReassembler)
    ;

    addStateWithTtl(0x10, "MCP:GET PROXY FROM DEVICES", 247).setEntryAction(this.fragmentResetAction).setPacketProvider(this.resetProvider).addHandler((byte) 0x6F, this.proxyReassembler)
    ;

    addStateWithTtl(0x11, "MCP: DIAGNOSTIC STATS", 259).addHandler((byte) 0xEF, this.diagnosticHandler)
    ;

    addStateWithTtl(0x12, "MCP: WATCHDOG MESSAGE STATS", 262).addHandler((byte) 0x00, this.watchdogHandler)
    ;

  }

  /* (non-Javadoc)
   * @see com.calterex.internal.mesh_le.StateMachine#handlePacket(com.calterex.internal.mesh_le.Packet)
   */
  @Override
  void handlePacket(Packet packet) {
    // Posts message 201 carrying the expected response, the destination id taken from the packet
    // and the request id. The branches differ only in where _EXPECTEDMESSAGE comes from: in state
    // 1 it is looked up through MessageDispatcher from getExpectedResponseOp, and otherwise it is
    // getClientResponse.
    int clientResponse;
    Message m = null;
    if (getStateId() == 1) {
      clientResponse = MessageDispatcher.find(getExpectedResponseOp()).getId();
      final Bundle b = new Bundle();
      m = Message.obtain(this.getCallbackHandler(), 201);
      b.putInt("_EXPECTEDMESSAGE", clientResponse);
      b.putInt("DESTDEVICEID", MeshCore.getInstance().getDeviceId(packet));
      b.putInt("MESHREQUESTID", getRequestId());
      m.setData(b);
    }
    else {
      final Bundle b = new Bundle();
      m = Message.obtain(this.getCallbackHandler(), 201);
      b.putInt("_EXPECTEDMESSAGE", getClientResponse());
      b.putInt("DESTDEVICEID", MeshCore.getInstance().getDeviceId(packet));
      b.putInt("MESHREQUESTID", getRequestId());
      m.setData(b);
    }
    m.sendToTarget();
  }

  @Override
  protected int getStateFor(Packet packet) {
    // In the layout the handlers below read, byte 7 holds the opcode, bytes 3-4 the source id and
    // bytes 5-6 the destination id.
    final byte opcode = packet.readByte(7);

    // An extended opcode is read as two bytes starting at offset 7, so the packet must be longer
    // than 8 bytes. A shorter packet throws IllegalArgumentException instead of being read past
    // its end.
    if (MeshCore.isExtendedOpcode(opcode)) {
      if (packet.length() > 8) {
        final int arg2 = packet.readInt(7, 2, false);
        return arg2;
      }
      else {
        throw new IllegalArgumentException("Two byte opcode expected.");
      }
    }

    // A one-byte opcode is widened from a signed byte, so values from 0x80 upward come back
    // negative.
    return opcode;
  }

  /**
   * Standard handler for datagrams. Posts the message to the callback
   * handler.
   * 
   * @param op
   *          the datagram's Opcode.
   * @param packet
   *          the {@link Packet} containing the datagram.
   * @return true if the packet was handled correctly.
   */
  protected boolean handleDatagram(int op, Packet packet) {
    // Only the idle state posts datagrams. In any other state, or for an opcode that MeshCore does
    // not report as supported, the method returns false and posts nothing. op is masked to its low
    // 16 bits before the check.
    final int currentState = getStateId();
    final int baseOpcode = op & 0xFFFF;
    if (currentState == 2) {
      if (MeshCore.getInstance().isDatagramSupported(baseOpcode)) {
        // The payload keeps everything from offset 7, so the opcode byte is included; a 20-byte
        // packet yields 13 bytes.
        final byte[] payload = new byte[packet.getBytes().length - 7];
        System.arraycopy(packet.getBytes(), 7, payload, 0, payload.length);

        final Message m = Message.obtain(getCallbackHandler(), 265);
        final Bundle b = new Bundle();
        final int sourceId=packet.readInt(3, 2, true);
        final int DeviceId=packet.readInt(5, 2, true);
        b.putInt("DeviceIdSrc", sourceId);
        b.putInt("DESTDEVICEID", DeviceId);
        b.putByteArray("DatagramOctets", payload);
        m.setData(b);
        m.sendToTarget();
        return true;
      }
    }
    return false;
  }

  @Override
  void onCancelled() {
    final Message m;
    final Bundle b = new Bundle();
    // Tells the callback handler that the current request was cancelled, using message 224 with
    // only the request id.
    m = Message.obtain(getCallbackHandler(), 224);
    b.putInt("MESHREQUESTID", getRequestId());
    m.setData(b);
    m.sendToTarget();
  }

  @Override
  void initialize(long machineId) {
    // Resets the per-request fields when the machine is reused. The stream offset and received
    // length go to 0, the beacon array is emptied and dropped, and the fragment list is emptied
    // but kept.
    super.initialize(machineId);
    offset = 0;
    receivedLength = 0;
    if (beaconPackets != null) {
      Arrays.fill(beaconPackets, null);
      beaconPackets = null;
    }
    if (fragments != null) {
      fragments.clear();
    }
  }

  @Override
  void onMultiPacket(Packet[] multiPacket) {
    // A null argument leaves any earlier beacon packets in place.
    if (multiPacket != null) {
      beaconPackets = multiPacket;
    }
  }

  /**
   * Default handler of the idle state. Packets that no registered handler
   * takes are posted as datagrams.
   */
  private class CommandDispatchHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // MessageDispatcher gets the first chance at the packet, and handleDatagram is tried only
      // when it declines. The exchange is finished either way, even if neither path posted
      // anything.
      if (!MessageDispatcher.dispatch(op, getCallbackHandler(), getRequestId(), packet)) {
        handleDatagram(op, packet);
      }
      markFinished();
      return null;
    }
  }

  private class ResetAction extends ActionHandler {

    @Override
    Packet[] handle(Bundle b) {
      // Rewinding offset makes a restarted send begin at the first byte of the data.
      offset = 0;
      setResend(true);
      return null;
    }
  }

  private class DatastreamFlushHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      final Message m;

      // The acknowledged byte count sits at offset 8, while the stream data and the source id come
      // from the state bundle rather than from the packet. When the sizes differ, nothing is
      // posted and the state stays open for another acknowledgement.
      final int receivedSize = packet.readInt(8, 2, true);
      final byte[] requestedData = b.getByteArray("DATASTREAM");
      // Only report the data once the acknowledged size matches what was sent.
      if (requestedData != null && requestedData.length == receivedSize) {
        final int sourceId = b.getInt("DeviceIdSrc");
        m = Message.obtain(getCallbackHandler(), getClientResponse());
        final Bundle bundle = new Bundle();
        bundle.putInt("MESHREQUESTID", getRequestId());
        bundle.putInt("DeviceIdSrc", sourceId);
        bundle.putByteArray("DatagramOctets", requestedData);
        m.setData(bundle);
        m.sendToTarget();
        markFinished();
      }
      return null;
    }
  }

  /**
   * Handler used whenever device info is received.
   */
  private class DeviceInfoHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // Message 0x101 is built mostly from the state bundle. The source id, company code, type
      // encoding, lot size and target destination are copied from b, and any key missing there
      // arrives as 0 because Bundle.getInt defaults to 0. Only the destination id is read from the
      // packet.
      final Message m = Message.obtain(getCallbackHandler(), 0x101);
      final Bundle bundle = new Bundle();
      bundle.putInt("DeviceIdSrc", b.getInt("DeviceIdSrc"));
      final int deviceId = packet.readInt(5, 2, true);
      bundle.putInt("DESTDEVICEID", deviceId);
      bundle.putInt("MESHREQUESTID", getRequestId());
      bundle.putInt("CompanyCode", b.getInt("CompanyCode"));
      bundle.putInt("TypeEncoding", b.getInt("TypeEncoding"));
      bundle.putInt("LotSize", b.getInt("LotSize"));
      bundle.putInt("TargetDestination", b.getInt("TargetDestination"));
      m.setData(bundle);
      m.sendToTarget();
      markFinished();
      return null;
    }
  }

  /**
   * Handler used whenever Diagnostic Stats is received.
   */
  private class DiagnosticStatsHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // Posts 0x103 with the source and destination ids, a two-byte type at offset 9 and seven
      // data bytes from offset 11.
      final Message m = Message.obtain(getCallbackHandler(), 0x103);
      final Bundle bundle = new Bundle();
      final int DeviceIdSrc=packet.readInt(3, 2, true);
      final int type = packet.readInt(9, 2, true);
      final byte[] data = packet.readBytes(11, 7, true);

      bundle.putInt("DeviceIdSrc", DeviceIdSrc);
      final int deviceId = packet.readInt(5, 2, true);
      bundle.putInt("DESTDEVICEID", deviceId);
      bundle.putInt("MESHREQUESTID", getRequestId());
      bundle.putInt("type", type);
      bundle.putByteArray("data", data);
      m.setData(bundle);
      m.sendToTarget();
      markFinished();
      return null;
    }
  }

  /**
   * Handler used whenever watchdog message stats are received.
   */
  private class WatchdogStatsHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // The response size is a single byte at offset 8. The rest of the packet, from offset 9 to
      // its end, is passed on as RandomData.
      final Message m = Message.obtain(getCallbackHandler(), 262);
      final Bundle bundle = new Bundle();
      final int DeviceIdSrc=packet.readInt(3, 2, true);
      final int RspSize = packet.readInt(8, 1, true);
      final byte[] RandomData = packet.readBytes(9, packet.length() - 9, true);

      bundle.putInt("DeviceIdSrc", DeviceIdSrc);
      final int deviceId = packet.readInt(5, 2, true);
      bundle.putInt("DESTDEVICEID", deviceId);
      bundle.putInt("MESHREQUESTID", getRequestId());
      bundle.putInt("RspSize", RspSize);
      bundle.putByteArray("RandomData", RandomData);
      m.setData(bundle);
      m.sendToTarget();
      markFinished();
      return null;
    }
  }

  /**
   * Handler used whenever an interest Id is received.
   */
  private class InterestIdHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      final Message m = Message.obtain(getCallbackHandler(), 258);
      final Bundle bundle = new Bundle();
      final int deviceIdSrc=packet.readInt(3, 2, true);
      final byte[] hash = packet.readBytes(9, 8, true);
      // The interest id is the eight bytes from offset 9 with the top bit of the first byte
      // cleared, so 0xF3 is reported as 0x73.
      hash[0] &= 0x7f;
      bundle.putInt("DeviceIdSrc", deviceIdSrc);
      final int deviceId = packet.readInt(5, 2, true);
      bundle.putInt("DESTDEVICEID", deviceId);
      bundle.putInt("MESHREQUESTID", getRequestId());
      bundle.putByteArray("InterestId", hash);
      m.setData(bundle);
      m.sendToTarget();
      markFinished();
      return null;
    }
  }

  private class BeaconHashHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      final Message m;
      m = Message.obtain(getCallbackHandler(), 264);
      final Bundle bundle = new Bundle();
      // Posts 264 with the six-byte hash at offset 9, the proposed opcode at 15 and the reason
      // byte at 17. Unlike most handlers here, it adds no request id or device id.
      final int proposedOpcode = packet.readInt(15, 2, true);
      bundle.putByteArray("hash", packet.readBytes(9, 6, true));
      bundle.putInt("proposedOpcode", proposedOpcode);
      bundle.putByte("reason", packet.readByte(17));
      m.setData(bundle);
      m.sendToTarget();
      markFinished();
      return null;
    }
  }

  /**
   * Handler used whenever a proxy hash is received. Builds a reply to the
   * sender for the supported proposed opcodes and reports the unsupported
   * ones to the callback handler.
   */
  private class ProxyHashHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {

      // The device proposes a run of opcodes: a start value at offset 15 and an unsigned count at
      // 17. A count byte of 0xFF means 255 opcodes, and 0 means none.
      final int proposedOpcode = packet.readInt(15, 2, true);
      final int length = packet.readByte(17) & 0x0FF;
      final List<Packet> replies = new ArrayList<Packet>();
      final List<Integer> needHashProposals = new ArrayList<Integer>();
      // Each opcode in the run goes into one of two results. Example: start 0x0100 and count 3,
      // with only 0x0101 unsupported, yields reply packets for 0x0100 and 0x0102 and a message
      // listing 0x0101.
      for (int opcode = proposedOpcode; opcode < proposedOpcode + length; opcode++) {
        if (SupportedOpcodes.isSupported(opcode)) {
          final int deviceId = packet.readInt(3, 2, true);
          final byte[] hash = packet.readBytes(9, 6, true);

          // Each reply is an 18-byte 0xEF packet addressed back to the sender; it echoes the same
          // six-byte hash and names one supported opcode.
          final Packet reply = MeshCore.getInstance().createPacket(18, (byte) 0xEF, MeshCore.getInstance().getLocalId(), deviceId);
          reply.setInt(17, 8, 1, true);
          reply.setInt(17, 8, 1, true);
          reply.setInt(opcode, 15, 2, true); // opcode
          reply.setBytes(hash, 0, 9, 6, true); // hash
          reply.setInt(1, 17, 1, true);

          replies.add(reply);
        }
        else {
          needHashProposals.add(opcode);
        }
      }
      // All unsupported opcodes are reported together in one message 256 along with the hash.
      if (needHashProposals.size() > 0) {
        final Message m;
        m = Message.obtain(getCallbackHandler(), 256);
        final Bundle bundle = new Bundle();
        bundle.putByteArray("hash", packet.readBytes(9, 6, true));
        bundle.putIntegerArrayList("proposedOpcodes", (ArrayList<Integer>) needHashProposals);
        m.setData(bundle);
        m.sendToTarget();
      }
      markFinished();
      // The exchange is already finished when the replies are returned. With no supported opcode
      // the result is null and nothing is sent.
      Packet[] repliesArray = null;
      if (replies.size() > 0) {
        repliesArray = new Packet[replies.size()];
        for (int i = 0; i < replies.size(); i++) {
          repliesArray[i] = replies.get(i);
        }
      }
      return repliesArray;
    }
  }

  /**
   * Handler used whenever a wait state is ongoing and a message notifying
   * the client of a sensor's value is received.
   */
  private class SensorWaitHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      Message m;
      List<SensorValue> values = null;
      try {
        // Values are parsed from offset 8. A malformed packet leaves values null, and the handler
        // then only ends the wait.
        values = MeshCore.getInstance().parseSensorValues(packet.getBytes(), 8);
      }
      catch (final IllegalArgumentException e) {
        // Failed to parse the sensor values. Do nothing with this
        // packet, as it isn't valid.
      }
      if (values != null && values.size() > 0) {
        final int deviceId = packet.readInt(3, 2, true);
        m = Message.obtain(getCallbackHandler(), 217);
        final Bundle bundle = new Bundle();
        bundle.putInt("MESHREQUESTID", getRequestId());
        bundle.putInt("DeviceIdSrc", deviceId);
        // Only the first two parsed values are forwarded, as Value and Value2; any further ones
        // are dropped.
        bundle.putParcelable("Value", values.get(0));
        if (values.size() > 1) {
          bundle.putParcelable("Value2", values.get(1));
        }
        m.setData(bundle);
        m.sendToTarget();
      }
      // The wait ends even when nothing was posted.
      markFinished();
      return null;
    }

  }

  /**
   * Handler used whenever config info is received from a device.
   */
  private class ConfigInfoHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // The info type byte at offset 8 is compared with InfoType ordinals and selects how the
      // bytes from offset 9 are read. A type that matches none of them is read as eight bytes
      // under Information.
      final byte infoType = packet.readByte(8);

      final Bundle bundle = new Bundle();
      bundle.putInt("MESHREQUESTID", getRequestId());
      bundle.putInt("DeviceIdSrc", packet.readInt(3, 2, true));
      bundle.putInt("Info", infoType);
      // This local offset shadows the field of the same name, so decoding here never moves the
      // datastream position.
      int offset = 9;
      // Example for VID_PID_VERSION: the vid is at 9-10, the pid at 11-12 and a four-byte version
      // at 13-16.
      if (infoType == InfoType.VID_PID_VERSION.ordinal()) {
        final int vid = packet.readInt(offset, 2, true);
        offset += 2;
        final int pid = packet.readInt(offset, 2, true);
        offset += 2;
        final byte[] version = packet.readBytes(offset, 4, true);
        bundle.putInt("VidInformation", vid);
        bundle.putInt("PidInformation", pid);
        bundle.putByteArray("VersionInformation", version);
      }
      else if (infoType == InfoType.APPEARANCE.ordinal()) {
        // Appearance is only three bytes long but shares the Information key with the fallback
        // case.
        final long info = packet.readLong(offset, 3, true);
        bundle.putLong("Information", info);
      }
      else if (infoType == InfoType.CONFORMANCE.ordinal()) {
        final long conformance = packet.readLong(offset, 8, true);
        bundle.putLong("Conformance", conformance);
      }
      else if (infoType == InfoType.STACK_VERSION.ordinal()) {

        final long stackVersion = packet.readLong(offset, 8, true);
        bundle.putLong("StackVersion", stackVersion);
      }
      else {
        final long info = packet.readLong(offset, 8, true);
        bundle.putLong("Information", info);
      }
      // The request is marked finished before the reply is posted; the message id is the client
      // response the request registered.
      markFinished();
      final Message m;
      m = Message.obtain(getCallbackHandler(), getClientResponse());
      m.setData(bundle);
      m.sendToTarget();
      return null;
    }
  }

  private class ProxyGroupHandler extends PacketHandler {
    /**
     * proxyGroupsNumberFrag holds the number of the flagged last fragment, and stays -1 until that
     * fragment arrives. ProxyDevicesLength sums the full lengths of the stored fragments and sizes
     * the join buffer.
     */
    private int proxyGroupsNumberFrag = -1;
    private int ProxyDevicesLength    = 0;

    @SuppressWarnings ("boxing")
    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // Byte 8 carries the fragment number in its low seven bits and the last-fragment flag in its
      // top bit. Read as a signed byte, it is negative when the flag is set.
      final int extraInfo = packet.readByte(8);
      final boolean lastFragmentFlag = ((extraInfo & 0x00FF) >> 7) == 1;
      int fragmentNumber = extraInfo;
      Packet p = packet;
      if (lastFragmentFlag) {
        // Masking recovers the number. The code treats the flagged fragment's number as the
        // highest, expecting that number plus one fragments in all.
        fragmentNumber = extraInfo & 0x7F;
        proxyGroupsNumberFrag = fragmentNumber;
      }
      p.markPart(fragmentNumber);
      // A fragment whose number is already stored is ignored, so a repeated transmission grows
      // neither the list nor the length.
      for (final Packet check : fragments) {
        final int fragIndex = check.readByte(8) & 0x7F;
        if (fragIndex == fragmentNumber) {
          return null;
        }
      }

      fragments.add(p);
      // Completion needs the flagged last fragment plus a distinct fragment for every lower
      // number. Before the flag arrives the target is 0, which the list can never equal after an
      // add.
      ProxyDevicesLength += p.length();
      // Once every fragment has arrived, join their payloads and decode the
      // proxy groups and devices.
      if (fragments.size() == (proxyGroupsNumberFrag + 1)) {

        Collections.sort(fragments);
        // The buffer is sized by whole packet lengths but only bytes from offset 10 are copied, so
        // it has spare room; data is cut to buffer.position() to keep just the copied bytes.
        final ByteBuffer buffer = ByteBuffer.allocate(ProxyDevicesLength);
        for (final Packet packet1 : fragments) {
          final byte[] bytes = packet1.readBytes(10, packet1.length() - 10, false);
          buffer.put(bytes);
        }

        final byte[] data = new byte[buffer.position()];
        ((Buffer) buffer).rewind();
        buffer.get(data);

        // The exchange is finished and the counters are reset before the payload is checked, so a
        // malformed join ends the request without a reply message. The fragment list itself is not
        // emptied here.
        markFinished();
        resetReassembly();

        if (data.length < 3) {
          Log.e("Mesh:McpStateMachine", "Invalid proxy groups received. Data too short.");
          return null;
        }
        // Joined layout: byte 0 is the group count and bytes 1-2 are the device count, low byte
        // first. Then come two bytes per group followed by two bytes per device, each low byte
        // first.
        final int opProxyGroupsNumber = data[0];
        final int opProxyOffset = 1;
        final int intProxyGroupsNumber = data[opProxyOffset];
        final int intProxyGroupsNumber_Lower = intProxyGroupsNumber & 0x00FF;
        final int intProxyGroupsNumber_End = (data[opProxyOffset + 1] & 0x00FF) << 8;
        // Example: bytes 1-2 of 0x01, 0x00 give one device, while 0x00, 0x01 would give 256.
        final int PacketProxyGroupsNumber = (intProxyGroupsNumber_End + intProxyGroupsNumber_Lower) & 0x0FFFF;

        int offset = opProxyOffset + 2;
        // A group count above 127 reads as negative from the signed byte and is rejected. Example:
        // counts of 2 groups and 1 device need at least 3 + 2 * 3 = 9 bytes.
        if (opProxyGroupsNumber < 0
            || data.length < offset + 2 * (opProxyGroupsNumber + PacketProxyGroupsNumber)) {
          Log.e("Mesh:McpStateMachine", "Invalid proxy groups received. Counts exceed the received data.");
          return null;
        }
        final int[] proxyGroups = new int[opProxyGroupsNumber];
        for (int i = 0; i < opProxyGroupsNumber; i++) {

          // Example: with offset at 3 and the bytes 0x34, 0x12 there, the group is 0x1234.
          final int intProxyGroupsLower = (data[offset + 1] & 0x00FF) << 8;
          final int intProxyGroupsHigh = (data[offset] & 0x00FF);
          final int PacketProxyGroups = (intProxyGroupsLower + intProxyGroupsHigh) & 0xFFFF;
          proxyGroups[i] = PacketProxyGroups;

          offset += 2;

        }
        final int[] proxyDevices = new int[PacketProxyGroupsNumber];
        for (int i = 0; i < PacketProxyGroupsNumber; i++) {

          final int intProxyDeviceLower = (data[offset + 1] & 0x00FF) << 8;
          final int intProxyHigh = (data[offset] & 0x00FF);
          final int PacketProxyDevices = (intProxyDeviceLower + intProxyHigh) & 0xFFFF;
          proxyDevices[i] = PacketProxyDevices;

          offset += 2;

        }
        // The ids come from the packet that completed the set, which is the last one to arrive and
        // not necessarily fragment 0.
        final int deviceIdSrc=packet.readInt(3, 2, true);
        final int DeviceId=packet.readInt(5, 2, true);
        final Message m = Message.obtain(getCallbackHandler(), getClientResponse());
        final Bundle bundle = new Bundle();
        bundle.putInt("MESHREQUESTID", getRequestId());
        bundle.putInt("DeviceIdSrc", deviceIdSrc);
        bundle.putInt("DESTDEVICEID", DeviceId);
        bundle.putInt("ProxyGroupsNumber", opProxyGroupsNumber);
        bundle.putIntArray("ProxyGroups", proxyGroups);
        bundle.putInt("ProxyDevicesNumber", PacketProxyGroupsNumber);
        bundle.putIntArray("ProxyDevices", proxyDevices);
        m.setData(bundle);
        m.sendToTarget();
      }
      return null;
    }

    /**
     * Clears only the counters; the fragment list is emptied by resetProvider, fragmentResetAction
     * or initialize.
     */
    public void resetReassembly() {
      proxyGroupsNumberFrag = -1;
      ProxyDevicesLength = 0;
    }

  }

  private final class BeaconPayloadHandler extends PacketHandler {
    /**
     * Sum of the full lengths of the stored beacon fragments, used to size the join buffer; it is
     * reset after each completed payload.
     */
    private int totalLength = 0;

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // Byte 8 identifies the fragment. The whole byte is compared when checking for duplicates,
      // and it is passed to markPart as the part marker.
      final byte beaconId = packet.readByte(8);
      for (final Packet check : fragments) {
        if (check.readByte(8) == beaconId) {
          return null;
        }
      }
      packet.markPart(beaconId);
      fragments.add(packet);
      totalLength += packet.length();
      int payloadType = -1;
      // The expected fragment count is the high nibble of the fragment byte plus one, taken from
      // whichever fragment arrived last. Example: 0x20 means three fragments, so the join happens
      // once three distinct ones are stored.
      if (fragments.size() == ((beaconId & 0xF0) >>> 4) + 1) {

        Collections.sort(fragments);
        final ByteBuffer buffer = ByteBuffer.allocate(totalLength);
        for (int z = 0; z < fragments.size(); z++) {
          final Packet p = fragments.get(z);
          // After sorting, the first packet carries a longer header: its payload type is at offset
          // 11 and its data starts at 14, while later packets carry data from offset 9. A 20-byte
          // first fragment therefore adds 6 bytes, and a 20-byte later one adds 11.
          if (z == 0) {
            final int length = p.length() - 14;
            payloadType = p.readByte(11);
            final byte[] bytes = p.readBytes(14, length, false);
            buffer.put(bytes);
          }
          else {
            final int length = p.length() - 9;
            final byte[] bytes = p.readBytes(9, length, false);
            buffer.put(bytes);
          }
        }
        // The request is finished and the length reset before the reply is posted. The fragments
        // stay in the list until resetProvider or the entry action clears them.
        markFinished();
        resetReassembly();
        final byte[] data = new byte[buffer.position()];
        ((Buffer) buffer).rewind();
        buffer.get(data);
        // Source and destination come from the packet that completed the set.
        final int deviceIdSrc=packet.readInt(3, 2, true);
        final int DeviceId=packet.readInt(5, 2, true);
        final Message m = Message.obtain(getCallbackHandler(), getClientResponse());
        final Bundle bundle = new Bundle();
        bundle.putInt("MESHREQUESTID", getRequestId());
        bundle.putInt("DeviceIdSrc", deviceIdSrc);
        bundle.putInt("DESTDEVICEID", DeviceId);
        bundle.putByte("BeaconPayloadType", (byte) payloadType);

        bundle.putByteArray("DatagramOctets", data);
        m.setData(bundle);
        m.sendToTarget();
      }
      return null;
    }

    public void resetReassembly() {
      totalLength = 0;

    }
  }

  private class BeaconRequestHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      final Packet[] packets = null;
      // Acknowledgement of a beacon upload: the type is at offset 8, a two-byte result at 9 and a
      // two-byte beacon id at 11. All three are posted to the client before any resend is decided.
      final byte type = packet.readByte(8);
      final int result = packet.readInt(9, 2, true);
      final int beaconId = packet.readInt(11, 2, true);

      final Message m = Message.obtain(getCallbackHandler(), getClientResponse());
      final Bundle bundle = new Bundle();

      bundle.putInt("DeviceIdSrc", b.getInt("DeviceIdSrc"));
      final int deviceId = packet.readInt(5, 2, true);
      bundle.putInt("DESTDEVICEID", deviceId);
      bundle.putInt("MESHREQUESTID", getRequestId());
      bundle.putByte("BeaconPayloadType", type);
      bundle.putInt("BeaconPayloadAck", result);
      bundle.putInt("BeaconPayloadID", beaconId);
      m.setData(bundle);
      m.sendToTarget();
      // A zero result means nothing needs resending, so the stored packets are wiped and the
      // request ends.
      if (result != 0) {
        // Beacon id 0xFFFF asks for the final stored packet again: the highest non-null slot is
        // resent alone and the request stays open. With no stored array it returns null without
        // finishing, and with only null slots it finishes.
        if (beaconId == 0xFFFF) {
          if (beaconPackets != null) {
            for (int i = beaconPackets.length - 1; i >= 0; i--) {
              if (beaconPackets[i] != null) {
                onPacketReceived(beaconPackets[i]);
                return new Packet[] {
                  beaconPackets[i]
                };
              }
            }
          }
          else {
            return packets;
          }

          markFinished();
          return packets;
        }
        else {
          // Otherwise the result is a bitmask over the first sixteen stored packets. A set bit
          // resends that packet, and a clear bit nulls its slot so later rounds skip it. Example:
          // result 0x0005 over four packets resends packets 0 and 2 and nulls 1 and 3.
          if (beaconPackets != null && beaconPackets.length > 0) {
            int temp = 1;
            final List<Packet> toCall = new ArrayList<Packet>();
            for (int i = 0; i < 16; i++) {
              if (i < beaconPackets.length) {
                if ((result & temp) == temp) {
                  onPacketReceived(beaconPackets[i]);
                  toCall.add(beaconPackets[i]);
                }
                else {
                  beaconPackets[i] = null;
                }
                // temp walks from bit 0 to bit 15 in step with i; the loop stops early at the end
                // of the array.
                temp <<= 1;
              }
              else {
                break;
              }
            }
            // An empty selection means nothing is left to send, so the request ends.
            if (toCall.size() == 0) {
              markFinished();
              return null;
            }
            int j = 0;
            final Packet[] array = new Packet[toCall.size()];
            for (final Packet p : toCall) {
              array[j] = p;
              j++;
            }
            return array;
          }
          markFinished();
          return packets;
        }
      }
      else {
        if (beaconPackets != null) {
          Arrays.fill(beaconPackets, null);
        }
        beaconPackets=null;
        markFinished();
        return null;
      }
    }
  }

  private final class DatastreamReadHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // The outgoing stream data lives in the state bundle under DATASTREAM; without it, an error
      // is logged and the request is ended.
      if (b != null && b.containsKey("DATASTREAM")) {
        final byte[] data = b.getByteArray("DATASTREAM");
        Packet p;

        final int deviceIdSrc=packet.readInt(3, 2, true);
        final int offsetFromParcel = packet.readInt(8, 2, true);
        // Each acknowledgement restarts the timeout, so the wait is measured per chunk rather than
        // over the whole transfer.
        scheduleTimeout();
        // The device's acknowledged offset at 8 selects the next chunk, so a repeated
        // acknowledgement resends the same bytes.
        if (offsetFromParcel < data.length) {
          offset = offsetFromParcel;
          final int requested = 8;
          // Chunks are at most eight bytes. Example: with 20 bytes of data and 16 acknowledged,
          // the last 4 bytes go out in a 14-byte 0x71 packet with 16 at offset 8.
          final int length = Math.min(data.length - offset, requested);
          p = MeshCore.getInstance().createPacket(10 + length, (byte) 0x71, MeshCore.getInstance().getLocalId(), deviceIdSrc);
          p.setInt(offset, 8, 2, true);
          p.setBytes(data, offset, 10, length, false);
          return new Packet[] {
            p
          };
        }
        else {
          // Once the acknowledged offset reaches the data length, a 10-byte 0x70 packet announces
          // the total, and the machine moves to FLUSH END to await the final acknowledgement.
          p = MeshCore.getInstance().createPacket(10, (byte) 0x70, MeshCore.getInstance().getLocalId(), deviceIdSrc);
          p.setInt(b.getByteArray("DATASTREAM").length, 8, 2, true);
          enterState(0x06);
          return new Packet[] {
            p
          };
        }
      }
      else {
        Log.e("Mesh:McpStateMachine", "Failed to get state data!");
      }
      markFinished();
      return null;
    }
  }

  private final class DatagramHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      final Bundle bundle = new Bundle();
      bundle.putByteArray("DatagramOctets", packet.readBytes(8, packet.length() - 8, false));
      final int deviceIdSrc=packet.readInt(3, 2, true);
      bundle.putInt("DeviceIdSrc", deviceIdSrc);
      final int DeviceId=packet.readInt(5, 2, true);
      bundle.putInt("DESTDEVICEID", DeviceId);
      bundle.putInt("MESHREQUESTID", getRequestId());
      final Message m = Message.obtain(getCallbackHandler(), 214);
      m.setData(bundle);
      m.sendToTarget();
      markFinished();
      return null;
    }

  }

  private final class DatastreamWriteHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // The chunk sequence number at offset 8 is the byte position of the chunk within the stream.
      final int streamSn = packet.readInt(8, 2, true);
      final int deviceIdSrc=packet.readInt(3, 2, true);


      // Only a chunk that starts exactly at receivedLength is accepted; a repeated or out-of-order
      // chunk is neither posted nor counted.
      if (streamSn == receivedLength) {

        final byte[] bytes = packet.readBytes(10, packet.length() - 10, false);
        final Bundle bundle = new Bundle();
        receivedLength += bytes.length;
        bundle.putByteArray("DatagramOctets", bytes);
        bundle.putInt("StreamSN", streamSn);
        bundle.putInt("MESHREQUESTID", getRequestId());
        bundle.putInt("DeviceIdSrc", deviceIdSrc);
        final int DeviceId=packet.readInt(5, 2, true);
        bundle.putInt("DESTDEVICEID", DeviceId);
        final Message m = Message.obtain(getCallbackHandler(), 213);
        m.setData(bundle);
        m.sendToTarget();
        scheduleTimeout();
      }
      // Every chunk is answered with a 10-byte 0x72 packet holding receivedLength, so a skipped
      // chunk is acknowledged with the position to resend from. Example: after 8 bytes have been
      // accepted, a chunk numbered 16 gets an acknowledgement of 8. This handler never finishes
      // the request, so the stream stays open.
      final Packet p = MeshCore.getInstance().createPacket(10, (byte) 0x72, MeshCore.getInstance().getLocalId(),deviceIdSrc);
      p.setInt(receivedLength, 8, 2, true);
      return new Packet[] {
        p
      };
    }

  }

  private final class DatastreamStartHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // A 0x70 packet announces a length at offset 8, and the reply acknowledges that same length
      // whichever branch is taken.
      final int length = packet.readInt(8, 2, true);

      final int deviceIdSrc=packet.readInt(3, 2, true);
      final Packet p = MeshCore.getInstance().createPacket(10, (byte) 0x72, MeshCore.getInstance().getLocalId(), deviceIdSrc);
      p.setInt(length, 8, 2, true);
      // A non-zero length that reaches receivedLength ends the stream: state 0 is entered, 215 is
      // posted and the request finishes. Because receivedLength starts at 0, a non-zero first
      // announcement ends at once. Example: a zero-length start enters STREAM RX at 0, chunks of 8
      // and 3 bytes at positions 0 and 8 raise receivedLength to 11, and a closing 0x70 with 11
      // finishes.
      if (length != 0 && length >= receivedLength) {
        enterState(0);


        final Message m = Message.obtain(getCallbackHandler(), 215);
        final Bundle bundle = new Bundle();
        bundle.putInt("MESHREQUESTID", getRequestId());
        bundle.putInt("DeviceIdSrc", deviceIdSrc);
        final int DeviceId=packet.readInt(5, 2, true);
        bundle.putInt("DESTDEVICEID", DeviceId);
        bundle.putInt("_ Data length", length);
        m.setData(bundle);
        m.sendToTarget();
        markFinished();
      }
      else {
        // Otherwise the machine waits in STREAM RX, and receivedLength takes the announced value,
        // which lowers it when the announcement is smaller.
        enterState(0x04);
        receivedLength = length;
      }

      return new Packet[] {
        p
      };
    }

  }

  /**
   * Returns null for any code outside the enum. This includes codes whose high byte is 0x80 or
   * above, because the sign-extended shift makes them negative.
   */
  private SensorValue.SensorType parseSensorType(byte[] toParse) {
    // Little-endian type code, used as an index into the sensor types.
    int result = (int) (toParse[0x1] << 8);
    result |= ((int) toParse[0x0] & 0xFF);
    SensorValue.SensorType type = null;
    try {
      // Example: the bytes 0x03, 0x00 select values()[3]. An index past the end throws, the
      // exception is caught, and the result stays null.
      type = SensorValue.SensorType.values()[result];
    }
    catch (final Exception e) {
    }
    return type;
  }

  private class SensorTypeListHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // Sensor type codes run from offset 8 up to, but not including, the last byte. Each code is
      // two bytes, so an odd trailing byte is ignored. Example: a 15-byte packet gives 6 bytes and
      // three codes.
      final byte[] types = packet.readBytes(8, packet.length() - 8 - 1, false);
      final int NbOfdevices = types.length / 2;
      SensorValue.SensorType type = null;
      final List<Integer> foundTypes = new ArrayList<Integer>();
      for (int i = 0; i < NbOfdevices; i++) {
        final byte[] sensorType = Arrays.copyOfRange(types, i * 2, (i * 2) + 2);
        type = parseSensorType(sensorType);
        if (type != null) {
          // Unknown codes are dropped. Since the ordinal equals the parsed index, the list holds
          // the raw codes that matched.
          foundTypes.add(type.ordinal());
        }
      }

      final Bundle bundle = new Bundle();
      final Message m = Message.obtain(getCallbackHandler(), getClientResponse());
      final  int deviceIdSrc=packet.readInt(3, 2, true);
      bundle.putInt("DeviceIdSrc", deviceIdSrc);
      bundle.putInt("MESHREQUESTID", getRequestId());
      bundle.putIntegerArrayList("Types", (ArrayList<Integer>) foundTypes);
      m.setData(bundle);
      m.sendToTarget();
      markFinished();
      return null;
    }
  }

  private class SensorTypesHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // Same decoding as SensorTypeListHandler, here registered for the 0x31 actuator types
      // response.
      final byte[] types = packet.readBytes(8, packet.length() - 8 - 1, false);
      final int NbOfdevices = types.length / 2;
      SensorValue.SensorType type = null;
      final List<Integer> foundTypes = new ArrayList<Integer>();
      for (int i = 0; i < NbOfdevices; i++) {
        final byte[] sensorType = Arrays.copyOfRange(types, i * 2, (i * 2) + 2);
        type = parseSensorType(sensorType);
        if (type != null) {
          foundTypes.add(type.ordinal());
        }

      }
      final Message m = Message.obtain(getCallbackHandler(), getClientResponse());
      final Bundle bundle = new Bundle();
      final int deviceIdSrc=packet.readInt(3, 2, true);
      bundle.putInt("DeviceIdSrc", deviceIdSrc);
      bundle.putInt("MESHREQUESTID", getRequestId());
      bundle.putIntegerArrayList("Types", (ArrayList<Integer>) foundTypes);
      m.setData(bundle);
      m.sendToTarget();
      markFinished();
      return null;
    }
  }

  private class SensorValueHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      List<SensorValue> values = null;
      try {
        // Parsed from offset 8 as in SensorWaitHandler; a malformed packet only ends the wait.
        values = MeshCore.getInstance().parseSensorValues(packet.getBytes(), 8);
      }
      catch (final IllegalArgumentException e) {
        // Failed to parse the sensor values. Do nothing with this
        // packet, as it isn't a valid response.
      }

      if (values != null && values.size() > 0) {
        // The two bytes at offset 8 are reported again as Type, and only the first parsed value is
        // forwarded.
        final int type = packet.readInt(8, 2, true);
        final int deviceIdSrc=packet.readInt(3, 2, true);
        final Bundle bundle = new Bundle();
        final Message m = Message.obtain(getCallbackHandler(), getClientResponse());
        bundle.putInt("DeviceIdSrc", deviceIdSrc);
        bundle.putInt("MESHREQUESTID", getRequestId());
        bundle.putInt("Type", type);

        bundle.putParcelable("Value", values.get(0));
        m.setData(bundle);
        m.sendToTarget();
      }

      markFinished();
      return null;
    }
  }

  private class ActionRxHandler extends PacketHandler {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.calterex.internal.mesh_le.PacketHandler#handle(com.calterex.internal.mesh_le
     * .Packet, android.os.Bundle, int)
     */
    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // The flags at offset 8 carry the segment sequence in the top two bits and the action id in
      // the low five. The segment data runs from offset 9 to the last byte but one, and the last
      // byte is a transaction id echoed back in the acknowledgement.
      final int flags = packet.readInt(8, 1, false);
      final int tt = packet.readInt(5, 2, true);
      final int deviceIdSrc=packet.readInt(3, 2, true);
      final byte[] payload = packet.readBytes(9, packet.length() - 9 - 1, false);
      final byte tid = packet.readByte(packet.getBytes().length - 1);
      // Sequence bits of zero start a new action and discard any partial one.
      if ((flags & 0xC0) == 0) {
        reassemblyBuffer = new byte[payload.length];
        System.arraycopy(payload, 0, reassemblyBuffer, 0, payload.length);
      }
      else {
        // A later segment with no action started is dropped without an acknowledgement.
        if (reassemblyBuffer == null) {
          // No space in which to copy the payload to.
          return null;
        }
        else {
          final byte[] newBuffer = new byte[reassemblyBuffer.length + payload.length];
          System.arraycopy(reassemblyBuffer, 0, newBuffer, 0, reassemblyBuffer.length);
          System.arraycopy(payload, 0, newBuffer, reassemblyBuffer.length, payload.length);
          reassemblyBuffer = newBuffer;
        }
      }
      // The actionFlag bit marks the segment that completes the action; only then is the buffer
      // decoded.
      if ((flags & ActionTime.actionFlag) == ActionTime.actionFlag) {
        final Bundle bundle = new Bundle();
        final Message m = Message.obtain(getCallbackHandler(), 234);
        bundle.putInt("MESHREQUESTID", getRequestId());
        bundle.putInt("DeviceIdSrc", deviceIdSrc);
        // The action id in the message is one more than the five-bit id in the flags, so id 0 is
        // reported as 1.
        bundle.putInt("ActionId", (flags & 0x1F) + 1);
        final byte[] response = reassemblyBuffer;
        int index = 1;
        if (response.length < 2) {
          Log.e("Mesh:McpStateMachine", "Invalid packet received. Action data too short.");
          reassemblyBuffer = null;
          return null;
        }
        // Byte 1 of the joined buffer is the action length. After the action bytes, the index
        // skips two more bytes and then reads a time type byte and a four-byte start time.
        final int actionLength = ByteUtil.readInt(response, index, 1, false);
        index++;
        // The buffer needs room for the action plus seven more bytes. Example: an action length of
        // 4 needs at least 13 bytes, with the time type at 8 and the start time at 9-12.
        if (actionLength < 0 || response.length < index + actionLength + 7) {
          Log.e("Mesh:McpStateMachine", "Invalid packet received. Action length exceeds the received data.");
          reassemblyBuffer = null;
          return null;
        }
        index += actionLength;
        final int recipientCode = ByteUtil.readInt(response, 2, 2, true);
        index += 2;
        final int timeType = ByteUtil.readInt(response, index, 1, true);
        bundle.putInt("ACTIONTIMETYPE", timeType);
        index++;
        final int startTime = ByteUtil.readInt(response, index, 4, true);
        index += 4;
        // Time types 2 and 3 hold an encoded start time decoded by ActionTime, and types 4 and 5
        // pass the raw value on; any other type posts no start time.
        if (timeType == 0x03 || timeType == 0x2) {
          final long decodedTime = ActionTime.decodeStartTime(startTime);
          bundle.putLong("ACTIONSTARTTIME", decodedTime);
        }
        else if (timeType == 0x04 || timeType == 0x05) {
          final long decodedTime = startTime;
          bundle.putLong("ACTIONSTARTTIME", decodedTime);
        }
        bundle.putInt("ACTIONTARGETDEVID", recipientCode);
        long repeatTime;
        int repeatCount;
        // For types 3 and 5 the repeat fields are read only when exactly five bytes remain. With
        // an action length of 4 the buffer must be exactly 18 bytes; otherwise the error is logged
        // and the action is still posted without those fields.
        if (timeType == 0x03 || timeType == 0x5) {
          // The 3 byte repeat time and the 2 byte repeat count end the buffer.
          if (reassemblyBuffer.length == index + 5) {
            final int temRepeat = ByteUtil.readInt(reassemblyBuffer, index, 3, true);
            index += 3;
            repeatTime = temRepeat & 0xFFFFFFFF;
            repeatCount = ByteUtil.readInt(reassemblyBuffer, index, 2, true);
            bundle.putLong("ACTIONREPEATTIME", repeatTime);
            bundle.putInt("ACTIONNUMREPEATS", repeatCount);
          }
          else {
            Log.e("Mesh:McpStateMachine", "Invalid packet received. Action time type indicates recurring fields should be present.");
          }
        }
        // Decode the action
        final byte[] actionData = ByteUtil.readBytes(reassemblyBuffer, 2, actionLength + 2, false);
        final byte[] decoded = actionData;
        // The bytes handed to ActionCodec start at offset 2 and span actionLength + 2 bytes.
        bundle.putParcelable("Action", ActionCodec.decode(decoded));
        m.setData(bundle);
        m.sendToTarget();
        reassemblyBuffer = null;
        // After a complete action the buffer is cleared and the request aborted, yet the
        // acknowledgement below is still returned.
        markAborted();
      }

      // Build and return the response.
      final Packet response = MeshCore.getInstance().createPacket(10, (byte) 0x51, MeshCore.getInstance().getLocalId(), deviceIdSrc);
      // Every accepted segment is acknowledged with a 10-byte 0x51 packet that echoes its flags
      // and transaction id.
      response.setInt(flags, 8, 1, true);
      response.setInt(tid, 9, 1, false);

      return new Packet[] {
        response
      };
    }
  }

  public class ActionTxHandler extends PacketHandler {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.calterex.internal.mesh_le.PacketHandler#handle(com.calterex.internal.mesh_le
     * .Packet, android.os.Bundle, int)
     */
    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
      // The outgoing action payload, action id and transaction id come from the state bundle. The
      // device's acknowledgement supplies only the flags byte at offset 8.
      final byte[] data = b.getByteArray("Payload");
      final int incoming = packet.readInt(8, 1, false);
      final int actionId = b.getInt("ActionID");
      if (data == null) {
        // Nothing to send here.
        return null;
      }
      // An acknowledgement whose flags lack any bit of the action id is ignored, without
      // restarting the timeout.
      if ((actionId & incoming) != actionId) {
        // The received message doens't correspond to the sent one, ignore
        // it.
        return null;
      }
      // Only a matching acknowledgement restarts the timeout. The sequence it carries names the
      // segment the device has just received.
      scheduleTimeout();
      // Calculate the proper sequence number of the packet we need to
      // send.
      final int sequence = (incoming >> 6) & 0x03;
      if (sequence < 0 || sequence > ActionTime.maxIndex) {
        return null;
      }
      // Increment the sequence number and verify there's at least 1 more
      // packet to send.
      final int nextSequence = sequence + 1;
      // If there is at least one more segment left, send it.
      if (nextSequence * 8 >= data.length || nextSequence >= ActionTime.maxIndex) {
        // Sequence counter reached its limit. Consider the action TX
        // completed.
        final Bundle bundle = new Bundle();
        // Completion is reported as 235 with an action id one above the stored id, matching the
        // numbering ActionRxHandler uses.
        final Message m = Message.obtain(getCallbackHandler(), 235);
        bundle.putInt("DeviceIdSrc", packet.readInt(3, 2, true));
        bundle.putInt("MESHREQUESTID", getRequestId());
        bundle.putInt("ActionId", actionId + 1);
        m.setData(bundle);
        m.sendToTarget();
        markFinished();
        return null;
      }
      else {
        // Segments are eight-byte slices of the payload. Example, with ActionTime.maxIndex above 2
        // and a 20-byte payload: sequence 0 sends bytes 8-15. Sequence 1 sends bytes 16-19 with
        // the last bit set, since 16 + 4 = 20. At sequence 2, the next start of 24 is past the
        // end, so the action completes.
        final int bytesLeft = (int) Math.min(8, data.length - (nextSequence * 8));
        final boolean last = nextSequence * 8 + bytesLeft == data.length;
        // The flags pack the sequence in bits 6-7, the last-segment flag in bit 5 and the action
        // id in bits 0-4.
        final int flags = ((nextSequence & 0x03) << 6) | ((last ? 1 : 0) << 5) | actionId & 0x1F;
        final int deviceIdSrc=packet.readInt(3, 2, true);
        // Packet layout: the flags at 8, the data from 9 and the transaction id right after the
        // data, so the length is 10 plus the segment size.
        final Packet out = MeshCore.getInstance().createPacket(10 + bytesLeft, (byte) 0x50, MeshCore.getInstance().getLocalId(), deviceIdSrc);
        out.setInt(flags, 8, 1, true);
        out.setBytes(data, nextSequence * 8, 9, bytesLeft, false);
        final int tid = b.getInt("TID");
        out.setInt(tid, 9 + bytesLeft, 1, false);
        return new Packet[] {
          out
        };
      }
    }
  }

  private class NeighbourStatsHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle b, int op) {
    
      final int deviceIdSrc=packet.readInt(3, 2, true);
      // Byte 9 is the part number. It is followed by two neighbour records of four bytes each, at
      // offsets 10-13 and 14-17, each holding a two-byte id, a rate byte and an RSSI byte.
      final int part = packet.readInt(9, 1, false);
      final int neighbour1_Id = packet.readInt(10, 2, false);
      final int neighbour1_Rate = packet.readInt(12, 1, false);
      final int neighbour1_RSSI = packet.readInt(13, 1, false);
      final int neighbour2_ID = packet.readInt(14, 2, false);
      final int neighbour2_Rate = packet.readInt(16, 1, false);
      final int neighbour2_RSSI = packet.readInt(17, 1, false);
      final Bundle bundle = new Bundle();
      final Message m = Message.obtain(getCallbackHandler(), 233);
     
      bundle.putInt("DeviceIdSrc", deviceIdSrc);
      bundle.putInt("PART", part);
      bundle.putInt("NEIGHBOUR1_ID", neighbour1_Id);
      bundle.putInt("NEIGHBOUR1_RATE", neighbour1_Rate);
      bundle.putInt("NEIGHBOUR1_RSSI", neighbour1_RSSI);
      bundle.putInt("NEIGHBOUR2_ID", neighbour2_ID);
      bundle.putInt("NEIGHBOUR2_RATE", neighbour2_Rate);
      bundle.putInt("NEIGHBOUR2_RSSI", neighbour2_RSSI);
      m.setData(bundle);
      m.sendToTarget();
      markFinished();
      return null;
   
    }
  }

}

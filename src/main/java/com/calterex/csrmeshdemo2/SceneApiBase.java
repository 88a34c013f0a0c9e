package com.calterex.csrmeshdemo2;

import android.content.Context;
import android.os.Handler;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.calterex.csrmeshdemo2.util.MathUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Request/response engine of the controllers that talk to devices with raw data-model commands.
 * A request sets prefix (the hex head its reply starts with), deviceId (the device that answers),
 * skipBlocks (how many blocks follow the first one) and clears streamData, then sends and waits.
 * onEvent collects the matching data blocks into streamData: the blocks joined by separator and
 * ended by endMarker, so a single reply reads e.g. "79020500.". A complete reply wakes the waiter.
 */
public class SceneApiBase {

    /** Results of a request that expects a confirming reply. */
    public static int lastStatus = 0;
    public static int failureStatus = 1;
    public static int timeoutStatus = 2;

    volatile String streamData = "";
    volatile String prefix = "";
    volatile int deviceId = 0;
    volatile int skipBlocks = 0;

    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();

    long secondNanos = 1000000000L;
    /** One unit of awaitSeconds: a mesh reply through the bridge takes up to about a second. */
    long waitUnitNanos = secondNanos;
    String endMarker = ".";
    /** Joins the blocks of a multi-block reply; split(separator) reads it as a regex, so no dot. */
    String separator = ",";

    Context appContext;
    Handler handler;

    /**
     * Collects a data block from deviceId whose hex starts with prefix (spaces and case ignored).
     * Nothing is collected while prefix is empty or once the reply is complete.
     */
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        if (event == null || event.data == null || event.type != MeshResponseEvent.ResponseEvent.DATA_RECEIVE_BLOCK) {
            return;
        }
        byte[] octets = event.data.getByteArray("DatagramOctets");
        String head = prefix.replace(" ", "").toUpperCase();
        if (octets == null || head.isEmpty() || event.data.getInt("DeviceIdSrc") != deviceId) {
            return;
        }
        String hex = CsrMeshApiWrapper.bytesToHex(octets);
        if (!hex.startsWith(head)) {
            return;
        }
        lock.lock();
        try {
            if (isReplyComplete()) {
                return;
            }
            if (skipBlocks > 0) {
                skipBlocks--;
                streamData = streamData + hex + separator;
            } else {
                streamData = streamData + hex + endMarker;
                condition.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }

    boolean isReplyComplete() {
        String data = streamData;
        return data.length() > 0 && data.endsWith(endMarker);
    }

    /**
     * Waits until the reply is complete or the time is up; true if it is complete.
     */
    boolean awaitReply(long nanos) {
        lock.lock();
        try {
            while (!isReplyComplete() && nanos > 0) {
                nanos = condition.awaitNanos(nanos);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
        return isReplyComplete();
    }

    public void waitDefault() {
        awaitReply(secondNanos * 5);
    }

    /**
     * Waits up to n units of waitUnitNanos.
     */
    public void awaitSeconds(int n) {
        awaitReply(waitUnitNanos * n);
    }

    public void awaitResponse() {
        awaitReply(secondNanos * 10);
    }

    public static void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends space-separated hex pairs as a data-model datagram; -1 when nothing went out.
     */
    public static int sendHex(int deviceId, String spacedHex, boolean reliable) {
        return CsrMeshApiWrapper.sendDataEx(deviceId, spacedHex, reliable);
    }

    public static void sendHex(int deviceId, String spacedHex) {
        sendHex(deviceId, spacedHex, false);
    }

    /**
     * Sends and waits the default time; true if the reply came.
     */
    public boolean sendAndWait(int deviceId, String spacedHex, boolean reliable) {
        if (sendHex(deviceId, spacedHex, reliable) == -1) {
            return false;
        }
        waitDefault();
        return isReplyComplete();
    }

    public String normalizeHex(String hex) {
        return CsrMeshApiWrapper.padHexByte(hex);
    }

    public String formatHexString(String hex) {
        return CsrMeshApiWrapper.padHex4(hex);
    }

    /**
     * Two bytes as "HH LL", or "LL HH" when lowFirst is set: "6" gives "00 06".
     */
    public String formatHexPair(String hex, boolean lowFirst) {
        String v = CsrMeshApiWrapper.padHex4(hex).toUpperCase();
        String high = v.substring(v.length() - 4, v.length() - 2);
        String low = v.substring(v.length() - 2);
        return lowFirst ? low + " " + high : high + " " + low;
    }

    /**
     * A 16-bit id as two hex pairs, low byte first.
     */
    public String formatId(int id) {
        return IdFormatter.formatId(id);
    }

    public static String[] splitHex(String hex) {
        return CsrMeshApiWrapper.splitHexPairs(hex);
    }

    public static String[] txStringToHexs(String hex) {
        return CsrMeshApiWrapper.splitHexPairs(hex);
    }

    public static String[] splitHexPairs(String hex) {
        return CsrMeshApiWrapper.splitHexPairs(hex);
    }

    public static String bytesToHex(byte[] data) {
        return CsrMeshApiWrapper.bytesToHex(data);
    }

    /**
     * The eight bits of b, high bit first.
     */
    public String byteToBits(byte b) {
        return CsrMeshApiWrapper.byteToBits(b);
    }

    /**
     * Each decimal digit of text as a number: "0101" gives [0, 1, 0, 1].
     */
    public List<Integer> parseDigits(String text) {
        List<Integer> digits = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            digits.add(Character.digit(text.charAt(i), 10));
        }
        return digits;
    }

    /**
     * A 0-100 percentage as a 0-255 level.
     */
    public int percentToLevel(int percent) {
        return CsrMeshApiWrapper.percentToLevel(percent);
    }

    public static int roundToInt(double value) {
        return MathUtils.roundToInt(value);
    }
}

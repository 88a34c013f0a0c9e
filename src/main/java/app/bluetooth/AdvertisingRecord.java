/*
 * Walks the AD structures of a raw Bluetooth LE scan record once. It keeps service UUIDs of every
 * width, expanded to full 128-bit form, and manufacturer data keyed by company id. parse fills a
 * fresh record, and the getters return the collected containers themselves.
 */
package app.bluetooth;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The fields of a Bluetooth LE advertisement (its AD structures: length, type, data) that the
 * scanner reads: the service UUIDs and the manufacturer data by company id.
 */
public class AdvertisingRecord {
    /**
     * Short 16- and 32-bit UUIDs are placed in the top 32 bits of this base to form full UUIDs.
     */
    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    private final List<ParcelUuid> serviceUuids = new ArrayList<>();
    private final SparseArray<byte[]> manufacturerData = new SparseArray<>();

    public static AdvertisingRecord parse(byte[] scanRecord) {
        AdvertisingRecord record = new AdvertisingRecord();
        int i = 0;
        // A null record gives an empty result. Each pass reads one structure: a length byte
        // counting the type byte and data, then the type, then len - 1 data bytes.
        while (scanRecord != null && i < scanRecord.length) {
            int len = scanRecord[i] & 0xff;
            // A zero length ends the record. i + len is the index of the structure's last byte, so
            // a structure running past the array stops parsing instead of reading out of bounds.
            if (len == 0 || i + len >= scanRecord.length) break;
            int type = scanRecord[i + 1] & 0xff;
            int start = i + 2, dataLen = len - 1;
            switch (type) {
                case 0x02: case 0x03: // 16-bit service UUIDs
                    // Reads pairs of little-endian bytes and ignores an odd trailing byte. For
                    // {0x03, 0x03, 0x0A, 0x18}: len 3, type 3, dataLen 2, value 0x180A.
                    for (int k = 0; k + 1 < dataLen; k += 2)
                        record.serviceUuids.add(uuid16or32((scanRecord[start + k] & 0xff) | (scanRecord[start + k + 1] & 0xff) << 8));
                    break;
                case 0x04: case 0x05: // 32-bit service UUIDs
                    // The top byte is widened to long before its shift, so a byte of 0x80 or more
                    // does not go negative through int sign extension.
                    for (int k = 0; k + 3 < dataLen; k += 4)
                        record.serviceUuids.add(uuid16or32((scanRecord[start + k] & 0xff) | (scanRecord[start + k + 1] & 0xff) << 8
                                | (scanRecord[start + k + 2] & 0xff) << 16 | (long) (scanRecord[start + k + 3] & 0xff) << 24));
                    break;
                case 0x06: case 0x07: // 128-bit service UUIDs, little endian
                    for (int k = 0; k + 15 < dataLen; k += 16) {
                        long lsb = 0, msb = 0;
                        // Byte 0 of the 16 is the least significant, so lsb is built from bytes 7
                        // down to 0 and msb from 15 down to 8.
                        for (int b = 7; b >= 0; b--) lsb = lsb << 8 | (scanRecord[start + k + b] & 0xff);
                        for (int b = 15; b >= 8; b--) msb = msb << 8 | (scanRecord[start + k + b] & 0xff);
                        record.serviceUuids.add(new ParcelUuid(new UUID(msb, lsb)));
                    }
                    break;
                case 0xff: // manufacturer specific: company id (little endian) then data
                    if (dataLen >= 2) {
                        byte[] data = new byte[dataLen - 2];
                        System.arraycopy(scanRecord, start + 2, data, 0, data.length);
                        // SparseArray.put replaces an earlier entry, so for a repeated company id
                        // the last structure wins.
                        record.manufacturerData.put((scanRecord[start] & 0xff) | (scanRecord[start + 1] & 0xff) << 8, data);
                    }
                    break;
            }
            // Unknown types reach this step untouched and are skipped whole.
            i += len + 1;
        }
        return record;
    }

    private static ParcelUuid uuid16or32(long value) {
        // For example, value 0x180A gives msb 0x0000180A00001000, which is the UUID
        // 0000180a-0000-1000-8000-00805f9b34fb.
        return new ParcelUuid(new UUID(BASE_UUID.getMostSignificantBits() | value << 32, BASE_UUID.getLeastSignificantBits()));
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public SparseArray<byte[]> getManufacturerData() {
        return manufacturerData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AdvertisingRecord{serviceUuids=").append(serviceUuids).append(", manufacturerData={");
        for (int k = 0; k < manufacturerData.size(); k++) {
            if (k > 0) sb.append(", ");
            sb.append(manufacturerData.keyAt(k)).append('=').append(java.util.Arrays.toString(manufacturerData.valueAt(k)));
        }
        return sb.append("}}").toString();
    }
}

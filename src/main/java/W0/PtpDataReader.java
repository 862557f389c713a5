package W0;

import java.nio.ByteBuffer;

/**
 * Reads PTP data types from the buffer's current position, in the buffer's byte order, and
 * advances it.
 */
public abstract class PtpDataReader {

    /**
     * One unsigned byte counts the UTF-16 units including the closing NUL; count 0 is the empty
     * string. The NUL is read but not returned.
     */
    public static String readString(ByteBuffer data) {
        int length = data.get() & 0xff;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = data.getChar();
            if (i < length - 1) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Enumeration arrays: an unsigned 16-bit count, then that many values.
    public static int[] readUint8Array(ByteBuffer data) {
        int[] values = new int[data.getShort() & 0xffff];
        for (int i = 0; i < values.length; i++) {
            values[i] = data.get() & 0xff;
        }
        return values;
    }

    public static int[] readUint16Array(ByteBuffer data) {
        int[] values = new int[data.getShort() & 0xffff];
        for (int i = 0; i < values.length; i++) {
            values[i] = data.getShort() & 0xffff;
        }
        return values;
    }

    public static int[] readInt16Array(ByteBuffer data) {
        int[] values = new int[data.getShort() & 0xffff];
        for (int i = 0; i < values.length; i++) {
            values[i] = data.getShort();
        }
        return values;
    }

    public static int[] readInt32Array(ByteBuffer data) {
        int[] values = new int[data.getShort() & 0xffff];
        for (int i = 0; i < values.length; i++) {
            values[i] = data.getInt();
        }
        return values;
    }
}

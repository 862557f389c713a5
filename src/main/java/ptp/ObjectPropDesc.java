/*
 * Decodes a PTP object property descriptor from a ByteBuffer into a property code, data type,
 * read-only flag, minimum, maximum and allowed values. parse reads relatively from the buffer's
 * current position and picks the value width from the data type. It then reads either an explicit
 * list or a min/max/step range that range expands into an int array. values is never null once
 * parse returns.
 */
package ptp;

import android.mtp.MtpConstants;

import W0.PtpDataReader;

import java.nio.ByteBuffer;

public class ObjectPropDesc {

    public int propertyCode;
    public int dataType;
    public boolean readOnly;
    public int minimum;
    public int maximum;
    public int[] values;

    public ObjectPropDesc(ByteBuffer buffer, int offset) {
        parse(buffer, offset);
    }

    public void parse(ByteBuffer data, int offset) {
        // Masking with 0xffff keeps the code and type unsigned, so 0xFFFF yields 65535 rather than
        // -1.
        propertyCode = data.getShort() & 0xffff;
        dataType = data.getShort() & 0xffff;
        readOnly = data.get() == 0;
        // form 2 lists the allowed values, form 1 gives a min/max/step range
        switch (dataType) {
            case MtpConstants.TYPE_INT8:
            case MtpConstants.TYPE_UINT8: { // 8-bit values
                minimum = data.get() & 0xff;
                maximum = data.get() & 0xff;
                byte form = data.get();
                if (form == 2) {
                    values = PtpDataReader.readUint8Array(data);
                } else if (form == 1) {
                    int min = data.get() & 0xff;
                    int max = data.get() & 0xff;
                    int step = data.get() & 0xff;
                    values = range(min, max, step);
                }
            }
            break;
            case MtpConstants.TYPE_UINT16: // unsigned 16-bit values
            {
                minimum = data.getShort() & 0xffff;
                maximum = data.getShort() & 0xffff;
                byte form = data.get();
                if (form == 2) {
                    values = PtpDataReader.readUint16Array(data);
                } else if (form == 1) {
                    int min = data.getShort() & 0xffff;
                    int max = data.getShort() & 0xffff;
                    int step = data.getShort() & 0xffff;
                    values = range(min, max, step);
                }
            }
            break;
            case MtpConstants.TYPE_INT16: { // signed 16-bit values
                // Signed 16-bit values keep their sign, so min, max and step here can be negative
                // before range expands them.
                minimum = data.getShort();
                maximum = data.getShort();
                byte form = data.get();
                if (form == 2) {
                    values = PtpDataReader.readInt16Array(data);
                } else if (form == 1) {
                    int min = data.getShort();
                    int max = data.getShort();
                    int step = data.getShort();
                    values = range(min, max, step);
                }
            }
            break;
            case MtpConstants.TYPE_INT32:
            case MtpConstants.TYPE_UINT32: // 32-bit values
            {
                minimum = data.getInt();
                maximum = data.getInt();
                byte form = data.get();
                // The 32-bit case reads only the list form; any other form assigns no values here.
                if (form == 2) {
                    values = PtpDataReader.readInt32Array(data);
                }
            }
            break;
        }
        // Unknown data types and unmatched forms assign nothing above, so this fallback gives
        // callers an empty array instead of null.
        if (values == null) {
            values = new int[0];
        }
    }

    /**
     * Expands an inclusive range: min 0, max 10, step 5 gives length 10/5+1 = 3 and {0, 5, 10};
     * with step 3 it gives 10/3+1 = 4 and {0, 3, 6, 9}, stopping below max.
     */
    private static int[] range(int min, int max, int step) {
        if (max < min) {
            return new int[0];
        }
        // A zero step would divide by zero below, so this returns just min when the range is a
        // single point and an empty array otherwise.
        if (step <= 0) {
            return min == max ? new int[]{min} : new int[0];
        }
        int[] result = new int[(max - min) / step + 1];
        for (int i = 0; i < result.length; i++) {
            result[i] = min + i * step;
        }
        return result;
    }

}

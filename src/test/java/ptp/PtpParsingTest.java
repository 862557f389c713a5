/*
 * Builds little-endian byte records in the layout the parsers expect, parses them with ObjectInfo
 * and ObjectPropDesc, and checks the parsed fields. For the first two parses it also checks that
 * no bytes are left over. putString writes a length byte that counts the terminator, then UTF-16
 * chars and a zero char. Each test flips its buffer before parsing, so the parser reads from
 * position 0 up to what was written.
 */
package ptp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class PtpParsingTest {

    private static ByteBuffer buffer() {
        // 256 bytes holds any record here, and flip() later trims the limit to what was written;
        // little-endian order decides how each putShort, putInt and putChar lays out its bytes.
        return ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void putString(ByteBuffer b, String s) {
        // An empty string is a single zero length byte with no terminator char after it.
        if (s.isEmpty()) {
            b.put((byte) 0);
            return;
        }
        // "IMG_0001.JPG" has 12 chars, so the length byte is 13, followed by 13 two-byte chars (26
        // bytes) counting the terminator.
        b.put((byte) (s.length() + 1));
        for (char c : s.toCharArray()) {
            b.putChar(c);
        }
        b.putChar('\0');
    }

    @Test
    public void objectInfoFromCameraBytes() {
        ByteBuffer b = buffer();
        // 0x3801 is the 16-bit format code that toString names EXIF/JPEG; the surrounding 32- and
        // 16-bit values only fill their places in the layout.
        b.putInt(0x00010001).putShort((short) 0x3801).putShort((short) 0).putInt(123456);
        b.putShort((short) 0xb101).putInt(2048).putInt(160).putInt(120);
        // The first int here comes back as imagePixWidth, so its position fixes where the parser
        // reads the width.
        b.putInt(4000).putInt(3000).putInt(24).putInt(0x20).putShort((short) 0).putInt(0).putInt(7);
        putString(b, "IMG_0001.JPG");
        putString(b, "20261217T183400");
        putString(b, "");
        // A last zero byte follows the three strings; remaining() being 0 afterwards shows the
        // parser consumes it too.
        b.put((byte) 0);
        b.flip();

        ObjectInfo info = new ObjectInfo(b, 0);
        assertEquals(0, b.remaining());
        assertEquals("IMG_0001.JPG", info.filename);
        assertEquals("20261217T183400", info.captureDate);
        assertEquals("", info.modificationDate);
        assertEquals(4000, info.imagePixWidth);
        String text = info.toString();
        assertTrue(text, text.contains("ObjectFormat: EXIF/JPEG\n"));
        // 0xb101 arrives negative from getShort() and is named by its code
        assertTrue(text, text.contains("ThumbFormat: 0xb101\n"));
    }

    @Test
    public void propDescInEnumerationAndRangeForm() {
        ByteBuffer b = buffer();
        b.putShort((short) 0x5001).putShort((short) 4).put((byte) 1);
        // Form byte 2 selects the enumeration form: a 16-bit count, then that many values of the
        // declared width.
        b.putShort((short) 0xffff).putShort((short) 200).put((byte) 2);
        b.putShort((short) 3).putShort((short) 100).putShort((short) 200).putShort((short) 0xffff);
        b.flip();
        ObjectPropDesc enumeration = new ObjectPropDesc(b, 0);
        assertEquals(0, b.remaining());
        assertFalse(enumeration.readOnly);
        assertEquals(0xffff, enumeration.minimum);
        // 0xffff comes back as 65535, not -1, so values of type 4 are read unsigned.
        assertArrayEquals(new int[]{100, 200, 0xffff}, enumeration.values);

        b = buffer();
        b.putShort((short) 0x5010).putShort((short) 3).put((byte) 0);
        b.putShort((short) 0).putShort((short) 2).put((byte) 1);
        // Form byte 1 selects the range form: minimum -6, maximum 6, step 4 give -6, -2, 2, 6;
        // type 3 keeps the sign.
        b.putShort((short) -6).putShort((short) 6).putShort((short) 4);
        b.flip();
        ObjectPropDesc range = new ObjectPropDesc(b, 0);
        assertTrue(range.readOnly);
        assertArrayEquals(new int[]{-6, -2, 2, 6}, range.values);

        b = buffer();
        b.putShort((short) 0x5011).putShort((short) 2).put((byte) 1);
        // Type 2 values take one byte each; 200 reads as 200, so these are unsigned too, and range
        // 0..200 with step 100 gives 0, 100, 200.
        b.put((byte) 0).put((byte) 200).put((byte) 1);
        b.put((byte) 0).put((byte) 200).put((byte) 100);
        b.flip();
        assertArrayEquals(new int[]{0, 100, 200}, new ObjectPropDesc(b, 0).values);
    }
}

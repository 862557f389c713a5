/*
 * Decodes a PTP ObjectInfo dataset from a ByteBuffer into public fields and renders them as a
 * labelled text block. The constructor delegates to parse, which reads every field with relative
 * gets. Reading therefore starts at the buffer's current position, follows the buffer's byte order
 * and leaves the position just past the last byte consumed. The statement order in parse is the
 * wire layout, so reordering them changes which bytes land in which field.
 */
package ptp;

import W0.PtpCodes;
import W0.PtpDataReader;

import java.nio.ByteBuffer;

public class ObjectInfo {

    public int storageId;
    public int objectFormat;
    public int protectionStatus;
    public int objectCompressedSize;
    public int thumbFormat;
    public int thumbCompressedSize;
    public int thumbPixWidth;
    public int thumbPixHeight;
    public int imagePixWidth;
    public int imagePixHeight;
    public int imageBitDepth;
    public int parentObject;
    public int associationType;
    public int associationDesc;
    public int sequenceNumber;
    public String filename;
    public String captureDate;
    public String modificationDate;
    public int keywords;

    public ObjectInfo(ByteBuffer buffer, int offset) {
        parse(buffer, offset);
    }

    public void parse(ByteBuffer data, int offset) {
        storageId = data.getInt();
        // getShort sign-extends, so a 16-bit value of 0xFFFF is stored here as -1 rather than
        // 65535; the same holds for the other fields read with getShort.
        objectFormat = data.getShort();
        protectionStatus = data.getShort();
        objectCompressedSize = data.getInt();
        thumbFormat = data.getShort();
        thumbCompressedSize = data.getInt();
        thumbPixWidth = data.getInt();
        thumbPixHeight = data.getInt();
        imagePixWidth = data.getInt();
        imagePixHeight = data.getInt();
        imageBitDepth = data.getInt();
        parentObject = data.getInt();
        associationType = data.getShort();
        associationDesc = data.getInt();
        sequenceNumber = data.getInt();
        // These strings have variable length, so all fixed-size fields must be consumed before
        // these three reads.
        filename = PtpDataReader.readString(data);
        captureDate = PtpDataReader.readString(data);
        modificationDate = PtpDataReader.readString(data);
        keywords = data.get();
    }

    @Override
    public String toString() {
        return "ObjectInfo\n" +
                "StorageId: " + String.format("0x%08x\n", storageId) +
                "ObjectFormat: " + PtpCodes.formatName(objectFormat) + "\n" +
                "ProtectionStatus: " + protectionStatus + "\n" +
                "ObjectCompressedSize: " + objectCompressedSize + "\n" +
                "ThumbFormat: " + PtpCodes.formatName(thumbFormat) + "\n" +
                "ThumbCompressedSize: " + thumbCompressedSize + "\n" +
                "ThumbPixWdith: " + thumbPixWidth + "\n" +
                "ThumbPixHeight: " + thumbPixHeight + "\n" +
                "ImagePixWidth: " + imagePixWidth + "\n" +
                "ImagePixHeight: " + imagePixHeight + "\n" +
                "ImageBitDepth: " + imageBitDepth + "\n" +
                "ParentObject: " + String.format("0x%08x", parentObject) + "\n" +
                "AssociationType: " + associationType + "\n" +
                "AssociatonDesc: " + associationDesc + "\n" +
                "Filename: " + filename + "\n" +
                "CaptureDate: " + captureDate + "\n" +
                "ModificationDate: " + modificationDate + "\n" +
                "Keywords: " + keywords + "\n";
    }

}

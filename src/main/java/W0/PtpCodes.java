package W0;

/**
 * Names of PTP object format codes (ISO 15740).
 */
public abstract class PtpCodes {

    // Ancillary formats from 0x3000, image formats from 0x3800; null entries are reserved codes.
    private static final String[] ancillaryFormats = {"Undefined", "Association", "Script",
            "Executable", "Text", "HTML", "DPOF", "AIFF", "WAV", "MP3", "AVI", "MPEG", "ASF"};
    private static final String[] imageFormats = {"Undefined Image", "EXIF/JPEG", "TIFF/EP",
            "FlashPix", "BMP", "CIFF", null, "GIF", "JFIF", "PCD", "PICT", "PNG", null, "TIFF",
            "TIFF/IT", "JP2", "JPX"};

    /**
     * A code read with getShort() may arrive negative, so only its low 16 bits count. An unknown
     * code is given in hex.
     */
    public static String formatName(int code) {
        code = code & 0xffff;
        String name = null;
        if (code >= 0x3000 && code < 0x3000 + ancillaryFormats.length) {
            name = ancillaryFormats[code - 0x3000];
        } else if (code >= 0x3800 && code < 0x3800 + imageFormats.length) {
            name = imageFormats[code - 0x3800];
        }
        return name != null ? name : String.format("0x%04x", code);
    }
}

// Stand-in for the native opencv image pre-processing library (a JNI .so that no registry serves):
// the one called member, done in Java.
package opencv;

/** Colour-space conversions for the QR decoder. */
public class ImagePreProcess {

    /**
     * RGBA (4 bytes a pixel, row after row) to planar I420: a full-size Y plane, then quarter-size
     * U and V planes (each from the top-left pixel of its 2x2 block). BT.601 video range.
     */
    public static void RGBAToI420(byte[] rgba, int width, int height, byte[] i420) {
        int frame = width * height;
        int uIndex = frame;
        int vIndex = frame + frame / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = (y * width + x) * 4;
                int r = rgba[p] & 0xFF;
                int g = rgba[p + 1] & 0xFF;
                int b = rgba[p + 2] & 0xFF;
                i420[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    i420[uIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    i420[vIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}

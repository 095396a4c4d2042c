// Stand-in for Genius blur (net.qiujuer.genius), which no registry serves: a blur in Java, two box
// passes each way, which weighs the neighbours as a stack blur does.
package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

public class StackBlur {
    public static Bitmap blur(Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && original.isMutable()
                ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blurRows(pixels, turned, w, h, Math.min(radius, w - 1));
            blurRows(turned, pixels, h, w, Math.min(radius, h - 1));
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each row of src over 2r+1 pixels (edges repeated) and writes it as a column of dst. */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        int size = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, src[y * w + Math.max(0, Math.min(i, w - 1))], 1);
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | sum[3] / size;
                add(sum, src[y * w + Math.min(x + r + 1, w - 1)], 1);
                add(sum, src[y * w + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * ((pixel >>> (24 - 8 * c)) & 0xff);
        }
    }
}

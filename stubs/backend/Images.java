package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Images the backend stand-in draws itself: QR codes (byte mode, error-correction level L, versions 1-6,
 * mask 0; enough for the app's "hiapp://add_fans/<vip_code>" links) and the gift catalogue's pictures.
 */
final class Images {
    private Images() { }

    // data codewords and EC codewords per block, and the number of blocks, for versions 1..6 at level L
    private static final int[] DATA = {0, 19, 34, 55, 80, 108, 136};
    private static final int[] ECC = {0, 7, 10, 15, 20, 26, 18};
    private static final int[] BLOCKS = {0, 1, 1, 1, 1, 1, 2};

    /** A PNG of the QR code for the text. */
    static byte[] qrPng(String text) {
        boolean[][] m = qr(text.getBytes(StandardCharsets.UTF_8));
        int scale = 8, quiet = 4, n = m.length, px = (n + 2 * quiet) * scale;
        BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < px; y++)
            for (int x = 0; x < px; x++) {
                int my = y / scale - quiet, mx = x / scale - quiet;
                boolean dark = my >= 0 && mx >= 0 && my < n && mx < n && m[my][mx];
                img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        return png(img);
    }

    /** A round picture for gift number id. */
    static byte[] giftPng(int id) {
        int[] colors = {0xE53935, 0xFF7043, 0xFFB300, 0x43A047, 0x1E88E5, 0x8E24AA};
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(colors[Math.floorMod(id, colors.length)]));
        g.fillOval(8, 8, 80, 80);
        g.setColor(Color.WHITE);
        g.fillOval(30, 24, 20, 20);
        g.dispose();
        return png(img);
    }

    /** A gift's animation: an SVGA 1.x file (zip of movie.spec and the picture) that grows the gift picture in. */
    static byte[] giftSvga(int id) {
        StringBuilder frames = new StringBuilder();
        for (int f = 0; f < 10; f++) {
            frames.append(f == 0 ? "" : ",").append("{\"alpha\":1,\"layout\":{\"x\":0,\"y\":0,\"width\":96,\"height\":96},"
                    + "\"transform\":{\"a\":").append(0.1 * (f + 1)).append(",\"d\":").append(0.1 * (f + 1)).append("}}");
        }
        String spec = "{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":96,\"height\":96},\"fps\":20,\"frames\":10},"
                + "\"images\":{\"gift\":\"gift\"},\"sprites\":[{\"imageKey\":\"gift\",\"frames\":[" + frames + "]}]}";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("movie.spec"));
            zip.write(spec.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("gift.png"));
            zip.write(giftPng(id));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bo);
            return bo.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The QR matrix [y][x] (true = dark) for the bytes. */
    static boolean[][] qr(byte[] data) {
        int ver = 1;
        while (ver <= 6 && 4 + 8 + data.length * 8 > DATA[ver] * 8) ver++;
        if (ver > 6) throw new IllegalArgumentException("text too long for a QR code here");
        // bit stream: byte mode, 8-bit count, data, terminator, padding
        int cap = DATA[ver];
        byte[] cw = new byte[cap];
        int[] bit = {0};
        put(cw, bit, 0b0100, 4);
        put(cw, bit, data.length, 8);
        for (byte b : data) put(cw, bit, b & 0xFF, 8);
        put(cw, bit, 0, Math.min(4, cap * 8 - bit[0]));
        bit[0] = (bit[0] + 7) / 8 * 8;
        for (int i = bit[0] / 8, pad = 0xEC; i < cap; i++, pad ^= 0xEC ^ 0x11) cw[i] = (byte) pad;
        // error correction, interleaved (blocks are of equal size for these versions)
        int blocks = BLOCKS[ver], per = cap / blocks, ecl = ECC[ver];
        byte[] div = divisor(ecl);
        byte[][] ec = new byte[blocks][];
        for (int b = 0; b < blocks; b++) ec[b] = remainder(cw, b * per, per, div);
        byte[] all = new byte[cap + blocks * ecl];
        int k = 0;
        for (int i = 0; i < per; i++) for (int b = 0; b < blocks; b++) all[k++] = cw[b * per + i];
        for (int i = 0; i < ecl; i++) for (int b = 0; b < blocks; b++) all[k++] = ec[b][i];

        int size = 17 + 4 * ver;
        boolean[][] mod = new boolean[size][size], fn = new boolean[size][size];
        for (int i = 0; i < size; i++) { set(mod, fn, 6, i, i % 2 == 0); set(mod, fn, i, 6, i % 2 == 0); }
        finder(mod, fn, 3, 3);
        finder(mod, fn, size - 4, 3);
        finder(mod, fn, 3, size - 4);
        if (ver >= 2)
            for (int dy = -2; dy <= 2; dy++)
                for (int dx = -2; dx <= 2; dx++)
                    set(mod, fn, size - 7 + dx, size - 7 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        // format bits: level L (01), mask 0
        int fmt = 1 << 3, rem = fmt;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (fmt << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(mod, fn, 8, i, bit(bits, i));
        set(mod, fn, 8, 7, bit(bits, 6));
        set(mod, fn, 8, 8, bit(bits, 7));
        set(mod, fn, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(mod, fn, 14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) set(mod, fn, size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(mod, fn, 8, size - 15 + i, bit(bits, i));
        set(mod, fn, 8, size - 8, true);
        // data in the zigzag order, then mask 0 on every non-function module
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++)
                for (int j = 0; j < 2; j++) {
                    int x = right - j, y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
                    if (!fn[y][x] && i < all.length * 8) { mod[y][x] = bit(all[i >>> 3], 7 - (i & 7)); i++; }
                }
        }
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) if (!fn[y][x] && (x + y) % 2 == 0) mod[y][x] ^= true;
        return mod;
    }

    private static void put(byte[] out, int[] pos, int val, int len) {
        for (int i = len - 1; i >= 0; i--, pos[0]++) if (((val >>> i) & 1) != 0) out[pos[0] >>> 3] |= (byte) (0x80 >>> (pos[0] & 7));
    }

    private static boolean bit(int x, int i) { return ((x >>> i) & 1) != 0; }

    private static void set(boolean[][] mod, boolean[][] fn, int x, int y, boolean dark) { mod[y][x] = dark; fn[y][x] = true; }

    private static void finder(boolean[][] mod, boolean[][] fn, int cx, int cy) {
        int n = mod.length;
        for (int dy = -4; dy <= 4; dy++)
            for (int dx = -4; dx <= 4; dx++) {
                int d = Math.max(Math.abs(dx), Math.abs(dy)), x = cx + dx, y = cy + dy;
                if (x >= 0 && y >= 0 && x < n && y < n) set(mod, fn, x, y, d != 2 && d != 4);
            }
    }

    private static byte[] divisor(int degree) {
        byte[] r = new byte[degree];
        r[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                r[j] = (byte) mul(r[j] & 0xFF, root);
                if (j + 1 < degree) r[j] ^= r[j + 1];
            }
            root = mul(root, 2);
        }
        return r;
    }

    private static byte[] remainder(byte[] data, int off, int len, byte[] div) {
        byte[] r = new byte[div.length];
        for (int k = off; k < off + len; k++) {
            int f = (data[k] ^ r[0]) & 0xFF;
            System.arraycopy(r, 1, r, 0, r.length - 1);
            r[r.length - 1] = 0;
            for (int i = 0; i < r.length; i++) r[i] ^= (byte) mul(div[i] & 0xFF, f);
        }
        return r;
    }

    private static int mul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) { z = (z << 1) ^ ((z >>> 7) * 0x11D); z ^= ((y >>> i) & 1) * x; }
        return z;
    }
}

package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Images the backend stand-in serves: QR codes (encoded by zxing) for the app's "hiapp://add_fans/<vip_code>"
 * links, and the gift catalogue's pictures, which it draws itself.
 */
final class Images {
    private Images() { }

    /** A PNG of the QR code for the text. */
    static byte[] qrPng(String text) {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 264, 264);   // with its quiet zone
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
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
}

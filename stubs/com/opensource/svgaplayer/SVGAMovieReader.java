/*
 * Part of the stand-in for SVGAPlayer-Android (not served): reads an SVGA file into an SVGAVideoEntity.
 * SVGA 2.x is a zlib-deflated protobuf MovieEntity {version=1, params=2 {viewBoxWidth=1, viewBoxHeight=2,
 * fps=3, frames=4}, images=3 (map<string,bytes>), sprites=4 {imageKey=1, frames=2 {alpha=1, layout=2
 * {x,y,width,height}, transform=3 {a,b,c,d,tx,ty}}}}; SVGA 1.x is a zip holding movie.spec (JSON) and
 * the PNGs. Anything else is refused.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class SVGAMovieReader {

    private SVGAMovieReader() {
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') return parseZip(data);
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new IOException("not an SVGA file");
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return parseMovie(out.toByteArray());
    }

    private static SVGAVideoEntity parseZip(byte[] data) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                if (!e.isDirectory()) files.put(e.getName(), readAll(zip));
            }
        }
        if (files.containsKey("movie.binary")) {
            SVGAVideoEntity entity = parseMovie(files.get("movie.binary"));
            addZipImages(entity, files);
            return entity;
        }
        byte[] spec = files.get("movie.spec");
        if (spec == null) throw new IOException("not an SVGA file");
        JSONObject json = new JSONObject(new String(spec, StandardCharsets.UTF_8));
        SVGAVideoEntity entity = new SVGAVideoEntity();
        JSONObject movie = json.optJSONObject("movie");
        if (movie != null) {
            JSONObject box = movie.optJSONObject("viewBox");
            if (box != null) {
                entity.viewBoxWidth = (float) box.optDouble("width", 0);
                entity.viewBoxHeight = (float) box.optDouble("height", 0);
            }
            entity.fps = movie.optInt("fps", 20);
            entity.frames = movie.optInt("frames", 0);
        }
        JSONObject images = json.optJSONObject("images");
        if (images != null) {
            Iterator<String> keys = images.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                byte[] png = files.get(images.optString(key) + ".png");
                if (png != null) putImage(entity, key, png);
            }
        }
        JSONArray sprites = json.optJSONArray("sprites");
        if (sprites != null) {
            for (int i = 0; i < sprites.length(); i++) {
                JSONObject s = sprites.getJSONObject(i);
                SVGAVideoEntity.Sprite sprite = new SVGAVideoEntity.Sprite();
                sprite.imageKey = s.optString("imageKey", null);
                JSONArray frames = s.optJSONArray("frames");
                for (int f = 0; frames != null && f < frames.length(); f++) {
                    JSONObject fo = frames.getJSONObject(f);
                    SVGAVideoEntity.Frame frame = new SVGAVideoEntity.Frame();
                    frame.alpha = (float) fo.optDouble("alpha", 0);
                    JSONObject layout = fo.optJSONObject("layout");
                    if (layout != null) {
                        frame.x = (float) layout.optDouble("x", 0);
                        frame.y = (float) layout.optDouble("y", 0);
                        frame.width = (float) layout.optDouble("width", 0);
                        frame.height = (float) layout.optDouble("height", 0);
                    }
                    JSONObject t = fo.optJSONObject("transform");
                    if (t != null) {
                        frame.a = (float) t.optDouble("a", 1);
                        frame.b = (float) t.optDouble("b", 0);
                        frame.c = (float) t.optDouble("c", 0);
                        frame.d = (float) t.optDouble("d", 1);
                        frame.tx = (float) t.optDouble("tx", 0);
                        frame.ty = (float) t.optDouble("ty", 0);
                    }
                    sprite.frames.add(frame);
                }
                entity.sprites.add(sprite);
            }
        }
        return entity;
    }

    private static void addZipImages(SVGAVideoEntity entity, Map<String, byte[]> files) {
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String name = f.getKey();
            if (name.endsWith(".png")) {
                String key = name.substring(0, name.length() - 4);
                if (!entity.images.containsKey(key)) putImage(entity, key, f.getValue());
            }
        }
    }

    private static void putImage(SVGAVideoEntity entity, String key, byte[] png) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        if (bitmap != null) entity.images.put(key, bitmap);
    }

    // ---- protobuf ----

    private static final class Proto {
        final byte[] b;
        int pos;
        final int end;

        Proto(byte[] b, int from, int end) {
            this.b = b;
            this.pos = from;
            this.end = end;
        }

        boolean more() {
            return pos < end;
        }

        long varint() throws IOException {
            long v = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) throw new IOException("truncated");
                int x = b[pos++] & 0xff;
                v |= (long) (x & 0x7f) << shift;
                if ((x & 0x80) == 0) return v;
            }
            throw new IOException("bad varint");
        }

        float fixed32() throws IOException {
            if (pos + 4 > end) throw new IOException("truncated");
            int v = (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff) << 16 | (b[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(v);
        }

        Proto message() throws IOException {
            int len = (int) varint();
            if (len < 0 || pos + len > end) throw new IOException("truncated");
            Proto p = new Proto(b, pos, pos + len);
            pos += len;
            return p;
        }

        byte[] bytes() throws IOException {
            Proto p = message();
            byte[] out = new byte[p.end - p.pos];
            System.arraycopy(b, p.pos, out, 0, out.length);
            return out;
        }

        String string() throws IOException {
            return new String(bytes(), StandardCharsets.UTF_8);
        }

        void skip(int wire) throws IOException {
            switch (wire) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: message(); break;
                case 5: pos += 4; break;
                default: throw new IOException("bad wire type " + wire);
            }
            if (pos > end) throw new IOException("truncated");
        }
    }

    private static SVGAVideoEntity parseMovie(byte[] data) throws IOException {
        SVGAVideoEntity entity = new SVGAVideoEntity();
        Proto p = new Proto(data, 0, data.length);
        boolean sawParams = false;
        while (p.more()) {
            long tag = p.varint();
            int field = (int) (tag >>> 3), wire = (int) (tag & 7);
            // Only params, images and sprites are read here; any other top-level field, audio
            // entries among them, goes to skip and is dropped, while the library decodes audio as
            // well.
            if (field == 2 && wire == 2) {
                sawParams = true;
                Proto q = p.message();
                while (q.more()) {
                    long t = q.varint();
                    int f = (int) (t >>> 3), w = (int) (t & 7);
                    if (f == 1 && w == 5) entity.viewBoxWidth = q.fixed32();
                    else if (f == 2 && w == 5) entity.viewBoxHeight = q.fixed32();
                    else if (f == 3 && w == 0) entity.fps = (int) q.varint();
                    else if (f == 4 && w == 0) entity.frames = (int) q.varint();
                    else q.skip(w);
                }
            } else if (field == 3 && wire == 2) {
                Proto q = p.message();
                String key = null;
                byte[] value = null;
                while (q.more()) {
                    long t = q.varint();
                    int f = (int) (t >>> 3), w = (int) (t & 7);
                    if (f == 1 && w == 2) key = q.string();
                    else if (f == 2 && w == 2) value = q.bytes();
                    else q.skip(w);
                }
                if (key != null && value != null) putImage(entity, key, value);
            } else if (field == 4 && wire == 2) {
                entity.sprites.add(sprite(p.message()));
            } else {
                p.skip(wire);
            }
        }
        if (!sawParams) throw new IOException("not an SVGA movie");
        if (entity.fps <= 0) entity.fps = 20;
        return entity;
    }

    private static SVGAVideoEntity.Sprite sprite(Proto p) throws IOException {
        SVGAVideoEntity.Sprite sprite = new SVGAVideoEntity.Sprite();
        while (p.more()) {
            long t = p.varint();
            int f = (int) (t >>> 3), w = (int) (t & 7);
            if (f == 1 && w == 2) sprite.imageKey = p.string();
            else if (f == 2 && w == 2) sprite.frames.add(frame(p.message()));
            else p.skip(w);
        }
        return sprite;
    }

    private static SVGAVideoEntity.Frame frame(Proto p) throws IOException {
        SVGAVideoEntity.Frame frame = new SVGAVideoEntity.Frame();
        while (p.more()) {
            long t = p.varint();
            int f = (int) (t >>> 3), w = (int) (t & 7);
            if (f == 1 && w == 5) {
                frame.alpha = p.fixed32();
            } else if (f == 2 && w == 2) {
                Proto q = p.message();
                while (q.more()) {
                    long tt = q.varint();
                    int ff = (int) (tt >>> 3), ww = (int) (tt & 7);
                    if (ww != 5) { q.skip(ww); continue; }
                    float v = q.fixed32();
                    if (ff == 1) frame.x = v;
                    else if (ff == 2) frame.y = v;
                    else if (ff == 3) frame.width = v;
                    else if (ff == 4) frame.height = v;
                }
            } else if (f == 3 && w == 2) {
                Proto q = p.message();
                frame.a = 0;
                frame.d = 0;
                while (q.more()) {
                    long tt = q.varint();
                    int ff = (int) (tt >>> 3), ww = (int) (tt & 7);
                    if (ww != 5) { q.skip(ww); continue; }
                    float v = q.fixed32();
                    switch (ff) {
                        case 1: frame.a = v; break;
                        case 2: frame.b = v; break;
                        case 3: frame.c = v; break;
                        case 4: frame.d = v; break;
                        case 5: frame.tx = v; break;
                        case 6: frame.ty = v; break;
                        default: break;
                    }
                }
            } else {
                // Vector shapes and clip paths in a frame reach this branch and are thrown away,
                // so a sprite made only of shapes draws nothing here; the library keeps and draws
                // them.
                p.skip(w);
            }
        }
        return frame;
    }
}

/*
 * Base for pipeline processors that turn FaceFrameResult frames into packed bytes. Subclasses
 * supply packing, readiness, result building, per-frame encoding, encryption, algorithm setup,
 * resource loading and parameter handling. This class holds shared session state in public fields
 * and delegates getData to a DataPacker. It also offers two helpers: converting a fractional
 * rectangle to pixels and naming a frame's camera type.
 */
package com.alipay.zoloz.toyger.face;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alipay.zoloz.toyger.algorithm.AlgorithmConfig;

import java.util.List;
import java.util.Map;

public abstract class FaceProcessor extends pipeline.BaseProcessor<FaceFrameResult> {
   public static final int MIN_FACE_HEIGHT = 160;
   public static final int MIN_FACE_WIDTH = 30;
   public boolean running;
   public String lastError;
   public byte[] frameBuffer;
   public byte[] resultBuffer;
   public byte[] tokenBuffer;
   public AlgorithmConfig algorithmEngine;
   public float threshold;
   public FaceDetector detector;
   public boolean paused;
   public int frameIndex;

   public FaceProcessor() {
   }

   /**
    * Copies frameIndex from config and builds the packer from config.options and needOp; the
    * no-argument constructor sets neither field.
    */
   public FaceProcessor(ProcessorConfig config, boolean needOp) {
      this.config = config;
      this.frameIndex = config.frameIndex;
      this.packer = new pipeline.DataPacker(config.options, needOp);
   }

   /**
    * Scales a rectangle given as fractions of the frame to pixels by multiplying x values by width
    * and y values by height, truncating toward zero.
    */
   public static Rect toPixelRect(RectF rect, int width, int height, int orientation, boolean isFront) {
      if (isFront) {
         // Mirror horizontally for the front camera
         int left = (int)((float)width * (1.0F - rect.right));
         int top = (int)((float)height * rect.top);
         // Right comes from rect.left: with width 640, left 0.25 and right 0.75 the result spans
         // 640*(1-0.75)=160 to 640*(1-0.25)=480, so left stays below right after mirroring.
         int right = (int)((float)width * (1.0F - rect.left));
         int bottom = (int)((float)height * rect.bottom);
         return new Rect(left, top, right, bottom);
      } else {
         int left = (int)((float)width * rect.left);
         int top = (int)((float)height * rect.top);
         int right = (int)((float)width * rect.right);
         int bottom = (int)((float)height * rect.bottom);
         return new Rect(left, top, right, bottom);
      }
   }

   @Override
   public abstract byte[] pack(List<FaceFrameResult> frames, Map<String, Object> params);

   @Override
   public byte[] getData() {
      // Delegates to the packer created by the two-argument constructor.
      return packer.getData();
   }

   @Override
   public abstract boolean isReady();

   public abstract byte[] buildResult();

   public abstract byte[] encodeFrame(AlgorithmConfig algorithm, FaceAttributes attributes);

   public abstract byte[] encryptData(String id, byte[] data, byte[] extra, String format);

   /**
    * Maps camera types 0 to 4 to a mode label; any other value yields an empty string. A null mode
    * or frameInfo throws a NullPointerException.
    */
   public String getModeName(FaceFrameResult mode) {
      switch(mode.frameInfo.cameraType) {
      case 0:
         return "Pano";
      case 1:
         return "Dark";
      case 2:
         return "Depth";
      case 3:
         return "SLIR";
      case 4:
         return "Nano";
      default:
         return "";
      }
   }

   public abstract void initAlgorithm(AlgorithmConfig algorithm);

   public abstract byte[] loadResource(String name);

   public abstract Map<String, Object> processParams(Map<String, Object> params);
}

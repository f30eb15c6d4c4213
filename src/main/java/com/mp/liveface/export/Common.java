/*
 * Constants and plain data holders shared with the liveness and recognition calls: bit flags for
 * requested actions and for quality errors, plus point, region and image structs that carry
 * coordinates and pixel buffers into those calls.
 */
package com.mp.liveface.export;

public class Common {
	/**
	 * Action flags are distinct powers of two, so several can be ORed into one mask, e.g.
	 * BLINK|MOUTH gives 0x3.
	 */
	public static final int LIVEACTION_NONE             = 0x0;
	public static final int LIVEACTION_BLINK            = 0x1;
	public static final int LIVEACTION_MOUTH            = 0x2;
	public static final int LIVEACTION_HEAD_SHAKE       = 0x4;
	public static final int LIVEACTION_HEAD_RISE_UP_DOWN= 0x8;
	public static final int LIVEACTION_SMILE     		= 0x10;
	public static final int LIVEACTION_EYE_MOVEMENT		= 0x20;

	/**
	 * Quality errors are also single bits with zero meaning no problem; 0x1|0x4 = 0x5 would report
	 * a face both too big and too dark.
	 */
	public static final int QUALITY_OK 					= 0;
	public static final int QUALITY_ERR_FACE_TOOBIG 	= 0x1;
	public static final int QUALITY_ERR_FACE_TOOSMALL	= 0x2;
	public static final int QUALITY_ERR_BRIGHTNESS_TOOLOW	= 0x4;
	public static final int QUALITY_ERR_BRIGHTNESS_TOOHIGH	= 0x8;
	public static final int QUALITY_ERR_LIGHT_NOEVENLY	= 0x10;
	public static final int QUALITY_ERR_LOOKUP_TOOHIGH	= 0x20;
	public static final int QUALITY_ERR_LOOKDOWN_TOOHIGH= 0x40;
	public static final int QUALITY_ERR_SIDE_TOOMUCH	= 0x80;
	public static final int QUALITY_ERR_LAUGH_TOO_MUCH	= 0x100;
	public static final int QUALITY_ERR_FACE_FROWN		= 0x200;
	public static final int QUALITY_ERR_BANG_TOO_MUCH	= 0x400;
	public static final int QUALITY_ERR_HAT_EXECPTION	= 0x800;
	public static final int QUALITY_ERR_GLASS_EXECPTION	= 0x1000;
	public static final int QUALITY_ERR_FACEMASK_EXECPTION	= 0x2000;
	
	public static class point_ {
		public float x;
		public float y;
	}
	public static class region_ {
		public float x;
		public float y;
		public float w;
		public float h;
	}
	
	/**
	 * Pixel buffer whose data holds rows*cols*chns bytes, as the LiveFace converters allocate it.
	 */
	public static class image_ {
		public byte[] data;
		public int rows;
		public int cols;
		public int chns;
	}
}

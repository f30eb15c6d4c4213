/*
 * Wraps a native face-quality checker behind one shared static handle. faceOpen builds the handle
 * from a fixed threshold array and a model path. faceQuality sends one frame's size, type and
 * rotation to Check, logs the measurements it gets back, and folds the twelve per-check codes into
 * a bitmask of QUALITY_ERR_ flags written to pImageQuality[0]. faceOpen must succeed before
 * faceQuality does any work, and faceClose releases the handle. The two YUV420sp helpers only
 * rearrange bytes in Java and never touch the native handle.
 */
package com.landevio.face;

import android.util.Log;

public class MPFaceQuality {
	//错误码，按位与
	public final static int QUALITY_OK = 0;
	
	public final static int QUALITY_ERR_NOFACE = 0x0001;//未检测到人脸
	public final static int QUALITY_ERR_BLOCKFACE = 0x0002;//关键区域被遮挡
	public final static int QUALITY_ERR_LOOKLEFT = 0x0008;//左转
	public final static int QUALITY_ERR_LOOKRIGHT = 0x0010;//右转
	public final static int QUALITY_ERR_HEADTILT = 0x0020;//偏头
	public final static int QUALITY_ERR_LOOKUP = 0x0040;//抬头
	public final static int QUALITY_ERR_LOOKDOWN = 0x0080;//低头
	public final static int QUALITY_ERR_LIGHT_TOOLOW = 0x0100;//光线偏暗
	public final static int QUALITY_ERR_LIGHT_TOOHIGH = 0x0200;//光线过亮
	public final static int QUALITY_ERR_IMAGE_BLURRED = 0x0400;//图像模糊
	public final static int QUALITY_ERR_LIGHT_UNEVEN = 0x0800;//光照不均匀
	public final static int QUALITY_ERR_GLASS = 0x1000;//眼镜
	/**
	 * The value 4 is bit 0x0004, the only bit left free between BLOCKFACE and LOOKLEFT, so it
	 * combines with the other flags without overlap.
	 */
	public final static int QUALITY_ERR_ClOSEEYE = 4; //闭眼

	static{
		// Runs on class initialization, so the library is loaded before any native method here can
		// be called.
		System.loadLibrary("MPFaceQuality_jni");		
	}
	
	public static class point_{
		public float x;
		public float y;
	};
	
	public static class region_{
		public float x;
		public float y;
		public float w;
		public float h;
	};
	
	/**
	 * Input to faceQuality, which reads data, width, height, type and rot.
	 */
	public static class image_{
		public byte[] data;
		public int width;
		public int height;
		public int type;
		public int rot;
	};
	
	/**
	 * Handle shared by every static method; 0 means no checker is open, and faceQuality tests for
	 * exactly that.
	 */
	static private long hFaceQuality = 0; 
	
	static public native int Authority(String path, Object obj);
	
	/*
	* para: parameter array
	* model: modelfile
	* return: handle pointer
	*/
	static public native long Create(float[] para, String model);
	
	static public native void Destroy(long hfqh);
	
	/**
	* hfqh: handle
	* data:(byte)YUV data
	* param: image params width, height, type, rot
	* qualified: (OUT) info of face and key-part
	* errcode: (OUT) per-check result codes
	*
	*/
	static public native long Check(long hfqh, byte []data, float[] param, 
	                                float[] qualified, int[] errcode, String ftdmodel);

	// Rotates a YUV420sp frame by 90 degrees counterclockwise
	static public  byte[] YUV420spRotateNegative90(byte[] data, int imageWidth, int imageHeight) 
	  {  
	        // The output has the same length as the input: w*h luma bytes followed by w*h/2
	        // interleaved chroma bytes for even dimensions.
	        byte[] yuv = new byte[data.length];  
	        // Rotate the Y luma  
	        int i = 0;
			int startPos = 0, nLen = 0;
			// If both sizes are zero, startPos and nLen stay 0. Otherwise chroma starts right
			// after the w*h luma bytes and spans h/2 rows.
			if(0 != imageWidth || 0 != imageHeight)
			{
				startPos =  imageWidth * imageHeight;;//计算U、V分址起始点
				nLen =  imageHeight >>1;//计算UV区域长度
			}
			
			//rotation Y
			for(int x = 0;x < imageWidth;x++)
			{
				int temp=imageWidth-1;
				for(int y = 0;y < imageHeight;y++)
				{
					// Output row x is source column (w-1-x) read top to bottom. With w=4, h=2, the
					// first two output bytes are data[3] and data[7], so the rightmost column
					// becomes the top row.
					yuv[i] = data[temp-x];
					i++;
					temp+=imageWidth;
				}
			}
			
			//rotation UV
			for(int x=0;x<imageWidth;x+=2)
			{
				int temp=startPos+imageWidth-1;
				for(int y=0;y<nLen;y++)
				{
					// Each chroma row holds byte pairs, which are moved as a unit with their order
					// kept. With w=4, x=0 copies columns 2 and 3 of every chroma row, and x=2
					// copies columns 0 and 1.
					yuv[i] = data[temp-x-1];
					yuv[i+1] = data[temp-x];
					i+=2;
					temp+=imageWidth;
				}
			}
			
			return yuv;
			
	 }
	
	// Writes the columns of a YUV420sp frame as rows (transposes the frame)
	static public  byte[] YUV420spRotatePositive90(byte[] data, int imageWidth, int imageHeight) 
	  {  
	        byte[] yuv = new byte[data.length];  
	        // Rotate the Y luma  
	        int i = 0;
			int startPos = 0, nLen = 0;
			if(0 != imageWidth || 0 != imageHeight)
			{
				startPos =  imageWidth * imageHeight;;//计算U、V分址起始点
				nLen =  imageHeight >>1;//计算UV区域长度
			}
			
			//rotation Y
			for(int x = 0;x < imageWidth;x++)
			{
				// Output row x is source column x read top to bottom. With w=4, h=2, x=1 writes
				// data[1] and then data[5].
				int temp=0;
				for(int y = 0;y < imageHeight;y++)
				{
					yuv[i] = data[temp+x];
					i++;
					temp+=imageWidth;
				}
			}
			
			//rotation UV
			for(int x=0;x<imageWidth;x+=2)
			{
				int temp=startPos;
				for(int y=0;y<nLen;y++)
				{
					// Chroma pairs at columns x and x+1 are copied in order, down each of the h/2
					// chroma rows.
					yuv[i] = data[temp+x];
					yuv[i+1]=data[temp+x+1];
					i+=2;
					temp+=imageWidth;
				}
			}
			
			return yuv;
			
	 }

	public void run(){
	}
	
	/**
	 * Resets the shared handle to 0, so faceQuality returns -1 until faceOpen is called again.
	 */
	static public void faceClose()
	{
		Destroy(hFaceQuality);
		hFaceQuality=0;
	}
	/* Creates the native quality checker with the built-in thresholds
	   and the given model file. */
	static public int faceOpen(String ModeName)
	{
		// A checker that is already open is released before the new one replaces it.
		if(hFaceQuality != 0 ){
			faceClose();
		}
		/* set algorithm thereshold*/
		float []  detPara ={
			1.000000f,
			1.000000f,
			1.000000f,
			1.000000f,
			0.000000f,
			1.000000f,
			1.000000f,
			0.000000f,
			0.000000f,
			0.000000f,
			4.000000f,
			1.000000f,
			0.000000f,
			1.100000f,
			3.000000f,
			60.000000f,
			0.000000f,
			1.000000f,
			1.200000f,
			3.000000f,
			24.000000f,
			18.000000f,
			0.000000f,
			0.000000f,
			1.200000f,
			3.000000f,
			24.000000f,
			18.000000f,
			0.000000f,
			0.000000f,
			1.200000f,
			3.000000f,
			30.000000f,
			18.000000f,
			0.000000f,
			0.000000f,
			1.200000f,
			3.000000f,
			24.000000f,
			18.000000f,
			0.000000f,
			0.000000f,
			35.000000f,
			0.200000f,
			20.000000f,
			40.000000f,
			220.000000f,
			0.120000f,
			40.000000f,
			1.000000f
		};
		
		// Create gets the 50-value threshold array above unchanged, plus the model path.
		hFaceQuality = Create(detPara, ModeName);
		Log.i("FaceQuality----------", String.format("hFaceQuality,%d", hFaceQuality));
		
		// Both -1 and 0 count as failure. -1 is reset to 0 so that the "not open" test in
		// faceQuality still applies.
		if (hFaceQuality == -1)
		{
			hFaceQuality = 0;
			return -1;
		}
		else if (hFaceQuality == 0)
		{
			return -1;
		}			
		return 0;
	}

	/**
	 * Returns -1 with no output when no checker is open. Returns 0 with pImageQuality[0] = 0 when
	 * the overall code is 0. Otherwise it writes the flag mask and returns -1. pImageQuality needs
	 * at least one element, and ModeName goes to Check as its model argument.
	 */
	static public int faceQuality(image_ iamgeAddr, long[] pImageQuality, String ModeName)
	{
		int res = QUALITY_OK;
		if(hFaceQuality == 0)
		{
			return -1;
		}
		// lfQualified is read to its last slot below: 5 boxes × 4 + 21 points × 2 + 3 angles +
		// margin + eye distance + 3 illumination values + 2 glasses values = 72.
		float[] lfPara = new float[50];
		float[] lfQualified = new float[72];
		int[] iQualifiedCode = new int[12];
		
		// Only the first four slots of lfPara are filled; the rest stay 0.
		lfPara[0] = iamgeAddr.width;
		lfPara[1] = iamgeAddr.height;
		lfPara[2] = iamgeAddr.type;
		lfPara[3] = iamgeAddr.rot; 
		byte []img_data = iamgeAddr.data;
		
		// Check's return value is only logged. All results arrive through lfQualified and
		// iQualifiedCode.
		Log.i("FaceQuality----------", String.format("Check res %d", Check(hFaceQuality, img_data, lfPara, lfQualified, iQualifiedCode, ModeName)));
		
		/*locate result*/
		int nIndex = 0;
		float[] region_=new float[11];
		
		// Each box takes four consecutive floats: left, top, width, height. The five boxes fill
		// indices 0–19.
		region_[0] = lfQualified[nIndex++];
		region_[1] = lfQualified[nIndex++];
		region_[2] = lfQualified[nIndex++];
		region_[3] = lfQualified[nIndex++];
		Log.i("FaceQuality----------", String.format("Face Location:left %f, top %f, width %f, height %f", region_[0], region_[1], region_[2], region_[3]));
		
		region_[0] = lfQualified[nIndex++];
		region_[1] = lfQualified[nIndex++];
		region_[2] = lfQualified[nIndex++];
		region_[3] = lfQualified[nIndex++];
		Log.i("FaceQuality----------", String.format("Left eye Location:left %f, top %f, width %f, height %f", region_[0], region_[1], region_[2], region_[3]));
		
		region_[0] = lfQualified[nIndex++];
		region_[1] = lfQualified[nIndex++];
		region_[2] = lfQualified[nIndex++];
		region_[3] = lfQualified[nIndex++];
		Log.i("FaceQuality----------", String.format("Right eye Location:left %f, top %f, width %f, height %f", region_[0], region_[1], region_[2], region_[3]));
		
		region_[0] = lfQualified[nIndex++];
		region_[1] = lfQualified[nIndex++];
		region_[2] = lfQualified[nIndex++];
		region_[3] = lfQualified[nIndex++];
		Log.i("FaceQuality----------", String.format("Mouth Location:left %f, top %f, width %f, height %f", region_[0], region_[1], region_[2], region_[3]));
		
		region_[0] = lfQualified[nIndex++];
		region_[1] = lfQualified[nIndex++];
		region_[2] = lfQualified[nIndex++];
		region_[3] = lfQualified[nIndex++];
		Log.i("FaceQuality----------", String.format("OpenEye Location:left %f, top %f, width %f, height %f", region_[0], region_[1], region_[2], region_[3]));
		
		// 21 landmark x,y pairs occupy indices 20–61.
		for (int i = 0; i < 21; i++)
		{
			region_[0] = lfQualified[nIndex++];
			region_[1] = lfQualified[nIndex++];
			Log.i("FaceQuality----------", String.format("Alignment[%d]:x %f, y %f", i, region_[0], region_[1]));
		}
		
		// Indices 62–64 hold yaw, roll and pitch.
		region_[0] = lfQualified[nIndex++];
		region_[1] = lfQualified[nIndex++];
		region_[2] = lfQualified[nIndex++];
		Log.i("FaceQuality----------", String.format("Face Angle: yaw:%f, roll:%f, pitch:%f", region_[0], region_[1], region_[2]));
		
		region_[0] = lfQualified[nIndex++];
		Log.i("FaceQuality----------", String.format("Margin:%f", region_[0]));
		
		region_[0] = lfQualified[nIndex++];
		Log.i("FaceQuality----------", String.format("Eye distance:%f", region_[0]));

		region_[0] = lfQualified[nIndex++];
		region_[1] = lfQualified[nIndex++];
		region_[2] = lfQualified[nIndex++];
		Log.i("FaceQuality----------", String.format("illumination: intensity:%f, definition1:%f, homogeneity:%f", region_[0], region_[1], region_[2]));

		/*Glass check: detection result and its confidence*/
		region_[0] = lfQualified[nIndex++];
		region_[1] = lfQualified[nIndex++];
		Log.i("FaceQuality----------", String.format("haveGlass  %f, confGlass %f", region_[0], region_[1]));
		// The cast truncates toward zero, so 1.0 gives 1 and 0.9 gives 0. Only a truncated value
		// of 1 sets QUALITY_ERR_GLASS.
		int haveGlass = (int)region_[0];

		// Per the log below, the twelve codes are: overall, face, left eye, right eye, mouth, open
		// eye, angle, margin, eye distance, intensity, definition and homogeneity.
		int qualifiedCode[] = new int[12];
		qualifiedCode[0] = iQualifiedCode[0];
		qualifiedCode[1] = iQualifiedCode[1];
		qualifiedCode[2] = iQualifiedCode[2];
		qualifiedCode[3] = iQualifiedCode[3];
		qualifiedCode[4] = iQualifiedCode[4];
		qualifiedCode[5] = iQualifiedCode[5];
		qualifiedCode[6] = iQualifiedCode[6];
		qualifiedCode[7] = iQualifiedCode[7];
		qualifiedCode[8] = iQualifiedCode[8];
		qualifiedCode[9] = iQualifiedCode[9];
		qualifiedCode[10] = iQualifiedCode[10];
		qualifiedCode[11] = iQualifiedCode[11];
		Log.i("FaceQuality----------", String.format("Qualified %d faceDet %d lEyeDet %d rEyeDet %d mouthDet %d openEyeDet %d faceAngle %d faceMargin %d eyeDis %d illuIntensity %d imgDefinition %d IllumHomog %d", 
				qualifiedCode[0], qualifiedCode[1], qualifiedCode[2], qualifiedCode[3],qualifiedCode[4],qualifiedCode[5],qualifiedCode[6],qualifiedCode[7],qualifiedCode[8],qualifiedCode[9],qualifiedCode[10],qualifiedCode[11]));
					
		//people if eyeglasses         	
		if (haveGlass == 1){
			res |= QUALITY_ERR_GLASS;
		}
		
		// An overall code of 0 reports QUALITY_OK. The glasses bit gathered above is dropped,
		// because res is never written in this case.
		if (qualifiedCode[0] == 0){
			pImageQuality[0] = 0;
			return 0;
		}
		if(qualifiedCode[1] == 1){
			res |= QUALITY_ERR_NOFACE;
		}
		// Any of the three part codes equal to 1 sets the single BLOCKFACE bit.
		if(qualifiedCode[2] == 1 || qualifiedCode[3] == 1 || qualifiedCode[4] == 1){
			res |= QUALITY_ERR_BLOCKFACE;
		}
		
		if (qualifiedCode[5] == 1){
			res |= QUALITY_ERR_ClOSEEYE;
		}
		// The angle code is a single value, so at most one pose bit is set. Values 1–5 map to
		// left, right, tilt, up and down; any other value adds nothing.
		if(qualifiedCode[6] == 1){
			res |= QUALITY_ERR_LOOKLEFT;
		}
		else if(qualifiedCode[6] == 2){
			res |= QUALITY_ERR_LOOKRIGHT;
		}
		else if(qualifiedCode[6] == 3){
			res |= QUALITY_ERR_HEADTILT;
		}
		else if(qualifiedCode[6] == 4){
			res |= QUALITY_ERR_LOOKUP;
		}
		else if(qualifiedCode[6] == 5){
			res |= QUALITY_ERR_LOOKDOWN;
		}
		int faceMargin = qualifiedCode[7];
		int eyeDistance = qualifiedCode[8];
		// A code of 1 means too dark and 2 means too bright; other values add nothing.
		if (qualifiedCode[9] == 1){
			res |= QUALITY_ERR_LIGHT_TOOLOW;
		}
		else if (qualifiedCode[9] == 2){
			res |= QUALITY_ERR_LIGHT_TOOHIGH;
		}
		if (qualifiedCode[10] == 1){
			res |= QUALITY_ERR_IMAGE_BLURRED;
		}
		if (qualifiedCode[11] == 1){
			res |= QUALITY_ERR_LIGHT_UNEVEN;
		}
		
		// Example: angle code 2 plus mouth code 1, with no glasses, gives 0x0010 | 0x0002 =
		// 0x0012.
		pImageQuality[0] = res;
		
		Log.d("TAG", "质量检测end");
		
		// This path returns -1 whatever res holds, so callers must read pImageQuality[0] for the
		// outcome.
		return -1;
		
	}

}

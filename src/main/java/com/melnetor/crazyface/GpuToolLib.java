/*
 * Exposes a native image filter through static methods that share process-wide state.
 * `initGLFilter` and `uninitGLFilter` keep a reference count, so the native `init` runs only for
 * the first caller and `uninit` only when the last caller leaves. `setImage` records the bitmap
 * size and hands the bitmap to native `set`. `getImage` runs native `get` on the input bitmap,
 * logs the elapsed milliseconds and returns that same bitmap object.
 */
package com.melnetor.crazyface;

import android.graphics.Bitmap;
import android.util.Log;

public class GpuToolLib {
	
	// Reference count of initGLFilter callers; the native filter is released when it drops to zero
	private static int initRef = 0; 
	private static int nWidth=0;
	private static int nHeight=0;
	  public static void setImage(Bitmap image)
	  {
		  
		  nWidth=image.getWidth();
		  nHeight=image.getHeight();
		  set(image);
	  }
	  public static void initGLFilter(){
		  // Post-increment compares the old count, so only a caller that finds 0 runs init; later
		  // callers only raise the count.
		  if(initRef++<=0){
			  init();
		  }
	  }
	  public static void uninitGLFilter(){
		  // The guard keeps extra uninit calls from driving the count below zero or repeating
		  // uninit.
		  if(initRef>0){
			  initRef--;
			  if(initRef==0){
				  uninit();
			  }
		  }
	  }
	  public static Bitmap getImage(int nMethod,Bitmap inImage,Bitmap []resource)
	  {
		  
		  long start=System.currentTimeMillis();
		  get(inImage , nMethod,resource);
		  long end=System.currentTimeMillis();
		  Log.i("getImage cost",""+(end-start));
		  // The native result code is discarded; the caller gets back the very bitmap it passed
		  // in.
		  return inImage;
	  }
	  private static native int get(Bitmap inImage,int nMethod,Bitmap []resource);
	  private static native int init();
	  private static native int set(Bitmap inImage);
	  private static native void uninit();
	  
}

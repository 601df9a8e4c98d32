/*
 * Loads the files of a template stored under the root path mRoot: a thumbnail, other bitmaps and
 * config text. Each relative path is looked up first among the app's bundled assets under "res",
 * then under the local resource directory. Bitmaps are decoded at half size on screens narrower
 * than 540 pixels. Two templates are equal when their roots are equal.
 */
package com.melnetor.crazyface.composer;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.util.Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public abstract class Template
{
	private static final String		CONFIG_FILE		= "config.dat";
	private static final String		THUMB_FILE		= "thumb.dat";

	public String					mRoot			= null;
	/**
	 * A weak reference lets the thumbnail be reclaimed; getThumbnail reloads it on the next call.
	 */
	private WeakReference<Bitmap>	mRefThumb		= null;

	public Template(String path)
	{
		mRoot = path;
	}

	/**
	 * 获取模板的缩略图片。
	 */
	public Bitmap getThumbnail()
	{
		if (mRefThumb == null || mRefThumb.get() == null)
		{
			// 重新从文件中加载
			Bitmap bmpThumb = createBitmap(mRoot + "/" + THUMB_FILE);
			if (bmpThumb != null)
				mRefThumb = new WeakReference<Bitmap>(bmpThumb);
		}

		// Still null if the load failed, in which case null is returned.
		if (mRefThumb == null || mRefThumb.get() == null)
			return null;

		return mRefThumb.get();
	}

	public int getSampleSize()
	{
		return AppConfig.getInstance().screenWidth < 540 ? 2 : 1;
	}

	/**
	 * 根据路径获取文件流。先从assets里获取，失败则从本地路径获取
	 */
	protected InputStream openFileInputStream(String path)
	{
		InputStream is = null;
		try
		{
			AssetManager am = AppConfig.getInstance().appContext.getAssets();
			is = am.open("res" + path);
		}
		catch (IOException e)
		{
			try
			{
				// 加载失败的话则从本地路径加载资源
				is = new FileInputStream(AppConfig.RES_LOCAL_PATH + path);
			}
			catch (FileNotFoundException e1)
			{
				is = null;
				e1.printStackTrace();
			}
			// Both traces are printed when the fallback also fails, and null is returned.
			e.printStackTrace();
		}

		return is;
	}

	protected Bitmap createBitmap(String path)
	{
		InputStream is = null;
		Bitmap bmp = null;
		try
		{
			is = openFileInputStream(path);
			if (is != null)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves each dimension.
				options.inSampleSize = getSampleSize();
				bmp = BitmapFactory.decodeStream(is, null, options);
			}

		}
		catch (Exception e)
		{
		}
		finally
		{
			Util.closeSilently(is);
		}

		return bmp;
	}

	protected String loadConfigJson()
	{
		String path = mRoot + "/" + CONFIG_FILE;
		InputStream is = null;
		InputStreamReader reader = null;
		try
		{
			is = openFileInputStream(path);

			// If no stream could be opened, building the reader on null throws, and the method
			// returns null.
			reader = new InputStreamReader(is);

			StringBuilder sb = new StringBuilder();

			char cbuf[] = new char[512];
			int len;
			// read returns -1 at end of stream, which ends the loop; the platform default charset
			// decodes the text.
			while ((len = reader.read(cbuf)) > 0)
				sb.append(cbuf, 0, len);

			return sb.toString();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			Util.closeSilently(reader);
			Util.closeSilently(is);
		}

		return null;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		else if (o == null || !(o instanceof Template))
			return false;

		else
			return mRoot.equals(((Template) o).mRoot);
	}

	@Override
	public String toString()
	{
		// Returns the last path segment together with its leading slash.
		return mRoot.substring(mRoot.lastIndexOf('/'));
	}
}

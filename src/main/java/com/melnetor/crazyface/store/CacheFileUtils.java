/*
 * File helpers for downloads: a storage check, a path builder that creates its folder, and an
 * unzip into a folder. The unzip streams each entry through a 4 KB buffer and closes both streams
 * of every entry, and the zip file at the end, even when a copy throws.
 */
package com.melnetor.crazyface.store;

import android.os.Environment;

import com.melnetor.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CacheFileUtils {

	public static boolean isSDCardAvaiable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// dir + "/" + fileName; the folder is made if it is missing
	public static String getApkPath(String fileName, String dir) {
		File d = new File(dir);
		if (!d.exists()) {
			d.mkdirs();
		}
		// Example: the file name "a.apk" with dir "/x" gives "/x/a.apk"; the folder exists even if
		// the file is never written.
		return dir + "/" + fileName;
	}

	// Unzips every entry of zip under destDir, keeping the entries' folders
	public static void unZipFiles(File zip, String destDir) throws IOException {
		File dest = new File(destDir);
		ZipFile zf = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names with folders are joined under dest, so "img/1.png" becomes
				// destDir/img/1.png.
				File out = new File(dest, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are made here as well, because an entry may come before its
				// folder's entry or have none.
				out.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buf = new byte[4096];
					int len;
					// read returns -1 at the end of the entry, which ends the copy.
					while ((len = in.read(buf)) > 0) {
						os.write(buf, 0, len);
					}
				} finally {
					Util.closeSilently(in);
					Util.closeSilently(os);
				}
			}
		} finally {
			zf.close();
		}
	}
}

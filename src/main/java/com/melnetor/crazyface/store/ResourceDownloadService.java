/*
 * Runs a process-wide download queue: callers add OnlineResource items, and one worker thread
 * started by start takes them in FIFO order. For each item it fetches the archive over HTTP,
 * following redirects, writes it to storage, unzips it into the download folder and deletes the
 * zip. Two monitors split the shared state: mLockTask guards the queue and is the worker's
 * wait/notify point, and mLockLstn guards the listener list that every event is broadcast to.
 * mDownPath is read when each download begins, and each resource's mState moves from 1 (queued) to
 * 2 (downloading) to 3 (unpacked), or to 0 on cancel or failure.
 */
package com.melnetor.crazyface.store;

import android.net.http.AndroidHttpClient;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class ResourceDownloadService implements Runnable {
	
	private static ResourceDownloadService sInstance = null;
	private LinkedList<OnlineResource> mTaskQueue = null;
	private LinkedList<OnDownloadListener> mDownladListener = null;
	
	/**
	 * Guards mTaskQueue and also serves as the monitor the worker waits on and is notified
	 * through.
	 */
	private Object mLockTask = new Object();
	private Object mLockLstn = new Object();
	private Thread mDownloadThread = null;
	private boolean mIsRunning = false;
	private String mDownPath;
	
	public static ResourceDownloadService getInstance() {
		if (sInstance == null)
			sInstance = new ResourceDownloadService();
		
		return sInstance;
	}
	
	
	private ResourceDownloadService() {
		mTaskQueue = new LinkedList<OnlineResource>();
		mDownladListener = new LinkedList<OnDownloadListener>();
	}
	
	/**
	 * Does nothing while mIsRunning is true. After stop clears the flag, a later start spawns a
	 * new thread.
	 */
	public void start() {
		if (!mIsRunning) {
			mIsRunning = true;
		
			mDownloadThread = new Thread(this);
			mDownloadThread.start();
		}
	}
	
	/**
	 * Clears the flag under the queue lock and wakes the worker, so a wait on an empty queue
	 * returns and run exits. A download already under way runs to its end before the outer loop
	 * sees the flag.
	 */
	public void stop() {
		synchronized (mLockTask) {
			mIsRunning = false;
			mLockTask.notifyAll();
		}
	}
	
	public boolean isEmpty() {
		return mTaskQueue.isEmpty();
	}
	
	/**
	 * Removing and then re-adding moves an already registered listener to the end, so it is held
	 * once and is notified after the others.
	 */
	public void addOnDownloadListener(OnDownloadListener l) {
		synchronized(mLockLstn) {
			if (mDownladListener.contains(l))
				mDownladListener.remove(l);
			
			mDownladListener.add(l);
		}
	}
	
	public void delOnDownloadListener(OnDownloadListener l) {
		synchronized(mLockLstn) {
			mDownladListener.remove(l);
		}
	}
	
	public void clearOnDownladListener() {
		synchronized(mLockLstn) {
			mDownladListener.clear();
		}
	}
	
	public boolean contains(OnlineResource res) {
		synchronized(mLockTask) {
			return mTaskQueue.contains(res);
		}
	}
	
	/**
	 * Duplicates, judged by equals, are ignored, so a resource is queued at most once. notify
	 * wakes the single worker if it is waiting.
	 */
	public void addDownloadTask(OnlineResource res) {
		synchronized(mLockTask) {
			if (!mTaskQueue.contains(res)) {
				res.mState = 1;
				mTaskQueue.add(res);
				mLockTask.notify();
			}
		}
	}
	
	public void setDownPath(String path){
		mDownPath = path;
	}
	
	/**
	 * Only a resource still in the queue can be cancelled. Once the worker has polled it, remove
	 * returns false and no CANCEL event is sent. The event goes out after the queue lock is
	 * released.
	 */
	public void delDownloadTask(OnlineResource res) {
		boolean del = false;
		synchronized(mLockTask) {
			del = mTaskQueue.remove(res);
			if (del) {
				res.mState = 0;
			}
		}
		
		if (del && mDownladListener != null) {
			synchronized (mLockLstn) {
				for (OnDownloadListener l : mDownladListener) {
					l.onDownloadEvent(res, OnDownloadListener.DOWNLOAD_CANCEL, 0);
				}
			}
		}
	}
	
	/**
	 * Copies the queue under the lock and empties it, then broadcasts CANCEL for each copied item
	 * outside the queue lock.
	 */
	public void clearDownloadTask() {
		ArrayList<OnlineResource> l = new ArrayList<OnlineResource>();
		
		synchronized(mLockTask) {
			l.addAll(mTaskQueue);
			mTaskQueue.clear();
		}
		
		if (mDownladListener != null) {
			for (OnlineResource res : l) {
				synchronized (mLockLstn) {
					for (OnDownloadListener lsn : mDownladListener) {
						lsn.onDownloadEvent(res, OnDownloadListener.DOWNLOAD_CANCEL, 0);
					}
				}
			}
		}
	}

	
	@Override
	public void run() {
		// Waits while the queue is empty and re-checks under the lock, so a task added between the
		// outer check and the wait is not slept through. It then polls one task and downloads it
		// on this thread.
		while (mIsRunning) {
			while (mTaskQueue.isEmpty()) {
				synchronized (mLockTask) {
					try {
						if (mTaskQueue.isEmpty())
							mLockTask.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// A stop that wakes the wait ends the thread here, before another task is taken.
				if (!mIsRunning) return;
			}
			
			OnlineResource res = null;
			synchronized(mLockTask) {
				res = mTaskQueue.poll();
			}
			
			// poll gives null if the queue was emptied after the emptiness check, for example by
			// clearDownloadTask, so the loop goes back to waiting.
			if (res == null) continue;
			
			downloadResource(res);
		}
	}
	
	private void downloadResource(OnlineResource res) {
		// START is broadcast before the storage check, so listeners can see START followed
		// directly by ERROR.
		res.mState = 2;
		
		if (mDownladListener != null) {
			synchronized(mLockLstn) {
				for (OnDownloadListener l : mDownladListener) {
					l.onDownloadEvent(res, OnDownloadListener.DOWNLOAD_START, 0);
				}
			}
		}
		if (CacheFileUtils.isSDCardAvaiable()) {
			String downloadPath = AppConfig.RES_LOCAL_PATH + mDownPath;
			String apkName = res.mKey + ".zip";
			// The archive is named after the resource key, so key abc gives abc.zip, and any file
			// or directory already at that path is removed first.
			String filePath = CacheFileUtils.getApkPath(apkName, downloadPath);
			
			File file = new File(filePath);
			if (file.exists()) {
				Util.deleteDir(file);
			}
			
			String url = res.mPath;
			
			AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
			
			HttpResponse response = null;
			int statusCode = 0;
			// track '301', '302' Redirect
			while(true) {  
                HttpGet get = new HttpGet(url);  
                // Asks for the body from byte 0 to the end.
                get.addHeader("RANGE", "bytes=" + 0 + "-");  
                
                try {  
                    response = client.execute(get);  
                    statusCode = response.getStatusLine().getStatusCode();  
                    if(statusCode / 100 == 3) {
                        url = response.getLastHeader("Location").getValue();  
                        continue;  
                    }  
                } catch (IOException exception) {  
                } 
                break;  
            }
			
			if (statusCode / 100 == 2) {
				long length = 0;
				File tmpFile = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					length = response.getEntity().getContentLength();
					is = response.getEntity().getContent();		
					String tmpFilePath = CacheFileUtils.getApkPath(apkName, downloadPath);
					tmpFile = new File(tmpFilePath);			
					if (tmpFile.exists()) {
						tmpFile.delete();
					}
					fos = new FileOutputStream(tmpFile);
					BufferedInputStream bis = new BufferedInputStream(is);

					byte[] buffer = new byte[1024];
					long total = 0;
					int progress,oldProgress = 0;
					while ((progress = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, progress);
						fos.flush();
						total += progress;
						// report the progress to the listeners in 5% steps
						progress = (int) (total * 100 / length);
						// Percent is total*100/length. With a length of 200000, a total of 10000
						// gives 5 and fires an event, and the next event comes at 10. Because
						// oldProgress must be exceeded, no step is reported twice, and a step
						// jumped over by one read, such as going from 4 to 6, is not reported.
						if (progress > oldProgress && progress % 5 == 0) {
							if (mDownladListener != null) {
								synchronized (mLockLstn) {
									for (OnDownloadListener l : mDownladListener) {
										l.onDownloadEvent(res,
												OnDownloadListener.DOWNLOAD_PROGRESS,
												progress);
									}
								}
							}
							oldProgress = progress;
						}
					}						
					bis.close();
					is.close();
					fos.close();
				} catch (IOException e) {
					Util.closeSilently(fos);
					Util.closeSilently(is);
					if (mDownladListener != null) {
						synchronized (mLockLstn) {
							for (OnDownloadListener l : mDownladListener) {
								l.onDownloadEvent(res,
										OnDownloadListener.DOWNLOAD_ERROR, 0);
							}
						}
					}
					// On a read or write failure the streams are closed, ERROR is sent and the
					// resource goes back to 0 before the client is closed.
					res.mState = 0;
					if(client!=null)
						client.close();
					return;
				}
				
				if(client!=null)
					client.close();
				
				File downFile = new File(filePath);
				if (tmpFile != null) {
					tmpFile.renameTo(downFile);
					// Opening the file throws if it cannot be read, which skips the unzip and
					// lands on the ERROR broadcast below.
					try {
						BufferedInputStream bis = new BufferedInputStream(
								new FileInputStream(downFile));
						bis.close();
						File zip = new File(downloadPath + "/" + apkName);
						CacheFileUtils.unZipFiles(zip, downloadPath+"/");
						downFile.delete();
						// mState is set to 3 before FINISH goes out, so listeners that read it
						// during the callback already see the finished state.
						res.mState = 3;
						if (mDownladListener != null) {
							synchronized (mLockLstn) {
								for (OnDownloadListener l : mDownladListener) {
									l.onDownloadEvent(res,
											OnDownloadListener.DOWNLOAD_FINISH, 0);
								}
							}
						}
						res.mState = 3;
						return;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Reached when tmpFile is null or when opening the file or unzipping throws an
				// IOException.
				if (mDownladListener != null) {
					synchronized (mLockLstn) {
						for (OnDownloadListener l : mDownladListener) {
							l.onDownloadEvent(res,
									OnDownloadListener.DOWNLOAD_ERROR, 0);
						}
					}
				}
				res.mState = 0;
				return;
			} else {
				if (mDownladListener != null) {
					synchronized (mLockLstn) {
						for (OnDownloadListener l : mDownladListener) {
							l.onDownloadEvent(res,
									OnDownloadListener.DOWNLOAD_ERROR, 0);
						}
					}
				}
			}
			res.mState = 0;
				
			if(client!=null)
				client.close();
		}else {
			if (mDownladListener != null) {
				synchronized (mLockLstn) {
					for (OnDownloadListener l : mDownladListener) {
						l.onDownloadEvent(res,
								OnDownloadListener.DOWNLOAD_ERROR, 0);
					}
				}
			}
			res.mState = 0;
		}
	}
	
	/**
	 * Events arrive on the worker thread, except CANCEL, which runs on the thread that called
	 * delDownloadTask or clearDownloadTask. arg holds the percent for PROGRESS and 0 for every
	 * other event. Callbacks run while mLockLstn is held, so another thread that registers or
	 * removes a listener waits until the broadcast ends.
	 */
	public interface OnDownloadListener {
		int DOWNLOAD_START = 0;
		int DOWNLOAD_FINISH = 1;
		int DOWNLOAD_PROGRESS = 2;
		int DOWNLOAD_CANCEL = 3;
		int DOWNLOAD_ERROR = 4;
		
		void onDownloadEvent(OnlineResource or, int type, int arg);
	}
}

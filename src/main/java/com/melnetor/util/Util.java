package com.melnetor.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.setting.FeedBackActivity;

import java.io.Closeable;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
	private static final long PRAISE_PERIOD = 7L * 24 * 60 * 60 * 1000;
	private static final int DEF_LIMIT_COUNT = 2;
	private static final String KEY_JUMP_DAY = "jumpday";

	public static void Assert(boolean cond) {
		if (!cond) {
			throw new AssertionError();
		}
	}

	public static Rect RectFtoRect(RectF r) {
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Throwable t) {
			// ignored
		}
	}

	public static void joinThreadSilently(Thread t) {
		if (t == null) {
			return;
		}
		try {
			t.join();
		} catch (InterruptedException e) {
			// ignored
		}
	}

	// Deletes a file, or a folder with everything in it.
	public static void deleteDir(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		file.delete();
	}

	public static boolean isNetworkAvailable(Context context) {
		return AppConfig.getInstance().isNetworkConnected(context);
	}

	// Without a network a toast tells the user and false is answered.
	public static boolean checkNetworkShowAlert(Context context) {
		if (isNetworkAvailable(context)) {
			return true;
		}
		ToastUtil.showShortToast(context, R.string.common_network_error);
		return false;
	}

	public static boolean isAppInstalled(String pkg, Context context) {
		return AppUtils.isAppInstalled(pkg, context);
	}

	/**
	 * Shows a progress dialog while job runs on its own thread; the dialog is dismissed through
	 * handler once the job ends.
	 */
	public static void startBackgroundJob(final Activity activity, String title, String message,
			final Runnable job, final Handler handler) {
		final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					job.run();
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (dialog.isShowing() && dialog.getWindow() != null) {
								try {
									dialog.dismiss();
								} catch (IllegalArgumentException e) {
									// the activity's window is already gone
								}
							}
						}
					});
				}
			}
		});
		t.setName("BackgroundJob");
		t.start();
	}

	/**
	 * Counts launches for the "rate us" dialog in the "likeapp20151117" prefs: launches less than
	 * 7 days apart add up, a longer pause starts again from 1.
	 */
	public static void initPraiseVariable(Context context) {
		SharedPreferences sp = context.getSharedPreferences(AppConfig.LikeApp, 0);
		long now = System.currentTimeMillis();
		long last = sp.getLong(AppConfig.LastLaunchTime, 0);
		int count = sp.getInt(AppConfig.LaunchCount, 0);
		if (last == 0 || now - last > PRAISE_PERIOD) {
			count = 1;
		} else {
			count++;
		}
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(AppConfig.LaunchCount, count);
		edit.putLong(AppConfig.LastLaunchTime, now);
		if (!sp.contains(AppConfig.LimitCount)) {
			edit.putInt(AppConfig.LimitCount, DEF_LIMIT_COUNT);
		}
		edit.commit();
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	// True when the dialog was already shown today.
	public static boolean isTodayJumpDialog(SharedPreferences sp) {
		return today().equals(sp.getString(KEY_JUMP_DAY, ""));
	}

	public static void setTodayJumpStateTrue(SharedPreferences sp) {
		sp.edit().putString(KEY_JUMP_DAY, today()).commit();
	}

	/**
	 * The "do you like us" dialog: ok rates the app in the market, feedback opens the feedback
	 * screen, no thanks and cancel close it. fromSetting: opened from the settings screen.
	 */
	public static void showLikeAppDialog(final Activity activity, boolean fromSetting) {
		final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
		dialog.setContentView(R.layout.dialog_like_app);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		dialog.findViewById(R.id.cancel_image).setOnClickListener(close);
		dialog.findViewById(R.id.btn_no_thanks).setOnClickListener(close);
		dialog.findViewById(R.id.btn_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.startActivity(new Intent(activity, FeedBackActivity.class));
			}
		});
		dialog.findViewById(R.id.btn_ok_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName()));
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastUtil.showShortToast(activity, R.string.text_not_installed_market_app);
					return;
				}
				activity.getSharedPreferences(AppConfig.LikeApp, 0).edit()
						.putBoolean(AppConfig.ClickOk, true).commit();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}

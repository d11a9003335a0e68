/*
 * Downloads a file from the given URL after the user confirms, showing a horizontal progress
 * dialog, then opens the file with the package installer. The network copy runs on a new thread.
 * Success and failure are posted to a main-looper handler, which dismisses the dialog before
 * acting. progressDialog is created per download and shared by both threads.
 */
package com.sylelor.jdz.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sylelor.jdz.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包：先询问，后台下载到 SAVE_PIC_PATH/jdz/ 并显示进度，完成后打开安装
 */
public class DownLoadManager {
	private Context mContext;
	private String url;
	private ProgressDialog progressDialog;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread built this
	 * object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public DownLoadManager(Context context, String url) {
		this.mContext = context;
		this.url = url;
	}

	public void showDownloadDialog() {
		new AlertDialog.Builder(mContext).setTitle("下载提示").setMessage("是否下载并安装该应用？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void download() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(Config.SAVE_PIC_PATH + "/jdz/");
					dir.mkdirs();
					// Named after the last path segment of the URL, so a path ending in /app.apk
					// saves as app.apk. An existing file with that name is overwritten.
					final File file = new File(dir, new File(Uri.parse(url).getPath()).getName());
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					// getContentLength returns -1 when the server sends no length, and the total >
					// 0 check then leaves progress at 0.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					long count = 0;
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						count += len;
						if (total > 0) {// ProgressBar 自己切到主线程刷新
							// Long arithmetic keeps count * 100 from overflowing. For example,
							// 2048000 of 4096000 bytes gives 50.
							progressDialog.setProgress((int) (count * 100 / total));
						}
					}
					out.close();
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// NEW_TASK lets mContext start the installer even when it is not an
							// Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
				} catch (Exception e) {
					// Any failure, such as a bad URL, a timeout or a write error, is logged and
					// followed by a toast, with no retry.
					DebugUtility.showLog(e.toString());
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							ToastUtils.showToast(mContext, "下载失败");
						}
					});
				}
			}
		}).start();
	}
}

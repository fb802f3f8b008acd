/*
 * Runs on the thread whose looper it was created on, which is the main thread since the activity
 * constructs it, and turns message codes into view and bitmap changes on PreActivity's
 * package-private fields; unknown codes are ignored.
 */
package com.garvefen.figurepicture;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class PreActivityHandler extends Handler{
	final PreActivity activity;
	PreActivityHandler(final PreActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(final Message m){
		switch (m.what) {
		case 2:  //重置显示的图片和工作画布
			activity.imageView.setImageBitmap(activity.sourceBitmap);
			// The canvas is rebuilt because the old one still targets the replaced bitmap.
			activity.workingBitmap = activity.sourceBitmap.copy(activity.sourceBitmap.getConfig(), true);
			activity.canvas = new Canvas(activity.workingBitmap);
			break;
		case 3://隐藏进度条并恢复按钮可点击
			activity.progressBar.setVisibility(View.GONE);
			activity.filterButton1.setClickable(true);
			activity.filterButton2.setClickable(true);
			activity.filterButton3.setClickable(true);
			activity.filterButton4.setClickable(true);
			activity.editSaveLayout.setClickable(true);
			break;
		case 4:
			Toast.makeText(activity,
					activity.getApplicationContext().getResources().getString(R.string.alert_dialog_title_3),
					Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(activity,
					activity.getApplicationContext().getResources().getString(R.string.alert_dialog_title_3),
					Toast.LENGTH_SHORT).show();
			// Code 5 is the only case here that starts a Weibo share, after the toast.
			activity.shareToWeibo();
			break;
		default:
			break;
		}
	}
}

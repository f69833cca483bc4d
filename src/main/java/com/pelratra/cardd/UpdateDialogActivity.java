/*
 * Shows an update prompt built from an AppUpdateRes passed in the "data" extra, but only when its
 * isUpdate() is true. The dialog shows version, size and change notes, and its title marks forced
 * updates. Confirm finishes the activity and starts DownloadService with the client URL. Cancel
 * finishes it too, exiting the whole app first if the update is forced. onDestroy dismisses the
 * dialog and, for a forced update, exits the app on every real teardown.
 */
package com.pelratra.cardd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelratra.cardd.global.AppManager;
import com.pelratra.cardd.model.AppUpdateRes;
import com.pelratra.cardd.service.DownloadService;

/**
 * 有新版本更新时的弹出
 */
public class UpdateDialogActivity extends BaseActivity implements View.OnClickListener
{
    private AppUpdateRes mAppUpdateRes;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updateapp);
        mAppUpdateRes = (AppUpdateRes) getIntent().getSerializableExtra("data");
        // When isUpdate() is false, no dialog is shown and the activity stays on its plain layout.
        if (mAppUpdateRes.isUpdate())
            showUpdateDialog(mAppUpdateRes);
    }

    @Override
    protected void onDestroy()
    {
        if (dialog != null)
            dialog.dismiss();
        // A forced update exits the whole app whenever this activity is destroyed, except when it
        // is only recreated for a configuration change. That includes the path where the user
        // confirms and finish() is called.
        if (mAppUpdateRes.isForce() && !isChangingConfigurations())
            AppManager.getAppManager().AppExit(mContext);
        super.onDestroy();
    }

    /**
     * 应用检测有新版本更新弹出框
     * 
     * @param mAppUpdateRes
     */
    private void showUpdateDialog(final AppUpdateRes mAppUpdateRes)
    {
        String title;
        if (mAppUpdateRes.isForce())
            title = "发现新版本（强制更新）";
		else
			title = "发现新版本";
		dialog = new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(title)
			.setMessage("当前有新版本" + mAppUpdateRes.getVersionName() + "\n新版本大小："
					+ mAppUpdateRes.getSize() + "\n改动内容：\n"
					+ mAppUpdateRes.getContent())
			.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// For a forced update, cancelling exits the app here. onDestroy will also call
					// AppExit once finish() tears the activity down.
					if (mAppUpdateRes.isForce())
						appManager.AppExit(mContext);
					dialog.dismiss();
					finish();
				}
			})
			.setPositiveButton("确认", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					finish();
					// The download URL is passed to DownloadService under the "extra_url" key.
					Intent intent = new Intent();
					intent.putExtra("extra_url",
							mAppUpdateRes.getClientURl());
					intent.setClass(mContext, DownloadService.class);
					startService(intent);
				}
			}).create();
		dialog.show();
    }
}

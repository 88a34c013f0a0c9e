/*
 * Device screen that loads its Device from the "did" intent extra and offers an MCU firmware
 * update through the rl_update_mcu row. That row starts hidden, and subclasses decide when to show
 * it. Confirming the dialog shows a modal progress dialog, sets updating, and runs the download
 * and flash on a single background thread. The result is then posted back through the handler to
 * toast, log, hide the row on success, clear updating and close the progress dialog. binPath and
 * updateSuccess are written by the worker and read on the main thread afterwards.
 */
package com.ralrolin.yade.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;

import com.calterex.csrmeshdemo2.McuUpdateApi;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.ui.dialog.ProgressDialog;
import com.ralrolin.yade.ui.dialog.ShowConfirmDialog;
import com.ralrolin.yade.utils.FileUtils;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.ThreadPools;

import lib.dialog.kit.listener.ActionCallback;

import java.io.File;

public abstract class BaseDeviceActivity extends BaseActivity{

    protected Device device = null;
    /**
     * Set by downloadFirmware to the local file path, and only when the download succeeds.
     */
    String binPath = "";
    /**
     * Created when the activity is constructed, so posted work runs on the main thread.
     */
    Handler handler = new Handler();
    boolean updateSuccess = false;
    @BindView(R.id.rl_update_mcu)
    View rl_update_mcu;
    View.OnClickListener updateClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.rl_update_mcu) {
                ShowConfirmDialog dialog = new ShowConfirmDialog(BaseDeviceActivity.this);
                dialog.message = getString(R.string.txt_fwupgrade_tip);
                dialog.confirmListener = new ActionCallback() {
                    @Override
                    public void onAction() {
                        showProgress();
                        updating = true;
                        ThreadPools.executeOnSingleThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the path first means a leftover value from an earlier
                                // run can never lead to flashing.
                                binPath = "";
                                updateSuccess = downloadFirmware(device);
                                // Flashing happens only after a successful download, and only if
                                // the update API accepts this device. Otherwise the result stays
                                // false.
                                if(updateSuccess && binPath.length() > 0){
                                    updateSuccess = false;
                                    if(McuUpdateApi.getInstance().canUpgradeMcu(device)){
                                        updateSuccess = McuUpdateApi.getInstance().flashMcu(device,binPath,false);
                                    }
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!updateSuccess) {
                                            showToast(getString(R.string.txt_mcu_update_error));
                                            LogUtils.warn(TAG, getString(R.string.txt_mcu_update_error));
                                        } else {
                                            showToast(getString(R.string.txt_mcu_update_success));
                                            LogUtils.warn(TAG, getString(R.string.txt_mcu_update_success));
                                            // On success the row is hidden, so the same update
                                            // cannot be started again from this screen.
                                            rl_update_mcu.setVisibility(View.GONE);
                                        }
                                        updating = false;
                                        dismissProgress();
                                    }
                                });
                            }
                        });
                    }
                };
                dialog.show();
            }
        }
    };
    String TAG = "nightowl";
    ProgressDialog progressDialog = null;
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Creates at most one dialog. Back and outside taps cannot dismiss it, so it stays up until
     * the posted result closes it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setMessage(getString(R.string.txt_fwupgrade_progress));
        }
    }
    /**
     * Uses device.url_bin as the download address, and an empty value returns false right away.
     * For example, a subName of "A1" saves to the cache directory as "mcuA1.bin". Any old copy is
     * deleted first, so the exists check after the download proves a fresh file was written. Runs
     * on the worker thread, which is why the error toast is sent to the UI thread.
     */
    boolean downloadFirmware(Device device) {
        String mcu_ver = device.url_bin;
        if (mcu_ver.length() > 0) {
            String fileName = String.format(AppConstants.cacheDir + "mcu%s.bin",device.getSubName());
            File bin = new File(fileName);
            if (bin.exists()) {
                bin.delete();
            }

            if (FileUtils.downloadFile(mcu_ver,fileName) && bin.exists()) {
                binPath = fileName;
                LogUtils.warn("nightowl: download success_",fileName);
                return true;
            }else{
                runOnUiThread(() -> showToast("fireware download error"));
            }
        }
        return false;
    }

    protected Device loadDevice(int id) {
        return DeviceDao.INSTANCE.getDevice(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is already bound at this point, because super.onCreate ran ButterKnife.
        rl_update_mcu.setVisibility(View.GONE);
        rl_update_mcu.setOnClickListener(updateClickListener);
        LogUtils.warn(TAG,"rl_update_mcu gone");
        // A missing extra passes -1 to the lookup.
        device = loadDevice(getIntent().getIntExtra("did", -1));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        rl_update_mcu.setOnClickListener(null);
    }

    boolean updating = false;
    protected boolean isUpdating() {
        return updating;
    }
}

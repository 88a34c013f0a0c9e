/*
 * Shows a music remote screen for a scene: it reads a device id from the launching intent, loads
 * that device to title the screen, and sends every bound tap through one onClick switch. The back
 * controls close the screen. Power, channel, play state, cycle mode, source and mute each open a
 * choice dialog through DeviceMusicRemoteActivity.showSelectDialog, each passing 0 as the last
 * argument. Volume opens a SeekbarDialog instead.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.ui.activity.Device.DeviceMusicRemoteActivity;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.SeekbarDialog;

public class SceneMusicRemoteActivity extends BaseActivity {

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.tv_left)
    TextView tv_left;

    /**
     * Loaded in onCreate from DeviceDao and may be null; the title is only set when it is not.
     */
    Device device;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_music_remote;
    }

    @Override
    @OnClick({R.id.iv_left, R.id.tv_left, R.id.rl_left, R.id.rl_channel, R.id.rl_source, R.id.rl_select_state, R.id.rl_cycle, R.id.rl_mute, R.id.rl_power, R.id.rl_voice})
    public void onClick(View view) {
        // The three back controls share one case; every other case builds its own label array
        // before opening a dialog.
        switch (view.getId()) {

            case R.id.iv_left:
            case R.id.tv_left:
            case R.id.rl_left:
                //返回键的处理逻辑
                this.finish();
                break;

            // The braces scope this case's items array, so the later rl_select_state case can
            // declare its own items in the same switch without a name clash.
            case R.id.rl_power://power
            {
                String[] items = new String[]{getString(R.string.txt_music_on), getString(R.string.txt_music_off)};
                DeviceMusicRemoteActivity.showSelectDialog(this, getString(R.string.txt_music_power), items, 0);
            }
            break;
            case R.id.rl_channel://channel
            {
                // Eight entries, each the channel text followed by 0 through 7; e.g. the fourth
                // entry is the channel text plus "3".
                String[] items = new String[8];
                for (int i = 0; i < items.length; i++)
                    items[i] = getString(R.string.txt_music_channel) + i;

                DeviceMusicRemoteActivity.showSelectDialog(this, getString(R.string.txt_music_select_channel), items, 0);
            }
            break;
            case R.id.rl_cycle://cycle

                String[] modeItems = new String[]{getString(R.string.txt_music_mode0)
                        , getString(R.string.txt_music_mode1)
                        , getString(R.string.txt_music_mode2)
                        , getString(R.string.txt_music_mode3)
                        , getString(R.string.txt_music_mode4)};
                DeviceMusicRemoteActivity.showSelectDialog(this, getString(R.string.txt_music_cycle), modeItems, 0);
                break;
            case R.id.rl_source://source
                // Source labels come from the static sourceNames array of
                // DeviceMusicRemoteActivity rather than from string resources here.
                DeviceMusicRemoteActivity.showSelectDialog(this, getString(R.string.txt_music_select_src), DeviceMusicRemoteActivity.sourceNames, 0);
                break;
            case R.id.rl_mute:
                String[] muteItems = new String[]{getString(R.string.txt_music_mute1)
                        , getString(R.string.txt_music_mute2)
                };
                DeviceMusicRemoteActivity.showSelectDialog(this, getString(R.string.txt_music_mute), muteItems, 0);
                break;
            case R.id.rl_voice://音量-SeekBar
                // Volume uses a slider dialog rather than a list, and no starting progress is set
                // on it here.
                SeekbarDialog dialog = new SeekbarDialog(this);
                dialog.show();
                break;
            case R.id.rl_select_state:
                String[] items = new String[]{getString(R.string.txt_music_play), getString(R.string.txt_music_stop)};
                DeviceMusicRemoteActivity.showSelectDialog(this, getString(R.string.txt_music_select_state), items, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views are used right after super.onCreate, so the base class must have inflated
        // getLayoutId and bound the views by then.
        tv_right.setText(getString(R.string.save));

        // -1 is the fallback when the extra is absent; the lookup result is null-checked before
        // use.
        int did = this.getIntent().getIntExtra("did", -1);
        this.device = DeviceDao.INSTANCE.getDevice(did);
        if (device != null) {
            tv_t_title.setText(device.getName());
        }

        tv_left.setText(getString(R.string.txt_setting));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

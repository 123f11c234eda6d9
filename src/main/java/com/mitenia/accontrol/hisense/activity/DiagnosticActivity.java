/*
 * Builds one text block. It starts with whether the phone has internet, as hasNetwork reports,
 * then adds one line per device in the manager's UI device list, giving its name, DSN and online
 * or offline state.
 */
package com.mitenia.accontrol.hisense.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.statemachine.IUiDevice;
import com.mitenia.aylasdk.AylaDevice;

/** The phone's network state and each device's connection status. */
public class DiagnosticActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic);
        setTitleBarTitle(R.string.diagnostic);
        showBackButton();
        StringBuilder sb = new StringBuilder(getString(R.string.phone_network,
                getString(hasNetwork() ? R.string.connected : R.string.not_connected)));
        // An empty device list leaves only the phone line.
        for (IUiDevice device : HisenseDeviceManager.getInstance().getUiDeviceList()) {
            AylaDevice d = device.getAylaDevice();
            // Any connection status other than Online is shown as offline.
            sb.append('\n').append(getString(R.string.device_status, d.getFriendlyName(), d.getDsn(),
                    getString(d.getConnectionStatus() == AylaDevice.ConnectionStatus.Online
                            ? R.string.device_online : R.string.device_offline)));
        }
        ((TextView) findViewById(R.id.tv_diagnostic)).setText(sb);
    }
}

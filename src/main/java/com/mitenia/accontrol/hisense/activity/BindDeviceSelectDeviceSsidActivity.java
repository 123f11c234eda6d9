/*
 * Lists nearby network names and registers the tapped one as a device through the device manager.
 * The list is filled once in onCreate from the scan results the WifiManager already holds. A tap
 * shows the progress dialog. On success the screen closes with a toast naming the device; on
 * failure showCloudError closes the dialog and shows the message.
 */
package com.mitenia.accontrol.hisense.activity;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.aylasdk.AylaDevice;

/** Lists the Wi-Fi networks in range; a tap registers the unit of that network. */
public class BindDeviceSelectDeviceSsidActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        setTitleBarTitle(R.string.add_device);
        showBackButton();
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // startScan only requests a scan, and getScanResults below returns the results already
        // held, so this scan's networks are not added to the list while this screen is open.
        wifi.startScan();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (ScanResult r : wifi.getScanResults()) {
            // Names are added as they come, so duplicate and empty names from the scan stay in the
            // list.
            adapter.add(r.SSID);
        }
        ListView list = findViewById(R.id.lst_ssid);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showProgressDialog("");
        // The row position maps straight to the network name that registerDevice receives.
        HisenseDeviceManager.getInstance().getDeviceManager().registerDevice(adapter.getItem(position),
                new Response.Listener<AylaDevice>() {
                    @Override
                    public void onResponse(AylaDevice device) {
                        dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.bind_success, device.getFriendlyName()), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, showCloudError);
    }
}

/*
 * Starts two share fetches on the session manager, one for owned shares and one for received ones;
 * their responses fill one adapter as they arrive. tv_empty shows while the adapter has no rows.
 * Both fetches use the same error listener, which only shows an alert.
 */
package com.mitenia.accontrol.hisense.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.AylaShare;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

/** The user's shares: owned ones with the receiver's email, received ones with the owner's. */
public class SharedDeviceListActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_devices);
        setTitleBarTitle(R.string.shared_devices);
        showBackButton();
        ListView list = findViewById(R.id.lst_shares);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.tv_empty));
        AylaSessionManager session = HisenseDeviceManager.getInstance().getSessionManager();
        session.fetchOwnedShares(listener(true), errorListener);
        // The two requests are not ordered against each other, so owned and received rows can
        // arrive in either order. If one request fails, the other's rows still appear.
        session.fetchReceivedShares(listener(false), errorListener);
    }

    private Response.Listener<AylaShare[]> listener(final boolean owned) {
        return new Response.Listener<AylaShare[]>() {
            @Override
            public void onResponse(AylaShare[] shares) {
                for (AylaShare s : shares) {
                    // Each row is the shared resource id, a dash, then the other party's email:
                    // the receiver's for owned shares and the owner's for received ones.
                    adapter.add(s.getResourceId() + " — " + (owned ? s.getUserEmail() : s.getOwnerEmail()));
                }
            }
        };
    }

    /**
     * Initialized with the instance, before onCreate runs, so it is already set when onCreate
     * passes it to the fetches.
     */
    private final ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(AylaError error) {
            alert.dialog(error.getMessage());
        }
    };
}

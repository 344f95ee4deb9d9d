package com.aldemex.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldemex.router.service.home.ISmartHomeProvider;

/**
 * Stand-in for the vendor smart-home module's network-setup and control-panel pages (a device's vendor flow): it
 * answers at once and closes. Network setup of a product key pairs a new device of it (productKey, deviceName,
 * token); the control panel opens for a known device (RESULT_OK) and refuses an unknown iotId.
 */
public class SmartHomePageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productKey = getIntent().getStringExtra(ISmartHomeProvider.KEY_PRODUCT_KEY);
        String iotId = getIntent().getStringExtra(ISmartHomeProvider.KEY_IOTID);
        if (productKey != null) {
            setResult(RESULT_OK, new Intent()
                    .putExtra(ISmartHomeProvider.KEY_PRODUCT_KEY, productKey)
                    .putExtra(ISmartHomeProvider.KEY_DEVICE_NAME, productKey + "-new")
                    .putExtra(ISmartHomeProvider.KEY_TOKEN, "tk-" + productKey + "-new"));
        } else {
            boolean known = SmartHomeProvider.CONFIGURED.getId().equals(iotId) || SmartHomeProvider.WAITING.getId().equals(iotId);
            setResult(known ? RESULT_OK : RESULT_CANCELED);
        }
        finish();
    }
}

// Stand-in for the OPPO game SDK's activity that hosts the game service's plugin screens
// (com.nearme.game.sdk.component.proxy.ProxyActivity), which no registry serves. The game service is not
// here, so it closes at once.
package com.nearme.game.sdk.component.proxy;

import android.app.Activity;
import android.os.Bundle;

public class ProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

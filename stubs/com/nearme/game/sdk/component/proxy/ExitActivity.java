// Stand-in for the OPPO game SDK's exit screen (com.nearme.game.sdk.component.proxy.ExitActivity), which no
// registry serves. It closes at once.
package com.nearme.game.sdk.component.proxy;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

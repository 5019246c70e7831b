// Stand-in for the OPPO game SDK's service that runs the game service plugin
// (com.nearme.game.sdk.component.proxy.ProxyApiService), which no registry serves. The game service is not
// here, so binding gives no binder and requests fail as "service is null".
package com.nearme.game.sdk.component.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ProxyApiService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for the Tencent X5 (TBS) web SDK, which no registry serves. A page's request for
// device resources (camera, microphone).
package com.tencent.smtt.export.external.interfaces;

public interface PermissionRequest {
    String[] getResources();

    void grant(String[] resources);

    void deny();
}

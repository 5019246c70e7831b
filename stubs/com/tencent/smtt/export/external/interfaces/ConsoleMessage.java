// Stand-in for the Tencent X5 (TBS) web SDK, which no registry serves. A page console message.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    String message();
}

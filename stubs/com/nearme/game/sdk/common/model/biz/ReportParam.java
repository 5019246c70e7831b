// Stand-in for the OPPO game SDK's event report parameters (com.nearme.game.sdk.common.model.biz.ReportParam),
// which no registry serves. The code only passes it on, so it has no members.
package com.nearme.game.sdk.common.model.biz;

import java.io.Serializable;

public class ReportParam implements Serializable {
}

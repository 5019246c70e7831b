// Stand-in for the in-house update SDK's check result (cn.melberix.android.update.vo.UpdateResultVO),
// which no registry serves. Only the getters the app reads.
package cn.melberix.android.update.vo;

public class UpdateResultVO {
    private int versionCode;
    private int minVersion;
    private boolean forceUpdate;
    private double pkgSize;
    private String newVersion = "";
    private String updateDesc = "";
    /** Where the release's package is downloaded from (read by the update stand-in). */
    private String pkgUrl = "";

    public int getVersionCode() {
        return versionCode;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public double getPkgSize() {
        return pkgSize;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }
}

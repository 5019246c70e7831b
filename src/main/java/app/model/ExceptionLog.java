package app.model;

/**
 * One crash record of the exception log table (greenDAO entity, see DBExceptionLogDao).
 */
public class ExceptionLog {
  private Long id;
  private String crashTime;
  private String appInfo;
  private String deviceInfo;
  private String networkState;
  private String storageSize;
  private String memorySize;
  private String userId;
  private String uniqueId;
  private String errMsg;

  public ExceptionLog(Long id, String crashTime, String appInfo, String deviceInfo, String networkState, String storageSize, String memorySize, String userId, String uniqueId, String errMsg) {
    this.id = id;
    this.crashTime = crashTime;
    this.appInfo = appInfo;
    this.deviceInfo = deviceInfo;
    this.networkState = networkState;
    this.storageSize = storageSize;
    this.memorySize = memorySize;
    this.userId = userId;
    this.uniqueId = uniqueId;
    this.errMsg = errMsg;
  }

  public ExceptionLog() {
  }

  public Long getId() {
    return this.id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getCrashTime() {
    return this.crashTime;
  }

  public void setCrashTime(String crashTime) {
    this.crashTime = crashTime;
  }

  public String getAppInfo() {
    return this.appInfo;
  }

  public void setAppInfo(String appInfo) {
    this.appInfo = appInfo;
  }

  public String getDeviceInfo() {
    return this.deviceInfo;
  }

  public void setDeviceInfo(String deviceInfo) {
    this.deviceInfo = deviceInfo;
  }

  public String getNetworkState() {
    return this.networkState;
  }

  public void setNetworkState(String networkState) {
    this.networkState = networkState;
  }

  public String getStorageSize() {
    return this.storageSize;
  }

  public void setStorageSize(String storageSize) {
    this.storageSize = storageSize;
  }

  public String getMemorySize() {
    return this.memorySize;
  }

  public void setMemorySize(String memorySize) {
    this.memorySize = memorySize;
  }

  public String getUserId() {
    return this.userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUniqueId() {
    return this.uniqueId;
  }

  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
  }

  public String getErrMsg() {
    return this.errMsg;
  }

  public void setErrMsg(String errMsg) {
    this.errMsg = errMsg;
  }
}

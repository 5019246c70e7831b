package com.melberix.im.model;

/** 设备信息消息；发送时内部对象都填空实例，序列化后不为 null */
public class IMDeviceInfoMessage {

  public DeviceOutsizeInfo value;

  public IMDeviceInfoMessage() {
  }

  public DeviceOutsizeInfo getValue() {
    return value;
  }

  public void setValue(DeviceOutsizeInfo value) {
    this.value = value;
  }

  /** 外层包装，只带 device_info */
  public static class DeviceOutsizeInfo {

    public DeviceInfo device_info;

    public DeviceInfo getDevice_info() {
      return device_info;
    }

    public void setDevice_info(DeviceInfo device_info) {
      this.device_info = device_info;
    }
  }

  /** 设备信息本体；调用处都只用空实例 */
  public static class DeviceInfo {
  }
}

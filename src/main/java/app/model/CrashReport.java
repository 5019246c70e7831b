/*
 * Mutable record with a boxed id, an integer level, long timestamp and duration values, and text
 * fields for tag, message, stack, brand, model and OS version. The no-arg constructor keeps the
 * field defaults: null id, zero numbers, and empty strings except for message. The ten-argument
 * constructor assigns every argument as given, so nulls passed in replace those defaults. The
 * getters and setters read and write fields directly, without checks.
 */
package app.model;

public class CrashReport {
  /**
   * Boxed, so it stays null until a value is set.
   */
  private Long id = null;
  private int level = 0;
  private long timestamp = 0;
  private String tag = "";
  /**
   * The only String field without an empty default; it is null after the no-arg constructor.
   */
  private String message;
  private String stack = "";
  private String brand = "";
  private String model = "";
  private String osVersion = "";
  private long duration = 0;

  public CrashReport(Long id,
                     int level,
                     long timestamp,
                     String tag,
                     String message,
                     String stack,
                     String brand,
                     String model,
                     String osVersion,
                     long duration) {
    this.id = id;
    this.level = level;
    this.timestamp = timestamp;
    this.tag = tag;
    this.message = message;
    this.stack = stack;
    this.brand = brand;
    this.model = model;
    this.osVersion = osVersion;
    this.duration = duration;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public String getModel() {
    return this.model;
  }

  public int getLevel() {
    return this.level;
  }

  public Long getId() {
    return this.id;
  }

  public String getMessage() {
    return this.message;
  }

  public String getStack() {
    return this.stack;
  }

  public String getTag() {
    return this.tag;
  }

  public long getDuration() {
    return this.duration;
  }

  public String getBrand() {
    return this.brand;
  }

  public String getOsVersion() {
    return this.osVersion;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setStack(String stack) {
    this.stack = stack;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public CrashReport() {
  }
}

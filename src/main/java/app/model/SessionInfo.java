package app.model;

/**
 * Plain data holder for a session; the no-arg constructor leaves name, version and path empty and
 * id, enabled and token null.
 */
public class SessionInfo {
  private Long id = null;
  private String name = "";
  private String version = "";
  private String path = "";
  private Boolean enabled;
  private String token;

  /**
   * Stores arguments as given, so null arguments replace the empty-string defaults.
   */
  public SessionInfo(Long id,
                     String name,
                     String version,
                     String path,
                     Boolean enabled,
                     String token) {
    this.id = id;
    this.name = name;
    this.version = version;
    this.path = path;
    this.enabled = enabled;
    this.token = token;
  }

  public String getToken() {
    return this.token;
  }

  public String getVersion() {
    return this.version;
  }

  public Long getId() {
    return this.id;
  }

  public Boolean getEnabled() {
    return this.enabled;
  }

  public String getPath() {
    return this.path;
  }

  public String getName() {
    return this.name;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setName(String name) {
    this.name = name;
  }

  public SessionInfo() {
  }
}

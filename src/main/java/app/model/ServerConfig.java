package app.model;

/**
 * Plain data holder for a server configuration; the no-arg constructor leaves host, apiKey and
 * endpoint empty and id, active and secret null.
 */
public class ServerConfig {
  private Long id = null;
  private String host = "";
  private String apiKey = "";
  private String endpoint = "";
  private Boolean active;
  private String secret;

  /**
   * Stores arguments as given, so null arguments replace the empty-string defaults.
   */
  public ServerConfig(Long id,
                      String host,
                      String apiKey,
                      String endpoint,
                      Boolean active,
                      String secret) {
    this.id = id;
    this.host = host;
    this.apiKey = apiKey;
    this.endpoint = endpoint;
    this.active = active;
    this.secret = secret;
  }

  public String getSecret() {
    return this.secret;
  }

  public String getApiKey() {
    return this.apiKey;
  }

  public Long getId() {
    return this.id;
  }

  public Boolean getActive() {
    return this.active;
  }

  public String getEndpoint() {
    return this.endpoint;
  }

  public String getHost() {
    return this.host;
  }

  public void setSecret(String secret) {
    this.secret = secret;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  public void setEndpoint(String endpoint) {
    this.endpoint = endpoint;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public ServerConfig() {
  }
}

// Stand-in for the Aliyun Log Service Android producer SDK (com.aliyun.sls.android.producer): the producer
// settings (endpoint, project, logstore, STS credentials, packet and persistence limits). It only holds them;
// LogProducerClient sends to the endpoint, project and logstore with the key id, token, topic and tags.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    final String accessKeyId;
    private final String accessKeySecret;
    final String securityToken;
    final Map<String, String> tags = new LinkedHashMap<>();
    String topic;
    private int packetLogBytes;
    private int packetLogCount;
    private int packetTimeout;
    private int maxBufferLimit;
    private int sendThreadCount;
    private String persistentFilePath;
    private int persistent;
    private int persistentForceFlush;
    private int persistentMaxFileCount;
    private int persistentMaxFileSize;
    private int persistentMaxLogCount;

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId,
                             String accessKeySecret, String securityToken) throws LogProducerException {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void addTag(String key, String value) { tags.put(key, value); }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public int getPacketLogBytes() { return packetLogBytes; }
    public void setPacketLogBytes(int value) { packetLogBytes = value; }
    public int getPacketLogCount() { return packetLogCount; }
    public void setPacketLogCount(int value) { packetLogCount = value; }
    public int getPacketTimeout() { return packetTimeout; }
    public void setPacketTimeout(int value) { packetTimeout = value; }
    public int getMaxBufferLimit() { return maxBufferLimit; }
    public void setMaxBufferLimit(int value) { maxBufferLimit = value; }
    public int getSendThreadCount() { return sendThreadCount; }
    public void setSendThreadCount(int value) { sendThreadCount = value; }
    public String getPersistentFilePath() { return persistentFilePath; }
    public void setPersistentFilePath(String value) { persistentFilePath = value; }
    public void setPersistent(int value) { persistent = value; }
    public void setPersistentForceFlush(int value) { persistentForceFlush = value; }
    public int getPersistentMaxFileCount() { return persistentMaxFileCount; }
    public void setPersistentMaxFileCount(int value) { persistentMaxFileCount = value; }
    public int getPersistentMaxFileSize() { return persistentMaxFileSize; }
    public void setPersistentMaxFileSize(int value) { persistentMaxFileSize = value; }
    public int getPersistentMaxLogCount() { return persistentMaxLogCount; }
    public void setPersistentMaxLogCount(int value) { persistentMaxLogCount = value; }
}

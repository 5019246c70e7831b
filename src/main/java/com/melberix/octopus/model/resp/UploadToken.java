package com.melberix.octopus.model.resp;

/**
 * Upload token for a storage bucket: the token and the domain the uploaded files are served from.
 */
public class UploadToken {
    private String token;
    private String domain;

    public String getToken() {
        return token;
    }

    public String getDomain() {
        return domain;
    }
}

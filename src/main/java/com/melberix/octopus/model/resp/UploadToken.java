package com.melberix.octopus.model.resp;

/**
 * Upload token for a storage bucket. Nothing reads its fields yet, so none are declared.
 */
public class UploadToken {
}

package com.renvatro.comment;

/**
 * Downloader of the media an interactive video needs. Nothing calls it yet, so it declares no
 * methods.
 */
public interface IVViewMediaDownloadImpl {
}

package com.velteza.smartlife.seller.util;

/**
 * Plain holder for a file's name, hash and status, all as strings. Nothing here checks or
 * normalizes them.
 */
public class FileInfo {

    private String filename;
    private String hash;
    private String status;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Plain data holder for a server reply: a code, message, success flag, a loosely typed total size,
 * and an UpdateInfo payload. Each field is read and written only through its getter and setter
 * pair, and no method checks or converts the values it stores.
 */
package com.velteza.smartlife.seller.util;

public class ApiResponse {

    private String code;
    private UpdateInfo content;
    private String msg;
    private boolean result;
    /**
     * Typed as Object, so callers must check its runtime type before treating it as a number or as
     * text.
     */
    private Object totalSize;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public UpdateInfo getContent() {
        return content;
    }

    public void setContent(UpdateInfo content) {
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public Object getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Object totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Static nested class, so it can be created without an enclosing ApiResponse. It holds two
     * paths and a timestamp, all kept as strings and never parsed.
     */
    public static class UpdateInfo {

        private String themesPath;
        private String timeStamp;
        private String updateJsonPath;

        public String getThemesPath() {
            return themesPath;
        }

        public void setThemesPath(String themesPath) {
            this.themesPath = themesPath;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getUpdateJsonPath() {
            return updateJsonPath;
        }

        public void setUpdateJsonPath(String updateJsonPath) {
            this.updateJsonPath = updateJsonPath;
        }
    }
}

// Stand-in for the plugin updater's version info bean.
package com.dralerio.ns.bean;

public class UpdateInfo {
    private String version;
    private String downloadUrl;
    private String content;
    private boolean forceUpdate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}

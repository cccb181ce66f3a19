// Stand-in for the Getui GS/IAS SDK page visit record (missing from the in-tree part).
package com.getui.gs.ias.db.page.model;

public class PageEvent {
    private long rowId;
    private long enterTime;
    private long exitTime;
    private String pageName;
    private String from;
    private String title;
    private String webviewTitle;
    private String isExit;
    private String channel;
    private String version;

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getExitTime() {
        return exitTime;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebviewTitle() {
        return webviewTitle;
    }

    public void setWebviewTitle(String webviewTitle) {
        this.webviewTitle = webviewTitle;
    }

    public String getIsExit() {
        return isExit;
    }

    public void setIsExit(String isExit) {
        this.isExit = isExit;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

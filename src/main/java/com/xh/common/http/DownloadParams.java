package com.xh.common.http;

/**
 * What BaseDownload fetches: the file's URL, the local path it is written to, and whether a partly
 * written file is resumed.
 */
public class DownloadParams {

    private String url;
    private String target;
    private boolean resume;

    public DownloadParams(String url, String target, boolean resume) {
        this.url = url;
        this.target = target;
        this.resume = resume;
    }

    public String getUrl() {
        return url;
    }

    public String getTarget() {
        return target;
    }

    public boolean isResume() {
        return resume;
    }
}

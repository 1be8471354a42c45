/*
 * Plain holder for a local file entry: its path, a file name derived from that path, a URL and a
 * progress value set by the caller.
 */
package com.jalviro.qmqzzs.model;

public class FileItem {
    private int progress;
    private String path;
    private String fileName;
    private String url;

    public String getPath() {
        return path;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPath(String path) {
        // The path must not be null; the name is everything after the last "/", so "/a/b/c.jpg"
        // gives "c.jpg" and a path without a slash is used whole.
        this.path = path;
        int index = this.path.lastIndexOf("/");
        fileName = this.path.substring(index+1);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url ="file://"+url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getProgress() {
        return progress;
    }
}

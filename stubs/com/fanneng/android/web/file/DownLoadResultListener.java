// Stand-in for SuperWebX5 (com.fanneng.android.web.file.DownLoadResultListener), which no registry
// here serves: told how a file download that a page started has ended.
package com.fanneng.android.web.file;

public interface DownLoadResultListener {

    void success(String path);

    void error(String path, String url, String name, Throwable throwable);
}

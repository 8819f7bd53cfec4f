/*
 * Stand-in for DownloadTaskListener of the separate downloadtask library, which no registry
 * serves: only the four callbacks that SimpleDownloadTaskListener implements.
 */
package com.galvadex.downloadtask;

public interface DownloadTaskListener {

    void onDownloadTaskComplete(DownloadTaskState state);

    void onDownloadTaskError(DownloadTaskState state);

    void onProgressUpdate(DownloadTaskState state);

    void onDownloadTaskCancel(DownloadTaskState state);
}

package com.galvadex.audiohybridsearch;

import com.galvadex.downloadtask.DownloadTaskListener;
import com.galvadex.downloadtask.DownloadTaskState;

/**
 * Convenience stub implementation for DownloadTaskListener.
 * Extend it in anonymous class if only several methods are interesting to override
 *
 */
public class SimpleDownloadTaskListener implements DownloadTaskListener {
    /**
     * Every callback does nothing. Events that a subclass does not override are silently ignored.
     */
    @Override
    public void onDownloadTaskComplete(DownloadTaskState state) {

    }

    @Override
    public void onDownloadTaskError(DownloadTaskState state) {

    }

    @Override
    public void onProgressUpdate(DownloadTaskState state) {

    }

    @Override
    public void onDownloadTaskCancel(DownloadTaskState state) {

    }
}

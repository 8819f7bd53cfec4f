/*
 * Stand-in for DownloadTaskState of the separate downloadtask library, which no registry serves.
 * The callbacks only pass it on, so it holds nothing here.
 */
package com.galvadex.downloadtask;

public class DownloadTaskState {
}

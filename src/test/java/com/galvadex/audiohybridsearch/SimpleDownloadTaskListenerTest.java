/*
 * Checks that a subclass of SimpleDownloadTaskListener can override just the completion callback.
 * The other three callbacks are called first and must not throw. Only the overridden callback adds
 * to completed, which should end up holding exactly the one state.
 */
package com.galvadex.audiohybridsearch;

import static org.junit.Assert.assertEquals;

import com.galvadex.downloadtask.DownloadTaskListener;
import com.galvadex.downloadtask.DownloadTaskState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SimpleDownloadTaskListenerTest {

    @Test
    public void overridesOnlyWhatItNeeds() {
        final List<DownloadTaskState> completed = new ArrayList<DownloadTaskState>();
        DownloadTaskListener listener = new SimpleDownloadTaskListener() {
            @Override
            public void onDownloadTaskComplete(DownloadTaskState state) {
                completed.add(state);
            }
        };
        DownloadTaskState state = new DownloadTaskState();
        listener.onProgressUpdate(state);
        listener.onDownloadTaskError(state);
        listener.onDownloadTaskCancel(state);
        listener.onDownloadTaskComplete(state);
        assertEquals(List.of(state), completed);
    }
}

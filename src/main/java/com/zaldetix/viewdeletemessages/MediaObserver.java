package com.zaldetix.viewdeletemessages;

import android.os.Environment;
import android.os.FileObserver;

import java.io.File;

/**
 * Watches the image folder: a new picture is cached by SaveMedia.copyTo, and a deleted one is
 * restored from that cache by SaveMedia.moveTo.
 */
public class MediaObserver extends FileObserver {

    public MediaObserver() {
        super(new File(Environment.getExternalStorageDirectory(),
                "WhatsApp/Media/WhatsApp Images").getAbsolutePath(), CREATE | CLOSE_WRITE | DELETE);
    }

    @Override
    public void startWatching() {
        // copyTo needs the cache folder to exist; this also makes ViewWhatsmsg, where moveTo writes.
        new File(Environment.getExternalStorageDirectory(),
                "ViewWhatsmsg/WhatsDeleted Images/.CachedImages").mkdirs();
        super.startWatching();
    }

    @Override
    public void onEvent(int event, String path) {
        // CREATE caches at once; CLOSE_WRITE caches again once the picture is fully written.
        if (event == CREATE || event == CLOSE_WRITE) {
            new SaveMedia().copyTo(path);
        } else if (event == DELETE) {
            new SaveMedia().moveTo(path);
        }
    }
}

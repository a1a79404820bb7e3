/*
 * Tests the picture watcher that starting the listener turns on. A picture added to the WhatsApp
 * Images folder should get a copy named NAME.cached in the cache folder. Deleting the picture
 * should move that copy out as ViewWhatsmsg/NAME. File events are handled off the test thread, so
 * results are polled with waitFor.
 */
package com.zaldetix.viewdeletemessages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediaObserverTest {

    private final File storage = Environment.getExternalStorageDirectory();
    private final File images = new File(storage, "WhatsApp/Media/WhatsApp Images");
    private final File cache = new File(storage, "ViewWhatsmsg/WhatsDeleted Images/.CachedImages");
    private NotificationManager listener;

    @After
    public void stopWatching() {
        // Stopping the watcher keeps it from reacting to files that later tests create in the same
        // folders.
        listener.mediaObserver.stopWatching();
    }

    @Test
    public void aDeletedPictureComesBackFromItsCachedCopy() throws Exception {
        listener = StartApp.startListener();
        byte[] picture = addPicture("IMG-1.jpg");
        File cached = new File(cache, "IMG-1.jpg.cached");
        // Equal lengths show the cached copy is complete before the original is deleted.
        waitFor(() -> cached.length() == picture.length);

        assertTrue(new File(images, "IMG-1.jpg").delete());
        // The cached file disappearing shows the move has run, so the restored copy can be read.
        waitFor(() -> !cached.exists());
        assertArrayEquals(picture, Files.readAllBytes(new File(storage, "ViewWhatsmsg/IMG-1.jpg").toPath()));
    }

    @Test
    public void aPictureThatWasNeverCachedIsNotRestored() throws Exception {
        // The picture is added before the listener starts, so no creation event caches it.
        images.mkdirs();
        addPicture("IMG-old.jpg");
        listener = StartApp.startListener();

        assertTrue(new File(images, "IMG-old.jpg").delete());
        // The watcher and SaveMedia's tasks handle events in order: once a later picture is
        // cached, the deletion has been handled.
        addPicture("IMG-2.jpg");
        waitFor(() -> new File(cache, "IMG-2.jpg.cached").length() > 0);
        assertFalse(new File(storage, "ViewWhatsmsg/IMG-old.jpg").exists());
    }

    /** Moves a finished picture into the folder, as Robolectric reports no CLOSE_WRITE. */
    private byte[] addPicture(String name) throws Exception {
        byte[] bytes = ("picture " + name).getBytes();
        File written = new File(storage, name);
        Files.write(written.toPath(), bytes);
        // Moving a finished file in makes it appear with all its bytes at once.
        Files.move(written.toPath(), new File(images, name).toPath());
        return bytes;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times every 20 ms, about 5 seconds. The final assert then fails the test
        // if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}

package com.zaldetix.viewdeletemessages;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies images between the image folder and a hidden cache folder under "ViewWhatsmsg" on
 * external storage, each call on a background task.
 */
public class SaveMedia {
    private static String IMAGE = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
            "WhatsApp/Media/WhatsApp Images").getAbsolutePath();

    /**
     * Copies "name.cached" from the cache folder to "ViewWhatsmsg/name", then deletes the cache
     * file. Returns 1 whenever the cache file existed, even if copying then failed. No
     * onPostExecute reads the result.
     */
    public void moveTo(final String name) {

        AsyncTask<String, Void, Integer> moveTask = new AsyncTask<String, Void, Integer>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            public Integer doInBackground(String... params) {
                Log.d(name, "moving strted");
                int x = 0;
                try {
                    File root = Environment.getExternalStorageDirectory();
                    File filecache = new File(root, "ViewWhatsmsg/WhatsDeleted Images/.CachedImages/" + name +".cached");
                    if (!(filecache.exists())) {
                        x = 0 ;
                        Log.d(name, "moving.. file not exists");
                    }

                    else {
                        try {
                            x=1;
                            Log.d(name, "MOVE: file exists");
                            root = Environment.getExternalStorageDirectory();
                            File filedel = new File(root, "ViewWhatsmsg/" + name );

                            try (InputStream in = new FileInputStream(filecache);
                                 OutputStream out = new FileOutputStream(filedel)) {

                                // Copy the bits from instream to outstream
                                byte[] buf = new byte[1024];
                                int len;
                                // read returns -1 at end of stream, and the loop also stops on 0.
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                            }

                            // Reached only after both streams are closed. An exception while
                            // copying leaves the cache file in place.
                            filecache.delete();
                            Log.d(name, "moved");


                        } catch (Exception e) {
                            Log.d(name, "error moving- " + e);
                        }

                    }
                } catch (Exception ignored) {
                }

                return x;
            }

        };
        moveTask.execute(IMAGE);
    }

    /**
     * Caches "name" from the image folder as "name.cached". Unlike moveTo, the result is 1 only
     * when copying throws.
     */
    public void copyTo(final String name) {

        AsyncTask<String, Void, Integer> copyTask = new AsyncTask<String, Void, Integer>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            public Integer doInBackground(String... params) {
                Log.d(name, "moving strted");
                int x = 0;
                try {

                    File image = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                            "WhatsApp/Media/WhatsApp Images/" + name);
                    if (image.exists()) {
                        try {
                            File filecache = new File(Environment.getExternalStorageDirectory(), "ViewWhatsmsg/WhatsDeleted Images/.CachedImages/" + name +".cached");
                            try (InputStream in = new FileInputStream(image);
                                 // FileOutputStream does not create parent folders, so the cache
                                 // folder must already exist or this throws and x becomes 1.
                                 OutputStream out = new FileOutputStream(filecache)) {

                                // Copy the bits from instream to outstream
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                            }


                            Log.v("success", "Copy file successful.");


                        } catch (Exception e) {
                            Log.d(name, "error moving- " + e);
                            x=1;
                        }
                    } else{
                        Log.d(name, "moving.. file not exists");
                    }

                } catch (Exception ignored) {
                }

                return x;
            }

        };
        copyTask.execute(IMAGE);
    }
}

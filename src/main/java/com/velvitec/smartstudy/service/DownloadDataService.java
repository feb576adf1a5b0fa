/*
 * Service that drains a download queue kept by DownloadDataDBController on a background thread.
 * Each row gives an id, a source URL and a target path. The file is streamed to disk, and the row
 * is deleted whether or not the download worked.
 */
package com.velvitec.smartstudy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvitec.smartstudy.database.DownloadDataDBController;
import com.velvitec.smartstudy.utility.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the queued files of DownloadDataDBController one by one, then stops itself.
 * k is 1 while the service runs and 0 otherwise.
 */
public class DownloadDataService extends Service {
    public static int k = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command while k is 1 launches no new thread, so repeated starts do not begin a
        // second pass over the queue.
        if (k == 0) {
            k = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadAll();
                }
            }).start();
        }
        // With START_NOT_STICKY the system does not restart the service by itself after the
        // process is killed; rows not yet deleted stay queued for the next start.
        return START_NOT_STICKY;
    }

    private void downloadAll() {
        DownloadDataDBController controller = DownloadDataDBController.getInstance(this);
        String[] row;
        while ((row = controller.getFirstData()) != null) {
            try {
                // Row layout: index 0 is the id, 1 the URL and 2 the target file path.
                download(row[1], new File(row[2]));
            } catch (Exception e) {
                Logging.e("DownloadDataService", "download failed " + row[1] + ": " + e);
            }
            // Deleting even after a failure keeps the loop from fetching the same failing row
            // forever.
            controller.deleteData(row[0]);
        }
        k = 0;
        stopSelf();
    }

    private void download(String url, File file) throws Exception {
        // A bare file name has no parent, so no directories are made for it.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        InputStream in = new URL(url).openStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // Copies up to 8192 bytes per read until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @Override
    public void onDestroy() {
        // Resets k so a later start launches a new worker even if the service is destroyed
        // mid-queue.
        k = 0;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Copies an HTTP response body into a local file in 4 KB chunks, replacing any content the file
 * already had.
 */
package app.coloring.util;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.core.ThinkLog;
import okhttp3.ResponseBody;

public final class FileDownloader {

    public static final ThinkLog log = ThinkLog.forClass(FileDownloader.class);

    public static void downloadToFile(@NonNull ResponseBody body, @NonNull File file) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(body.byteStream());
            bos = new BufferedOutputStream(new FileOutputStream(file));

            int readLength;
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the body, which ends the loop.
            while ((readLength = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, readLength);
            }
        } catch (IOException e) {
            // The method returns normally even on failure, so callers learn of it only by checking
            // whether the file exists.
            log.error("downloadFile ===> " + e.getMessage());
            // A cut-off copy is not kept, so callers read no file rather than part of one.
            file.delete();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Closing the buffered output flushes its last partial chunk to disk; without this
            // close the tail of the file would be lost.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

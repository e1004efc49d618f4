/*
 * Streams an HTTP response body into dirPath/fileName, XORing every byte with a fixed key, and
 * returns the written File. For each chunk it posts a ProgressRunnable, which calls back into this
 * object's a method with the cumulative ratio. Subclasses supply the other callback methods.
 */
package app.download;

import app.core.ThinkLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallback extends e.u.a.a.d.a_2 {
    public static final ThinkLog LOG = ThinkLog.forClass(FileCallback.class);
    public String fileName;
    public String dirPath;

    public FileCallback(String dirPath, String fileName) {
        super();
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    @Override
    public Object e(Response response, int id) throws Exception {
        InputStream inputStream = null;
        XorOutputStream outputStream = null;
        long sum = 0;
        File file;
        try {
            inputStream = response.body().byteStream();
            // contentLength is -1 when the length is unknown, and that value carries into the
            // progress ratio.
            final long total = response.body().contentLength();
            byte[] buf = new byte[4096];
            int len = 0;
            File dir = new File(dirPath);
            // A failed mkdirs is only logged. Opening the file below then throws, and the
            // exception propagates out of e.
            if (!dir.exists() && !dir.mkdirs()) {
                LOG.error("Create dest file dir failed");
            }
            file = new File(dir, fileName);
            // 写入的文件内容以异或方式混淆
            outputStream = new XorOutputStream((byte) 'y', new FileOutputStream(file));
            while ((len = inputStream.read(buf)) != -1) {
                sum += len;
                // XorOutputStream XORs buf in place. This does no harm, because read refills buf
                // on the next pass.
                outputStream.write(buf, 0, len);
                // One ProgressRunnable is posted per chunk of up to 4096 bytes, carrying the
                // running total. A 10000-byte body gives ratios 0.4096, 0.8192 and 1.0.
                e.u.a.a.b_2.a().b.a().execute(new ProgressRunnable(this, sum, total, id));
            }
            outputStream.flush();
        } finally {
            // The body and both streams are closed even when reading fails. Close errors are
            // swallowed, so they cannot replace the exception already thrown.
            response.body().close();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }

        return file;
    }
}

package e.u.a.a.d;

import e.u.a.a.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Stand-in for the okhttputils file callback (no registry serves that library): saves the
 * response body as fileName in dirPath, reporting progress on the main thread, and answers the
 * file.
 */
public abstract class c_2 extends a_2 {

    public final String dirPath;
    public final String fileName;

    public c_2(String dirPath, String fileName) {
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    @Override
    public Object e(Response response, int id) throws Exception {
        File dir = new File(dirPath);
        // A folder that can't be made fails here with an IOException, whereas the library ignores
        // what mkdirs returns and fails later on opening the file.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Create dir failed: " + dir);
        }
        File file = new File(dir, fileName);
        final long total = response.body().contentLength();
        long sum = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                sum += len;
                out.write(buf, 0, len);
                final float progress = sum * 1.0f / total;
                b_2.a().b.a().execute(() -> a(progress, total, id));
            }
            out.flush();
        } finally {
            response.body().close();
        }
        return file;
    }
}

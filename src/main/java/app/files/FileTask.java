/*
 * The outer class is only a namespace. In Base, subclasses produce file in execute and can use
 * touch and write as helpers.
 */
package app.files;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A job that produces one file, e.g. a file of a feedback log bundle.
 */
public class FileTask {

    public abstract static class Base {
        public final Context context;
        public final File file;

        public Base(Context context, File file) {
            // The application context is kept, so a job that outlives an activity does not hold a
            // reference to it.
            this.context = context.getApplicationContext();
            this.file = file;
        }

        public abstract void execute() throws IOException;

        /**
         * Makes sure the file exists, creating its parent directories; false when it cannot.
         */
        public boolean touch(File file) {
            // An existing path counts as present even if it is a directory.
            if (file.exists()) {
                return true;
            }
            if (!FileUtils.ensureParentDirectory(file)) {
                return false;
            }
            try {
                // createNewFile returns false if the file appeared between the exists check and
                // this call, and that case is reported as failure.
                return file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Writes the text as one UTF-8 line.
         */
        public void write(OutputStream stream, String text) throws IOException {
            // The newline is added before encoding, so each call ends its own line; nothing is
            // flushed here.
            stream.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}

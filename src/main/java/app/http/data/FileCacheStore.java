/*
 * Reads and writes whole text files through one shared instance that is created on first request.
 * getInstance keeps the first Context it is given and returns that same object on later calls.
 * readFile returns null when the file is absent or reading fails. writeFile creates any missing
 * parent directories and then replaces the file's contents.
 */
package app.http.data;

import android.content.Context;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class FileCacheStore {

    public static FileCacheStore instance;
    public Context context;

    public FileCacheStore(Context context) {
        this.context = context;
    }

    /**
     * Returns the stored instance, so the context argument is only used on the very first call.
     */
    public static FileCacheStore getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            instance = new FileCacheStore(context);
            return instance;
        }
    }

    public final String readFile(File file) {
        String res = null;
        if (file.exists()) {
            StringBuffer sb = new StringBuffer();
            try (FileReader fileReader = new FileReader(file)) {
                int c;
                // Reads one char at a time, decoded with the platform default charset, until read
                // returns -1 at end of file.
                while ((c = fileReader.read()) != -1) {
                    sb.append((char) c);
                }
                res = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public final void writeFile(File file, String content) {
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // PrintWriter truncates an existing file, so the old content is replaced rather than
            // appended to.
            PrintWriter pw = new PrintWriter(file);
            pw.write(content);
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

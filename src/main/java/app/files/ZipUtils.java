/*
 * Writes a list of files and directory trees into one zip archive. Each input is walked
 * depth-first with an explicit stack, and every file or directory it meets becomes an entry named
 * by its path relative to that input's parent, so the input's own name heads its entries. File
 * contents are copied through one shared 4 KB buffer, and the single output stream is closed in
 * the finally block whatever happens.
 */
package app.files;

import app.core.ThinkLog;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 文件 压缩
 */
public class ZipUtils {
    public static final ThinkLog log = ThinkLog.forTag("ZipUtils");

    public static boolean zipFiles(List<File> files, File zipFile) {
        // An empty list returns false before the output file is opened, so no archive is created
        // for it.
        if (files.size() <= 0)
            return false;

        ZipOutputStream zos = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));

            byte[] buf = new byte[4096];

            for (File file : files) {
                File prefix = file.getParentFile();

                Stack<File> stack = new Stack<>();
                stack.push(file);

                while (!stack.empty()) {
                    File currentFile = stack.pop();

                    // For example, input /a/b with child /a/b/c.txt gives entries b/ and b/c.txt;
                    // File.toURI adds a trailing slash for an existing directory, so directory
                    // entries end in a slash and are stored as directories.
                    String zipEntryPath = prefix.toURI().relativize(currentFile.toURI()).getPath();
                    ZipEntry zipEntry = new ZipEntry(zipEntryPath);
                    zos.putNextEntry(zipEntry);

                    if (currentFile.isFile()) {
                        try {
                            bufferedInputStream = new BufferedInputStream(new FileInputStream(currentFile));
                            int num;
                            while ((num = bufferedInputStream.read(buf, 0, buf.length)) != -1)
                                zos.write(buf, 0, num);
                        } finally {
                            if (bufferedInputStream != null)
                                try {
                                    bufferedInputStream.close();
                                } catch (IOException e) {/**/}
                        }
                    } else {
                        // listFiles gives null for a directory that cannot be read, which then
                        // keeps only its own empty entry; children are pushed in listing order, so
                        // they are popped and written in reverse.
                        File[] files1 = currentFile.listFiles();
                        if (files1 != null)
                            for (File childFile : files1)
                                stack.push(childFile);
                    }
                }
            }

            return true;
        } catch (IOException e) {
            log.logThrowable(e);
            return false;
        } finally {
            try {
                if (zos != null) zos.close();
            } catch (IOException e) {/**/}
        }
    }
}

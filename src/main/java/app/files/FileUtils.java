/*
 * Static file helpers that copy, move and delete files and directory trees, compare file contents,
 * and turn a URL into a file name. Each rename, delete and copy made through these helpers is
 * reported to every object in the shared listeners list, before the file-system call and, only
 * when it succeeds, after it. A copy streams the source into the destination, or into a sibling
 * temp file when overwriting, in steps that honour a cancel flag. It then syncs and checks the
 * result with a sampled content comparison, and only then swaps it into place. Moving tries a
 * plain rename first and can fall back to copy-then-delete.
 */
package app.files;

import app.core.ErrorReporter;
import app.core.ProgressCallback;
import app.core.ThinkLog;
import app.log.LogMessages;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class FileUtils {
    public static final ThinkLog logger = ThinkLog.forClass(FileUtils.class);

    /**
     * Callbacks fired around each copy, delete and rename done by this class: before* methods run
     * ahead of the file-system call, after* methods only once it has succeeded.
     */
    public interface FileOperationListener {
        void beforeCopy(File file, File file2);

        void beforeDelete(File file);

        void afterRename(File file, File file2);

        void afterDelete(File file);

        void beforeRename(File file, File file2);

        void afterCopy(File file, File file2);
    }

    /**
     * Shared by all callers; listeners run synchronously, in list order, on the thread doing the
     * file operation, so a slow or throwing listener delays or aborts that operation.
     */
    public static List<FileOperationListener> listeners = new ArrayList<>();


    // =======================
    // listener notification
    // =======================

    public static void notifyBeforeDelete(File sourceFile) {
        // Called by deleteFile and deleteRecursively just before File.delete, whether or not the
        // delete then succeeds.
        for (FileOperationListener fileListener : listeners) {
            fileListener.beforeDelete(sourceFile);
        }
    }

    /**
     * Only called after a delete returned true, so listeners see afterDelete only for paths that
     * are really gone.
     */
    public static void notifyAfterDelete(File sourceFile) {
        for (FileOperationListener fileListener : listeners) {
            fileListener.afterDelete(sourceFile);
        }
    }

    /**
     * beforeRename fires for every attempt, afterRename only when File.renameTo returns true; a
     * failed rename yields a lone beforeRename and a false result, never an exception.
     */
    public static boolean renameFile(File source, File dest) {
        for (FileOperationListener fileListener : listeners) {
            fileListener.beforeRename(source, dest);
        }
        boolean renameSuc = source.renameTo(dest);
        if (renameSuc) {
            for (FileOperationListener fileListener : listeners) {
                fileListener.afterRename(source, dest);
            }
        }
        return renameSuc;
    }


    // =======================
    // file delete
    // =======================
    public static boolean deleteFile(File file) {
        // Same before/after pattern as renameFile: afterDelete is skipped when File.delete returns
        // false, as it does for a missing file or a non-empty directory.
        notifyBeforeDelete(file);
        boolean b = file.delete();
        if (b) {
            notifyAfterDelete(file);
        }
        return b;
    }

    /**
     * Depth-first: a directory's entries are removed before the directory itself. A path that
     * doesn't exist counts as success, so a second call on the same path also returns true. The
     * first entry that can't be deleted stops the walk with false, leaving later entries and all
     * enclosing directories in place.
     */
    public static boolean deleteRecursively(File directory) {
        logger.debug("==> deleteRecursively: " + directory);
        if (!directory.exists()) {
            return true;
        }
        if (directory.isDirectory()) {
            // listFiles returns null on an I/O error; a null or empty listing goes straight to
            // deleting the directory itself.
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    // Anything that isn't a plain file, including a subdirectory, goes through the
                    // recursive call, which handles both cases.
                    if (child.isFile()) {
                        notifyBeforeDelete(child);
                        boolean deleteSuc = child.delete();
                        if (!deleteSuc) {
                            logger.error(LogMessages.startBuilder("Fail to delete file, path: ")
                                    .append(child.getAbsolutePath())
                                    .toString());
                            return false;
                        } else {
                            notifyAfterDelete(child);
                        }
                    } else {
                        boolean deleteSuc = deleteRecursively(child);
                        if (!deleteSuc) return false;
                    }
                }
            }
        }
        // Reached for the emptied directory and also for a plain file passed in directly, so a
        // single file can be deleted through this method too.
        notifyBeforeDelete(directory);
        boolean deleteSuc = directory.delete();
        if (deleteSuc) {
            notifyAfterDelete(directory);
        }
        if (!deleteSuc) logger.error(LogMessages.startBuilder("Fail to delete file, path: ")
                .append(directory.getAbsolutePath())
                .toString());
        return deleteSuc;
    }


    /**
     * Returns false when the path has no parent component, e.g. new File("out.bin"), so callers
     * that require it reject bare relative names. When the parent path exists as a regular file,
     * mkdirs fails and the result is false.
     */
    public static boolean ensureParentDirectory(File file) {
        File parentFile = file.getParentFile();
        if (parentFile == null) return false;
        if (parentFile.exists() && parentFile.isDirectory()) return true;
        if (!parentFile.isDirectory() && !parentFile.mkdirs()) return false;
        return true;
    }

    /**
     * Copies srcFile to destFile.
     * <p>
     * If dest file exists, then this function will fail with an error message.
     *
     * @return true if the copy is cancelled, false if success.
     */
    public static boolean copyFile(File srcFile, File destFile, boolean preserveFileDate, ProgressCallback progress) throws IOException {
        // Never overwrites: an existing destFile makes the call throw IOException.
        return copyFileWithOptions(srcFile, destFile, preserveFileDate, progress, false);
    }

    /**
     * Copies srcFile to destFile.
     * <p>
     * If dest file exists and allowOverwrite is false, then this function will fail with an error message.
     * If overwriting, the content is copied to a temp file first, which is then renamed to destFile.
     *
     * @return true if the copy is cancelled, false if success.
     */
    public static boolean copyFileWithOptions(File srcFile, File destFile, boolean preserveFileDate,
                                              ProgressCallback progress, boolean allowOverwrite) throws IOException {
        // realDest is where bytes are actually written: destFile itself, or a temp sibling when an
        // existing file is being overwritten (chosen below).
        File realDest = destFile;

        if (srcFile == null) throw new NullPointerException("Source file must not be null");
        if (destFile == null) throw new NullPointerException("Destination file must not be null");

        logger.event(
                LogMessages.startBuilder("==> Copy : ")
                        .append(srcFile.toString())
                        .append(" -> ")
                        .append(destFile.toString())
                        .toString());

        if (!srcFile.exists()) throw new FileNotFoundException(srcFile.getAbsolutePath() + " doesn't exist");
        if (srcFile.isDirectory()) {
            throw new IOException(LogMessages.concatFileSuffix("Source '", srcFile, "' exists but is a directory"));
        }
        // Canonical paths catch one file reached through different spellings, such as relative
        // versus absolute or via a symlink; opening the output stream on the source itself would
        // truncate it.
        if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException("Source '" + srcFile + "' and destination '" + destFile + "' are the same");
        }

        File parentFile = destFile.getParentFile();
        // Created here so the free-space query below runs against an existing directory.
        if (parentFile != null && !parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                throw new IOException(LogMessages.concatFileSuffix("Destination '", destFile, "' directory cannot be created"));
            }
        }

        // check free space
        String parentPath = destFile.getParent();
        long freeSpace;
        // When the parent path is reported absent, free space is taken as zero, so any source of
        // one byte or more is rejected while an empty source still passes, since 0 < 0 is false.
        // The comparison uses the full source length even when overwriting, so the old file's
        // bytes are not counted as available.
        if (LogMessages.fileExists(parentPath)) {
            File destDirectory = new File(parentPath);
            freeSpace = destDirectory.getUsableSpace();
            destDirectory.getTotalSpace();
        } else {
            freeSpace = 0;
        }
        if (freeSpace < srcFile.length()) {
            throw new IOException(LogMessages.startBuilder("No enough space for ")
                    .append(destFile.getParent())
                    .append(", its available size is: ")
                    .append(DeviceUtils.formatFileSize(freeSpace))
                    .toString());
        }

        // An existing destination is accepted only when allowOverwrite is true and it is a
        // writable regular file.
        if (destFile.exists()) {
            if (destFile.isDirectory()) {
                throw new IOException(LogMessages.concatFileSuffix("Destination '", destFile, "' exists and is a directory."));
            }
            if (!allowOverwrite) {
                throw new IOException(LogMessages.concatFileSuffix("Destination '", destFile, "' exists."));
            }
            if (!destFile.canWrite()) {
                throw new IOException(LogMessages.concatFileSuffix("Destination '", destFile, "' exists but is read-only"));
            }
        }

        // Also rejects a destFile with no parent component, which the mkdirs block above passes
        // over.
        if (!ensureParentDirectory(destFile)) {
            throw new IOException(LogMessages.concatFile("Failed to ensure the parent directory of the file:", destFile));
        }

        // beforeCopy fires only after all validation, so copies rejected by the checks above are
        // never announced; failures from here on end without an afterCopy.
        for (FileOperationListener fileListener : listeners) {
            fileListener.beforeCopy(srcFile, destFile);
        }
        logger.debug(LogMessages.startBuilder("Copy, ").append(srcFile.getAbsolutePath()).append(" -> ").
                append(destFile.getAbsolutePath()).toString());

        // copy
        File tempDestFile = null;
        File tempOldFile = null;
        // The temp name appends an underscore and a random UUID in destFile's own directory, so
        // the final rename stays within one file system and the old file keeps its content until
        // the new copy is verified. The else branch is reached only if destFile appeared after the
        // checks above.
        if (destFile.exists()) {
            if (allowOverwrite) {
                tempDestFile = new File(destFile.getParentFile(), destFile.getName() + "_" + UUID.randomUUID().toString());
                logger.debug(LogMessages.startBuilder("destFile exist, create temp file::").append(tempDestFile.getName()).toString());
            } else {
                throw new IOException(LogMessages.concatFileSuffix("Destination '", destFile, "' exists."));
            }
        }
        if (tempDestFile != null) {
            realDest = tempDestFile;
        }

        FileInputStream input = null;
        FileOutputStream output = null;
        FileChannel inFileChannel = null;
        FileChannel outFileChannel = null;
        // isSuccess turns false only on a cancel reported by progress; every other exit either
        // leaves it true or throws.
        boolean isSuccess = true;
        boolean hasByteCountZeroIssue = false;

        // Used only for positions past Integer.MAX_VALUE; smaller positions go through
        // transferFrom, which needs no buffer.
        ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);

        try {
            input = new FileInputStream(srcFile);
            output = new FileOutputStream(realDest);
            inFileChannel = input.getChannel();
            outFileChannel = output.getChannel();

            // The size is read once, so bytes appended to the source during the copy are not
            // copied; an empty source skips the loop and goes straight to the sync and check.
            long size = inFileChannel.size();
            long pos = 0;
            long count;
            boolean isForced = false;
            while (pos < size) {
                // Cancellation is polled before each step, so it takes effect within one step.
                // Deleting realDest removes only the temp file when overwriting, so the existing
                // destination survives a cancel.
                if (progress != null && progress.isCancelled()) {
                    if (realDest.exists()) {
                        // delete the partially copied file
                        FileUtils.deleteFile(realDest);
                    }

                    isSuccess = false;
                    logger.info("Copy is cancelled.");
                    break;
                }
                // Each transferFrom step is capped at MAX_COPY_SIZE: a 10000-byte source copied in
                // full steps moves 4096, 4096 and 1808 bytes, with progress reported as 4096, 8192
                // and 10000 of 10000.
                count = size - pos > MAX_COPY_SIZE ? MAX_COPY_SIZE : (size - pos);
                try {
                    if (pos > Integer.MAX_VALUE) {
                        // positions beyond Integer.MAX_VALUE are copied through the buffer
                        if (!isForced) {
                            // Flushes everything transferFrom wrote before the first buffered
                            // write; isForced keeps this to once per copy.
                            outFileChannel.force(true);
                            isForced = true;
                        }
                        // The read fills as much of the 256 KB buffer as the file offers from pos,
                        // regardless of count; flip exposes those bytes, the positional write
                        // stores them at the same offset, and compact keeps any bytes the write
                        // did not take.
                        inFileChannel.read(buffer, pos);
                        buffer.flip();
                        long write = outFileChannel.write(buffer, pos);
                        outFileChannel.force(true);
                        buffer.compact();

                        // A zero-byte step does not advance pos, so the copy stops there. The flag
                        // makes sure the error is logged once inside the loop, and once more
                        // after the copy.
                        if (write <= 0) {
                            if (!hasByteCountZeroIssue) {
                                // record log for skip count bytes error.
                                logger.error("hasByteCountZeroIssue");
                            }
                            hasByteCountZeroIssue = true;
                            break;
                        }
                        pos += write;
                    } else {
                        // transferFrom can move fewer bytes than asked, so pos advances by the
                        // real count. Zero ends the loop with isSuccess still true, so the short
                        // file reaches the content check below, fails on length, is deleted and an
                        // IOException is thrown.
                        long transferred = outFileChannel.transferFrom(inFileChannel, pos, count);
                        if (transferred <= 0) {
                            if (!hasByteCountZeroIssue) {
                                // record log for skip count bytes error.
                                logger.error("hasByteCountZeroIssue");
                            }
                            hasByteCountZeroIssue = true;
                            break;
                        }
                        pos += transferred;
                    }
                } catch (ClosedByInterruptException e) {
                    // Interrupting the copying thread closes the channel and raises this
                    // exception; the partial output is removed, and the run counts as cancelled
                    // only if progress also reports a cancel.
                    logger.debug("Cancel copy by interrupt");
                    if (realDest.exists()) {
                        // delete the partially copied file
                        FileUtils.deleteFile(realDest);
                    }

                    // if progressListener did not  specify cancelled, break the loop
                    if (progress == null || !progress.isCancelled()) {
                        break;
                    } else {
                        isSuccess = false;
                        logger.info("Copy is cancelled.");
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    // The IllegalArgumentException is wrapped in IOException after the partial
                    // output is removed, keeping the method's declared exception type.
                    if (realDest.exists()) {
                        // delete the partially copied file
                        deleteFile(realDest);
                    }

                    throw new IOException(e);
                }

                // No progress is reported once progress says cancelled; the next iteration's check
                // then deletes the output and stops.
                if (progress != null && !progress.isCancelled()) {
                    progress.onProgress(pos, size);
                }
            }

            // sync asks the OS to write the data through to the storage device before the file is
            // verified and renamed; skipped after a cancel, when the output has already been
            // deleted.
            if (isSuccess) {
                output.flush();
                output.getFD().sync();
            }
        } catch (Exception ignored) {
            // Any failure inside the copy removes the partial output before rethrowing; Java's
            // precise rethrow lets this compile under throws IOException, since only IOException
            // and unchecked exceptions can reach here.
            if (realDest.exists()) {
                deleteFile(realDest);
            }
            throw ignored;
        } finally {
            // Each close has its own try so one failing close cannot skip the others; channels are
            // closed before the streams they came from.
            if (outFileChannel != null) {
                try {
                    outFileChannel.close();
                } catch (IOException ignored) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            if (inFileChannel != null) {
                try {
                    inFileChannel.close();
                } catch (IOException ignored) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }

        if (hasByteCountZeroIssue) {
            // record log for skip count bytes error.
            logger.error("hasByteCountZeroIssue");
        }

        // checksum the tempDestFile if not cancelled
        if (isSuccess) {
            // The check runs against realDest, the temp file when overwriting, so a bad copy is
            // deleted before the existing destination is touched.
            if (contentEqualsRoughly(srcFile, realDest)) {
                if (tempDestFile != null && destFile.exists()) {
                    // The old file is first renamed aside with a dash and a random UUID so the
                    // next rename targets a free name; File.renameTo's behaviour on an existing
                    // target is platform-dependent.
                    tempOldFile = new File(destFile.getPath() + "-" + UUID.randomUUID().toString());
                    renameFile(destFile, tempOldFile);
                }

                // rename temp file to destFile if not cancelled
                if (tempDestFile != null) {
                    // On failure the temp copy is deleted and the old file is renamed back, so
                    // destFile returns to its previous content before the IOException is thrown.
                    boolean renameResult = renameFile(tempDestFile, destFile);
                    if (!renameResult) {
                        if (tempDestFile.exists()) {
                            // delete temp file while rename failed.
                            deleteFile(tempDestFile);
                        }

                        if (tempOldFile != null && tempOldFile.exists()) {
                            renameFile(tempOldFile, destFile);
                        }

                        throw new IOException("Rename tempDestFile to destFile failed");
                    }

                    // Reached only once the new file is in place, so the old content is discarded
                    // last.
                    if (tempOldFile != null && tempOldFile.exists()) {
                        deleteFile(tempOldFile);
                    }
                }
            } else {
                deleteFile(realDest);
                throw new IOException("targetFile is not content equal with srcFile");
            }
        }

        // if need keep original files time, copy it.
        if (isSuccess && preserveFileDate) {
            // lastModified returns 0 when the time can't be read, and that value is not copied.
            // The time is set on destFile after the swap, so it lands on the final file.
            long time = srcFile.lastModified();
            if (time > 0) {
                if (!destFile.setLastModified(time)) {
                    logger.error("Fail to set last modified time");
                }
            }
        }

        if (isSuccess) {
            for (FileOperationListener fileListener : listeners) {
                fileListener.afterCopy(srcFile, destFile);
            }
        }

        // Inverted: true means the copy was cancelled, false that it finished and was verified;
        // failures throw instead of returning.
        return !isSuccess;
    }

    /**
     * Copies the {@code src} file or directory to {@code dest}.
     *
     * @param allowOverwrite true if overwrite the existing files in the dest directory, otherwise fail on them.
     */
    public static void copyDirectory(File src, File dest, boolean preserveDate, boolean allowOverwrite) throws IOException {
        // A missing src is silently ignored rather than reported.
        if (!src.exists()) {
            return;
        }

        // With a null callback isSuccess can never turn false, so the returned cancel flag is
        // always false here; copyFile never overwrites, so an existing dest throws.
        if (src.isFile()) {
            copyFile(src, dest, preserveDate, null);
            return;
        }

        // The directory is created at dest first, so empty directories are recreated too.
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException(LogMessages.startBuilder("Fail to create directory, path: ")
                    .append(dest.getAbsolutePath())
                    .toString());
        }
        // Entries are copied in listFiles order; an exception on one stops the walk and leaves the
        // entries already copied at dest.
        File[] files = src.listFiles();
        if (files == null || files.length <= 0) return;
        for (File file : files) {
            // The child path joins dest and the entry name with "/", e.g. dest "out" and entry
            // "a.txt" give "out/a.txt".
            File destFile = new File(dest + "/" + file.getName());
            if (file.isFile()) {
                copyFileWithOptions(file, destFile, preserveDate, null, allowOverwrite);
            } else {
                copyDirectory(file, destFile, preserveDate, allowOverwrite);
            }
        }
    }

    /**
     * Files shorter than 50 bytes are compared byte by byte; longer ones only on three 10-byte
     * windows, so files differing elsewhere still return true. A missing file or a directory makes
     * compareFiles throw.
     */
    public static boolean contentEqualsRoughly(File file1, File file2) throws IOException {
        logger.debug("contentEqualsRoughly, file 1: " + file1 + ", file2:" + file2);
        int result = compareFiles(file1, file2);

        // 已确定结果则无需后续比较
        if (result >= 0) {
            return result != 0;
        }

        // 长度不相同肯定不同
        if (file1.length() != file2.length()) {
            logger.debug(LogMessages.startBuilder("length not equal, file1:")
                    .append(file1.length())
                    .append(", file2:")
                    .append(file2.length())
                    .toString());
            return false;
        }
        // 长度小于 50 字节则比较完整的文件
        final long lessThan50 = 50;
        // Files of exactly 50 bytes take the sampling path; the threshold keeps the middle
        // window's offset, length / 2 - 5, at 20 or more.
        if (file1.length() < lessThan50) {
            result = compareFiles(file1, file2);

            if (result < 0) {
                FileInputStream fileInputStream1 = null;
                FileInputStream fileInputStream2 = null;
                try {
                    fileInputStream1 = new FileInputStream(file1);
                    fileInputStream2 = new FileInputStream(file2);
                    // A FileInputStream is never a BufferedInputStream, so both are always
                    // wrapped, which keeps the single-byte reads below from each going to the
                    // file.
                    InputStream origup = (InputStream) fileInputStream1 instanceof BufferedInputStream ? fileInputStream1 : new BufferedInputStream(fileInputStream1);
                    InputStream copy = (InputStream) fileInputStream2 instanceof BufferedInputStream ? fileInputStream2 : new BufferedInputStream(fileInputStream2);

                    boolean same = false;
                    // Reads both files in lockstep: when the first hits end of file they match
                    // only if the second is also at its end, and any differing byte stops with
                    // false. Two empty files compare equal.
                    int origbyte = origup.read();

                    while (true) {
                        if (-1 == origbyte) {
                            same = copy.read() == -1;
                            break;
                        }

                        if (origbyte != copy.read()) {
                            break;
                        }

                        origbyte = origup.read();
                    }
                    return same;
                } finally {
                    // Only the underlying file streams are closed; the buffered wrappers hold no
                    // resources of their own.
                    if (fileInputStream1 != null) {
                        try {
                            fileInputStream1.close();
                        } catch (IOException ignored) {
                        }
                    }

                    if (fileInputStream2 != null) {
                        try {
                            fileInputStream2.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } else {
                return result != 0;
            }
        }

        // Three windows: the first 10 bytes, the last 10, and 10 starting at length / 2 - 5. For a
        // 100-byte file these start at 0, 90 and 45.
        if (!equalRange(file1, file2, 0, 10)) {
            return false;
        }

        if (!equalRange(file1, file2, file1.length() - 10, 10)) {
            return false;
        }

        if (!equalRange(file1, file2, (file1.length()) / 2 - 5, 10)) {
            return false;
        }

        return true;
    }

    /**
     * Compares range bytes from offset in both files. A window running past either file's end
     * returns false instead of throwing: for 100-byte files offset 90 with range 10 is checked,
     * but offset 91 is rejected since 101 > 100. Only the file2 overflow is also sent to
     * ErrorReporter.
     */
    public static boolean equalRange(File file1, File file2, long offset, int range) throws IOException {
        if (offset + range > file1.length()) {
            logger.error(LogMessages.startBuilder("offset + length is large than the length of file1:")
                    .append(file1.getAbsolutePath())
                    .append(", offset: ")
                    .append(offset)
                    .append(", length: ")
                    .append(range)
                    .append(", file1 length: ")
                    .append(file1.length())
                    .toString());
            return false;
        }

        if (offset + range > file2.length()) {
            String error = LogMessages.startBuilder("offset + length is large than the length of file2:")
                    .append(file2.getAbsolutePath())
                    .append(", offset: ")
                    .append(offset)
                    .append(", length: ")
                    .append(range)
                    .append(", file2 length: ")
                    .append(file2.length())
                    .toString();
            logger.error(error);
            ErrorReporter.getInstance().report(new IllegalArgumentException(error));
            return false;
        }

        RandomAccessFile f1 = null;
        RandomAccessFile f2 = null;
        try {
            f1 = new RandomAccessFile(file1, "r");
            f2 = new RandomAccessFile(file2, "r");

            byte[] bytes1 = new byte[range];
            byte[] bytes2 = new byte[range];

            // A freshly opened RandomAccessFile already points at byte 0, so seeking is needed
            // only for positive offsets.
            if (offset > 0) {
                f1.seek(offset);
                f2.seek(offset);
            }
            f1.read(bytes1);
            f2.read(bytes2);

            // The result comes from the element-wise loop below, which stops at the first
            // differing byte.
            boolean result = bytes1 == bytes2;
            if (!result) {
                if (range == range) {
                    result = true;
                    for (int i = 0; i < range; ++i) {
                        if (bytes1[i] != bytes2[i]) {
                            result = false;
                            break;
                        }
                    }
                }
            }

            return result;
        } finally {
            if (f1 != null) f1.close();
            if (f2 != null) f2.close();
        }
    }

    /**
     * @return 0 not the same, 1 they are same, -1 unknown
     */
    public static int compareFiles(File file1, File file2) throws IOException {
        // Three-way result: 0 when lengths differ, 1 when both paths resolve to the same canonical
        // file, and -1 when lengths match but contents still have to be read. Null, missing or
        // directory arguments throw instead.
        if (file1 == null) throw new NullPointerException("File1 must not be null");
        if (file2 == null) throw new NullPointerException("File2 must not be null");
        if (!file1.exists()) throw new FileNotFoundException(file1 + " is not found");
        if (!file2.exists()) throw new FileNotFoundException(file2 + " is not found");

        if (file1.isDirectory() || file2.isDirectory())
            throw new IOException("Can't compare directories, only files");

        if (file1.length() != file2.length()) {
            logger.debug(LogMessages.startBuilder("length not equal, file1:")
                    .append(file1.length())
                    .append(", file2:")
                    .append(file2.length())
                    .toString());
            return 0;
        }
        // Canonical comparison resolves parts such as ".." and symlinks, so two spellings of one
        // file count as identical without reading it.
        if (file1.getCanonicalFile().equals(file2.getCanonicalFile())) return 1;
        return -1;
    }


    // =======================
    // file move
    // =======================

    /**
     * Throws an IOException if the destFile already exists.
     */
    public static void moveFile(File srcFile, File destFile, boolean resetLastModified) throws IOException {
        if (srcFile == null) throw new NullPointerException("Source file must not be null");
        if (destFile == null) throw new NullPointerException("Destination file must not be null");
        logger.event(LogMessages.startBuilder("Move file,  ").append(srcFile.getAbsolutePath())
                .append(" -> ")
                .append(destFile.getAbsolutePath()).toString());
        if (!srcFile.exists()) throw new FileNotFoundException(srcFile.getAbsolutePath() + " doesn't exist");
        if (destFile.exists()) throw new IOException(LogMessages.startBuilder("Dest file already exists, path: ")
                .append(destFile.getAbsolutePath())
                .toString());
        if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException(LogMessages.startBuilder("Src and dest are the same, src: ")
                    .append(srcFile.getAbsolutePath())
                    .append(", dest: ")
                    .append(destFile.getAbsolutePath())
                    .toString());
        }

        File parent = destFile.getParentFile();
        // Creates missing parent directories; ensureParentDirectory below also rejects a destFile
        // with no parent component, such as a bare relative name.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException(LogMessages.startBuilder("Fail to create directory, path: ")
                    .append(parent.getAbsolutePath())
                    .toString());
        }

        if (!ensureParentDirectory(destFile)) { // 确保父目录一定存在
            throw new IOException(LogMessages.concatFile("Failed to ensure the parent directory of the file:",
                    destFile));
        }

        boolean copied = false;
        // A plain rename is tried first. If it fails and resetLastModified is false, nothing is
        // copied, destFile stays absent and the check below throws.
        if (!renameFile(srcFile, destFile)) {
            logger.debug("Rename in normal way failed.");
            // Fallback: copy with preserved timestamps, never overwriting, then remove the source
            // tree.
            if (resetLastModified) {
                copied = true;
                logger.debug("Copy file");
                if (srcFile.isFile()) {
                    if (copyFile(srcFile, destFile, true, null)) {
                        return;
                    }
                } else {
                    // 递归复制目录
                    copyDirectory(srcFile, destFile, true, false);
                }
                // The return value is ignored; the move still counts as done as long as destFile
                // exists.
                deleteRecursively(srcFile);
            }
        }

        // This is how the caller learns that a rename without fallback failed.
        if (!destFile.exists()) {
            throw new IOException(LogMessages.startBuilder("Rename ")
                    .append(srcFile.getAbsolutePath())
                    .append(" to ")
                    .append(destFile.getAbsolutePath())
                    .append(" failed.")
                    .toString());
        } else {
            // if copied, need delete source file.
            if (copied) {
                // Runs only when the source still exists after the deleteRecursively call above,
                // and deletes it only if the rough content check matches destFile.
                if (srcFile.exists() && contentEqualsRoughly(srcFile, destFile)) {
                    // targetFile checksum success, delete source file.
                    logger.debug("Delete source file:" + srcFile);
                    deleteFile(srcFile);
                }
            }
        }
    }

    static {
        // image formats: jpg, jpeg, png, bmp, gif, raw
        new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "raw"));

        // video formats: rm, rmvb, wmv, mkv, flv, avi, 3g2, 3gp, 3gpp,
        // asx, m4v, mov, mp4, srt, swf, vob, asf, mpg, m3u8
        new HashSet<>(Arrays.asList("rm", "rmvb", "wmv", "mkv", "flv", "avi", "3g2", "3gp", "3gpp",
                "asx", "m4v", "mov", "mp4", "srt", "swf", "vob", "asf", "mpg", "m3u8"));

        // audio formats: ogg, mp3, wav, wma, gsm, au, amr
        new HashSet<>(Arrays.asList("ogg", "mp3", "wav", "wma", "gsm", "au", "amr"));
    }

    private static final int MAX_COPY_SIZE = 4096;

    /**
     * non-printable reserved ASCII characters [0-31],
     * double quote [34],
     * asterisk [42],
     * character <,>,|,:,?,\,/ [60, 62, 124, 58, 63, 92, 47]
     */
    public static final int[] reservedChars = {34, 60, 62, 124, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
            11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
            58, 42, 63, 92, 47};
    static {
        // Static initializers run in textual order, so the array is already assigned here; sorting
        // it ascending lets it be searched with Arrays.binarySearch, and being public, the sorted
        // order is what every caller sees.
        Arrays.sort(reservedChars);
    }

    /**
     * Takes the last path segment of the URL as the file name, e.g. "/a/pic.jpg!thumb?x=1" becomes
     * "pic.jpg". When there is no usable segment or decoding fails, the current time in
     * milliseconds is used, so fallback names differ between calls. A null url throws
     * NullPointerException.
     */
    public static String fileNameFromUrl(String url) {
        int paramIndex = url.indexOf("?");
        // A '?' at index 0 is not treated as a query start; only a later one truncates the URL.
        if (paramIndex > 0) {
            url = url.substring(0, paramIndex);
        }

        String fileName;
        int end = url.lastIndexOf("/");
        // No slash, e.g. "file.txt", or a trailing slash, e.g. "/dir/", leaves no segment to use.
        if (end < 0
                || end == url.length() - 1) {
            fileName = String.valueOf(System.currentTimeMillis());
        } else {
            fileName = url.substring(end + 1);

            try {
                // URLDecoder also turns '+' into a space and throws IllegalArgumentException on a
                // malformed escape such as "%zz", which falls through to the timestamp name.
                fileName = URLDecoder.decode(fileName, "UTF-8");
                // cut off the part after "!" if it follows the extension
                int start = fileName.indexOf(".");
                int nextStart = fileName.indexOf("!");  // mostly the parameter appended by "!" instead of by "?"
                // The cut needs a dot before the '!': "pic.jpg!thumb" becomes "pic.jpg", while
                // "pic!thumb.jpg" is kept whole.
                if (start > 0 && nextStart > 0 && start < nextStart) {
                    fileName = fileName.substring(0, nextStart);
                }

                // replace the characters not allowed in file names
                fileName = fileName.replaceAll("[\\|/|:|*|?|\"|<|>|\\|]", "_");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // UTF-8 is a charset every JVM must support, so in practice only a malformed
                // escape lands here.
                fileName = String.valueOf(System.currentTimeMillis());
            }
        }

        return fileName;
    }

}

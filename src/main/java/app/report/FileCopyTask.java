/*
 * Copies a source file to a target file as a file task, with the target given to the base task as
 * its file; a missing source leaves the target untouched.
 */
package app.report;

import android.content.Context;

import androidx.annotation.NonNull;

import app.files.FileTask;
import app.files.FileUtils;

import java.io.File;
import java.io.IOException;

public class FileCopyTask extends FileTask.Base
{
    public File source = null;
    public File target = null;

    public FileCopyTask(Context context, @NonNull File source, @NonNull File target) {
        super(context, target);
        this.source = source;
        this.target = target;
    }

    @Override
    public void execute() {
        try {
            // I/O errors from the copy are caught and dropped, so the caller is not told whether
            // the copy succeeded.
            if (this.source.exists()) {
                FileUtils.copyFile(this.source, this.target, false, null);
            }
        } catch (IOException ignored) {
        }
    }
}

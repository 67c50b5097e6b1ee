/*
 * Acts as an RxJava mapping step: it passes the file it was built with and the incoming File to
 * FileProcessor.access$2100, then emits the file it was built with instead of the incoming one.
 */
package app.util;

import io.reactivex.functions.Function;

import java.io.File;

public final class FileMover implements Function {
    private final File file;

    public FileMover(File file) {
        this.file = file;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        // The cast throws ClassCastException if the upstream item is not a File.
        FileProcessor.access$2100(this.file, (File) o);
        return this.file;
    }
}

package e.h.a;

import e.h.a.r.e_2;
import e.h.a.r.g_2;

import java.io.File;

/**
 * Stand-in for the video-cache library's configuration (no registry serves that library): where
 * cached files go, how they are named and trimmed, where their source info is kept and which
 * headers go to the origin.
 */
public final class c_2 {

    public final File cacheRoot;
    public final e_2 fileNameGenerator;
    public final g_2 diskUsage;
    public final e.h.a.t.a_2 sourceInfoStorage;
    public final e.h.a.s.a_2 headerInjector;

    public c_2(File cacheRoot, e_2 fileNameGenerator, g_2 diskUsage, e.h.a.t.a_2 sourceInfoStorage,
               e.h.a.s.a_2 headerInjector) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
        this.headerInjector = headerInjector;
    }

    public File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.a(url));
    }
}

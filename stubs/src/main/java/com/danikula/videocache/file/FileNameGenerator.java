// Stand-in for AndroidVideoCache (not served on Maven Central): names the cache file of a url.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}

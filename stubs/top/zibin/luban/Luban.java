package top.zibin.luban;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Luban (top.zibin.luban), the image compressor, which Maven Central doesn't serve:
 * the builder's called members only; get() hands each loaded file on as it is, uncompressed.
 */
public class Luban {

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final List<File> files = new ArrayList<>();

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        /** Files under this many KB would be left as they are; this stand-in leaves all. */
        public Builder ignoreBy(int size) {
            return this;
        }

        /** Where compressed copies would go; this stand-in makes none. */
        public Builder setTargetDir(String targetDir) {
            return this;
        }

        public List<File> get() {
            return new ArrayList<>(files);
        }
    }
}

/*
 * Downloads a SenseModel's resource file into the "sense" folder of the files dir, named by
 * FileNameUtils from its url. check() reports whether that file exists. load() streams the file
 * through a ".part" file and renames it into place, so the final name only ever holds a finished
 * download. Instances share one OkHttp client, and nothing runs until an Observable is subscribed.
 */
package tv.zenlemex.core.loader;

import android.content.Context;

import com.gj.basemodule.model.SenseModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tv.zenlemex.core.network.response.Progress;
import tv.zenlemex.core.util.FileNameUtils;

/**
 * Downloads the beauty resources into the app's files dir, once.
 */
public class ResourceLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final File dir;

    private ResourceLoader(Context context) {
        dir = new File(context.getFilesDir(), "sense");
    }

    public static ResourceLoader of(Context context) {
        return new ResourceLoader(context);
    }

    /** Whether the model's resources are already downloaded. */
    public Observable<Boolean> check(SenseModel model) {
        return Observable.fromCallable(() -> file(model).exists());
    }

    /** Downloads the model's resources, telling the progress; done at once when already there. */
    public Observable<Progress> load(SenseModel model) {
        return Observable.create(emitter -> {
            File file = file(model);
            if (!file.exists()) {
                File part = new File(dir, file.getName() + ".part");
                try (Response response = CLIENT.newCall(new Request.Builder().url(model.url).build()).execute()) {
                    // A failed HTTP status errors out before the folder or any part file is
                    // created.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + model.url);
                    }
                    // OkHttp gives -1 when the length is unknown, so total can be -1 in every
                    // progress but the last.
                    long total = response.body().contentLength();
                    long current = 0;
                    dir.mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        // The loop also stops once the subscriber disposes, leaving a partial part
                        // file for the next step to delete.
                        for (int n; (n = in.read(buffer)) != -1 && !emitter.isDisposed(); ) {
                            out.write(buffer, 0, n);
                            current += n;
                            emitter.onNext(new Progress(current, total, false));
                        }
                    }
                }
                // A disposed subscriber and a failed rename both delete the part file; only the
                // rename failure raises an error.
                if (emitter.isDisposed() || !part.renameTo(file)) {
                    part.delete();
                    if (!emitter.isDisposed()) {
                        throw new IOException("Cannot rename " + part + " to " + file);
                    }
                    return;
                }
            }
            // A file already present yields just this one Progress, e.g. (1000, 1000, true) for
            // 1000 bytes; the flag is true only here.
            emitter.onNext(new Progress(file.length(), file.length(), true));
            emitter.onComplete();
        });
    }

    private File file(SenseModel model) {
        return new File(dir, FileNameUtils.fromUrl(model.url));
    }
}

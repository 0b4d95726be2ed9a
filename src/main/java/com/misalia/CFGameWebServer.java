/*
 * Serves game assets from a local directory over HTTP on the loopback address. serve picks a MIME
 * type from the request path's extension and sends it to a reader. HTML is read as UTF-8 text line
 * by line. Images and audio are read whole and get cache headers. Everything else goes through
 * serveFile, which reads small files into memory and maps large ones. Each reader turns the URI
 * into a file through resolveFile, which keeps it under the shared static webRoot, and answers 404
 * when the path is refused.
 */
package com.misalia;

import com.misalia.gamelibrary.utils.CFL;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public final class CFGameWebServer extends NanoHTTPD {
    /**
     * Shared by every instance and static helper, and joined to each URI by plain concatenation:
     * webRoot "/data/web" with URI "/index.html" names "/data/web/index.html". When empty, paths
     * resolve from the filesystem root.
     */
    public static String webRoot = "";

    public final ConcurrentHashMap<String, ConcurrentHashMap> cache;


    public CFGameWebServer(int port) {
        // the games load from 127.0.0.1: listen there only
        super("127.0.0.1", port);
        new ConcurrentHashMap<>();
        cache = new ConcurrentHashMap<>();
    }

    @Override
    public final Response serve(IHTTPSession session) {
        CFL.info("CFGame_CFGameWebServer", "CFGameWebServer: " + session.getUri());
        String requestPath = session.getUri();
        String extension = "";

        // The extension is the text after the last dot, wherever that dot falls: "/js/main.js"
        // gives "js", and "/img/" or "/a." give "". "/v1.2/data" gives "2/data", which matches no
        // case below and is served as octet-stream.
        if (requestPath != null && !requestPath.isEmpty()) {
            // 检查路径中是否存在 "."，并确保它不是路径的最后一个字符
            int lastIndexOf = requestPath.lastIndexOf('.');
            if (lastIndexOf != -1 && lastIndexOf != requestPath.length() - 1) {
                // 如果存在，则获取最后一个 "." 之后的所有字符
                extension = requestPath.substring(lastIndexOf + 1);
            }
            // 如果不存在，扩展名将保持为空字符串
        }
        // Any path containing ".html" takes this branch whatever its extension, so "/a.html.js" is
        // served as text/html and not as JavaScript.
        if (requestPath.contains(".html")) {
            Status status = Status.OK;
            StringBuffer sb = new StringBuffer();
            FileInputStream inputStream = null;
            InputStreamReader isReader = null;
            BufferedReader reader = null;

            try {
                File file = resolveFile(requestPath);
                inputStream = new FileInputStream(file);
                isReader = new InputStreamReader(inputStream, "UTF-8");
                reader = new BufferedReader(isReader);
                String content = "";
                content = reader.readLine();
                // Lines are rejoined with "\n" before every line after the first, so "a" then "b"
                // becomes "a\nb". Line terminators come out as \n, and a final newline is dropped.
                if (content != null) do {
                    sb.append(content);
                } while ((content = reader.readLine()) != null && (content = "\n" + content) != null);
            } catch (IOException e) {
                e.printStackTrace();
                status = Status.NOT_FOUND;
            } finally {
                // Each stream is closed on its own, so a failure partway through building the
                // chain, such as in the reader wrapping, still closes the FileInputStream already
                // opened.
                try {
                    if (reader != null) {
                        reader.close();
                    }

                    if (isReader != null) {
                        isReader.close();
                    }

                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }

            }

            // Read errors are printed, and the reply is then 404 with whatever text was
            // read.
            return newFixedLengthResponse(status, "text/html", sb.toString());
        } else {
            // js, css, json, atlas, wasm, cconb, bin and unknown extensions go to serveFile; png,
            // jpg, jpeg and ico go to serveImage; mp3 and wmv go to serveAudio. Only the image and
            // audio readers add cache headers.
            String mimeType = "application/octet-stream";
            if (extension.equals("js")) {
                mimeType = "text/javascript";
                return serveFile(requestPath, mimeType);
            } else if (extension.equals("css")) {
                mimeType = "text/css";
                return serveFile(requestPath, mimeType);
            } else if (extension.equals("json")) {
                mimeType = "text/json";
                return serveFile(requestPath, mimeType);
            } else if (extension.equals("atlas")) {
                mimeType = "text/atlas";
                return serveFile(requestPath, mimeType);
            } else if (extension.equals("wasm")) {
                mimeType = "application/wasm";
                return serveFile(requestPath, mimeType);
            } else if (!extension.equals("cconb") && !extension.equals("bin")) {
                if (extension.equals("png")) {
                    mimeType = "image/png";
                    return serveImage(requestPath, mimeType);
                } else if (!extension.equals("jpg") && !extension.equals("jpeg")) {
                    if (extension.equals("ico")) {
                        mimeType = "image/x-icon";
                        return serveImage(requestPath, mimeType);
                    } else if (extension.equals("mp3")) {
                        mimeType = "audio/mp3";
                        return serveAudio(requestPath, mimeType);
                    } else if (extension.equals("wmv")) {
                        mimeType = "audio/wmv";
                        return serveAudio(requestPath, mimeType);
                    } else {
                        return serveFile(requestPath, mimeType);
                    }
                } else {
                    mimeType = "image/jpeg";
                    return serveImage(requestPath, mimeType);
                }
            } else {
                mimeType = "application/octet-stream";
                return serveFile(requestPath, mimeType);
            }
        }
    }

    /**
     * Reads the whole file into memory and replies 200 with cache headers. Unlike the other
     * readers it has no exists() check: a missing file makes FileInputStream throw, and the catch
     * turns that into 404, as it does any read error.
     */
    public static Response serveAudio(String requestPath, String mimeType) {
        File file;
        try {
            file = resolveFile(requestPath);
        } catch (IOException e) {
            return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "not found");
        }
        CFL.info("CFGame_CFGameWebServer", "load Audio: " + file.getAbsolutePath());
        try (FileInputStream fis = new FileInputStream(file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length())) {
            byte[] buffer = new byte[8192];
            int readBytes;
            while ((readBytes = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, readBytes);
            }
            Response response = newFixedLengthResponse(Status.OK, mimeType, bos.toByteArray());
            return addCacheHeaders(response, requestPath);
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "not found");
        }
    }

    /**
     * Follows the same read-all-and-cache path as serveAudio, but checks existence first, so a
     * missing image gets the "File not found" body without a printed stack trace.
     */
    public static Response serveImage(String requestPath, String mimeType) {
        File file;
        try {
            file = resolveFile(requestPath);
        } catch (IOException e) {
            return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "File not found");
        }
        CFL.info("CFGame_CFGameWebServer", "load image: " + file.getAbsolutePath());
        if (!file.exists()) {
            return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "File not found");
        }

        try (FileInputStream fis = new FileInputStream(file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length())) {
            byte[] buffer = new byte[8192];
            int readBytes;
            while ((readBytes = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, readBytes);
            }
            Response response = newFixedLengthResponse(Status.OK, mimeType, bos.toByteArray());
            return addCacheHeaders(response, requestPath);
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "not found");
        }
    }

    /**
     * Replies without cache headers. IO failures here give 500 with the exception message, not the
     * 404 used by the image and audio readers.
     */
    public static Response serveFile(String requestPath, String mimeType) {
        File file;
        try {
            file = resolveFile(requestPath);
        } catch (IOException e) {
            return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "File not found");
        }
        CFL.info("CFGame_CFGameWebServer", "load file: " + file.getAbsolutePath());

        if (!file.exists()) {
            return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "File not found");
        }

        long fileSize = file.length();
        // If the file is smaller than 64KB, read it into memory.
        if (fileSize < 65536) {
            try (FileInputStream fis = new FileInputStream(file);
                 ByteArrayOutputStream bos = new ByteArrayOutputStream((int) fileSize)) {
                byte[] buffer = new byte[4096];
                int readBytes;
                while ((readBytes = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, readBytes);
                }
                return newFixedLengthResponse(Status.OK, mimeType, bos.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                return newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain", e.getMessage());
            }
        } else {
            // Otherwise, use a memory-mapped file.
            try (RandomAccessFile raf = new RandomAccessFile(file, "r");
                 FileChannel channel = raf.getChannel()) {
                // The mapping is copied into a heap array of the file's size before replying, so
                // large files are still held wholly in memory; the mapping serves only as the read
                // source.
                ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                byte[] data = new byte[(int) channel.size()];
                buffer.get(data);
                return newFixedLengthResponse(Status.OK, mimeType, data);
            } catch (IOException e) {
                e.printStackTrace();
                return newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain", e.getMessage());
            }
        }
    }

    // Resolves a request path to a file that lies within webRoot
    private static File resolveFile(String requestPath) throws IOException {
        // Containment is checked on canonical paths, so "..", "." and symlinks are resolved first.
        // With webRoot "/data/web", "/../etc/x" becomes "/data/etc/x", which lies outside, so
        // FileNotFoundException is thrown and callers answer 404. An IOException from
        // getCanonicalPath ends the same way.
        File file = new File(webRoot + requestPath);
        String base = new File(webRoot.isEmpty() ? File.separator : webRoot).getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/webx" from passing as a prefix of
        // "/data/web", and the equals test admits the root itself. With an empty webRoot the base
        // is the filesystem root, so every absolute path passes.
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(basePrefix)) {
            throw new FileNotFoundException(requestPath);
        }
        // The File returned is the one built from the raw path, not the canonical path that was
        // checked.
        return file;
    }

    // NanoHTTPD 2.3 takes a byte reply as a stream and its length
    private static Response newFixedLengthResponse(Status status, String mimeType, byte[] data) {
        // Wraps the array in a stream with its exact length so the reply carries a fixed
        // Content-Length.
        return newFixedLengthResponse(status, mimeType, new ByteArrayInputStream(data), data.length);
    }

    // Helper method to add cache headers to the response
    public static Response addCacheHeaders(Response response, String path) {
        // the file served, under webRoot
        File file = new File(webRoot + path);
        // The file is looked up again from webRoot and path without resolveFile. If it does not
        // exist, the response goes out without cache headers.
        if (file.exists()) {
            long lastModified = file.lastModified();

            // Format to HTTP Date format
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            // Locale.US keeps day and month names in English, and the GMT zone gives the fixed
            // HTTP date form whatever the device settings.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String lastModifiedDate = dateFormat.format(new Date(lastModified));

            response.addHeader("Last-Modified", lastModifiedDate);
            // max-age=3600 lets clients reuse the response for one hour.
            response.addHeader("Cache-Control", "public, max-age=3600");
            // The ETag is the modification time in milliseconds inside quotes, e.g. lastModified
            // 1500 gives "1500" quoted, so it changes whenever the file's timestamp does.
            response.addHeader("ETag", "\"" + lastModified + "\"");
        }
        return response;
    }
}

package unnamed;

import android.net.Uri;

import com.greedygame.android.commons.utilities.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches files (through the ad-server stand-in) into a folder under the SDK's base folder:
 * download(urls, dir, ...) writes each url's body to directory/dir/&lt;last part of the url&gt;,
 * in order, and stops at the first failure. It remembers where each url went.
 */
public class Downloader {
    public File root;
    public Map<String, File> files = new ConcurrentHashMap<>();

    public Downloader(File root) {
        this.root = root;
    }

    /**
     * Progress and outcome of a campaign's download, by its session id.
     */
    public interface Listener {
        void onProgress(String url, int downloaded, int total);

        void onDownloadSuccess(String sessionId);

        void onDownloadError(String sessionId, String failedUrl, String error);
    }

    public interface DownloadCallback {
        void onSuccess();

        void onFailure(String error);
    }

    public void download(List<String> urls, String dir, String sessionId, Listener listener) {
        for (int i = 0; i < urls.size(); i++) {
            String error = fetch(urls.get(i), dir);
            if (error != null) {
                listener.onDownloadError(sessionId, urls.get(i), error);
                return;
            }
            listener.onProgress(urls.get(i), i + 1, urls.size());
        }
        listener.onDownloadSuccess(sessionId);
    }

    public void download(List<String> urls, String dir, DownloadCallback callback) {
        for (String url : urls) {
            String error = fetch(url, dir);
            if (error != null) {
                callback.onFailure(error);
                return;
            }
        }
        callback.onSuccess();
    }

    public boolean isDownloaded(String url) {
        File file = files.get(url);
        return file != null && file.exists();
    }

    /**
     * The local path of a downloaded url, "" when it was not downloaded.
     */
    public String getFilePath(String url) {
        return isDownloaded(url) ? files.get(url).getAbsolutePath() : "";
    }

    /**
     * The downloaded file of a url; a file of empty path when it was not downloaded.
     */
    public File getCachedFile(String url) {
        return new File(getFilePath(url));
    }

    /**
     * Fetches one url into dir; returns the error, or null on success.
     */
    public String fetch(final String url, String dir) {
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(new File(root, dir), name != null ? name : Integer.toHexString(url.hashCode()));
        final String[] error = new String[1];
        new BaseRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public void onResponse(byte[] data) {
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                    files.put(url, file);
                } catch (IOException e) {
                    error[0] = e.getMessage();
                }
            }

            @Override
            public void onError(RetryException e) {
                error[0] = e.getMessage();
            }
        }.execute();
        Logger.d("Dwnldr", url + (error[0] == null ? " saved to " + file : " failed: " + error[0]));
        return error[0];
    }

    public static class Builder {
        public String directory = "";

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        /**
         * The folder is taken under SdkManager's base folder.
         */
        public Downloader build() {
            return new Downloader(new File(SdkManager.baseDirectory, directory));
        }
    }
}

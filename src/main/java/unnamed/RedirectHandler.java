/*
 * Collects the redirect's image and icon urls that are set but not yet downloaded and passes that
 * list to the downloader in one call. The downloader's callback alone decides whether the listener
 * hears success or a failure carrying the downloader's error. Builder gathers the context,
 * downloader, redirect and listener, and build runs prepare at once, so every one of them must be
 * set before build.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares a partner ad's creative: the redirect's image and icon must be in the downloader's
 * cache; those not yet there are downloaded. The listener then hears that the template is ready,
 * or why not.
 */
public class RedirectHandler {
    public Context context;
    public Downloader downloader;
    public Redirect redirect;
    public TemplatePreparationListener listener;

    public RedirectHandler(Builder builder) {
        this.context = builder.context;
        this.downloader = builder.downloader;
        this.redirect = builder.redirect;
        this.listener = builder.listener;
    }

    /**
     * Empty urls are skipped, so a redirect with neither an image nor an icon gives the downloader
     * an empty list. If the image and icon share one url that is not yet downloaded, that url is
     * listed twice.
     */
    public void prepare() {
        List<String> missing = new ArrayList<>();
        for (String url : new String[]{redirect.getImageUrl(), redirect.getIconUrl()}) {
            if (!TextUtils.isEmpty(url) && !downloader.isDownloaded(url)) {
                missing.add(url);
            }
        }
        downloader.download(missing, "", new Downloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                listener.onTemplatePreparationSuccess();
            }

            @Override
            public void onFailure(String error) {
                listener.onTemplatePreparationFailed("Redirect assets not available: " + error);
            }
        });
    }

    public static class Builder {
        public Context context;
        public Downloader downloader;
        public Redirect redirect;
        public TemplatePreparationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setRedirect(Redirect redirect) {
            this.redirect = redirect;
            return this;
        }

        public Builder setListener(TemplatePreparationListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds the handler and starts preparing at once.
         */
        public RedirectHandler build() {
            // prepare runs before the handler is returned, so if the downloader calls back at
            // once, the listener hears the result before build returns.
            RedirectHandler handler = new RedirectHandler(this);
            handler.prepare();
            return handler;
        }
    }
}

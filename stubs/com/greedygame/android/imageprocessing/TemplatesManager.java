package com.greedygame.android.imageprocessing;

import android.content.Context;

/**
 * STAND-IN for the ad vendor's template engine (its library is not served): keeps the context the
 * SDK started with, which the template pieces read.
 */
public final class TemplatesManager {
    private static Context context;

    /**
     * Hears whether a campaign's templates were prepared: the SDK's TemplatePreparationListener
     * under the name the template engine gives it.
     */
    public interface TemplateListener extends unnamed.TemplatePreparationListener {
    }

    private TemplatesManager() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

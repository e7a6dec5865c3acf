/*
 * Sets up process-wide services and builds ExoPlayer data source factories for media playback.
 * Startup installs MultiDex, gets the Firebase Analytics instance, overrides the serif font and
 * computes the user agent. createDataSourceFactory then stacks a disk cache over a default source
 * over an HTTP source, and the cache is created lazily in an app storage folder. The static
 * instance field gives other code the application object once the constructor has run.
 */
package com.evretix.ieltspractice;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.example.util.FontLoader;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class MyApplication extends Application {
    /**
     * Stays null until onCreate runs, so HTTP factories built before then get a null user agent.
     */
    protected String userAgent;
    private static FirebaseAnalytics mFirebaseAnalytics;
    public static MyApplication instance;
    private Cache cache;
    private File storageDir;

    public MyApplication() {
        instance = this;
    }

    /**
     * Lazily creates one SimpleCache in a "downloads" subfolder; synchronized so concurrent
     * callers cannot create two caches over the same folder. NoOpCacheEvictor means cached content
     * is never removed to free space.
     */
    private synchronized Cache getCache() {
        if (cache == null) {
            File cacheDir = new File(getStorageDir(), "downloads");
            cache = new SimpleCache(cacheDir, new NoOpCacheEvictor());
        }

        return cache;
    }

    private static CacheDataSourceFactory createCacheDataSourceFactory(DefaultDataSourceFactory upDataSourceFactory, Cache cache) {
        return new CacheDataSourceFactory(cache, upDataSourceFactory, new FileDataSourceFactory(), null,
                2, null);
    }

    /**
     * Prefers app-specific external storage, which getExternalFilesDir reports as null when
     * unavailable, and falls back to internal files storage. The choice is remembered after the
     * first call.
     */
    private File getStorageDir() {
        if (storageDir == null) {
            storageDir = getExternalFilesDir(null);

            if (storageDir == null) {
                storageDir = getFilesDir();
            }
        }

        return storageDir;
    }

    /**
     * Data is read from the cache when present; otherwise the default source handles the URI and
     * passes HTTP(S) requests to the factory that carries the user agent.
     */
    public DataSource.Factory createDataSourceFactory(
            TransferListener<? super DataSource> listener) {
        DefaultDataSourceFactory upDataSourceFactory =
                new DefaultDataSourceFactory(this, listener, createHttpDataSourceFactory(listener));       // http datasource
        return createCacheDataSourceFactory(upDataSourceFactory, getCache());
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load
        // during startup.
        MultiDex.install(this);
    }


    public HttpDataSource.Factory createHttpDataSourceFactory(
            TransferListener<? super DataSource> listener) {
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }



    @Override
    public void onCreate() {
        super.onCreate();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FontLoader.overrideFont(getApplicationContext(), "SERIF", "myfonts/custom.ttf");
        userAgent = Util.getUserAgent(this, "IELTSPractice");
    }




}

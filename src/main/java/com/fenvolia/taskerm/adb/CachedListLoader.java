/*
 * Loads a list by running a command from the subclass, either through ADB or through a local
 * shell, and parses the text output with the subclass's parseItems. Both paths go through
 * getCachedOrLoad. It returns the stored list when caching is on and allowed for that call;
 * otherwise it runs the load and stores the result on success. An empty parsed list becomes an
 * error on both paths, so an empty list is never cached. The cache is one field per instance with
 * no expiry, and isCacheEnabled reads cacheEnabled, which starts false.
 */
package com.fenvolia.taskerm.adb;

import android.content.Context;

import com.fenvolia.taskerm.settings.AdbSettings;
import com.fenvolia.taskerm.util.ShellCommand;
import com.fenvolia.taskerm.util.ShellExecutor;
import com.fenvolia.taskerm.util.ShellResult;

import java.util.ArrayList;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public abstract class CachedListLoader<TList extends ArrayList<?>> {
    private boolean cacheEnabled;
    private TList cached;

    protected boolean isCacheEnabled() {
        return cacheEnabled;
    }

    protected abstract String getCommand();

    public abstract TList parseItems(String output);

    /**
     * Caching needs both isCacheEnabled and the per-call useCache flag, and if either is off the
     * block runs every time without storing. The result is stored only in doOnSuccess, so a failed
     * load leaves the cache empty and the next call tries again.
     */
    private final Single<TList> getCachedOrLoad(boolean useCache, Function0<? extends Single<TList>> block) {
        if (isCacheEnabled() && useCache) {
            TList result = this.cached;
            if (result != null) {
                return Single.just(result);
            }
            return block.invoke().doOnSuccess(new Consumer<TList>() {
                @Override
                public void accept(TList it) {
                    access$setCached$p(CachedListLoader.this, it);
                }
            });
        }
        return block.invoke();
    }

    /**
     * Fills in the arguments marked in mask: bit 2 takes the port from AdbSettings, bit 4 uses
     * "localhost", and bit 8 uses a timeout of 5000. A non-null handler throws.
     */
    public static Single fromAdb$default(CachedListLoader cachedListLoader, Context context, int port, String host, int timeout, int mask, Object handler) {
        if (handler == null) {
            if ((mask & 2) != 0) {
                port = AdbSettings.getPort(context);
            }
            if ((mask & 4) != 0) {
                host = "localhost";
            }
            if ((mask & 8) != 0) {
                timeout = 5000;
            }
            return cachedListLoader.fromAdb(context, port, host, timeout);
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fromAdb");
    }

    public final Single<TList> fromAdb(final Context context, final int port, final String host, final int timeout) {
        // only results read from the local device are cached
        final boolean isLocalhost = "localhost".equals(host);
        return getCachedOrLoad(isLocalhost, new Function0<Single<TList>>() {
            @Override
            public Single<TList> invoke() {
                // Each load creates a new AdbManager and sends getCommand to the given host and
                // port with the given timeout.
                return new AdbManager(context).sendLocalCommand(CachedListLoader.this.getCommand(), timeout, false, port, host).map(new Function<String, TList>() {
                    @Override
                    public TList apply(String it) {
                        TList parseItems = CachedListLoader.this.parseItems(it);
                        // An empty parse fails the Single with "No items", so the empty list is
                        // neither returned nor stored.
                        if (parseItems.isEmpty()) {
                            throw new RuntimeException("No items");
                        }
                        return parseItems;
                    }
                });
            }
        });
    }

    public final Single<TList> fromShell(Context context, final boolean root) {
        // Shell loads are always allowed to use the cache, and root and non-root runs share the
        // same cached field.
        return getCachedOrLoad(true, new Function0<Single<TList>>() {
            @Override
            public Single<TList> invoke() {
                return ShellExecutor.INSTANCE.run(new ShellCommand(CachedListLoader.this.getCommand(), root, 5000L)).map(new Function<ShellResult, TList>() {
                    @Override
                    public TList apply(ShellResult shellResult) {
                        if (shellResult.isSuccessful()) {
                            // Output lines are joined with newlines before parsing, and limit -1
                            // means no truncation, so the "..." marker is not added.
                            TList parseItems = CachedListLoader.this.parseItems(CollectionsKt.joinToString(shellResult.getOutput(), "\n", "", "", -1, "...", null));
                            if (parseItems.isEmpty()) {
                                throw new RuntimeException("No items");
                            }
                            return parseItems;
                        }
                        // A failed run fails the Single, with the joined error lines as the
                        // message.
                        throw new RuntimeException(CollectionsKt.joinToString(shellResult.getError(), "\n", "", "", -1, "...", null));
                    }
                });
            }
        });
    }

    /**
     * Lets the anonymous success consumer write the private cached field.
     */
    public static final void access$setCached$p(CachedListLoader cachedListLoader, ArrayList arrayList) {
        cachedListLoader.cached = arrayList;
    }
}

/*
 * Keeps a session id in a preference store and tracks which pages are visible, starting a new
 * session when the app comes back to the foreground after at least one minute hidden.
 * initializeIfNot does its work once, on the first call to getSessionId or isUIShowing: it creates
 * a session if none is stored and, when Tracker has a context, routes activity start and stop into
 * onPageShow and onPageHide. A SessionGenerator must be set before a session is needed, or
 * genSession throws.
 */
package com.quavatro.inke.base.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.quavatro.inke.base.track.utils.ActivityLifecycleCallbacksAdapter;
import com.quavatro.ingkee.base.utils.io.PreferenceStore;
import com.quavatro.inke.base.track.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SessionManager {
    public static final PreferenceStore.StringStore sessionIdStore = PreferenceStore.ofString("inke.track.session.manager.SESSION_ID", "");
    /**
     * Holds the time of the latest onPageHide, which onPageShow compares against the one-minute
     * threshold; it starts at 0.
     */
    public static final PreferenceStore.LongStore lastHideTimestamp = PreferenceStore.ofLong("inke.track.session.manager.LAST_HIDE_TIMESTAMP", 0L);
    public static final long THRESHOLD_FOR_CHANGE_SESSION_FROM_BG_2_FG = TimeUnit.MINUTES.toMillis(1);
    public static final AtomicBoolean hasInitialize = new AtomicBoolean(false);
    /**
     * Holds keys from getPageKey; a page counts as showing while its key is present, and remove
     * drops one occurrence at a time.
     */
    public static final List<String> showingPages = new ArrayList<>();
    public static volatile SessionGenerator sessionGenerator = null;

    public interface SessionGenerator {
        String newSession();
    }

    public static String genSession() {
        if (sessionGenerator != null) {
            return sessionGenerator.newSession();
        }
        throw new IllegalStateException("没有sessionGenerator");
    }

    /**
     * Class name plus identity hash, so two instances of the same activity class get distinct
     * keys.
     */
    public static String getPageKey(Object page) {
        return page.getClass().getCanonicalName() + "@" + System.identityHashCode(page);
    }

    public static String getSessionId() {
        initializeIfNot();
        return sessionIdStore.get();
    }

    public static void initializeIfNot() {
        // compareAndSet lets only the first caller initialize; if generation fails, the catch
        // clears the flag so a later call tries again.
        if (hasInitialize.compareAndSet(false, true)) {
            if (StringUtils.isEmpty(sessionIdStore.get())) {
                try {
                    sessionIdStore.set(genSession());
                } catch (IllegalStateException e) {
                    // No generator yet: the next call initializes again.
                    hasInitialize.set(false);
                    throw e;
                }
            }
            Context context = Tracker.getContext();
            // The context is cast to Application, so setContext must be given one or this cast
            // throws ClassCastException.
            if (context != null) {
                ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                    @Override
                    public void onActivityStarted(Activity activity) {
                        super.onActivityStarted(activity);
                        SessionManager.onPageShow(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        super.onActivityStopped(activity);
                        SessionManager.onPageHide(activity);
                    }
                });
            }
        }
    }

    public static boolean isUIShowing() {
        initializeIfNot();
        return !showingPages.isEmpty();
    }

    public static void onPageHide(Object page) {
        showingPages.remove(getPageKey(page));
        lastHideTimestamp.set(System.currentTimeMillis());
    }

    public static void onPageShow(Object page) {
        boolean previousEmpty = showingPages.isEmpty();
        showingPages.add(getPageKey(page));
        // Only the first page shown after none were showing can start a session: hidden at 0 s and
        // shown at 45 s keeps it, shown at 60 s or later makes a new one. Because
        // lastHideTimestamp starts at 0, the first show ever also makes a new session.
        if (previousEmpty && System.currentTimeMillis() - lastHideTimestamp.get() >= THRESHOLD_FOR_CHANGE_SESSION_FROM_BG_2_FG) {
            sessionIdStore.set(genSession());
        }
    }

    public static void setSessionGenerator(SessionGenerator generator) {
        sessionGenerator = generator;
    }
}

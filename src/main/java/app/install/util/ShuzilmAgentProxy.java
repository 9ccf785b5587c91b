/*
 * Drives the class com.talrivan.cupid.shuzilm.ShuzilmAgent, loaded by name, entirely through
 * reflection. The static block resolves the class once, and each constructor call fetches its
 * singleton through getInstance. initShuzilm, fetchSmid and fetchOaid then invoke same-named
 * methods on that instance. Results arrive through java.util.Observable: the agent publishes Pair
 * values, which the registered observer turns into ResultCallback calls. A missing class or
 * method, or an exception thrown inside the invoked method, is logged rather than passed to the
 * caller.
 */
package app.install.util;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.quavatro.ingkee.logger.IKLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

/**
 * @Description ShuzilmAgent proxy
 */
public class ShuzilmAgentProxy {

    public interface ResultCallback {
        void onResult(String deviceId, String boxId);
    }
    /**
     * Stays null when the class cannot be found. Later getMethod or getDeclaredMethod calls on it
     * then throw NullPointerException, which each method catches and logs.
     */
    public static Class<?> shuzilmAgentClass;
    /**
     * Set by initAgent and null if that lookup failed. Invoking an instance method with a null
     * receiver throws NullPointerException, which the catch blocks absorb.
     */
    public Object agentInstance;

    static {
        try {
            shuzilmAgentClass = Class.forName("com.talrivan.cupid.shuzilm.ShuzilmAgent");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public ShuzilmAgentProxy() {
        initAgent();
    }

    public final void initAgent() {
        IKLog.d("ShuzilmAgentProxy",  "init: ");
        try {
            Method getInstance = shuzilmAgentClass.getMethod("getInstance");
            agentInstance = getInstance.invoke(null);
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            IKLog.e("ShuzilmAgentProxy", Log.getStackTraceString(e));
        }

    }

    public void initShuzilm(Context context, ResultCallback callback) {
        IKLog.d("ShuzilmAgentProxy",  "initShzilm: ");
        try {
            // getDeclaredMethod sees only methods declared on ShuzilmAgent itself, including
            // non-public ones, hence setAccessible. An init inherited from a superclass would not
            // be found and would end in NoSuchMethodException.
            Method init = shuzilmAgentClass.getDeclaredMethod("init", Context.class);
            init.setAccessible(true);
            init.invoke(agentInstance, context);
            if (callback != null) {
                ((Observable) agentInstance).addObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        IKLog.i("ShuzilmAgentProxy",  "shuzilm update: " + arg);
                        // Only a Pair with both elements non-null is forwarded, first as deviceId
                        // and second as boxId. Any other notification is logged and dropped.
                        if (!(arg instanceof Pair)) {
                            return;
                        }

                        @SuppressWarnings("unchecked")
                        Pair<String, String> pair = (Pair<String, String>) arg;
                        if (pair.first == null || pair.second == null) {
                            IKLog.e("ShuziLmPlugin", "update fail, pair element is null:"
                                    + pair);
                            return;
                        }

                        callback.onResult(pair.first, pair.second);
                    }
                });
            }
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            IKLog.e("ShuzilmAgentProxy", Log.getStackTraceString(e));
        }
    }

    /**
     * Passes id through unchanged and returns nothing. Any result the agent produces is not read
     * here, since callers observe it only through the observer set up in initShuzilm.
     */
    public void fetchSmid(Context context, String id) {
        IKLog.d("ShuzilmAgentProxy",  "fetchSmid: ");
        try {
            Method fetchSmid = shuzilmAgentClass.getDeclaredMethod("fetchSmid",
                    Context.class, String.class);
            fetchSmid.setAccessible(true);
            fetchSmid.invoke(agentInstance, context, id);
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            IKLog.e("ShuzilmAgentProxy", Log.getStackTraceString(e));
        }
    }

    /**
     * Same reflective pattern as fetchSmid, with only the Context as argument.
     */
    public void fetchOaid(Context context) {
        IKLog.d("ShuzilmAgentProxy",  "fetchOaid: ");
        try {
            Method fetchOaid = shuzilmAgentClass.getDeclaredMethod(
                    "fetchOaid", Context.class);
            fetchOaid.setAccessible(true);
            fetchOaid.invoke(agentInstance, context);
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            IKLog.e("ShuzilmAgentProxy", Log.getStackTraceString(e));
        }
    }
}

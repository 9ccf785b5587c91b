// Stand-in for Flutter's v2 FlutterActivity: takes its engine from provideFlutterEngine, attaches
// the engine's plugins to itself with its lifecycle and new intents, and detaches them when
// destroyed (for a configuration change, as such: the next host reattaches them). It draws nothing.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlutterActivity extends Activity implements LifecycleOwner {
    private final HostLifecycle lifecycle = new HostLifecycle(this);
    private FlutterEngine flutterEngine;

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            // Flutter's own activity would first try a cached engine and then call
            // configureFlutterEngine, which registers the generated plugins; this stub does
            // neither and never runs a Dart entrypoint.
            flutterEngine = new FlutterEngine(this, null, false, false);
        }
        flutterEngine.getPlugins().attachToActivity(this, lifecycle);
        lifecycle.move(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.move(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.move(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.move(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.move(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.move(Lifecycle.Event.ON_DESTROY);
        if (isChangingConfigurations()) {
            flutterEngine.getPlugins().detachFromActivityForConfigChanges();
        } else {
            flutterEngine.getPlugins().detachFromActivity();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        flutterEngine.getPlugins().onNewIntent(intent);
    }

    /** The activity's lifecycle, handed to ActivityAware plugins. */
    private static class HostLifecycle extends Lifecycle {
        private final LifecycleOwner owner;
        private final List<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
        private State state = State.INITIALIZED;

        HostLifecycle(LifecycleOwner owner) {
            this.owner = owner;
        }

        void move(Event event) {
            state = event.getTargetState();
            for (LifecycleObserver observer : observers) {
                // Only a LifecycleEventObserver gets events here; androidx's LifecycleRegistry
                // also drives other observers, such as DefaultLifecycleObserver.
                if (observer instanceof LifecycleEventObserver) {
                    ((LifecycleEventObserver) observer).onStateChanged(owner, event);
                }
            }
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            // No catch-up: LifecycleRegistry would bring a late observer up to the current state,
            // while here it sees only later events.
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }
    }
}

// Stand-in for Flutter's v1 FlutterApplication.
package io.flutter.app;

import android.app.Application;

/**
 * Empty here; Flutter's own starts the Flutter loader in onCreate.
 */
public class FlutterApplication extends Application {
}

// Stand-in for Flutter's v1 FlutterView: only its role as the v1 activity's messenger.
package io.flutter.view;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Flutter's FlutterView extends SurfaceView instead.
 */
public class FlutterView extends DartExecutor {
}

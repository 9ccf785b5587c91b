// Stand-in for Flutter's PlatformPlugin: the three fields the project reaches by reflection.
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

/**
 * Has no behaviour, unlike Flutter's plugin.
 */
public class PlatformPlugin {
    private Activity activity;
    private PlatformChannel platformChannel;
    private PlatformChannel.PlatformMessageHandler mPlatformMessageHandler;
}

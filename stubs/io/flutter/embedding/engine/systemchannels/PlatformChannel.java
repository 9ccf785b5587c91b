// Stand-in for Flutter's PlatformChannel: only the handler the project sets.
package io.flutter.embedding.engine.systemchannels;

public class PlatformChannel {
    public PlatformMessageHandler platformMessageHandler;

    public void setPlatformMessageHandler(PlatformMessageHandler platformMessageHandler) {
        this.platformMessageHandler = platformMessageHandler;
    }

    /**
     * This interface declares no methods in this stub, unlike Flutter's, which declares the
     * platform request callbacks.
     */
    public interface PlatformMessageHandler {
    }
}

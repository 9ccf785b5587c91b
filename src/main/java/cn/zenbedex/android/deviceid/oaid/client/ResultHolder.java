/*
 * Mutable record that ties a timestamp, code and message to the fixed ProviderIdFetcher that
 * produced them.
 */
package cn.zenbedex.android.deviceid.oaid.client;

public class ResultHolder {

    public final ProviderIdFetcher source;
    public long timestamp;
    public int code;
    public String message;

    public ResultHolder(ProviderIdFetcher source) {
        this.source = source;
    }

}

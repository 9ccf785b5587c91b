/*
 * Exposes network diagnosis to Flutter through a method channel for start and release, and an
 * event channel for live log lines. startAnalyze turns the Dart config map into a
 * NetworkDiagnoseConfig and builds a fresh analyzer. It answers the method call only when the
 * analyzer finishes or fails, while each intermediate log line is also pushed to whoever listens
 * on the event stream. The event sink is shared state, set by the stream handler and read by the
 * analyzer callbacks; release drops the current analyzer.
 */
package app.plugins.networkdiagnose;

import com.quavatro.ingkee.network.diagnose.api.AnalyzeProgressListener;
import com.quavatro.ingkee.network.diagnose.api.NetworkAnalyzer;
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetworkDiagnosePlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    /**
     * Set at analysis start and finish; as plugin fields, they are shared by every analysis
     * started here.
     */
    public long startTime;
    public long endTime;
    public MethodChannel methodChannel;
    public EventChannel eventChannel;
    /**
     * Non-null only while a Dart listener is subscribed; written by the stream handler and read
     * from analyzer callbacks.
     */
    public EventChannel.EventSink eventSink;
    public NetworkAnalyzer analyzer;
    public NetworkDiagnoseConfig config;

    public NetworkDiagnosePlugin() {
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.talrivan.cupid/network_diagnose");
        methodChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "com.talrivan.cupid/network_diagnose_event");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {


            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clearing the sink stops later log lines from being sent after detach; a running analyzer
        // is not released here.
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        eventSink = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("startAnalyze")) {
            String uid = call.argument("uid");
            // The config map must hold cpu_freq, nic_speed_interval, ping_times and ping_interval
            // as integers, since they are cast and unboxed directly; absent list entries simply
            // stay null.
            Map<String, Object> map = call.argument("config");
            int cpu_freq = (int) map.get("cpu_freq");
            int nic_speed_interval = (int) map.get("nic_speed_interval");
            int ping_times = (int) map.get("ping_times");
            int ping_interval = (int) map.get("ping_interval");
            List<String> ping_list = (List<String>) map.get("ping_list");
            List<String> trace_route_list = (List<String>) map.get("trace_route_list");
            List<String> iperf_list = (List<String>) map.get("iperf_list");
            List<NetworkDiagnoseConfig.HttpList> http_download_list;
            List<Map<String, Object>> http_download = (List<Map<String, Object>>) map.get("http_download_list");
            // Null and empty download lists both become null in the config; otherwise each map
            // becomes one HttpList, with the url and three Integer limits copied as they are.
            if (http_download != null && !http_download.isEmpty()) {
                http_download_list = new ArrayList<>();
                for (int i = 0; i < http_download.size(); i++) {
                    NetworkDiagnoseConfig.HttpList httpList = new NetworkDiagnoseConfig.HttpList();
                    Map<String, Object> item = http_download.get(i);
                    httpList.url = (String) item.get("url");
                    httpList.max_data_size = (Integer) item.get("max_data_size");
                    httpList.max_duration = (Integer) item.get("max_duration");
                    httpList.max_speed = (Integer) item.get("max_speed");
                    http_download_list.add(httpList);
                }
            } else {
                http_download_list = null;
            }
            List<NetworkDiagnoseConfig.HttpList> http_upload_list;
            List<Map<String, Object>> http_upload = (List<Map<String, Object>>) map.get("http_upload_list");
            // Same conversion as the download list, applied to upload targets.
            if (http_upload != null && !http_upload.isEmpty()) {
                http_upload_list = new ArrayList<>();
                for (int i = 0; i < http_upload.size(); i++) {
                    NetworkDiagnoseConfig.HttpList httpList = new NetworkDiagnoseConfig.HttpList();
                    Map<String, Object> item = http_upload.get(i);
                    httpList.url = (String) item.get("url");
                    httpList.max_data_size = (Integer) item.get("max_data_size");
                    httpList.max_duration = (Integer) item.get("max_duration");
                    httpList.max_speed = (Integer) item.get("max_speed");
                    http_upload_list.add(httpList);
                }
            } else {
                http_upload_list = null;
            }
            // Each startAnalyze gets its own config and analyzer, built from this call's uid.
            config = new NetworkDiagnoseConfig();
            config.cpu_freq = cpu_freq;
            config.nic_speed_interval = nic_speed_interval;
            config.ping_times = ping_times;
            config.ping_interval = ping_interval;
            config.ping_list = ping_list;
            config.trace_route_list = trace_route_list;
            config.iperf_list = iperf_list;
            config.http_download_list = http_download_list;
            config.http_upload_list = http_upload_list;
            // The field now points at this call's analyzer, which a later release call acts on.
            analyzer = new NetworkAnalyzer(uid, config);
            analyzer.startAnalyze(new AnalyzeProgressListener() {

                // Collects every log line of this run, so the final reply holds the whole log and
                // not just the streamed pieces.
                public StringBuilder builder = new StringBuilder();

                @Override
                public void onAnalyzeStart() {
                    startTime = System.currentTimeMillis();
                }

                @Override
                public void onAnalyzeResult(String log) {
                    builder.append(log);
                    // Read once into a local, so a cancel between the null check and the send
                    // cannot clear it.
                    EventChannel.EventSink sink = eventSink;
                    if (sink != null) {
                        sink.success(log);
                    }
                }

                @Override
                public void onAnalyzeFinish() {
                    endTime = System.currentTimeMillis();
                    // Integer division gives whole seconds: 2,500 ms becomes 2.
                    long time = (endTime - startTime) / 1000;
                    builder.append("历时：" + time + "秒");
                    // The pending method result is answered here, when the run ends, rather than
                    // when startAnalyze returns.
                    result.success(builder.toString());
                }

                @Override
                public void onAnalyzeFailed(String errorMsg) {
                    // Failure answers with error code "-1" and the analyzer's message instead of
                    // the collected log.
                    result.error("-1", errorMsg, null);
                }
            });
        } else if (call.method.equals("release")) {
            if (analyzer != null) {
                analyzer.release();
                analyzer = null;
            }
            // Succeeds with null whether or not an analyzer existed, so release can be called
            // repeatedly without an error reply.
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}

/*
 * Launcher of a real Elasticsearch 5.6.16 node on 127.0.0.1:9300 (transport only), from the Maven
 * packages that org.elasticsearch.client:transport brings; for tests and local runs.
 * Run: java -cp <classpath of the framework> stubs/elasticsearch/EsNode.java <home dir> <cluster name>
 */
import java.util.Arrays;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.plugins.Plugin;
import org.elasticsearch.transport.Netty4Plugin;

public class EsNode extends Node {

    EsNode(Settings settings) {
        super(InternalSettingsPreparer.prepareEnvironment(settings, null), Arrays.<Class<? extends Plugin>>asList(Netty4Plugin.class));
    }

    public static void main(String[] args) throws Exception {
        Settings settings = Settings.builder()
                .put("path.home", args[0])
                .put("cluster.name", args[1])
                .put("transport.type", "netty4")
                .put("http.enabled", false)
                .put("transport.tcp.port", 9300)
                .put("network.host", "127.0.0.1")
                .put("discovery.type", "single-node")
                .build();
        Node node = new EsNode(settings).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                node.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        System.out.println("elasticsearch node started");
        Thread.currentThread().join();
    }
}

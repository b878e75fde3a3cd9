/*
 * Launcher of a real Solr 5.5.5 server on 127.0.0.1:8983/solr, for tests and local runs.
 * Run: java -cp 'stubs/solr/target/lib/*:stubs/solr/target/restlet/WEB-INF/lib/*' stubs/solr/SolrServer.java <solr home>
 */
import org.apache.solr.client.solrj.embedded.JettyConfig;
import org.apache.solr.client.solrj.embedded.JettySolrRunner;

public class SolrServer {

    public static void main(String[] args) throws Exception {
        // binds 127.0.0.1 only
        System.setProperty("jetty.testMode", "true");
        JettySolrRunner solr = new JettySolrRunner(args[0],
                JettyConfig.builder().setPort(8983).setContext("/solr").stopAtShutdown(true).build());
        solr.start();
        System.out.println("solr started on " + solr.getBaseUrl());
        Thread.currentThread().join();
    }
}

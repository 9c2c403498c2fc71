package com.welvinex.awf.example;

import java.io.File;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanFilter;

/**
 * Starts the example web application in embedded Tomcat. Arguments: the web application folder
 * (default {@code example}) and the port (default 8080; 0 picks a free one).
 */
public final class ExampleServer {

    private ExampleServer() {
    }

    public static void main(String[] args) throws Exception {
        String webapp = args.length > 0 ? args[0] : "example";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        Tomcat tomcat = start(webapp, port);
        // The port is read back from the connector because with 0 the bound port is only known
        // after start.
        System.out.println("awf example: http://localhost:" + tomcat.getConnector().getLocalPort() + "/");
        tomcat.getServer().await();
    }

    public static Tomcat start(String webapp, int port) throws Exception {
        Tomcat tomcat = new Tomcat();
        // Each start gets a fresh temporary base directory, so runs do not share work files.
        tomcat.setBaseDir(Files.createTempDirectory("awf-example").toString());
        tomcat.setPort(port);
        // Called for its side effect of creating the default connector, without which Tomcat
        // listens on no port.
        tomcat.getConnector();
        // The empty context path serves the application at the root.
        Context context = tomcat.addWebapp("", new File(webapp).getAbsolutePath());
        // the launcher's class path (Maven's, under exec:java) holds the library and its dependencies
        context.setParentClassLoader(ExampleServer.class.getClassLoader());
        // web.xml declares the whole application: no jar needs scanning for annotations
        ((StandardJarScanFilter) context.getJarScanner().getJarScanFilter()).setPluggabilitySkip("*");
        tomcat.start();
        return tomcat;
    }
}

/*
 * Stands in for the makeup material server that the makeup tools' "more" tiles fetch their list of
 * downloadable materials and the materials' archives from; that server can't be had here. Plain JDK.
 * From its data folder it serves list.json (the list), any file as it is (the icons), and
 * "<kind>/<name>.zip" as the folder <kind>/<name> zipped when asked. It binds 127.0.0.1 only.
 * Start it from the repository's root: java stubs/materialserver/MaterialServer.java [port [dataDir]]
 * (port 8765, the app's default, and stubs/materialserver/data unless given; port 0 takes any free port).
 */
package materialserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MaterialServer {
    private final HttpServer server;

    public MaterialServer(final File dataDir, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(dataDir, path);
            File folder = new File(dataDir, path.replaceAll("\\.zip$", ""));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath())
                    : path.endsWith(".zip") && folder.isDirectory() ? zip(folder) : null;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : folder.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/materialserver/data");
        MaterialServer server = new MaterialServer(dataDir, args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Material server at http://127.0.0.1:" + server.getPort() + "/ serving " + dataDir);
    }
}

package e.h.a;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Stand-in for the video-cache library's local proxy server (no registry serves that library).
 * It listens on 127.0.0.1; a request for "/<URL-encoded origin URL>" is answered from the cached
 * file, which is first fetched from the origin when missing. The second constructor argument is
 * unused (its one caller passes null).
 */
public final class f_2 {

    public final c_2 config;
    public final ServerSocket serverSocket;

    public f_2(c_2 config, Object unused) {
        this.config = config;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread acceptThread = new Thread(this::acceptLoop, "video-cache-proxy");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "video-cache-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
            String requestLine = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || parts[1].length() < 2) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            File file = config.cacheFile(url);
            try {
                // The whole origin file is downloaded before the player gets its first byte,
                // whereas the library's proxy streams to the player while it is still caching.
                if (!file.exists()) {
                    fetch(url, file);
                }
            } catch (IOException e) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            config.diskUsage.a(file);
            // Every answer here is a 200 with the whole file, and any Range header goes unread,
            // unlike the library's proxy, which answers a ranged request with 206 and only the
            // asked part.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + config.sourceInfoStorage.getMime(url)
                    + "\r\nContent-Length: " + file.length() + "\r\n\r\n").getBytes("UTF-8"));
            copy(new FileInputStream(file), out);
        } catch (IOException ignored) {
            // the player closed the connection
        }
    }

    private void fetch(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : config.headerInjector.a(url).entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Origin answered " + connection.getResponseCode() + " for " + url);
            }
            File temp = new File(file.getPath() + ".download");
            try (OutputStream fileOut = new FileOutputStream(temp)) {
                copy(connection.getInputStream(), fileOut);
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Error renaming " + temp);
            }
            config.sourceInfoStorage.put(url, file.length(), connection.getContentType());
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        }
    }
}

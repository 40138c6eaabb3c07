/*
 * Runs a Java source file as a server in a child JVM on a free port and blocks until that port
 * accepts connections. stop destroys the process.
 */
package com.zenbefen.android.factory;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/** Test helper: the content server stand-in (stubs/server/ContentServer.java) in its own JVM on a free port. */
final class ContentServerProcess {
    final int port;
    private final Process process;

    ContentServerProcess() throws Exception {
        // Binding port 0 lets the system choose a free port; the socket is closed so the child can
        // bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/server/ContentServer.java", String.valueOf(port)).inheritIO().start();
        // Tries to connect every 100 ms up to 300 times, about 30 seconds, and returns on the
        // first success.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("localhost", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("content server did not start");
    }

    void stop() {
        process.destroy();
    }
}

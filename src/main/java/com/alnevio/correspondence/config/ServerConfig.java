package com.alnevio.correspondence.config;

/**
 * Where the chat server listens. Read from the settings chat.server.host and chat.server.port
 * (system properties), so a run can point the client at its own server.
 */
public class ServerConfig {
    public static String SERVER_HOST = System.getProperty("chat.server.host", "chat.example");
    public static int SERVER_PORT = Integer.getInteger("chat.server.port", 8011);
}

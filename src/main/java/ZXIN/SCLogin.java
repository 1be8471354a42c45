package ZXIN;

/**
 * The server's answer to a login, kept by the chat manager and handed back on a repeated login.
 */
public class SCLogin {
    public final long serverTime;

    public SCLogin(long serverTime) {
        this.serverTime = serverTime;
    }
}

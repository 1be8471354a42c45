package ZXIN;

/**
 * Kinds of forum notice pushes: which list the client should pull again.
 */
public enum ForumNotiType {
    NOTIFYPULLMSGLIST,
    NOTIFYPULLSYSMSGLIST
}

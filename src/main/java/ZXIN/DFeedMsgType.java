package ZXIN;

/**
 * Kinds of feed pushes from the chat server.
 */
public enum DFeedMsgType {
    YOUFRIENDPUBNEWDFEED,
    YOURDFEEDOPERATED,
    NEWTOPICPUBED
}

package ZXIN;

/**
 * Describes the device that logs in. The app gives none, so the login passes it on empty.
 */
public class TerminalInfo {
}

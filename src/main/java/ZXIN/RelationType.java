package ZXIN;

/**
 * How a relation is kept: singleDirection means following a user needs no consent from that user.
 */
public enum RelationType {
    singleDirection
}

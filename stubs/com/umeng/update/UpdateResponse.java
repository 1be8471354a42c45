package com.umeng.update;

/**
 * Stand-in for Umeng update's description of a new version; there is never one here.
 */
public class UpdateResponse {
}

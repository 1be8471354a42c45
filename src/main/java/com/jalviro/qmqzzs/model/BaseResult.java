package com.jalviro.qmqzzs.model;

/**
 * The common supertype of every result model that ApiRequest hands to a callback.
 */
public abstract class BaseResult {
}

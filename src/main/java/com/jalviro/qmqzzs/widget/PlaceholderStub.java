/*
 * An empty package-private class with no fields or methods.
 */
package com.jalviro.qmqzzs.widget;

class PlaceholderStub {
}

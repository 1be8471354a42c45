/*
 * Empty package-private class with no fields or methods.
 */
package com.jalviro.app.utils;

class ReservedPlaceholder {
}

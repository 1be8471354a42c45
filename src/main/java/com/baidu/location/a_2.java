/*
 * Declares a single boolean constant, a_9, fixed to false.
 */
package com.baidu.location;

interface a_2 {
	 boolean a_9 = false;
}

/*
 * Holds a lookup table indexed by Gender ordinal in which MAN maps to 1 and every other ordinal
 * stays 0; a NoSuchFieldError while filling it is ignored.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.enums.Gender;

class GenderSwitchMap {
	static final int[] $SwitchMap$com$jalviro$qmqzzs$type$Gender = new int[Gender.values().length];

	static
	{
		try
		{
			$SwitchMap$com$jalviro$qmqzzs$type$Gender[Gender.MAN.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError1)
		{
		}
	}
}

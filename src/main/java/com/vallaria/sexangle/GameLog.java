/*
 * Empty Logger subclass; calls such as GameLog.debug resolve to Logger's static methods.
 */
package com.vallaria.sexangle;

import com.vallaria.util.Logger;

public class GameLog extends Logger {
}

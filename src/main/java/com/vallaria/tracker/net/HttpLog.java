/*
 * Gives the network package its own logger type, adding nothing to Logger.
 */
package com.vallaria.tracker.net;

import com.vallaria.util.Logger;

public class HttpLog extends Logger {
}

package com.vallaria.tracker.net;

import com.vallaria.tracker.util.Logger;

public class HttpLog extends Logger {
}

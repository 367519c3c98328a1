package com.vallaria.sexangle.ui;

import com.vallaria.util.log.AppLog;

/**
 * Empty subclass; all behaviour comes from AppLog.
 */
public class SexangleBase extends AppLog
{
}

package com.vallaria.sexangle.ui;

import com.vallaria.util.Logger;

/**
 * Empty subclass; all behaviour comes from AppLog.
 */
public class SexangleBase extends Logger
{
}

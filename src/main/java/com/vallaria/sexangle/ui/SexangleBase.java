package com.vallaria.sexangle.ui;

import com.vallaria.util.Logger;

/**
 * Empty subclass; all behaviour comes from Logger.
 */
public class SexangleBase extends Logger
{
}

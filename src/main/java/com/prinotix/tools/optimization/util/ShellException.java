package com.prinotix.tools.optimization.util;

/**
 * Checked failure from ConfigHolder, caught by ShellCommand and RootUtils.
 */
public final class ShellException extends Exception
{
}

package com.prinotix.tools.optimization.util;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Waits for a shell result registered with ConfigHolder. Output starts as "" and finish() sets it
 * to null; ConfigHolder runs commandLine and hands the output back through onOutput.
 */
public final class ShellCommand
{
	private boolean finished;
	private String output;
	final String commandLine;

	public ShellCommand(String command)
	{
		StringBuilder line = new StringBuilder();
		line.append(command);
		line.append("\n");
		commandLine = line.toString();
		finished = false;
		output = "";
	}

	/**
	 * Waits up to 30 seconds. If still unfinished, it marks itself finished, clears output and
	 * reports a timeout. A registration failure also returns null.
	 */
	private String waitForOutput(ConfigHolder config, int len)
	{
		try
		{
			ConfigHolder.register(this);
			synchronized (this)
			{
				try
				{
					while (!finished)
					{
						wait(30000L);
						if (!finished)
						{
							finished = true;
							finish();
							config.onTimeout();
						}
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					// Interrupted: onTimeout() is not called
				}
			}
		}
		catch (IOException e)
		{
			finish();
		}
		catch (TimeoutException e)
		{
			finish();
		}
		catch (ShellException e)
		{
			finish();
		}
		return output;
	}

	/**
	 * Synchronized so the waiting thread sees finished and is woken by notifyAll.
	 */
	private void finish()
	{
		synchronized (this)
		{
			output = null;
			finished = true;
			notifyAll();
		}
	}

	/**
	 * The shell's output for commandLine, or null when the shell ended first. Ignored once the
	 * wait has given up.
	 */
	final void onOutput(String result)
	{
		synchronized (this)
		{
			if (!finished)
			{
				output = result;
				finished = true;
				notifyAll();
			}
		}
	}

	public final String execute(ConfigHolder rootShell)
	{
		return waitForOutput(rootShell, 30000);
	}
}

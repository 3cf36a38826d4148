package com.prinotix.tools.optimization.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The root shell: one `su` process found on PATH, started by the first getInstance() and kept for
 * every later command. Each registered ShellCommand is written to the shell followed by an echo of
 * an end marker; a reader thread collects the output up to that marker and hands it to the
 * command. Commands answer in the order they were registered.
 */
public final class ConfigHolder
{
	/**
	 * How long a new shell may take to answer before getInstance() gives up.
	 */
	private static final long ANSWER_TIMEOUT = 10000L;

	private static final String END_MARKER = "-:ConfigHolder-end:-";

	private static volatile ConfigHolder instance;

	private final Process process;
	private final OutputStream shellInput;
	private final LinkedList<ShellCommand> pending = new LinkedList<ShellCommand>();
	private final CountDownLatch answered = new CountDownLatch(1);
	private volatile boolean running = true;

	private ConfigHolder(Process process)
	{
		this.process = process;
		this.shellInput = process.getOutputStream();
	}

	/**
	 * Returns the kept shell, or starts `su` and waits for it to answer. IOException: `su` cannot
	 * be started; TimeoutException: it does not answer in time; ShellException: it refuses or
	 * ends before answering.
	 */
	public static synchronized ConfigHolder getInstance() throws IOException, TimeoutException, ShellException
	{
		if (instance != null && instance.running)
		{
			return instance;
		}
		instance = null;
		ProcessBuilder builder = new ProcessBuilder("su");
		builder.redirectErrorStream(true);
		final ConfigHolder holder = new ConfigHolder(builder.start());
		Thread reader = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				holder.readOutput();
			}
		}, "ConfigHolder");
		reader.setDaemon(true);
		reader.start();
		boolean inTime;
		try
		{
			holder.write("echo " + END_MARKER + "\n");
			inTime = holder.answered.await(ANSWER_TIMEOUT, TimeUnit.MILLISECONDS);
		}
		catch (IOException e)
		{
			// The shell took no input: it has already ended.
			holder.onTimeout();
			throw new ShellException();
		}
		catch (InterruptedException e)
		{
			inTime = false;
		}
		if (!inTime)
		{
			holder.onTimeout();
			throw new TimeoutException("su did not answer in " + ANSWER_TIMEOUT + " ms");
		}
		if (!holder.running)
		{
			throw new ShellException();
		}
		instance = holder;
		return instance;
	}

	/**
	 * Runs the command in the kept shell (started first when there is none). The output reaches
	 * the command through ShellCommand.onOutput once the shell has run it.
	 */
	public static void register(ShellCommand command) throws IOException, TimeoutException, ShellException
	{
		getInstance().add(command);
	}

	/**
	 * Whether a root shell is up.
	 */
	public static boolean isRootAvailable()
	{
		ConfigHolder holder = instance;
		return holder != null && holder.running;
	}

	public static boolean isAvailable()
	{
		return isRootAvailable();
	}

	/**
	 * Drops this shell; the next getInstance() starts a new one. Commands still waiting in it get
	 * null.
	 */
	public final void onTimeout()
	{
		running = false;
		process.destroy();
	}

	/**
	 * Queues the command and writes it under one lock, so the queue keeps the order in which the
	 * shell receives the commands.
	 */
	private void add(ShellCommand command) throws IOException
	{
		synchronized (shellInput)
		{
			synchronized (pending)
			{
				pending.add(command);
			}
			try
			{
				write(command.commandLine + "echo " + END_MARKER + "\n");
			}
			catch (IOException e)
			{
				synchronized (pending)
				{
					pending.remove(command);
				}
				onTimeout();
				throw e;
			}
		}
	}

	private void write(String text) throws IOException
	{
		synchronized (shellInput)
		{
			shellInput.write(text.getBytes("UTF-8"));
			shellInput.flush();
		}
	}

	/**
	 * Runs on the shell's reader thread until the shell ends. The first marker answers
	 * getInstance(); each later one closes the output of the oldest pending command.
	 */
	private void readOutput()
	{
		StringBuilder output = new StringBuilder();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				int end = line.indexOf(END_MARKER);
				if (end < 0)
				{
					output.append(line).append('\n');
					continue;
				}
				// Output without a final newline shares its last line with the marker.
				output.append(line, 0, end);
				if (answered.getCount() > 0)
				{
					answered.countDown();
				}
				else
				{
					ShellCommand command;
					synchronized (pending)
					{
						command = pending.poll();
					}
					if (command != null)
					{
						command.onOutput(output.toString());
					}
				}
				output.setLength(0);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		running = false;
		answered.countDown();
		process.destroy();
		while (true)
		{
			ShellCommand command;
			synchronized (pending)
			{
				command = pending.poll();
			}
			if (command == null)
			{
				break;
			}
			command.onOutput(null);
		}
	}
}

/*
 * Runs doWork on a new background thread and then queues finished onto the AWT event dispatch
 * thread through EventQueue.invokeLater. Subclasses are built, then start is called once; join
 * waits only for the background part.
 */
package com.ca.commons.swing;

import java.awt.EventQueue;

public abstract class SwingWorker
{
	protected final Thread thread;

	protected SwingWorker()
	{
		this(null, null);
	}

	protected SwingWorker(final String name)
	{
		this(null, name);
	}

	protected SwingWorker(final ThreadGroup group, final String name)
	{
		if (name != null)
		{
			thread = new Thread(group, new Worker(), name);
		} else
		{
			thread = new Thread(group, new Worker());
		}
		thread.setPriority(Thread.NORM_PRIORITY);
	}

	public final void start()
	{
		thread.start();
	}

	public final void join() throws InterruptedException
	{
		thread.join();
	}

	protected abstract void doWork();

	protected abstract void finished();

	private final class Worker implements Runnable
	{
		public void run()
		{
			doWork();
			// If doWork throws, this line is skipped, so finished never runs.
			EventQueue.invokeLater(new Finisher());
		}
	}

	private final class Finisher implements Runnable
	{
		public void run()
		{
			finished();
		}
	}
}

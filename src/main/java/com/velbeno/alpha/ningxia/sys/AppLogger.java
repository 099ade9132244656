package com.velbeno.alpha.ningxia.sys;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes each uncaught crash to a file in the log folder, then hands it on to the handler that
 * was in place before.
 */
public class AppLogger implements Thread.UncaughtExceptionHandler {

	private static AppLogger instance = new AppLogger();
	private Thread.UncaughtExceptionHandler previous;
	private String dir;

	public static AppLogger getInstance() {

		return instance;
	}

	public void init(Context context, String dir) {

		this.dir = dir;
		if(Thread.getDefaultUncaughtExceptionHandler() != this) {

			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		try {

			PrintWriter writer = new PrintWriter(new FileWriter(
					new File(dir, "crash_" + System.currentTimeMillis() + ".log")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

		if(previous != null) {

			previous.uncaughtException(thread, ex);
		}
	}
}

/*
 * Process-wide log file handle. getInstance returns the one instance held by FileLoggerHolder, and
 * callers set logPath before open. open appends to that file through a buffered writer, and close
 * flushes and closes it. open must have succeeded before close, since close uses the buffered
 * writer that open creates.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

public final class FileLogger {
	// yyyyMMdd.日志結構
	private static final SimpleDateFormat timeFormat =
			new SimpleDateFormat("[yyyyMMdd HH:mm:ss.SSS] ");

	public boolean enabled;

	/**
	 * 写入的文件名
	 */
	public String logPath;
    
	/**
     * 寫入的文本
     */
    private FileWriter writer;
	
	private BufferedWriter bufferedWriter;

	/**
	 * The byte parameter lets FileLoggerHolder reach the private constructor; its value is not
	 * read.
	 */
	FileLogger(byte unused) {
		this();
	}

	public static FileLogger getInstance() {
		return FileLoggerHolder.INSTANCE;
	}

	private FileLogger() {
	}

	public final boolean open() {
		boolean result = false;

		try {
			// The true argument opens in append mode, so earlier lines in logPath are kept.
			writer = new FileWriter(logPath, true);
			bufferedWriter = new BufferedWriter(writer);
			result = true;
		} catch (IOException exception) {
			Log.d("DemoApp - FileLogger", String.format("cannot open file %s for logging", this.logPath), exception);
			writer = null;
		}

		return result;
	}

	public final boolean close()
	{
		boolean result = false;

		try {
			// A failed flush is logged, but the close is still attempted; the returned result
			// reflects only the close.
			bufferedWriter.flush();
		} catch (IOException exception) {
			Log.d("DemoApp - FileLogger", String.format("cannot flush logger for file %s", this.logPath), exception);
		}

		try {
			bufferedWriter.close();
			result = true;
		} catch (IOException exception) {
			Log.d("DemoApp - FileLogger", String.format("cannot close logger for file %s", this.logPath), exception);
			result = false;
		}
		return result;
	}
}

package com.pelladex.testsupport;

import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.ILogSupplier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: a log supplier (and listener) that keeps every system and operator message in {@link #messages()},
 * as "msg" or, with the level, as "LEVEL: msg" (the level's name).
 */
public class LogCollector implements ILogSupplier, ILogListener {
	private final List<String> messages = new CopyOnWriteArrayList<>();
	private final boolean withLevel;

	/** @param withLevel true to keep "LEVEL: msg", false for the message alone */
	public LogCollector(boolean withLevel) {
		this.withLevel = withLevel;
	}

	/** the messages so far, in order; the list is live and may be cleared */
	public List<String> messages() {
		return messages;
	}

	private void add(String msg, Level level) {
		messages.add(withLevel ? level.name() + ": " + msg : msg);
	}

	@Override
	public void fireSysLogEvent(String msg, Level level) {
		add(msg, level);
	}

	@Override
	public void fireOpLogEvent(String msg, Level level) {
		add(msg, level);
	}

	@Override
	public void logSysEvent(String msg, Level level) {
		add(msg, level);
	}

	@Override
	public void logOpEvent(String msg, Level level) {
		add(msg, level);
	}
}

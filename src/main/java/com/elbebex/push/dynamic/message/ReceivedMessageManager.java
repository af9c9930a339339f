/*
 * Drops incoming messages already seen by sequence number and dispatches the rest to type-specific
 * processors. Two id lists are kept: one for sequenceType 0, stored under a key containing the
 * user id, and one global list for all other types. Both are loaded from SharedPreferences when
 * the singleton is built and saved after a batch yields a new message. Repeats, and messages whose
 * refId makes AppRecordStore.recordUsage return true, are reported through Reporter with status 4
 * or 7 and are not run.
 */
package com.elbebex.push.dynamic.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elbebex.push.dynamic.report.Reporter;
import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.base.AccountManager;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.dynamic.config.AppRecordStore;
import com.elbebex.push.dynamic.report.ReportEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public final class ReceivedMessageManager {

	private static ReceivedMessageManager instance;
	private SharedPreferences prefs;
	private Object lock = new Object();

	private Vector<Integer> userReceivedIds = new Vector<Integer>();
	private Vector<Integer> globalReceivedIds = new Vector<Integer>();
	/**
	 * Orders largest first, so saveReceivedIds keeps the ten highest sequences.
	 */
	private Comparator<Integer> comparator = new DescendingIntComparator(this);

	/**
	 * Lists are loaded for the user id current at construction; saves use whatever id
	 * AccountManager returns at save time.
	 */
	private ReceivedMessageManager() {

		String uid = AccountManager.getUserId();
		loadReceivedIds(uid);
	}

	public static synchronized ReceivedMessageManager getInstance() {
		if (instance == null) {
			instance = new ReceivedMessageManager();
		}
		return instance;
	}

	/**
	 * Holding lock for the whole batch keeps two batches from both passing the repeat check for
	 * one sequence. A failure on one message is logged and the rest continue. Processors run on
	 * their own threads, so this returns before processing finishes.
	 */
	public final void handleMessages(List<BaseMessage> messages) {

		synchronized (lock) {

			if (messages == null || messages.isEmpty()) {
				return;
			}
			boolean needSave = false;
			List<BaseMessage> execute = new ArrayList<BaseMessage>();
			for (BaseMessage m : messages) {
				try {
					if (m == null) {
						continue;
					}
					int sequence = m.sequence;
					Vector<Integer> ids;
					if (m.sequenceType == 0) {
						ids = this.userReceivedIds;
					} else {
						ids = this.globalReceivedIds;
					}
					boolean repeat = false;
					// Both adding branches are the same; contains alone decides a repeat.
					if (ids.isEmpty()) {
						ids.add(sequence);
					} else if (ids.contains(sequence)) {
						repeat = true;
						sendMessageReceivedReport(m, 4);
					} else {
						ids.add(sequence);
					}
					boolean showed = false;
					if(!repeat) {
						String d = m.refId;
						// The sequence was already added above, so a later copy of a message
						// blocked here counts as a repeat with status 4.
						if(!TextUtils.isEmpty(d) && AppRecordStore.recordUsage(d)) {
							showed = true;
							sendMessageReceivedReport(m, 7);
						}
					}
					if(repeat || showed) {
					    DebugLog.log("message has show : " + m.sequence + "(" + m.sequenceType + "), receive channel:" + m.receiveChannel);
					} else {
						execute.add(m);
						needSave = true;
					}
				} catch (Throwable e) {
					PushLog.e(e);
				}
			}
			// Ids are saved before any processor starts, so they persist even if processing fails.
			if (needSave) {
				String uid = AccountManager.getUserId();
				saveReceivedIds(uid);
			}
			if (!execute.isEmpty()) {
				for (BaseMessage m : execute) {
					if (m != null) {
						int type = -1;
						try {
							if (m != null) {
								type = m.messageType;
							}
							MessageProcessor processor = MessageProcessor.create(type);
							if (processor == null) {
								DebugLog.log("not found processor for type:" + type);
							} else {
								processor.execute(m);
							}
						} catch (Exception e) {
							PushLog.e(e);
						}
					}
				}
			}
		}
	}

	public final void handleMessage(BaseMessage message) {

		if (message == null) {
			return;
		}
		List<BaseMessage> messages = new ArrayList<BaseMessage>();
		messages.add(message);
		handleMessages(messages);
	}

	/**
	 * Sends a report of type 2 carrying the message identifiers and the given status. The key
	 * string is passed as is, with syt and dc for routing.
	 */
	private static void sendMessageReceivedReport(BaseMessage message,
			int status) {

		ReportEvent event = new ReportEvent();
		event.setSequenceType(message.sequenceType);
		event.setSequence(message.sequence);
		event.setRequestId(message.requestId);
		event.setRefId(message.refId);
		event.setReportType(2);
		event.setStatus(status);
		event.setSyt(message.syt);

		String key = "012003";
		String json = event.toJson();
		Reporter.report(key, json,
				message.syt, message.dc);
	}

	/**
	 * With an empty user id nothing is loaded and prefs stays null, so both lists, the global one
	 * included, start empty. Stored values are comma-separated decimals, and unparsable parts are
	 * skipped; e.g. "9,7,x" loads as [9, 7].
	 */
	private void loadReceivedIds(String userId) {

		if (TextUtils.isEmpty(userId)) {
			return;
		}
		this.prefs = AppContextHolder.getContext().getSharedPreferences(
				"push_received_message", Context.MODE_PRIVATE);

		String key = "user_received_message_" + userId;
		String s = prefs.getString(key, "");
		if (!TextUtils.isEmpty(s)) {
			String[] ss = s.split(",");
			if (ss != null) {
				this.userReceivedIds = new Vector<Integer>();
				for (String sss : ss) {
					try {
						if (!TextUtils.isEmpty(sss)) {
							int sequence = Integer.parseInt(sss);
							userReceivedIds.add(sequence);
						}
					} catch (Exception e) {
					}
				}
			}
		}

		key = "global_received_message";
		s = prefs.getString(key, "");
		if (!TextUtils.isEmpty(s)) {
			String[] ss = s.split(",");
			if (ss != null) {
				this.globalReceivedIds = new Vector<Integer>();
				for (String sss : ss) {
					try {
						if (!TextUtils.isEmpty(sss)) {
							int sequence = Integer.parseInt(sss);
							globalReceivedIds.add(sequence);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * With an empty user id neither list is saved. Each list is sorted descending in place and
	 * only its first ten entries are written. E.g. ids 3, 15, 8 are stored as "15,8,3". The
	 * in-memory lists are not trimmed. commit writes synchronously.
	 */
	private void saveReceivedIds(String userId) {

		if (TextUtils.isEmpty(userId)) {
			return;
		}
		if(prefs == null) {
			this.prefs = AppContextHolder.getContext().getSharedPreferences(
					"push_received_message", Context.MODE_PRIVATE);
		}
		if (!userReceivedIds.isEmpty()) {
			Collections.sort(userReceivedIds, comparator);
			StringBuilder sb = new StringBuilder();
			int len = userReceivedIds.size();
			for (int i = 0; i < len && i < 10; i++) {
				sb.append(userReceivedIds.get(i)).append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
				String key = "user_received_message_" + userId;
				prefs.edit().putString(key, sb.toString()).commit();
			}
		}
		if (!globalReceivedIds.isEmpty()) {
			Collections.sort(globalReceivedIds, comparator);
			StringBuilder sb = new StringBuilder();
			int len = globalReceivedIds.size();
			for (int i = 0; i < len && i < 10; i++) {
				sb.append(globalReceivedIds.get(i)).append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
				String key = "global_received_message";
				prefs.edit().putString(key, sb.toString()).commit();
			}
		}
	}
}

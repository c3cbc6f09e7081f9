package com.net;

import org.apache.mina.core.session.IdleStatus;

/**
 * Events of one {@link NetSession}. NetSession calls onOpened, onClosed, onIdle, onMessageSent,
 * and for every inbound message onMessageReceived and then onReply. The implementers name some
 * events differently, so those names are here too and the defaults pass the event on:
 * onOpened → onSessionOpened → onSessionCreated, onClosed → onSessionClosed,
 * onIdle → onSessionIdle.
 */
public interface SessionHandler {
	default void onOpened(NetSession session) { onSessionOpened(session); }

	default void onSessionOpened(NetSession session) { onSessionCreated(session); }

	default void onSessionCreated(NetSession session) {}

	default void onClosed(NetSession session) { onSessionClosed(session); }

	default void onSessionClosed(NetSession session) {}

	default void onIdle(NetSession session, IdleStatus status) { onSessionIdle(session, status); }

	default void onSessionIdle(NetSession session, IdleStatus status) {}

	default void onMessageSent(NetSession session, Object message) {}

	/** One whole inbound message, as byte[]. */
	void onMessageReceived(NetSession session, Object message);

	/** The same inbound message again, for a handler that watches replies apart. */
	default void onReply(NetSession session, Object message) {}
}

/*
 * Keeps one shared, lazily created store of messages, together with unread and total counts and
 * paging state that callers set between page loads. Changes go out through three RxJava subjects.
 * messagesSubject gets each accepted or appended batch, or an empty list. changeSubject gets a
 * message that went from unread to read. removalSubject gets a marker when an unread message is
 * removed. The replace, update and remove paths each lower unreadCount by one, while recountUnread
 * never lowers it.
 */
package app.inr;

import app.util.InstanceHolder;

import com.seltatia.mdinr.data.data_model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Process-wide message cache. While mustReadMessages is non-empty, lookups, replacements and removals
 * act on it instead of allMessages.
 */
public class MessageStore {
	private static MessageStore instance;
	private PublishSubject<List<Message>> messagesSubject;
	private PublishSubject<InstanceHolder> removalSubject;
	/**
	 * A BehaviorSubject replays its latest message to each new subscriber. The two PublishSubjects
	 * deliver only later events.
	 */
	private BehaviorSubject<Message> changeSubject;
	private int totalCount;
	private int unreadCount;
	private boolean lastPage;
	private List<Message> mustReadMessages;
	private List<Message> allMessages;
	
	private String continuationToken;
	
	private MessageStore() {
		messagesSubject = PublishSubject.create();
		removalSubject = PublishSubject.create();
		changeSubject = BehaviorSubject.create();
		mustReadMessages = new ArrayList<>();
		allMessages = new ArrayList<>();
	}
	
	/**
	 * Returns the first position in getCurrentMessages whose mailbox id matches, or -1. The index
	 * only fits that list, so callers use it on the list chosen by the same emptiness test.
	 */
	private int indexOfMailbox(final int mailboxId) {
		int ret = -1;
		final List<Message> curList = getCurrentMessages();
		for (int i = 0; i < curList.size(); ++i) {
			if (curList.get(i).getMailboxId().equals(mailboxId)) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	public static synchronized MessageStore getInstance() {
		if (instance == null) {
			instance = new MessageStore();
		}
		return instance;
	}

	/**
	 * Returns true only when both lists are non-null, the old one has at most 20 entries, and the
	 * lists differ in size or in the mailbox or status id at some position. Two empty lists give
	 * false. Once allMessages holds over 20 entries, setAllMessages no longer replaces it.
	 */
	private boolean listsDiffer(final List<Message> oldMessageList, final List<Message> newMessageList) {
		boolean ret = false;
		
		if (oldMessageList != null && newMessageList != null) {
			// lists longer than 20 are not compared
			if (oldMessageList.size() > 20) {
				return false;
			}
			if (oldMessageList.size() != newMessageList.size()) {
				ret = true;
			}
			else {
				for (int i = 0; i < oldMessageList.size(); ++i) {
					if (!oldMessageList.get(i).getMailboxId().equals(newMessageList.get(i).getMailboxId())
							|| !oldMessageList.get(i).getMessageStatusId().equals(newMessageList.get(i).getMessageStatusId())) {
						ret = true;
						break;
					}
				}
			}
		}
		
		return ret;
	}
	
	public void setTotalCount(final int totalCount) {
		this.totalCount = totalCount;
	}
	
	public void setUnreadCount(final int unreadCount) {
		this.unreadCount = unreadCount;
	}
	
	/**
	 * idx must lie within the chosen list, or ArrayList.set throws. A read-to-unread change leaves
	 * the count unchanged and emits nothing.
	 */
	public void replaceMessageAt(final int idx, final Message m) {
		final Message curMessage = (mustReadMessages.isEmpty() ? allMessages : mustReadMessages).set(idx, m);
		if (!curMessage.isRead() && m.isRead()) {
			--unreadCount;
			
			// make sure anyone watching this mailbox gets the notification
			changeSubject.onNext(m);
		}
	}

	/**
	 * Does nothing when no message with that mailbox id is in the current list.
	 */
	public void updateMessage(final Message m) {
		final int idx = indexOfMailbox(m.getMailboxId());
		if (idx != -1) {
			final Message curMessage = (mustReadMessages.isEmpty() ? allMessages : mustReadMessages).set(idx, m);
			if (!curMessage.isRead() && m.isRead()) {
				--unreadCount;
			
				// make sure anyone watching this mailbox gets the notification
				changeSubject.onNext(m);
			}
		}
	}
	
	public void clearMustReadMessages() {
		this.mustReadMessages.clear();
	}
	
	/**
	 * Clears both lists and the token but keeps totalCount, unreadCount and lastPage.
	 */
	public void reset() {
		this.mustReadMessages.clear();
		this.allMessages.clear();
		this.continuationToken = null;
	}
	
	public String getContinuationToken() {
		return continuationToken;
	}

	public List<Message> getAllMessages() {
		return allMessages;
	}

	public Message findMessage(int mailboxId) {
		final List<Message> curMessages = getCurrentMessages();
		
		for (Message m : curMessages) {
			if (m.getMailboxId().equals(mailboxId)) {
				return m;
			}
		}
		
		return null;
	}

	public List<Message> getCurrentMessages() {
		// the must-read list will be non-null
		return !mustReadMessages.isEmpty() ? getMustReadMessages() : getAllMessages();
	}
	
	public List<Message> getMustReadMessages() {
		return mustReadMessages;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
	
	/**
	 * Reads mustReadMessages only, so the result is empty when no must-read message is held.
	 */
	public List<Message> getUnreadMessages() {
		final List<Message> ret = new ArrayList<>();
		final List<Message> curMessages = getMustReadMessages();
		
		for (Message m : curMessages) {
			if (!m.isRead()) {
				ret.add(m);
			}
		}
		
		return ret;
	}

	/**
	 * Like getUnreadMessages, this returns false when no must-read message is held.
	 */
	public boolean hasUnread() {
		for (Message m : getMustReadMessages()) {
			if (!m.isRead()) {
				return true;
			}
		}
		
		return false;
	}
	
	public PublishSubject<List<Message>> getMessagesSubject() {
		return messagesSubject;
	}
	
	public boolean isLastPage() {
		return lastPage;
	}
	
	public Observable<Message> getChangedObservable() {
		return changeSubject;
	}
	
	public Observable<InstanceHolder> getRemovedObservable() {
		return removalSubject;
	}
	
	/**
	 * Counts unread entries in allMessages only and keeps the larger value: 5 stored and 3 counted
	 * keeps 5.
	 */
	public void recountUnread() {
		int count = 0;
		for (Message m : allMessages) {
			if (!m.isRead()) {
				++count;
			}
		}
		unreadCount = Math.max(unreadCount, count);
	}

    /**
     * Matches by mailbox id, not object identity, and does nothing if the id is absent. Removing a
     * read message changes no count and emits nothing.
     */
    public void removeMessage(Message message) {
        final int idx = indexOfMailbox(message.getMailboxId());

        if (idx != -1) {
            final Message removedMessage = (!mustReadMessages.isEmpty() ? mustReadMessages : allMessages).remove(idx);
            if (!removedMessage.isRead()) {
                --unreadCount;

                removalSubject.onNext(InstanceHolder.instance);
            }
        }

    }
	
	/**
	 * Every call emits: the new list when it was accepted, otherwise an empty list. A null
	 * argument also emits an empty list, since listsDiffer returns false for it. Contents are
	 * copied into the existing list, so earlier getAllMessages references see the change.
	 */
	public void setAllMessages(List<Message> newAllMessages) {
		if (listsDiffer(allMessages, newAllMessages)) {
			allMessages.clear();
			allMessages.addAll(newAllMessages);
			
			messagesSubject.onNext(newAllMessages);
		}
		else {
			messagesSubject.onNext(Collections.<Message>emptyList());
		}
	}
	
	/**
	 * Copies into the existing list, so references returned by getMustReadMessages stay current.
	 */
	public void setMustReadMessages(List<Message> mustReadMessages) {
		this.mustReadMessages.clear();
		this.mustReadMessages.addAll(mustReadMessages);
	}

	/**
	 * Appends without a duplicate check and emits only the added batch. Null emits an empty list.
	 */
	public void appendMessages(List<Message> moreMessages) {
		if (moreMessages != null) {
			allMessages.addAll(moreMessages);
			
			messagesSubject.onNext(moreMessages);
		}
		else {
			messagesSubject.onNext(Collections.<Message>emptyList());
		}
	}
	
	public void appendMustReadMessages(List<Message> moreResults) {
		mustReadMessages.addAll(moreResults);
	}
	
	public void setContinuationToken(String token) {
		continuationToken = token;
	}
	
	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
}

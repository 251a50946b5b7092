/*
 * Drives the Messages tab by combining the view's input streams, the shared static MessageStore
 * and the MainView model that carries tab-wide signals. The view subscribes to observeLoadRequest
 * and answers through observeOnline, which reaches showCurrent; the results of inbox fetches come
 * back through the store's messages subject to onInboxLoaded. Status changes go out through the
 * model, and the store's change and removal events feed updateMustRead, which keeps the badge and
 * the blocked flag in step. The blocked flag and the three subjects are per-instance state.
 */
package app.presenter;

import android.annotation.SuppressLint;

import com.seltatia.mdinr.data.data_model.Message;

import java.util.List;

import app.inr.MessageStore;
import app.util.InstanceHolder;
import app.view.MainView;
import app.view.MessageView;
import app.view.OrderPresenter;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import presenter.BasePresenter;

/**
 * Presenter of the Messages tab. While must-read messages wait unread, they are the list and the
 * other tabs are blocked; once all are read the view says so, and its OK unblocks the tabs and
 * goes back to the inbox. Otherwise the inbox is loaded each time the tab is selected. Swipes mark
 * read (status 6) or delete (status 8) by list position; a tap opens the message by mailbox id.
 */
public class MessagesScreen extends BasePresenter<MessageView, OrderPresenter, MainView>
        implements MessageView.MessageViewContract {

    /**
     * The list shown is the store's current list (must-read while any are held, else the inbox),
     * so list positions are the store's positions.
     */
    private static final MessageStore store = MessageStore.getInstance();

    /**
     * Carries list positions for the view to remove. It is fed only from onStatusChanged, when the
     * reply has taken the message out of the store.
     */
    private final PublishSubject<Integer> removedSubject = PublishSubject.create();
    /**
     * Replays, so each view asks once when it subscribes, and again on each request.
     */
    private final BehaviorSubject<InstanceHolder> loadSubject = BehaviorSubject.createDefault(InstanceHolder.instance);
    /**
     * Set to true just before a fetch starts and back to false when the store emits the loaded
     * inbox.
     */
    private final BehaviorSubject<Boolean> loadingSubject = BehaviorSubject.createDefault(false);
    /**
     * Remembers whether tabsBlocked was sent, so blocking and all-done fire once per change of
     * state. With 3 unread, the first update blocks; later updates at 2 and 1 send nothing; at 0,
     * showAllDone fires once.
     */
    private boolean blocked;

    @SuppressLint("CheckResult")
    @Override
    protected void subscribeToView() {
        super.subscribeToView();
        // Emitted when the Messages tab is selected.
        getModel().observeMessageTabSelected().subscribe(ignored -> loadSubject.onNext(InstanceHolder.instance));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewAttached(MessageView view) {
        super.onViewAttached(view);
        bind(view.observeOnline()).subscribe(ignored -> showCurrent(view));
        bind(view.observeMarkRead()).subscribe(position -> changeStatus(position, Message.Status.READ));
        bind(view.observeDelete()).subscribe(position -> changeStatus(position, Message.Status.DELETED));
        bind(view.observeMessageClick()).subscribe(mailboxId -> getRouter().openMessage(mailboxId));
        bind(view.observeAllDoneConfirmed()).subscribe(this::onAllReadConfirmed);
        // Inbox fetch results arrive here, not as the return value of fetchMessages.
        bind(store.getMessagesSubject()).subscribe(this::onInboxLoaded);
        bind(store.getChangedObservable()).subscribe(this::onMessageChanged);
        bind(store.getRemovedObservable()).subscribe(ignored -> updateMustRead());
        // Runs once on attach so the badge and the block state match what the store already holds
        // before any event arrives.
        updateMustRead();
    }

    /**
     * The view's answer to observeLoadRequest when it is online (it has shown the inbox held by
     * then): the must-read messages while any are held, else the inbox, loaded anew.
     */
    private void showCurrent(MessageView view) {
        // Must-read messages take priority: while any are held, nothing is fetched.
        if (store.getMustReadMessages().isEmpty()) {
            loadingSubject.onNext(true);
            getModel().fetchMessages(null, null);
        } else {
            view.showMessages(store.getMustReadMessages());
        }
    }

    /**
     * The store emits once per inbox load, an empty list when nothing changed, so the list is
     * taken from the store.
     */
    private void onInboxLoaded(List<Message> messages) {
        loadingSubject.onNext(false);
        // Inbox results are held back while must-read messages exist, so they never replace the
        // must-read list.
        if (store.getMustReadMessages().isEmpty()) {
            withView(view -> view.showMessages(store.getAllMessages()));
        }
    }

    /**
     * The swiped item is drawn again, or taken off the list when the server's reply removed the
     * message from the store.
     */
    private void changeStatus(int position, int statusId) {
        // The position must be within the store's current list, or get throws. The id is captured
        // before the request because the reply is judged by id, not by position.
        int mailboxId = store.getCurrentMessages().get(position).getMailboxId();
        getModel().updateMessageStatus(position, statusId).subscribe(
                () -> onStatusChanged(position, mailboxId),
                throwable -> withView(view -> view.refreshItem(position)));
    }

    private void onStatusChanged(int position, int mailboxId) {
        // If the message is gone from the store after the reply, the row is removed; otherwise it
        // is only redrawn.
        if (store.findMessage(mailboxId) == null) {
            removedSubject.onNext(position);
        } else {
            withView(view -> view.refreshItem(position));
        }
    }

    private void onMessageChanged(Message message) {
        withView(view -> view.updateMessage(message));
        // A changed message may change the unread must-read count.
        updateMustRead();
    }

    /**
     * The tab badge shows the unread must-read count; the tabs are blocked while it is above 0 and
     * the view is told when the last one is read.
     */
    private void updateMustRead() {
        // The badge count is pushed on every call, even when it is unchanged.
        getModel().observeMustReadCount().onNext(store.getUnreadMessages().size());
        if (store.hasUnread()) {
            if (!blocked) {
                blocked = true;
                getModel().observeTabsBlocked().onNext(InstanceHolder.instance);
            }
        } else if (blocked) {
            blocked = false;
            withView(MessageView::showAllDone);
        }
    }

    private void onAllReadConfirmed(InstanceHolder ignored) {
        // The must-read list is cleared first so that the load request below leads showCurrent to
        // fetch the inbox instead of showing the must-read messages again.
        store.clearMustReadMessages();
        getModel().observeTabsUnblocked().onNext(InstanceHolder.instance);
        loadSubject.onNext(InstanceHolder.instance);
    }

    @Override
    public Observable<Integer> observeRemovedPosition() {
        return removedSubject;
    }

    @Override
    public Observable<InstanceHolder> observeLoadRequest() {
        return loadSubject;
    }

    @Override
    public Observable<Boolean> observeLoading() {
        // A late subscriber gets the current loading state at once.
        return loadingSubject;
    }
}

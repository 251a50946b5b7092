/*
 * Shows the user's messages in a RecyclerView with sticky headers and swipe actions, and serves as
 * the MVP view for MessagesPresenter. User actions leave as values on PublishSubjects, which the
 * presenter reads through the observe methods: taps, right swipes to mark read, left swipes to
 * delete, and confirmation of the all-done dialog. The presenter drives the screen back through
 * showMessages, addMessages, updateMessage, refreshItem, and the load, loading and removal streams
 * subscribed in bindPresenter. The adapter exists only after onViewCreated, so most view calls
 * check it first; showMessages does not.
 */
package com.seltatia.mdinr.home.message_tab;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.inr.MessageStore;
import app.mvp.BasePresenter;
import app.presenter.MessagesPresenter;
import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.NetworkUtils;
import app.view.MessageView;

import butterknife.BindView;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Message;
import com.seltatia.mdinr.home.message_tab.utils.MessageItemAdapter;
import com.seltatia.mdinr.home.message_tab.utils.SwipeActionCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import io.reactivex.Observable;

public class MessagesFragmentImpl extends BaseFragment<MessageView.MessageViewContract> implements MessageView {

    @BindView(R.id.rv_messages)
    RecyclerView mRvMessages;
    @BindView(R.id.pb_messages)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_no_messages)
    TextView mTvNoMessages;
    @BindView(R.id.iv_no_messages)
    ImageView mIvNoMessages;

    /**
     * Created in onViewCreated and null before then, which the guarded methods below check.
     */
    private MessageItemAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Emits InstanceHolder.instance, a value carrying no data, when the all-done dialog is
     * confirmed.
     */
    private PublishSubject<InstanceHolder> doneConfirmSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> pendingSubject = PublishSubject.create();
    /**
     * Returned by observeOnline; onConnectionChecked pushes false into it when the network is up.
     */
    private PublishSubject<Boolean> loadingSubject = PublishSubject.create();
    /**
     * Emits the adapter position of a tapped row.
     */
    private PublishSubject<Integer> itemClickSubject = PublishSubject.create();

    /**
     * markReadSubject receives right swipes and deleteSubject receives left swipes, each carrying
     * the row's adapter position.
     */
    private PublishSubject<Integer> markReadSubject = PublishSubject.create();
    private PublishSubject<Integer> deleteSubject = PublishSubject.create();

    /**
     * Bound to the looper of the thread that creates the fragment; it runs the first header
     * refresh posted from onChanged.
     */
    private Handler handler = new Handler();

    public static MessagesFragmentImpl newInstance() {
        return new MessagesFragmentImpl();
    }

    @Override
    public void onDestroyView() {
        // Drops anything still queued on handler, including first HeaderRefreshRunnable posts. Later
        // repeats are posted on the RecyclerView, not here.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @SuppressLint("InflateParams")
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, hence the InflateParams suppression.
        return inflater.inflate(R.layout.fragment_messages, null);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter forwards row taps by position to onItemClicked, which puts them on
        // itemClickSubject.
        adapter = new MessageItemAdapter();
        adapter.setMessageClickListener(this::onItemClicked);

        layoutManager = new LinearLayoutManager(requireActivity());
        mRvMessages.setLayoutManager(layoutManager);
        mRvMessages.setAdapter(adapter);

        final StickyRecyclerHeadersDecoration decoration =
                new StickyRecyclerHeadersDecoration(adapter);
        mRvMessages.addItemDecoration(decoration);
        // Only full data changes reach onChanged, and each one posts a new HeaderRefreshRunnable;
        // item-range notifications do not start one.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                handler.post(
                        new HeaderRefreshRunnable(mRvMessages, decoration));
            }
        });

        // The arguments are the mark-as-read icon, the delete icon, and the medium spacing in
        // pixels, truncated to int.
        final SwipeActionCallback markAsRead =
                new SwipeActionCallback(
                        ContextCompat
                                .getDrawable(requireActivity(),
                                        R.drawable.ic_mark_as_read),
                        ContextCompat
                                .getDrawable(requireActivity(),
                                        R.drawable.ic_delete),
                        (int) getResources().getDimension(R.dimen.spacing_medium));

        // The listener only emits the swiped row's position on the subject for its direction.
        markAsRead.setSwipeListener(
                new SwipeActionCallback.SwipeActionListener() {
                    @Override
                    public void onSwipeRight(int position) {
                        markReadSubject.onNext(position);
                    }

                    @Override
                    public void onSwipeLeft(int position) {
                        deleteSubject.onNext(position);
                    }
                });

        final ItemTouchHelper markAsReadTouch =
                new ItemTouchHelper(markAsRead);

        // Attaching connects the swipe callback to touch events on the message list.
        markAsReadTouch.attachToRecyclerView(mRvMessages);
    }

    private void onAllDoneConfirmed(DialogInterface dialog, int which) {
        doneConfirmSubject.onNext(InstanceHolder.instance);
    }

    private void onItemClicked(int position) {
        itemClickSubject.onNext(position);
    }

    private void showNoInternetDialog() {
        // Shared by onConnectionChecked and showMessages when the device reports no network.
        DialogUtils.showSimpleDialog(getContext(), R.string.no_internet_connection, R.string.no_internet_connection_message, R.string.ok);
    }

    // -------------- MVP -------------------

    @Override
    @SuppressLint("CheckResult")
    public void bindPresenter(MessageView.MessageViewContract contract) {
        super.bindPresenter(contract);

       // Fills the list from MessageStore before any stream emits. It uses the adapter without a
       // null check, so onViewCreated must have run first.
       showMessages(MessageStore.getInstance().getAllMessages());
       // Each stream is wrapped by bindToLifecycle before subscribing; the returned subscriptions
       // are not kept, as the CheckResult suppression allows.
       bindToLifecycle(contract.observeLoadRequest()).subscribe(this::onConnectionChecked);
       bindToLifecycle(contract.observeLoading()).subscribe(this::onLoadingChanged);
       bindToLifecycle(contract.observeRemovedPosition()).subscribe(this::onMessagesRemoved);
    }

    @Override
    public BasePresenter createPresenter() {
        return new MessagesPresenter(this);
    }

    private void onConnectionChecked(InstanceHolder instanceHolder) {
        // With a network, the load goes ahead by emitting false on observeOnline. Without one, the
        // spinner is hidden, a dialog is shown, and nothing is emitted.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadingSubject.onNext(false);
        } else {
            mProgressBar.setVisibility(View.GONE);
            showNoInternetDialog();
        }
    }

    private void onLoadingChanged(Boolean loading) {
        // Starting a load hides the empty state; finishing one does not bring it back, which is
        // left to showMessages and onMessagesRemoved.
        if (loading) {
            mTvNoMessages.setVisibility(View.GONE);
            mIvNoMessages.setVisibility(View.GONE);
        }
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Fed by observeRemovedPosition, whose value is used as the adapter position to remove. When the
     * last item goes, the list is swapped for the empty state.
     */
    private void onMessagesRemoved(Integer position) {
        if (adapter != null) {

            adapter.removeItem(position);

            if (adapter.getItemCount() == 0) {
                mRvMessages.setVisibility(View.GONE);
                mTvNoMessages.setVisibility(View.VISIBLE);
                mIvNoMessages.setVisibility(View.VISIBLE);
            }
        }
    }
    // ----------------- messageView -------------------

    @Override
    public Observable<InstanceHolder> observeAllDoneConfirmed() {
        return doneConfirmSubject;
    }

    @Override
    public Observable<Boolean> observeOnline() {
        return loadingSubject;
    }

    @Override
    public Observable<Integer> observeMessageClick() {
        return itemClickSubject;
    }

    @Override
    public void showAllDone() {
        DialogUtils.showDialogWithListener(getContext(), R.string.dialog_all_done_messages_title,
                R.string.dialog_all_done_messages_msg, R.string.ok,
                this::onAllDoneConfirmed);
    }

    @Override
    public Observable<Integer> observeMarkRead() {
        return markReadSubject;
    }

    @Override
    public Observable<Integer> observeDelete() {
        return deleteSubject;
    }

    @Override
    public void addMessages(List<Message> messages) {
        if (adapter != null) {
            adapter.addMessages(messages);
            // The list may be hidden behind the empty state, as after the last message went.
            if (adapter.getItemCount() > 0) {
                mIvNoMessages.setVisibility(View.GONE);
                mTvNoMessages.setVisibility(View.GONE);
                mRvMessages.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refreshItem(int position) {
        if (adapter != null) {
            // Rebinds only that row; as an item-range change it does not reach onChanged, so it
            // starts no header refresh.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void updateMessage(Message message) {
        if (adapter != null) {
            // MessageItemAdapter applies this message to its list; nothing happens before
            // onViewCreated.
            adapter.updateMessage(message);
        }
    }

    @Override
    public void showMessages(List<Message> messages) {
        // Null and empty lists are treated alike. With a network, the empty state shows; without
        // one, the spinner hides and the no-connection dialog appears, while the list stays as it
        // was.
        if (messages != null && !messages.isEmpty()) {
            mIvNoMessages.setVisibility(View.GONE);
            mTvNoMessages.setVisibility(View.GONE);
            mRvMessages.setVisibility(View.VISIBLE);
            adapter.replaceMessages(messages);
        } else {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                mRvMessages.setVisibility(View.GONE);
                mTvNoMessages.setVisibility(View.VISIBLE);
                mIvNoMessages.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                showNoInternetDialog();
            }
        }
    }

    // Re-posts itself every second while the list and decoration are alive and refreshes the decoration.
    private static final class HeaderRefreshRunnable implements Runnable {

        /**
         * Weak references let the list and decoration be collected once nothing else holds them,
         * and a collected one ends the repeat loop.
         */
        private final WeakReference<RecyclerView> recyclerViewRef;
        private final WeakReference<StickyRecyclerHeadersDecoration> decorationRef;

        HeaderRefreshRunnable(RecyclerView recyclerView,
                           StickyRecyclerHeadersDecoration decoration) {
            recyclerViewRef = new WeakReference<>(recyclerView);
            decorationRef = new WeakReference<>(decoration);
        }

        @Override
        public void run() {
            final RecyclerView recyclerView = recyclerViewRef.get();
            final StickyRecyclerHeadersDecoration decoration = decorationRef.get();

            if (recyclerView != null && decoration != null) {
                recyclerView.postDelayed(this, 1000);
                // invalidateHeaders makes the decoration rebuild its cached sticky headers, so
                // changed labels or counts show on the next draw.
                decoration.invalidateHeaders();
            }
        }
    }

}

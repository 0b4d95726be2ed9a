/*
 * Uploads the current user's unsent chat messages from the local database and deletes each page
 * once the server accepts it. start() calls upload(), which runs one RxJava chain on the io
 * scheduler: count unsent rows, load up to PAGE_SIZE of them, send them through ImRepository with
 * retries, delete them, and count again. A positive recount posts a message to the handler, which
 * calls upload() again, so a backlog drains one page per run. The uploading flag is shared by the
 * chain and the handler path and makes upload() return early while a run is under way.
 */
package com.gj.rong.chat2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.gj.basemodule.api.ReportSubscriber;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.MessageDao;
import com.gj.basemodule.db.model.ChatMessage;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.im.ImRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.exception.RetryConfig;
import tv.zenlemex.core.network.response.UploadResult;

/**
 * 上报消息到服务器，定义成单例
 */
public final class MessageUploader {

    private static final String TAG = "ChatDatabase";
    /**
     * 每页读取消息个数
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Retry count and interval passed to RetryConfig when a send fails with an error that
     * handleError does not turn into a result.
     */
    private static final int RETRY_TIMES = 3;
    private static final int RETRY_INTERVAL = 10;

    @NonNull
    private static final MessageUploader INSTANCE = InstanceHolder.INSTANCE;

    /**
     * Set while a run is in progress. It is cleared when the chain finds nothing to send, when the
     * recount arrives, or on error.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * first creates the singleton, and each repeat upload starts there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger.info(TAG, "收到消息，需要再次去上报", true);
            upload();
        }
    };

    private MessageUploader() {}

    @NonNull
    public static MessageUploader getInstance() {
        return INSTANCE;
    }

    private MessageDao getDao() {
        return AppDatabase.getInstance().messageDao();
    }

    private void upload() {
        // 确保只有一个在跑
        if (uploading.get()) {
            return;
        }
        // Set before the chain is built so that a further start() during this run returns at once.
        uploading.set(true);
        final MessageDao dao = getDao();
        // Example with 250 unsent rows: the first run sends and deletes 100 and recounts 150, then
        // schedules another run. The second run leaves 50, and the third recounts 0 and stops.
        Callable<Integer> action = () -> countUnsent(dao);
        Observable.fromCallable(action)
                .filter((Integer unsent) -> hasUnsent(unsent))
                .map((Integer count) -> loadUnsent(dao, count))
                .doOnNext((List<ChatMessage> unsent) -> logUnsent(unsent))
                .flatMap((List<ChatMessage> unsent) -> sendMessages(unsent))
                .doOnNext((List<ChatMessage> uploaded) -> deleteUploaded(dao, uploaded))
                .doOnNext((List<ChatMessage> deleted) -> logDeleted(deleted))
                .map((List<ChatMessage> deleted) -> recount(dao, deleted))
                .subscribeOn(Schedulers.io())
                .subscribe(new ReportSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        handleCount(integer);
                    }

                    public void handleCount(Integer single) {
                        uploading.set(false);
                        // 数据库中还有未上报的，再次触发上报
                        if (single > 0) {
                            Logger.error(TAG, "数据库中还有未上报的，重新去上报", true);
                            // Dropping pending messages first keeps at most one queued rerun.
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No rerun is scheduled after an error, and the rows stay in the database
                        // until upload() is called again.
                        Logger.error(TAG, e.getMessage() == null ? "null" : e.getMessage(), true);
                        uploading.set(false);
                    }
                });
    }

    private static Integer countUnsent(MessageDao dao) throws Exception {
        return dao.queryUnsentCount(UserInfoConfig.getInstance().id);
    }

    /**
     * With a zero count the filter ends the chain before onNext, so the flag must be cleared here
     * or it would stay set and block every later run.
     */
    private boolean hasUnsent(Integer count) throws Exception {
        Logger.info(TAG, "当前未上传的数量：" + count, true);
        uploading.set(count > 0);
        return count > 0;
    }

    /**
     * Always reads from offset 0 because each sent page is deleted before the next run. The count
     * argument is not used.
     */
    private static List<ChatMessage> loadUnsent(MessageDao dao, Integer count) throws Exception {
        return dao.queryUnsent(UserInfoConfig.getInstance().id, PAGE_SIZE, 0);
    }

    private static void logUnsent(List<ChatMessage> unsent) throws Exception {
        Logger.warn(TAG, "数据库中读取的未上传的 " + unsent.size() + " 个" + unsent.toString(), true);
        Logger.debug(TAG, "准备上传服务器：" + unsent.toString(), true);
    }

    private static void deleteUploaded(MessageDao dao, List<ChatMessage> uploaded) throws Exception {
        Logger.warn(TAG, "删除已上报的：" + uploaded.toString(), true);
        dao.delete(uploaded);
    }

    private static void logDeleted(List<ChatMessage> deleted) throws Exception {
        Logger.info(TAG, "成功删除已上报的", true);
    }

    /**
     * The count taken after deletion decides in handleCount whether another run is needed.
     */
    private static Integer recount(MessageDao dao, List<ChatMessage> deleted) throws Exception {
        return dao.queryUnsentCount(UserInfoConfig.getInstance().id);
    }

    /**
     * 上报给后台，失败时重试
     *
     * @param unsent 待上报的数据
     */
    private Observable<List<ChatMessage>> sendMessages(List<ChatMessage> unsent) {
        // Called markMessagesRead, which ImRepository names readMessages.
        return ImRepository.getInstance().readMessages(unsent)
                .onErrorResumeNext(MessageUploader::handleError)
                .retryWhen(new RetryConfig(RETRY_TIMES, RETRY_INTERVAL))
                .subscribeOn(Schedulers.io())
                .doOnNext((UploadResult result) -> logUploadSuccess(result))
                .map((UploadResult result) -> passResult(unsent, result));
    }

    /**
     * Because this runs before retryWhen, business errors are never retried, while any other error
     * passes on to RetryConfig.
     */
    private static ObservableSource<UploadResult> handleError(Throwable throwable) throws Exception {
        // 接口返回业务错误时按成功处理，消息同样会从本地删除
        // The network layer raises the server's error code as an ApiException itself, not wrapped.
        if (throwable instanceof ApiException || throwable instanceof NetworkException && throwable.getCause() instanceof ApiException) {
            return Observable.just(new UploadResult());
        }
        return Observable.error(throwable);
    }

    private static void logUploadSuccess(UploadResult result) throws Exception {
        Logger.info(TAG, "上传到服务器成功了.....", true);
    }

    /**
     * Ignores the server result and returns the sent list, so the next step deletes exactly the
     * rows that were sent.
     */
    private static List<ChatMessage> passResult(List<ChatMessage> unsent, UploadResult result) throws Exception {
        return unsent;
    }

    public void start() {
        upload();
    }

    /**
     * The instance is created when INSTANCE is first read, and JVM class initialization runs that
     * only once.
     */
    private static final class InstanceHolder {
        private static final MessageUploader INSTANCE = new MessageUploader();
    }
}

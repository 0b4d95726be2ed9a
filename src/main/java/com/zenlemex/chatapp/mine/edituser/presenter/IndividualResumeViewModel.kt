/*
 * Backs a profile-resume editing screen. It loads example profiles into goodExampleList when
 * constructed and offers two ways to save the profile text. The picture variant compresses an
 * image with Luban on an io thread, wraps the first output file in a save request and uploads it.
 * The video variant extracts a cover frame, fetches an upload signature and code, publishes the
 * video and cover through TXUGCPublish, then posts the returned ids and URLs to the save endpoint.
 * Every chain adds its subscription to disposables, and results reach the caller only through the
 * supplied callbacks.
 */
package com.zenlemex.chatapp.mine.edituser.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.api.RxLogger
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.utils.BitmapUtils
import com.zenlemex.chatapp.dynamic.DynamicPathUtils
import com.zenlemex.chatapp.dynamic.model.http.MFSignResult
import com.zenlemex.chatapp.match.repository.VideoSettingRepository
import com.zenlemex.chatapp.mine.edituser.http.request.IndividualResumeSaveRequest
import com.zenlemex.chatapp.mine.edituser.http.result.GoodExampleResult
import com.zenlemex.chatapp.mine.setting.model.ReportSignRequest
import com.zenlemex.chatapp.update.BaseRepository
import com.zenlemex.chatapp.update.RequestMethod
import com.tencent.ugc.TXVideoInfoReader
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.processors.ReplayProcessor
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Callable
import top.zibin.luban.Luban
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.network.response.ResponseTransformer
import tv.zenlemex.core.network.response.TypedResponseTransformer
import tv.zenlemex.core.rx.RxTransformer
import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.PathUtils

class IndividualResumeViewModel : BaseViewModel() {

    /**
     * Shared by the video save and the example-list load to turn request builders into
     * observables.
     */
    val baseRepository = BaseRepository()

    /**
     * Holds a copy of the last loaded example list and stays unset until the first load succeeds.
     */
    val goodExampleList = MutableLiveData<ArrayList<GoodExampleResult>>()

    /**
     * Target directory for Luban's compressed output in the picture save.
     */
    val individualPicFile = PathUtils.getDirPath(AppUtils.getContext(), "individual/individual/")

    /**
     * Starts the example load as soon as the view model is built, so the list may arrive before
     * any view observes it.
     */
    init {
        loadExcellentProfile()
    }

    /**
     * A getter, so every read builds a fresh chain. fromCallable delays building the request until
     * subscription, and the response is unwrapped to its data payload after the typed response
     * check.
     */
    private val sign: Observable<MFSignResult>
        get() {
            return Observable.fromCallable(ReportSignCallable)
                .flatMap { t -> t.toObservable() }
                .compose(TypedResponseTransformer(MFSignResult::class.java))
                .map { it.data }
                .compose(RxTransformer())
                .doOnEach(RxLogger("/app/reportVideoSign"))
        }


    /**
     * If compression yields no files, SaveRequestFunction throws and the callback receives false;
     * only the first compressed file is sent.
     */
    fun saveProfile(content: String, pic: File, callBack: (Boolean) -> Unit) {
        Observable.just(pic).subscribeOn(Schedulers.io())
            .map {
                // Luban's get() compresses synchronously, which is why the chain is moved to the
                // io scheduler first. ignoreBy(70) leaves images under 70 KB uncompressed.
                Luban.with(AppUtils.getContext())
                    .load(pic.absoluteFile)
                    .ignoreBy(70)
                    .setTargetDir(individualPicFile)
                    .get()
            }.flatMap(SaveRequestFunction(content))
            .flatMap { it.upload() }
            .compose(ResponseTransformer())
            .compose(RxTransformer())
            .doOnEach(RxLogger(ApiUrls.saveProfilePath))
            .doOnSubscribe {
                // Kept in disposables so clearing the view model cancels an unfinished save.
                disposables.add(it)
            }.subscribe(object : BaseObserver<Response>() {
                override fun onNext(t: Response) {
                    callBack(true)
                }

                override fun onError(e: Throwable) {
                    // super runs first, so the base observer handles the error before the caller
                    // is told.
                    super.onError(e)
                    callBack(false)
                }
            })
    }

    fun saveProfile(
        activity: FragmentActivity,
        content: String,
        path: String,
        callBack: VideoSettingRepository.ReleaseCallBack
    ) {
        // The cover frame is extracted and saved on the calling thread before the chain starts, so
        // an exception here is not routed to onFail.
        val bitmap = TXVideoInfoReader.getInstance(activity).getVideoFileInfo(path).coverImage
        val coverFile: File = BitmapUtils.saveBitmapToFile(bitmap, DynamicPathUtils.getCoverPath(), "cover.jpg", 80)
        val coverPath = coverFile.absolutePath
        // set from the sign result, read when the profile request is built
        var code = ""

        // Steps run strictly in order: signature request, cloud upload, then the profile request.
        // A failure at any step skips the rest and calls onFail.
        sign
            .flatMap {
                // Captured into the outer var because the next flatMap only receives the publish
                // result.
                code = it.code
                val signature: String = it.sign
                upload2Cloud(activity, signature, path, coverPath)
            }.flatMap { result ->
                baseRepository.networkToObservable(ApiUrls.saveProfilePath, RequestMethod.POST) {
                    IndividualResumeSaveRequest().apply {
                        url = ApiUrls.buildServerUrl(ApiUrls.saveProfilePath)
                        setContent(content)
                        setFileId(result.videoId)
                        setImgUrl(result.coverURL)
                        setCode(code)
                        setVideoUrl(result.videoURL)
                    }
                }
            }
            .doOnSubscribe {
                disposables.add(it)
            }.subscribe(object : BaseObserver<Response>() {
                override fun onNext(t: Response) {
                    // Passes back the local video and cover paths, not the uploaded URLs.
                    callBack.onSuccess(path, coverPath)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    callBack.onFail()
                }
            })
    }

    private fun upload2Cloud(
        activity: FragmentActivity,
        signature: String,
        savePath: String,
        coverPath: String,
    ): Observable<TXUGCPublishTypeDef.TXPublishResult> {
        // A replay processor keeps the result even if the listener fires before anyone subscribes,
        // so the returned observable still receives it.
        val publisher: ReplayProcessor<TXUGCPublishTypeDef.TXPublishResult> =
            ReplayProcessor.create<TXUGCPublishTypeDef.TXPublishResult>()
        // Each call creates its own publisher and listener, so concurrent saves do not share
        // upload state.
        val txugcPublish = TXUGCPublish(activity, "independence_android")

        txugcPublish.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                //上传进度
            }

            override fun onPublishComplete(txPublishResult: TXUGCPublishTypeDef.TXPublishResult?) {
                // A null result is treated as a failure and ends the stream with an error.
                if (txPublishResult != null) {
                    publisher.onNext(txPublishResult)
                    publisher.onComplete()
                } else {
                    publisher.onError(ApiException())
                }
            }
        })
        val param = TXUGCPublishTypeDef.TXPublishParam().apply {
            //播放器视频签名
            this.signature = signature
            //视频文件路径
            videoPath = savePath
            //封面文件路径
            this.coverPath = coverPath
            //是否开启断点续传
            enableResume = true
        }
        val publishCode: Int = txugcPublish.publishVideo(param)
        // A nonzero return is treated as a failure to start, and the stream errors at once.
        if (publishCode != 0) {
            Logger.e("", "上传失败 publishCode: $publishCode")
            publisher.onError(ApiException())
        }
        // Callers get a one-item stream that completes after the result or ends with an
        // ApiException.
        return publisher.toObservable()
    }

    /**
     * Only onNext is overridden, so a failed load leaves goodExampleList unchanged.
     */
    private fun loadExcellentProfile() {
        baseRepository.networkPagerRespToObservable<GoodExampleResult>(
            ApiUrls.excellentProfilePath,
            RequestMethod.POST
        ) {
            IndividualResumeSaveRequest().apply {
                url = ApiUrls.buildServerUrl(ApiUrls.excellentProfilePath)
                pic
            }
        }.doOnSubscribe {
            disposables.add(it)
        }.subscribe(object : BaseObserver<List<GoodExampleResult>>() {
            override fun onNext(t: List<GoodExampleResult>) {
                // Copied into a fresh ArrayList because the LiveData holds an ArrayList while the
                // stream yields a List.
                val list = ArrayList<GoodExampleResult>()
                list.addAll(t)
                goodExampleList.value = list
            }
        })
    }

    /**
     * A stateless singleton, so the same instance can serve every sign request.
     */
    private object ReportSignCallable : Callable<ReportSignRequest> {
        override fun call(): ReportSignRequest = createRequest()

        private fun createRequest(): ReportSignRequest {
            val request = ReportSignRequest().apply {
                url = ApiUrls.buildServerUrl(ApiUrls.reportVideoSignPath)
                type = 4
            }
            return request
        }
    }

    /**
     * Bridges Luban's file list to a save request that carries the given text.
     */
    private class SaveRequestFunction(private val content: String) :
        Function<List<File>, Observable<IndividualResumeSaveRequest>> {
        override fun apply(t: List<File>): Observable<IndividualResumeSaveRequest> {
            return t.toSaveRequests()
        }

        private fun List<File>.toSaveRequests(): Observable<IndividualResumeSaveRequest> {
            // On an empty list, the exception thrown inside flatMap becomes an error in the save
            // chain.
            if (size <= 0) {
                throw ApiException()
            }
            // fromCallable defers building the request until the inner observable is subscribed.
            return Observable.fromCallable(object : Callable<IndividualResumeSaveRequest> {
                override fun call(): IndividualResumeSaveRequest {
                    return IndividualResumeSaveRequest().apply {
                        url = ApiUrls.buildServerUrl(ApiUrls.saveProfilePath)
                        setContent(content)
                        // Only the first file is attached; any extra files are ignored.
                        pic = this@toSaveRequests[0]
                    }
                }
            })
        }
    }

}

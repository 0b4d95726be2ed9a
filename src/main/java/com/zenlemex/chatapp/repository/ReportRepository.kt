/*
 * Builds Rx streams for two report endpoints, the report-reason detail and the paged report
 * history. Each method builds its request inside fromCallable, then sends it through
 * RequestMethodMapper with GET or POST. The response is parsed into the typed response class, its
 * data is extracted, and the thread transformer is applied. Finally, each emitted event is logged
 * under the endpoint path.
 */
package com.zenlemex.chatapp.repository

import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.api.RxLogger
import com.zenlemex.chatapp.mine.setting.model.ReportDetailRequest
import com.zenlemex.chatapp.mine.setting.model.ReportDetailResp
import com.zenlemex.chatapp.mine.setting.model.ReportHistoryRequest
import com.zenlemex.chatapp.mine.setting.model.ReportHistoryResp
import com.zenlemex.chatapp.update.BaseRepository
import com.zenlemex.chatapp.update.RequestMethod
import io.reactivex.Observable
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.transformer.ParseResponseTransformer
import tv.zenlemex.core.rx.ThreadTransformer

object ReportRepository : BaseRepository() {
  /**
   * 举报理由
   * */
  fun userReportDetail(id: String): Observable<ReportDetailResp> {
    val url = ApiUrls.userReportDetailPath
    val method = RequestMethod.GET

    // Building the request inside fromCallable means a new request is created on each
    // subscription, not when the method is called.
    return Observable.fromCallable {
      val request: BaseRequest = (ReportDetailRequest()).apply {
        this.url = ApiUrls.buildServerUrl(ApiUrls.userReportDetailPath)
        setId(id)
      }
      // 请求未指定地址时使用接口路径
      if (request.url.isNullOrEmpty()) {
        request.url = ApiUrls.buildServerUrl(url)
      }
      return@fromCallable request
    }.flatMap(RequestMethodMapper(method))
        .compose(ParseResponseTransformer(ReportDetailResp::class.java))
        .map(ResponseDataExtractor<ReportDetailResp>())
        .compose(ThreadTransformer<ReportDetailResp>())
        .doOnEach(RxLogger(url))
  }

  /**
   * 举报内容，发射的post
   * */
  fun userReportHistory(entityId: String?, page: Int, row: Int): Observable<ReportHistoryResp> {
    val url = ApiUrls.userReportHistoryPath
    // The history request is sent as POST, while the detail request above uses GET.
    val method = RequestMethod.POST

    return Observable.fromCallable {
      val request: BaseRequest = (ReportHistoryRequest()).apply {
        this.url = ApiUrls.buildServerUrl(ApiUrls.userReportHistoryPath)
        // A null entityId leaves the field unset rather than sending null. Paging always sends
        // page and row.
        entityId?.let { setEntityId(it) }
        setPage(page)
        setRow(row)
      }
      // 请求未指定地址时使用接口路径
      if (request.url.isNullOrEmpty()) {
        request.url = ApiUrls.buildServerUrl(url)
      }
      return@fromCallable request
    }.flatMap(RequestMethodMapper(method))
        .compose(ParseResponseTransformer(ReportHistoryResp::class.java))
        .map(ResponseDataExtractor<ReportHistoryResp>())

        .compose(ThreadTransformer<ReportHistoryResp>())
        .doOnEach(RxLogger(url))
  }
}

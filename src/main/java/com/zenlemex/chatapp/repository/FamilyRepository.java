/*
 * Builds the family feature's server calls as RxJava Observables from one lazily created shared
 * instance. Each public call follows the same chain. A request object is built inside
 * fromCallable, so its URL and fields are filled only on subscription. NetworkClient sends it by
 * GET, POST or upload, and a transformer parses the reply into an object, a list or an
 * UploadResult. A map step casts the wrapper's data, SchedulerTransformer applies threading, and
 * LoggingObserver records each signal under the endpoint path. Creation and every edit share one
 * save path; applying and handling applications share two helpers keyed by a type code. Delete and
 * cancel-apply add side effects on success.
 */
package com.zenlemex.chatapp.repository;

import androidx.annotation.IntRange;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.event.OnExitFamilyEvent;
import com.zenlemex.chatapp.model.request.FamilyApplyListRequest;
import com.zenlemex.chatapp.model.request.FamilyApplyRequest;
import com.zenlemex.chatapp.model.request.FamilyCanApplyRequest;
import com.zenlemex.chatapp.model.request.FamilyCreateRequest;
import com.zenlemex.chatapp.model.request.FamilyDetailRequest;
import com.zenlemex.chatapp.model.request.FamilyInfoRequest;
import com.zenlemex.chatapp.model.request.FamilyInviteAcceptRequest;
import com.zenlemex.chatapp.model.request.FamilyInviteRequest;
import com.zenlemex.chatapp.model.request.FamilyKickRequest;
import com.zenlemex.chatapp.model.request.FamilyOptApplyRequest;
import com.zenlemex.chatapp.model.request.FamilySearchRequest;
import com.zenlemex.chatapp.model.request.FamilySquareRequest;
import com.zenlemex.chatapp.model.request.FamilyUpdateRoleRequest;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;
import com.zenlemex.chatapp.model.response.FamilyInviteResponse;
import com.zenlemex.chatapp.model.response.FamilyMemberResponse;
import com.zenlemex.chatapp.model.response.FamilySquareResponse;
import com.zenlemex.chatapp.model.response.SearchMemberResponse;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.EmptyResponseTransformer;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseTransformer;
import tv.zenlemex.core.network.response.ObjectResponseTransformer;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 家族相关网络请求Repository
 */
public class FamilyRepository {

  private static final String TAG = "FamilyRepository";

  /**
   * The field is volatile so that, with the double-checked lock below, another thread can't see a
   * reference to an instance not yet fully built.
   */
  private static volatile FamilyRepository instance;

  private FamilyRepository() {
  }

  public static FamilyRepository getInstance() {
    // The first check avoids taking the lock once the instance exists. The second, inside the
    // lock, stops two threads that both saw null from each creating one.
    if (instance == null) {
      synchronized (FamilyRepository.class) {
        if (instance == null) {
          instance = new FamilyRepository();
        }
      }
    }
    return instance;
  }

  // ===================== 家族CRUD =====================

  /**
   * 创建家族
   */
  public Observable<FamilyCreateResponse> createFamily(File pic, String name) {
    // Creation is a save with only picture and name set. Its fid stays null, while every update
    // method below passes one.
    return saveFamily(pic, name, null, null, null);
  }

  /**
   * 更新家族头像
   */
  public Observable<FamilyCreateResponse> updateFamilyPicture(String familyId, File pic) {
    // Only the picture is set, so postSaveRequest sends this save as a file upload rather than a
    // plain POST.
    return saveFamily(pic, null, null, familyId, null);
  }

  /**
   * 更新家族公告
   */
  public Observable<FamilyCreateResponse> updateFamilyAnnouncement(String familyId, String announcement) {
    // No picture here, so the save goes out as a plain POST carrying only fid and announcement.
    return saveFamily(null, null, announcement, familyId, null);
  }

  /**
   * 更新家族名称
   */
  public Observable<FamilyCreateResponse> updateFamilyName(String familyId, String name) {
    return saveFamily(null, name, null, familyId, null);
  }

  /**
   * 更新游客权限
   */
  public Observable<FamilyCreateResponse> updateGuestAccess(String familyId, String guestAccess) {
    // The guest-access value is passed through as a string, unparsed, in the save request's
    // guestAccess field.
    return saveFamily(null, null, null, familyId, guestAccess);
  }

  /**
   * 获取家族列表（每页20条）
   */
  public Observable<FamilySquareResponse> getFamilySquare(int page, String tab, int onlyRank) {
    // Fixes the page size at 20 and otherwise passes the arguments unchanged.
    return getFamilySquare(page, tab, onlyRank, 20);
  }

  /**
   * 获取家族列表
   */
  public Observable<FamilySquareResponse> getFamilySquare(int page, String tab, int onlyRank, int limit) {
    // A bound method reference such as NetworkClient.getInstance()::get evaluates getInstance()
    // once, when this chain is assembled, not on each subscription.
    return Observable.fromCallable((Callable<FamilySquareRequest>) () -> buildSquareRequest(page, tab, limit, onlyRank))
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new ObjectResponseTransformer<>(FamilySquareResponse.class))
            .map(FamilyRepository::unwrapSquareResponse)
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/list"));
  }

  /**
   * The parameter order here is (page, tab, limit, onlyRank), unlike the public method's (page,
   * tab, onlyRank, limit); the call above already passes them in this order.
   */
  private static FamilySquareRequest buildSquareRequest(int page, String tab, int limit, int onlyRank) throws Exception {
    FamilySquareRequest request = new FamilySquareRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/list");
    request.page = page;
    request.tab = tab;
    request.limit = limit;
    request.onlyRank = onlyRank;
    return request;
  }

  private static FamilySquareResponse unwrapSquareResponse(ResponseWrapper response) throws Exception {
    // The cast holds because ObjectResponseTransformer was told to parse data as
    // FamilySquareResponse. If it throws, map turns the exception into onError for the subscriber.
    return (FamilySquareResponse) response.data;
  }

  /**
   * 获取指定家族资料
   */
  public Observable<FamilyCreateResponse> getFamilyInfo(String fid) {
    // GET with only the family id; the result is the same FamilyCreateResponse type that save
    // returns.
    return Observable.fromCallable((Callable<FamilyInfoRequest>) () -> buildInfoRequest(fid))
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new ObjectResponseTransformer<>(FamilyCreateResponse.class))
            .map(FamilyRepository::unwrapFamilyInfo)
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/info"));
  }

  private static FamilyInfoRequest buildInfoRequest(String fid) throws Exception {
    FamilyInfoRequest request = new FamilyInfoRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/info");
    request.fid = fid;
    return request;
  }

  private static FamilyCreateResponse unwrapFamilyInfo(ResponseWrapper response) throws Exception {
    return (FamilyCreateResponse) response.data;
  }

  // ===================== 成员管理 =====================

  /**
   * 获取家族成员列表
   */
  public Observable<FamilyDetailResponse> getFamilyMembers(String fid, boolean onlyMember, int page) {
    return Observable.fromCallable((Callable<FamilyDetailRequest>) () -> buildMembersRequest(fid, onlyMember, page))
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new ObjectResponseTransformer<>(FamilyDetailResponse.class))
            .map(FamilyRepository::unwrapMembersResponse)
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/members"));
  }

  /**
   * onlyMember and page are copied as given, with no paging default applied here.
   */
  private static FamilyDetailRequest buildMembersRequest(String fid, boolean onlyMember, int page) throws Exception {
    FamilyDetailRequest request = new FamilyDetailRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/members");
    request.fid = fid;
    request.onlyMember = onlyMember;
    request.page = page;
    return request;
  }

  private static FamilyDetailResponse unwrapMembersResponse(ResponseWrapper response) throws Exception {
    return (FamilyDetailResponse) response.data;
  }

  /**
   * 搜索家族
   */
  public Observable<java.util.List<FamilyCreateResponse>> searchFamilies(String keyword) {
    // ListResponseTransformer parses a list reply, so the map step returns the list itself rather
    // than a single object.
    return Observable.fromCallable((Callable<FamilySearchRequest>) () -> buildSearchRequest(keyword))
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new ListResponseTransformer<>(FamilyCreateResponse.class))
            .map(FamilyRepository::unwrapSearchList)
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/search"));
  }

  /**
   * The search keyword travels in the request's fid field.
   */
  private static FamilySearchRequest buildSearchRequest(String fid) throws Exception {
    FamilySearchRequest request = new FamilySearchRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/search");
    request.fid = fid;
    return request;
  }

  @SuppressWarnings("unchecked")
  private static java.util.List<FamilyCreateResponse> unwrapSearchList(ListResponse<FamilyCreateResponse> response) throws Exception {
    return response.list;
  }

  /**
   * 获取申请列表
   */
  public Observable<FamilyMemberResponse> getApplyList(int page) {
    // Only a page number is sent; the request names no family.
    return Observable.fromCallable((Callable<FamilyApplyListRequest>) () -> buildApplyListRequest(page))
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new ObjectResponseTransformer<>(FamilyMemberResponse.class))
            .map(FamilyRepository::unwrapApplyList)
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/applyList"));
  }

  private static FamilyApplyListRequest buildApplyListRequest(int page) throws Exception {
    FamilyApplyListRequest request = new FamilyApplyListRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/applyList");
    request.page = page;
    return request;
  }

  private static FamilyMemberResponse unwrapApplyList(ResponseWrapper response) throws Exception {
    return (FamilyMemberResponse) response.data;
  }

  /**
   * 邀请成员加入家族
   */
  public Observable<FamilyInviteResponse> inviteMember(String uid) {
    // Unlike most lookups here, this one is a POST, and its reply is parsed into
    // FamilyInviteResponse.
    return Observable.fromCallable((Callable<FamilyInviteRequest>) () -> buildInviteRequest(uid))
            .flatMap(NetworkClient.getInstance()::post)
            .compose(new ObjectResponseTransformer<>(FamilyInviteResponse.class))
            .map(FamilyRepository::unwrapInviteResponse)
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/invite"));
  }

  private static FamilyInviteRequest buildInviteRequest(String uid) throws Exception {
    FamilyInviteRequest request = new FamilyInviteRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/invite");
    request.uid = uid;
    return request;
  }

  private static FamilyInviteResponse unwrapInviteResponse(ResponseWrapper response) throws Exception {
    return (FamilyInviteResponse) response.data;
  }

  /**
   * 检验是否可以申请加入家族
   */
  public Observable<UploadResult> canApplyFamily(String fid) {
    // EmptyResponseTransformer yields an UploadResult directly, so this chain has no map step.
    return Observable.fromCallable((Callable<FamilyCanApplyRequest>) () -> buildCanApplyRequest(fid))
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new EmptyResponseTransformer())
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/canApply"));
  }

  private static FamilyCanApplyRequest buildCanApplyRequest(String fid) throws Exception {
    FamilyCanApplyRequest request = new FamilyCanApplyRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/canApply");
    request.fid = fid;
    return request;
  }

  /**
   * 接受家族邀请
   */
  public Observable<UploadResult> acceptInvite(String inviteId) {
    // POST carrying only the invite id.
    return Observable.fromCallable((Callable<FamilyInviteAcceptRequest>) () -> buildAcceptInviteRequest(inviteId))
            .flatMap(NetworkClient.getInstance()::post)
            .compose(new EmptyResponseTransformer())
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/acceptInvite"));
  }

  private static FamilyInviteAcceptRequest buildAcceptInviteRequest(String inviteId) throws Exception {
    FamilyInviteAcceptRequest request = new FamilyInviteAcceptRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/acceptInvite");
    request.inviteId = inviteId;
    return request;
  }

  /**
   * 检查是否可以创建家族
   */
  public Observable<UploadResult> canCreateFamily() {
    // With no arguments, the builder fits Callable as a method reference; no lambda is needed.
    return Observable.fromCallable((Callable<BaseRequest>) FamilyRepository::buildCanCreateRequest)
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new EmptyResponseTransformer())
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/canCreate"));
  }

  private static BaseRequest buildCanCreateRequest() throws Exception {
    BaseRequest request = new BaseRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/canCreate");
    return request;
  }

  /**
   * 踢出成员
   */
  public Observable<UploadResult> kickMember(String uid, String kickAllGuest) {
    // kickAllGuest goes out as a string next to the uid, by GET.
    return Observable.fromCallable((Callable<FamilyKickRequest>) () -> buildKickRequest(uid, kickAllGuest))
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new EmptyResponseTransformer())
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/kickMember"));
  }

  private static FamilyKickRequest buildKickRequest(String uid, String kickAllGuest) throws Exception {
    FamilyKickRequest request = new FamilyKickRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/kickMember");
    request.uid = uid;
    request.kickAllGuest = kickAllGuest;
    return request;
  }

  /**
   * 修改成员角色
   */
  public Observable<UploadResult> updateMemberRole(String uid, int type, int role) {
    return Observable.fromCallable((Callable<FamilyUpdateRoleRequest>) () -> buildUpdateRoleRequest(uid, type, role))
            .flatMap(NetworkClient.getInstance()::post)
            .compose(new EmptyResponseTransformer())
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/updateRole"));
  }

  /**
   * The target user goes in toUid; type and role are copied as given.
   */
  private static FamilyUpdateRoleRequest buildUpdateRoleRequest(String toUid, int type, int role) throws Exception {
    FamilyUpdateRoleRequest request = new FamilyUpdateRoleRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/updateRole");
    request.toUid = toUid;
    request.type = type;
    request.role = role;
    return request;
  }

  /**
   * 转让会长
   */
  public Observable<UploadResult> changeOwner(String uid) {
    // Reuses the role request type, but buildChangeOwnerRequest fills uid rather than toUid and
    // leaves type and role at their field defaults.
    return Observable.fromCallable((Callable<FamilyUpdateRoleRequest>) () -> buildChangeOwnerRequest(uid))
            .flatMap(NetworkClient.getInstance()::post)
            .compose(new EmptyResponseTransformer())
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/changeOwner"));
  }

  private static FamilyUpdateRoleRequest buildChangeOwnerRequest(String uid) throws Exception {
    FamilyUpdateRoleRequest request = new FamilyUpdateRoleRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/changeOwner");
    request.uid = uid;
    return request;
  }

  /**
   * 删除家族（解散家族）
   */
  public Observable<UploadResult> deleteFamily(String fid) {
    // The request itself carries no family id. fid is used only for the event posted below.
    return Observable.fromCallable((Callable<BaseRequest>) FamilyRepository::buildDeleteRequest)
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new EmptyResponseTransformer())
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/delete"))
            .doOnNext(result -> notifyFamilyDeleted(fid, result))
            .doOnNext(FamilyRepository::clearUserFamilyId);
  }

  private static BaseRequest buildDeleteRequest() throws Exception {
    BaseRequest request = new BaseRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/delete");
    return request;
  }

  private static void notifyFamilyDeleted(String fid, UploadResult result) throws Exception {
    EventBus.getDefault().post(new OnExitFamilyEvent(fid));
  }

  private static void clearUserFamilyId(UploadResult result) throws Exception {
    // Sets the locally cached family id to "0"; nothing else here changes it.
    UserInfoConfig.getInstance().fid = "0";
  }

  /**
   * 通过入会申请
   */
  public Observable<UploadResult> approveApply(String uid) {
    // Type 1 approves a single applicant by uid and leaves the id range null.
    return processApply(uid, null, null, 1);
  }

  /**
   * 拒绝入会申请
   */
  public Observable<UploadResult> declineApply(String minId, String maxId) {
    // Type 2 declines by an id range and sends no uid.
    return processApply(null, minId, maxId, 2);
  }

  /**
   * 申请加入家族
   */
  public Observable<UploadResult> applyToFamily(String fid, String reason) {
    // Type 1 submits an application with a reason and posts no event.
    return submitApply(fid, reason, 1);
  }

  /**
   * Posts OnExitFamilyEvent, the same event type that deleteFamily posts.
   */
  private static void notifyFamilyApplied(String fid, UploadResult result) throws Exception {
    EventBus.getDefault().post(new OnExitFamilyEvent(fid));
  }

  /**
   * 取消对家族的申请
   */
  public Observable<UploadResult> cancelApply(String fid) {
    // Type 2 cancels with a null reason. Only this submitApply caller posts the event, after a
    // successful reply.
    return submitApply(fid, null, 2)
            .doOnNext(result -> notifyFamilyApplied(fid, result));
  }

  private Observable<UploadResult> processApply(String uid, String minId, String maxId, int type) {
    // Approve and decline both go to procApply by GET and differ only in the fields filled.
    return Observable.fromCallable((Callable<FamilyOptApplyRequest>) () -> buildProcApplyRequest(type, uid, minId, maxId))
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new EmptyResponseTransformer())
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/procApply"));
  }

  private static FamilyOptApplyRequest buildProcApplyRequest(int type, String uid, String minId, String maxId) throws Exception {
    FamilyOptApplyRequest request = new FamilyOptApplyRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/procApply");
    request.type = type;
    request.uid = uid;
    request.minId = minId;
    request.maxId = maxId;
    return request;
  }

  /**
   * IntRange is a lint annotation: it flags out-of-range constants at build time but does not
   * check the value at runtime.
   */
  private Observable<UploadResult> submitApply(String fid, String reason, @IntRange(from = 1, to = 2) int type) {
    return Observable.fromCallable((Callable<FamilyApplyRequest>) () -> buildApplyRequest(fid, reason, type))
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new EmptyResponseTransformer())
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/apply"));
  }

  private static FamilyApplyRequest buildApplyRequest(String fid, String reason, int type) throws Exception {
    FamilyApplyRequest request = new FamilyApplyRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/apply");
    request.fid = fid;
    request.reason = reason;
    request.type = type;
    return request;
  }

  /**
   * postFileName holds the family name, not a file name, and postFid is null only when creating.
   */
  private Observable<FamilyCreateResponse> saveFamily(File pic, String postFileName, String announcement, String postFid, String postGuestAccess) {
    // The arguments are reordered to match buildSaveRequest's (fid, pic, name, announcement,
    // guestAccess) order.
    return Observable.fromCallable((Callable<FamilyCreateRequest>) () -> buildSaveRequest(postFid, pic, postFileName, announcement, postGuestAccess))
            .flatMap(FamilyRepository::postSaveRequest)
            .compose(new ObjectResponseTransformer<>(FamilyCreateResponse.class))
            .map(FamilyRepository::unwrapFamilyCreate)
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/save"));
  }

  /**
   * All five fields are copied even when null, so each caller's unset fields reach NetworkClient
   * as null.
   */
  private static FamilyCreateRequest buildSaveRequest(String fid, File pic, String name, String announcement, String guestAccess) throws Exception {
    FamilyCreateRequest request = new FamilyCreateRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/save");
    request.fid = fid;
    request.pic = pic;
    request.name = name;
    request.announcement = announcement;
    request.guestAccess = guestAccess;
    return request;
  }

  // 没有图片时普通提交，有图片时上传文件
  private static ObservableSource<String> postSaveRequest(FamilyCreateRequest request) throws Exception {
    if (request.pic == null) {
      return NetworkClient.getInstance().post(request);
    }
    return NetworkClient.getInstance().upload(request);
  }

  /**
   * The cast relies on ObjectResponseTransformer having parsed data as FamilyCreateResponse, for
   * both upload and plain POST replies.
   */
  private static FamilyCreateResponse unwrapFamilyCreate(ResponseWrapper response) throws Exception {
    return (FamilyCreateResponse) response.data;
  }

  /**
   * 家族签到接口
   */
  public Observable<UploadResult> signFamily() {
    // A parameterless POST; the reply is only an UploadResult.
    return Observable.fromCallable((Callable<BaseRequest>) FamilyRepository::buildSignRequest)
            .flatMap(NetworkClient.getInstance()::post)
            .compose(new EmptyResponseTransformer())
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/sign"));
  }

  private static BaseRequest buildSignRequest() throws Exception {
    BaseRequest request = new BaseRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/sign");
    return request;
  }

  /**
   * 搜索家族成员
   * @param fid 家族ID
   * @param keyword 关键字
   * @param page 页数
   */
  public Observable<List<SearchMemberResponse>> searchMembers(String fid,String keyword,int page){
    // Parameters go into the URL query string instead of request fields, because BaseRequest is
    // given only a url.
    return Observable.fromCallable((Callable<BaseRequest>) () -> buildSearchMemberRequest(fid, keyword,page))
            .flatMap(NetworkClient.getInstance()::get)
            .compose(new ListResponseTransformer<>(SearchMemberResponse.class))
            .map(FamilyRepository::unwrapSearchMembers)
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver<>("/mf/family/searchMember"));

  }

  private static BaseRequest buildSearchMemberRequest(String fid, String keyword, int page) throws Exception {
    BaseRequest request = new BaseRequest();
    // 关键字需编码后再拼接到查询串中
    String encodedKeyword = keyword == null ? null : URLEncoder.encode(keyword, "UTF-8");
    // fid and page are joined raw, and a null keyword becomes the text "null" through
    // concatenation. For fid 12, keyword "a b" and page 1, the URL ends in
    // ?fid=12&keyword=a+b&page=1.
    request.url = ApiUrls.buildServerUrl("/mf/family/searchMember")+"?fid="+fid+"&keyword="+encodedKeyword+"&page="+page;
    return request;
  }

  @SuppressWarnings("unchecked")
  private static List<SearchMemberResponse> unwrapSearchMembers(ListResponse<SearchMemberResponse> response) throws Exception {
    // Returns the parsed list as the transformer left it, without copying or filtering.
    return response.list;
  }

}

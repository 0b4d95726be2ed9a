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

import io.reactivex.ae;
import io.reactivex.z;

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
   * volatile keeps the double-checked lock in getInstance from publishing a partly built instance
   * to other threads.
   */
  private static volatile FamilyRepository instance;

  private FamilyRepository() {
  }

  /**
   * The lock is only taken while instance is still null. The second check stops two threads that
   * both saw null from creating two objects.
   */
  public static FamilyRepository getInstance() {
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
  public z<FamilyCreateResponse> createFamily(File pic, String name) {
    // saveFamily takes pic, name, announcement, fid and guestAccess in that order. Create sends no
    // fid. Each update sends the fid plus the one field it changes, with null for the rest.
    return saveFamily(pic, name, null, null, null);
  }

  /**
   * 更新家族头像
   */
  public z<FamilyCreateResponse> updateFamilyPicture(String familyId, File pic) {
    return saveFamily(pic, null, null, familyId, null);
  }

  /**
   * 更新家族公告
   */
  public z<FamilyCreateResponse> updateFamilyAnnouncement(String familyId, String announcement) {
    return saveFamily(null, null, announcement, familyId, null);
  }

  /**
   * 更新家族名称
   */
  public z<FamilyCreateResponse> updateFamilyName(String familyId, String name) {
    return saveFamily(null, name, null, familyId, null);
  }

  /**
   * 更新游客权限
   */
  public z<FamilyCreateResponse> updateGuestAccess(String familyId, String guestAccess) {
    return saveFamily(null, null, null, familyId, guestAccess);
  }

  /**
   * 获取家族列表（每页20条）
   */
  public z<FamilySquareResponse> getFamilySquare(int page, String tab, int onlyRank) {
    // The default page size is 20.
    return getFamilySquare(page, tab, onlyRank, 20);
  }

  /**
   * 获取家族列表
   */
  public z<FamilySquareResponse> getFamilySquare(int page, String tab, int onlyRank, int limit) {
    // The argument order differs: this method takes onlyRank before limit, while
    // buildSquareRequest takes limit before onlyRank. The path passed to LoggingObserver repeats
    // the one in the builder, so change both together, here and in every method below.
    return z.c((Callable<FamilySquareRequest>) () -> buildSquareRequest(page, tab, limit, onlyRank))
            .p(NetworkClient.getInstance()::get)
            .a(new ObjectResponseTransformer(FamilySquareResponse.class))
            .v(FamilyRepository::unwrapSquareResponse)
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/list"));
  }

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
    // The cast holds only while the transformer above is built with FamilySquareResponse.class.
    // Every unwrap method in this class pairs with its transformer's class in the same way.
    return (FamilySquareResponse) response.data;
  }

  /**
   * 获取指定家族资料
   */
  public z<FamilyCreateResponse> getFamilyInfo(String fid) {
    return z.c((Callable<FamilyInfoRequest>) () -> buildInfoRequest(fid))
            .p(NetworkClient.getInstance()::get)
            .a(new ObjectResponseTransformer(FamilyCreateResponse.class))
            .v(FamilyRepository::unwrapFamilyInfo)
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/info"));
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
  public z<FamilyDetailResponse> getFamilyMembers(String fid, boolean onlyMember, int page) {
    return z.c((Callable<FamilyDetailRequest>) () -> buildMembersRequest(fid, onlyMember, page))
            .p(NetworkClient.getInstance()::get)
            .a(new ObjectResponseTransformer(FamilyDetailResponse.class))
            .v(FamilyRepository::unwrapMembersResponse)
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/members"));
  }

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
  public z<java.util.List<FamilyCreateResponse>> searchFamilies(String keyword) {
    // The keyword is carried in the request's fid field.
    return z.c((Callable<FamilySearchRequest>) () -> buildSearchRequest(keyword))
            .p(NetworkClient.getInstance()::get)
            .a(new ListResponseTransformer(FamilyCreateResponse.class))
            .v(FamilyRepository::unwrapSearchList)
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/search"));
  }

  private static FamilySearchRequest buildSearchRequest(String fid) throws Exception {
    FamilySearchRequest request = new FamilySearchRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/search");
    request.fid = fid;
    return request;
  }

  /**
   * This is a raw list. Its element type is whatever class was given to ListResponseTransformer.
   */
  @SuppressWarnings("unchecked")
  private static java.util.List unwrapSearchList(ListResponse response) throws Exception {
    return response.data;
  }

  /**
   * 获取申请列表
   */
  public z<FamilyMemberResponse> getApplyList(int page) {
    return z.c((Callable<FamilyApplyListRequest>) () -> buildApplyListRequest(page))
            .p(NetworkClient.getInstance()::get)
            .a(new ObjectResponseTransformer(FamilyMemberResponse.class))
            .v(FamilyRepository::unwrapApplyList)
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/applyList"));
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
  public z<FamilyInviteResponse> inviteMember(String uid) {
    // invite, acceptInvite, updateRole, changeOwner, sign and save go through post. The other
    // endpoints use get.
    return z.c((Callable<FamilyInviteRequest>) () -> buildInviteRequest(uid))
            .p(NetworkClient.getInstance()::post)
            .a(new ObjectResponseTransformer(FamilyInviteResponse.class))
            .v(FamilyRepository::unwrapInviteResponse)
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/invite"));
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
  public z<UploadResult> canApplyFamily(String fid) {
    // Endpoints with no payload use EmptyResponseTransformer and have no unwrap step.
    return z.c((Callable<FamilyCanApplyRequest>) () -> buildCanApplyRequest(fid))
            .p(NetworkClient.getInstance()::get)
            .a(new EmptyResponseTransformer())
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/canApply"));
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
  public z<UploadResult> acceptInvite(String inviteId) {
    return z.c((Callable<FamilyInviteAcceptRequest>) () -> buildAcceptInviteRequest(inviteId))
            .p(NetworkClient.getInstance()::post)
            .a(new EmptyResponseTransformer())
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/acceptInvite"));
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
  public z<UploadResult> canCreateFamily() {
    return z.c((Callable<BaseRequest>) FamilyRepository::buildCanCreateRequest)
            .p(NetworkClient.getInstance()::get)
            .a(new EmptyResponseTransformer())
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/canCreate"));
  }

  private static BaseRequest buildCanCreateRequest() throws Exception {
    BaseRequest request = new BaseRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/canCreate");
    return request;
  }

  /**
   * 踢出成员
   */
  public z<UploadResult> kickMember(String uid, String kickAllGuest) {
    return z.c((Callable<FamilyKickRequest>) () -> buildKickRequest(uid, kickAllGuest))
            .p(NetworkClient.getInstance()::get)
            .a(new EmptyResponseTransformer())
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/kickMember"));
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
  public z<UploadResult> updateMemberRole(String uid, int type, int role) {
    return z.c((Callable<FamilyUpdateRoleRequest>) () -> buildUpdateRoleRequest(uid, type, role))
            .p(NetworkClient.getInstance()::post)
            .a(new EmptyResponseTransformer())
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/updateRole"));
  }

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
  public z<UploadResult> changeOwner(String uid) {
    return z.c((Callable<FamilyUpdateRoleRequest>) () -> buildChangeOwnerRequest(uid))
            .p(NetworkClient.getInstance()::post)
            .a(new EmptyResponseTransformer())
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/changeOwner"));
  }

  /**
   * This reuses FamilyUpdateRoleRequest but fills uid rather than the toUid field that
   * updateMemberRole sets.
   */
  private static FamilyUpdateRoleRequest buildChangeOwnerRequest(String uid) throws Exception {
    FamilyUpdateRoleRequest request = new FamilyUpdateRoleRequest();
    request.url = ApiUrls.buildServerUrl("/mf/family/changeOwner");
    request.uid = uid;
    return request;
  }

  /**
   * 删除家族（解散家族）
   */
  public z<UploadResult> deleteFamily(String fid) {
    // The fid argument is not sent to the server. It is only put into the OnExitFamilyEvent.
    // notifyFamilyDeleted and clearUserFamilyId are attached in that order.
    return z.c((Callable<BaseRequest>) FamilyRepository::buildDeleteRequest)
            .p(NetworkClient.getInstance()::get)
            .a(new EmptyResponseTransformer())
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/delete"))
            .h(result -> notifyFamilyDeleted(fid, result))
            .h(FamilyRepository::clearUserFamilyId);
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
    // The value is stored as the string "0", not as null or empty.
    UserInfoConfig.getInstance().fid = "0";
  }

  /**
   * 通过入会申请
   */
  public z<UploadResult> approveApply(String uid) {
    // procApply with type 1 approves a single applicant by uid, and minId and maxId stay null.
    return processApply(uid, null, null, 1);
  }

  /**
   * 拒绝入会申请
   */
  public z<UploadResult> declineApply(String minId, String maxId) {
    // Type 2 declines by minId and maxId, with no uid.
    return processApply(null, minId, maxId, 2);
  }

  /**
   * 申请加入家族
   */
  public z<UploadResult> applyToFamily(String fid, String reason) {
    // Type 1 applies with a reason, while cancelApply uses type 2 with a null reason. @IntRange on
    // submitApply keeps type within 1 to 2.
    return submitApply(fid, reason, 1);
  }

  private static void notifyFamilyApplied(String fid, UploadResult result) throws Exception {
    EventBus.getDefault().post(new OnExitFamilyEvent(fid));
  }

  /**
   * 取消对家族的申请
   */
  public z<UploadResult> cancelApply(String fid) {
    // After cancelling, an OnExitFamilyEvent carrying the fid is posted. This is the same event
    // type that deleteFamily posts.
    return submitApply(fid, null, 2)
            .h(result -> notifyFamilyApplied(fid, result));
  }

  private z<UploadResult> processApply(String uid, String minId, String maxId, int type) {
    return z.c((Callable<FamilyOptApplyRequest>) () -> buildProcApplyRequest(type, uid, minId, maxId))
            .p(NetworkClient.getInstance()::get)
            .a(new EmptyResponseTransformer())
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/procApply"));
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

  private z<UploadResult> submitApply(String fid, String reason, @IntRange(from = 1, to = 2) int type) {
    return z.c((Callable<FamilyApplyRequest>) () -> buildApplyRequest(fid, reason, type))
            .p(NetworkClient.getInstance()::get)
            .a(new EmptyResponseTransformer())
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/apply"));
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
   * postFileName carries the family name, since callers pass name in this position.
   */
  private z<FamilyCreateResponse> saveFamily(File pic, String postFileName, String announcement, String postFid, String postGuestAccess) {
    // buildSaveRequest takes fid first, unlike saveFamily, so the arguments are reordered here.
    return z.c((Callable<FamilyCreateRequest>) () -> buildSaveRequest(postFid, pic, postFileName, announcement, postGuestAccess))
            .p(FamilyRepository::postSaveRequest)
            .a(new ObjectResponseTransformer(FamilyCreateResponse.class))
            .v(FamilyRepository::unwrapFamilyCreate)
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/save"));
  }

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
  private static ae postSaveRequest(FamilyCreateRequest request) throws Exception {
    if (request.pic == null) {
      return NetworkClient.getInstance().post(request);
    }
    // Only createFamily and updateFamilyPicture can pass a picture, so only they can reach upload.
    return NetworkClient.getInstance().upload(request);
  }

  private static FamilyCreateResponse unwrapFamilyCreate(ResponseWrapper response) throws Exception {
    return (FamilyCreateResponse) response.data;
  }

  /**
   * 家族签到接口
   */
  public z<UploadResult> signFamily() {
    return z.c((Callable<BaseRequest>) FamilyRepository::buildSignRequest)
            .p(NetworkClient.getInstance()::post)
            .a(new EmptyResponseTransformer())
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/sign"));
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
  public z<List<SearchMemberResponse>> searchMembers(String fid,String keyword,int page){
    // Unlike the other requests, the parameters are appended to the url rather than set as request
    // fields.
    return z.c((Callable<BaseRequest>) () -> buildSearchMemberRequest(fid, keyword,page))
            .p(NetworkClient.getInstance()::get)
            .a(new ListResponseTransformer(SearchMemberResponse.class))
            .v(FamilyRepository::unwrapSearchMembers)
            .a(new SchedulerTransformer())
            .d(new LoggingObserver("/mf/family/searchMember"));

  }

  private static BaseRequest buildSearchMemberRequest(String fid, String keyword, int page) throws Exception {
    BaseRequest request = new BaseRequest();
    // 关键字需编码后再拼接到查询串中
    String encodedKeyword = keyword == null ? null : URLEncoder.encode(keyword, "UTF-8");
    // Only the keyword is encoded; fid and page go in as given. URLEncoder uses form encoding, so
    // "a b&c" becomes "a+b%26c".
    request.url = ApiUrls.buildServerUrl("/mf/family/searchMember")+"?fid="+fid+"&keyword="+encodedKeyword+"&page="+page;
    return request;
  }

  @SuppressWarnings("unchecked")
  private static List unwrapSearchMembers(ListResponse response) throws Exception {
    return response.data;
  }

}

/*
 * Singleton gateway to the profile editing, tag, gallery, video and list endpoints. Each method
 * builds the same kind of pipeline. Observable.fromCallable creates the request object only when
 * the stream is subscribed. NetworkClient then sends it, using execute for plain forms and
 * executeUpload when a File is attached. A parser turns the raw response into a wrapper, a list or
 * an upload result, and map usually unwraps the payload. Finally RxTransformer is applied and
 * LoggingObserver logs each notification under the endpoint path. Nothing is sent until a caller
 * subscribes, and every subscription sends its own request. saveUserInfo, updateProfile and
 * uploadAvatar also copy processOfFillingData from the response into the shared UserInfoConfig.
 */
package com.zenlemex.chatapp.mine;

import com.lormedex.user.account.request.ModifyAvatarRequest;
import com.lormedex.user.account.request.ModifyUserInfoRequest;
import com.feizao.audiochat.onevone.models.Person;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.api.model.EditInfoResult;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.UserVideoModel;
import com.zenlemex.chatapp.http.request.GetGalleryRequest;
import com.zenlemex.chatapp.http.request.UploadAuthPicRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.DeleteAllTagsRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.GalleryRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.GetUserTagsRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.SocialEditInfoRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.SocialSaveUserInfoRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.SocialSaveUserInfoTagRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.UploadPictureRequest;
import com.zenlemex.chatapp.mine.model.AngelListModel;
import com.zenlemex.chatapp.mine.model.GetAngelListRequest;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.network.response.UploadResultParser;
import tv.zenlemex.core.rx.RxTransformer;
import tv.zenlemex.core.util.JsonUtil;

public class MineRepository {

    /**
     * The private constructor and the eagerly created instance below keep a single shared
     * repository.
     */
    private MineRepository() {
    }

    private static final MineRepository instance = new MineRepository();

    public static MineRepository getInstance() {
        return instance;
    }

    /**
     * Requests tags from /social/taginfo and emits only the list part of the parsed response. The
     * arguments are sent as they stand: fromRegister becomes type 1 or 0, tagType goes into pager
     * and uid into pagerSize. For example, (true, 2, 15) sends type 1, pager 2 and pagerSize 15.
     */
    public Observable<List<Tag>> fetchUserTags(final boolean fromRegister, final int tagType, final int uid) {
        return Observable.fromCallable(new Callable<GetUserTagsRequest>() {
            @Override
            public GetUserTagsRequest call() throws Exception {
                GetUserTagsRequest getUserTagsRequest = new GetUserTagsRequest();
                getUserTagsRequest.url = ApiUrls.buildServerUrl("/social/taginfo");
                getUserTagsRequest.type = fromRegister ? 1 : 0;
                getUserTagsRequest.pager = tagType;
                getUserTagsRequest.pagerSize = uid;
                return getUserTagsRequest;
            }
        })
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ListResponseParser<Tag>(Tag.class))
                .map((ListResponse<Tag> tagH) -> {
                    return tagH.list;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver("/social/taginfo"));
    }

    /**
     * 保存编辑的个人信息
     *
     * @param bio            简介
     * @param interestTags   爱好
     * @param personalityTag 性格
     * @param idealType      理想型
     */
    public Observable<EditInfoResult> saveUserInfo(String bio, String interestTags,
                                                String personalityTag, String idealType) {
        // The four strings go to /social/edittag unchanged and are copied into the request only
        // when the stream is subscribed.
        return Observable.fromCallable(new Callable<SocialSaveUserInfoRequest>() {
            @Override
            public SocialSaveUserInfoRequest call() throws Exception {
                SocialSaveUserInfoRequest socialSaveUserInfoRequest = new SocialSaveUserInfoRequest();
                socialSaveUserInfoRequest.url = ApiUrls.buildServerUrl("/social/edittag");
                socialSaveUserInfoRequest.bio = bio;
                socialSaveUserInfoRequest.interestTags = interestTags;
                socialSaveUserInfoRequest.personalityTags = personalityTag;
                socialSaveUserInfoRequest.idealType = idealType;
                return socialSaveUserInfoRequest;
            }
        })
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseParser<EditInfoResult>(EditInfoResult.class))
                .map((ResponseWrapper<EditInfoResult> responseWrapper) -> {
                    // As a side effect before unwrapping, the shared UserInfoConfig takes the
                    // server's processOfFillingData, so other readers see the new value even if
                    // the caller ignores the result. If data is null, this line throws inside map
                    // and the subscriber receives the error.
                    UserInfoConfig.getInstance().processOfFillingData = responseWrapper.data.processOfFillingData;
                    return responseWrapper.data;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver("/social/edittag"));
    }

    /**
     * 保存兴趣爱好
     */
    public Observable<EditInfoResult> saveInterestTags(String sport, String music,
                                                    String food, String movie, String travel) {
        // Sends the five category strings to /social/editInterest as given and, unlike
        // saveUserInfo, leaves UserInfoConfig unchanged.
        return Observable.fromCallable(new Callable<SocialSaveUserInfoTagRequest>() {
            @Override
            public SocialSaveUserInfoTagRequest call() throws Exception {
                SocialSaveUserInfoTagRequest socialSaveUserInfoTagRequest = new SocialSaveUserInfoTagRequest();
                socialSaveUserInfoTagRequest.url = ApiUrls.buildServerUrl("/social/editInterest");
                socialSaveUserInfoTagRequest.sport = sport;
                socialSaveUserInfoTagRequest.music = music;
                socialSaveUserInfoTagRequest.food = food;
                socialSaveUserInfoTagRequest.movie = movie;
                socialSaveUserInfoTagRequest.travel = travel;
                return socialSaveUserInfoTagRequest;
            }
        })
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseParser<EditInfoResult>(EditInfoResult.class))
                .map((ResponseWrapper<EditInfoResult> editInfoResponse) -> {
                    return editInfoResponse.data;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver("/social/editInterest"));
    }


    public Observable<EditInfoResult> deleteAllTags(final boolean interest) {
        return Observable.fromCallable(new Callable<DeleteAllTagsRequest>() {
            @Override
            public DeleteAllTagsRequest call() throws Exception {
                DeleteAllTagsRequest deleteAllTagsRequest = new DeleteAllTagsRequest();
                deleteAllTagsRequest.url = ApiUrls.buildServerUrl("/social/deleteFullTag");
                // The boolean selects the tag group by name: true clears the "interest" tags and
                // false clears the "character" tags.
                deleteAllTagsRequest.tagType = interest ? "interest" : "character";
                return deleteAllTagsRequest;
            }
        })
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseParser<EditInfoResult>(EditInfoResult.class))
                .map((ResponseWrapper<EditInfoResult> deleteAllTagsRes) -> {
                    return deleteAllTagsRes.data;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver("/social/deleteFullTag"));
    }

    /**
     * 更新性别和生日
     *
     * @param sex      性别
     * @param birthday 生日
     */
    public Observable<UploadResult> updateBasicInfo(String sex, String birthday, File headPic) {
        // Uses executeUpload because the request carries the headPic file. The response is parsed
        // directly into an UploadResult with no map step.
        return Observable.fromCallable(new Callable<SocialEditInfoRequest>() {
            @Override
            public SocialEditInfoRequest call() throws Exception {
                SocialEditInfoRequest socialEditInfoRequest = new SocialEditInfoRequest();
                socialEditInfoRequest.url = ApiUrls.buildServerUrl("/social/editinfo");
                socialEditInfoRequest.sex = sex;
                socialEditInfoRequest.birthday = birthday;
                socialEditInfoRequest.headPic = headPic;
                return socialEditInfoRequest;
            }
        })
                .flatMap(NetworkClient.getInstance()::executeUpload)
                .compose(new UploadResultParser())
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver("/social/editinfo"));
    }

    /**
     * 获取相册
     *
     * @param uid 用户ID
     * @return 相册
     */
    public Observable<List<AlbumBean>> fetchGallery(String uid) {
        return Observable.fromCallable(new Callable<GetGalleryRequest>() {
            @Override
            public GetGalleryRequest call() throws Exception {
                GetGalleryRequest request = new GetGalleryRequest();
                // The path comes from ApiUrls.galleryByUidPath, and the same constant serves as
                // the log tag, so log entries match the endpoint.
                request.url = ApiUrls.buildServerUrl(ApiUrls.galleryByUidPath);
                request.uid = uid;
                return request;
            }
        })
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ListResponseParser<AlbumBean>(AlbumBean.class))
                .map((ListResponse<AlbumBean> albumBeanH) -> {
                    return albumBeanH.list;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.galleryByUidPath));
    }


    /**
     * 获取用户视频
     *
     * @param uid 用户ID
     * @return 用户视频
     */
    public Observable<UserVideoModel> fetchUserVideo(String uid) {
        // Reuses GetGalleryRequest, which needs only a url and a uid, but points it at the dating
        // videos path and parses a single UserVideoModel instead of a list.
        return Observable.fromCallable(new Callable<GetGalleryRequest>() {
            @Override
            public GetGalleryRequest call() throws Exception {
                GetGalleryRequest request = new GetGalleryRequest();
                request.url = ApiUrls.buildServerUrl(ApiUrls.datingVideosPath);
                request.uid = uid;
                return request;
            }
        })
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseParser<UserVideoModel>(UserVideoModel.class))
                .map((ResponseWrapper<UserVideoModel> albumBeanH) -> {
                    return albumBeanH.data;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.datingVideosPath));
    }


    /**
     * 上传相册的图片
     *
     * @param pic 图片文件数据
     */
    public Observable<AlbumBean> uploadPicture(File pic) {
        // Uploads one file through executeUpload and emits the AlbumBean parsed from the response.
        return Observable.fromCallable(new Callable<UploadPictureRequest>() {
            @Override
            public UploadPictureRequest call() throws Exception {
                UploadPictureRequest request = new UploadPictureRequest();
                request.url = ApiUrls.buildServerUrl(ApiUrls.galleryUploadPath);
                request.pic = pic;
                return request;
            }
        })
                .flatMap(NetworkClient.getInstance()::executeUpload)
                .compose(new ResponseParser<AlbumBean>(AlbumBean.class))
                .map((ResponseWrapper<AlbumBean> albumBeanResponseWrapper) -> {
                    return albumBeanResponseWrapper.data;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.galleryUploadPath));
    }

    /**
     * @param ids 要删除的ID
     */
    public Observable<UploadResult> deleteGallery(final List<Integer> ids) {
        return Observable.fromCallable(new Callable<GalleryRequest>() {
            @Override
            public GalleryRequest call() throws Exception {
                GalleryRequest request = new GalleryRequest();
                request.url = ApiUrls.buildServerUrl(ApiUrls.deletePicPath);
                // The id list is sent as one JSON string in the ids field instead of separate
                // parameters. sortGallery encodes it the same way, and there the order of the list
                // is what gets sent.
                request.ids = JsonUtil.getInstance().toJson(ids);
                return request;
            }
        })
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new UploadResultParser())
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.deletePicPath));
    }

    /**
     * 修改资料
     *
     * @param nickName    昵称
     * @param sex         性别
     * @param signature   签名档
     * @param birthday    生日
     * @param avatar      头像
     * @param resetStatus 是否重置状态
     */
    public Observable<EditInfoResult> updateProfile(final String nickName, final int sex,
                                                 final String signature, final String birthday,
                                                 final File avatar, final boolean resetStatus) {
        return Observable.fromCallable(new Callable<ModifyUserInfoRequest>() {
            @Override
            public ModifyUserInfoRequest call() throws Exception {
                // These cached profile values are read at subscription time. Each argument is
                // compared with them, and only a changed field is filled in; an unchanged one
                // stays null.
                String curNickname = UserInfoConfig.getInstance().nickname;
                String curSignature = UserInfoConfig.getInstance().signature;
                // Sex is compared as text. With a cached sex of 1 (read as "1"), passing 2 sends
                // 2, while passing 1 leaves the field null.
                String curSex = UserInfoConfig.getInstance().sex + "";
                String curBirthday = UserInfoConfig.getInstance().birthday;
                ModifyUserInfoRequest modifyInfo = new ModifyUserInfoRequest();
                modifyInfo.url = ApiUrls.buildServerUrl(ApiUrls.updateInfoPath);
                // Only fields that differ from the current profile are sent
                if (!curNickname.equals(nickName)) {
                    modifyInfo.nickname = nickName;
                } else {
                    modifyInfo.nickname = null;
                }
                if (!curSignature.equals(signature)) {
                    modifyInfo.signature = signature;
                } else {
                    modifyInfo.signature = null;
                }
                if (!curSex.equals(sex + "")) {
                    modifyInfo.sex = sex;
                } else {
                    modifyInfo.sex = null;
                }
                if (!curBirthday.equals(birthday)) {
                    modifyInfo.birthday = birthday;
                } else {
                    modifyInfo.birthday = null;
                }
                // The avatar is assigned whether or not it changed, and source is set to "social"
                // on every call.
                modifyInfo.avatar = avatar;
                modifyInfo.source = "social";
                // A true resetStatus sends "1"; false leaves the field null instead of sending any
                // value.
                if (resetStatus) {
                    modifyInfo.resetStatus = "1";
                } else {
                    modifyInfo.resetStatus = null;
                }
                return modifyInfo;
            }
        })
                .flatMap(NetworkClient.getInstance()::executeUpload)
                .compose(new ResponseParser<EditInfoResult>(EditInfoResult.class))
                .map((ResponseWrapper<EditInfoResult> responseWrapper) -> {
                    UserInfoConfig.getInstance().processOfFillingData = responseWrapper.data.processOfFillingData;
                    return responseWrapper.data;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.updateInfoPath));
    }

    /**
     * 修改头像
     *
     * @param avatar 头像
     */
    public Observable<ResponseWrapper<EditInfoResult>> uploadAvatar(File avatar) {
        // Uses the same endpoint and source as updateProfile, but assigns only the avatar and
        // source.
        return Observable.fromCallable(new Callable<ModifyAvatarRequest>() {
            @Override
            public ModifyAvatarRequest call() throws Exception {
                ModifyAvatarRequest avatarModifyInfo = new ModifyAvatarRequest();
                avatarModifyInfo.url = ApiUrls.buildServerUrl(ApiUrls.updateInfoPath);
                avatarModifyInfo.avatar = avatar;
                avatarModifyInfo.source = "social";
                return avatarModifyInfo;
            }
        })
                .flatMap(NetworkClient.getInstance()::executeUpload)
                .compose(new ResponseParser<EditInfoResult>(EditInfoResult.class))
                .map((ResponseWrapper<EditInfoResult> responseWrapper) -> {
                    UserInfoConfig.getInstance().processOfFillingData = responseWrapper.data.processOfFillingData;
                    // Unlike the other methods, this emits the whole wrapper instead of just its
                    // data, after the same UserInfoConfig update.
                    return responseWrapper;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.updateInfoPath));
    }


    /**
     * 上传认证图片
     */
    public Observable<UploadResult> uploadAuthPic(final File authPic) {
        return Observable.fromCallable(new Callable<UploadAuthPicRequest>() {
            @Override
            public UploadAuthPicRequest call() throws Exception {
                UploadAuthPicRequest request = new UploadAuthPicRequest();
                request.url = ApiUrls.buildServerUrl(ApiUrls.uploadAuthPicPath);
                // The file goes into the auth_pic field, is sent through executeUpload and is
                // parsed as an UploadResult.
                request.auth_pic = authPic;
                return request;
            }
        })
                .flatMap(NetworkClient.getInstance()::executeUpload)
                .compose(new UploadResultParser())
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.uploadAuthPicPath));
    }

    /**
     * 对照片排序
     */
    public Observable<EditInfoResult> sortGallery(final List<Integer> ids) {
        // Uses the same request type and id encoding as deleteGallery, but targets the resort path
        // and parses the response as an EditInfoResult.
        return Observable.fromCallable(new Callable<GalleryRequest>() {
            @Override
            public GalleryRequest call() throws Exception {
                GalleryRequest request = new GalleryRequest();
                request.url = ApiUrls.buildServerUrl(ApiUrls.resortPicPath);
                request.ids = JsonUtil.getInstance().toJson(ids);
                return request;
            }
        })
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseParser<EditInfoResult>(EditInfoResult.class))
                .map((ResponseWrapper<EditInfoResult> editInfoResponse) -> {
                    return editInfoResponse.data;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.resortPicPath));
    }


    public Observable<List<Person>> fetchAngelPersons(final int page) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                // The page number is appended to the path instead of being sent as a field, so
                // page 3 yields the built URL followed by "/page/3". The log tag below keeps the
                // bare path, so every page logs under one name.
                request.url = ApiUrls.buildServerUrl(ApiUrls.myBlackListPath) + "/page/" + page;
                return request;
            }
        })
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ListResponseParser<Person>(Person.class))
                .map((ListResponse<Person> personH) -> {
                    return personH.list;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.myBlackListPath));
    }


    public Observable<AngelListModel> fetchAngelList(final int page, final int rows) {
        return Observable.fromCallable(new Callable<GetAngelListRequest>() {
            @Override
            public GetAngelListRequest call() throws Exception {
                GetAngelListRequest getAngelListRequest = new GetAngelListRequest();
                // Page and rows are sent as request fields, and the parsed AngelListModel is
                // emitted whole instead of being narrowed to a list.
                getAngelListRequest.url = ApiUrls.buildServerUrl("/mf/user/angelList");
                getAngelListRequest.page = page;
                getAngelListRequest.rows = rows;
                return getAngelListRequest;
            }
        })
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseParser<AngelListModel>(AngelListModel.class))
                .map((ResponseWrapper<AngelListModel> angelList) -> {
                    return angelList.data;
                })
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver("/mf/user/angelList"));
    }

}

/*
 * Sends the user module's account calls to the server, one public method per call, and returns
 * each as an RxJava Observable. Each public method hands a private static builder to
 * Observable.fromCallable, so the request object, its URL and any encrypted field are made only
 * when a subscriber arrives, and an exception from a builder reaches the subscriber as onError.
 * The single request then passes through NetworkClient and a result transformer, and usually
 * ApiTransformer too. It then either goes to LoggingObserver or is mapped to its typed response.
 * Builders that encrypt read the key stored under "public_key" in Prefs at subscription time, so
 * the value stored there when the Observable is subscribed is the one used.
 */
package com.lormedex.user.account;

import android.text.TextUtils;

import com.lormedex.feizao.response.LoginResponse;
import com.lormedex.user.account.request.BindMobileRequest;
import com.lormedex.user.account.request.DeviceReportRequest;
import com.lormedex.user.account.request.LocationRequest;
import com.lormedex.user.account.request.LoginRequest;
import com.lormedex.user.account.request.QueryStatusRequest;
import com.lormedex.user.account.request.RegisterRequest;
import com.lormedex.user.account.request.ResetPasswordRequest;
import com.lormedex.user.account.request.SmsLoginRequest;
import com.lormedex.user.account.request.SocialBindRequest;
import com.lormedex.user.account.request.SocialLoginRequest;
import com.lormedex.user.account.request.VerifyRequest;
import com.lormedex.user.account.result.BindResult;
import com.lormedex.user.oauth.OAuthInfo;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.utils.CryptoUtils;
import com.gj.basemodule.utils.Prefs;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.network.response.ResultTransformer;
import tv.zenlemex.core.network.response.TypedResultTransformer;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.rx.ApiTransformer;

/**
 * 用户账户相关的api
 */

public class UserApi {


    /**
     * Created once when the class is initialized; every caller of getInstance shares this object,
     * which holds no other state.
     */
    private static final UserApi instance = new UserApi();


    /**
     * Private so that instances can come only from the static field above.
     */
    private UserApi() {

    }

    public static UserApi getInstance() {
        return instance;
    }

    /**
     * 获取服务器配置信息
     */
    public Observable<UploadResult> fetchServerInfo() {

        // Emits one UploadResult per subscription; doOnEach passes every onNext, onError and
        // onComplete notification to a LoggingObserver tagged with the server-info path.
        return Observable.fromCallable((Callable<BaseRequest>) UserApi::buildServerInfoRequest)
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new ResultTransformer())
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver(ApiUrls.serverInfoPath));


    }

    /**
     * Carries only a URL; fromCallable calls this once per subscription, so each subscription
     * builds a new request and resolves the URL again.
     */
    private static BaseRequest buildServerInfoRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.serverInfoPath);
        return request;
    }

    /**
     * 账户登录
     *
     * @param account  手机号
     * @param password 密码
     * @param verify   验证码
     */
    public Observable<LoginResponse> login(String account, String password, String verify) {

        // TypedResultTransformer is given LoginResponse.class and parseLogin then casts
        // wrapper.data to that class, so subscribers receive the LoginResponse itself rather than
        // the ResponseWrapper; no LoggingObserver is attached on this path.
        return Observable.fromCallable((Callable<LoginRequest>) () -> buildLoginRequest(account, password, verify))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new TypedResultTransformer(LoginResponse.class))
            .compose(new ApiTransformer<>())
            .map(UserApi::parseLogin);


    }

    private static LoginRequest buildLoginRequest(String account, String password, String verify) throws Exception {
        LoginRequest request = new LoginRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.loginPath);
        // Only the account is encrypted with the stored public key; password and verify are copied
        // into the request exactly as passed.
        String publicKey = (String) Prefs.get("public_key");
        request.account = CryptoUtils.encrypt(publicKey, account);
        request.password = password;
        request.verifyCode = verify;

        return request;
    }

    /**
     * The cast runs inside map, so if wrapper.data is not a LoginResponse the ClassCastException
     * is caught by RxJava and delivered as onError instead of being thrown to the caller.
     */
    private static LoginResponse parseLogin(ResponseWrapper wrapper) throws Exception {
        return (LoginResponse) wrapper.data;
    }


    /**
     * 验证码登录
     *
     * @param mobile  手机号
     * @param smsCode 短信验证码
     */
    public Observable<LoginResponse> loginByVerifyCode(String mobile, String verifyCode, String smsCode) {

        // Same pipeline as login, but it goes to the SMS login path and the mobile number and both
        // codes are sent without encryption.
        return Observable.fromCallable((Callable<SmsLoginRequest>) () -> buildVerifyCodeLoginRequest(mobile, verifyCode, smsCode))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new TypedResultTransformer(LoginResponse.class))
            .compose(new ApiTransformer<>())
            .map(UserApi::parseLoginByCode);


    }

    private static SmsLoginRequest buildVerifyCodeLoginRequest(String mobile, String verifyCode, String smsCode) throws Exception {

        SmsLoginRequest request = new SmsLoginRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.smsLoginPath);
        request.mobile = mobile;
        request.verifyCode = verifyCode;
        request.smsCode = smsCode;
        // Set unconditionally, so every request built by loginByVerifyCode sends codeLogin as
        // true.
        request.codeLogin = true;

        return request;
    }

    /**
     * Same cast as parseLogin; a payload of any other type ends the stream with onError.
     */
    private static LoginResponse parseLoginByCode(ResponseWrapper wrapper) throws Exception {
        return (LoginResponse) wrapper.data;
    }

    /**
     * 验证密码
     *
     * @param password 密码
     * @param code     验证码
     */
    public Observable<UploadResult> verifyPassword(String password, String code) {

        return Observable.fromCallable((Callable<VerifyRequest>) () -> buildVerifyPasswordRequest(password, code))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new ResultTransformer())
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver(ApiUrls.verifyPasswordPath));


    }

    private static VerifyRequest buildVerifyPasswordRequest(String password, String code) throws Exception {
        VerifyRequest request = new VerifyRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.verifyPasswordPath);
        String publicKey = (String) Prefs.get("public_key");
        // Here the password, not the code, is the encrypted field; encryptedValue is the
        // VerifyRequest slot that the three send-code builders below also fill with their single
        // argument.
        request.encryptedValue = CryptoUtils.encrypt(publicKey, password);
        request.code = code;

        return request;
    }

    /**
     * 验证手机号
     *
     * @param mobile 手机号码
     */
    public Observable<UploadResult> sendMobileVerify(String mobile) {

        // The log tag is sendLoginSmsPath, the same constant the builder uses for the URL; keep
        // the two in step if the path changes.
        return Observable.fromCallable((Callable<VerifyRequest>) () -> buildSendMobileVerifyRequest(mobile))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new ResultTransformer())
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver(ApiUrls.sendLoginSmsPath));


    }

    private static VerifyRequest buildSendMobileVerifyRequest(String mobile) throws Exception {
        VerifyRequest request = new VerifyRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.sendLoginSmsPath);
        String publicKey = (String) Prefs.get("public_key");
        request.encryptedValue = CryptoUtils.encrypt(publicKey, mobile);

        return request;
    }


    /**
     * 发送email验证码
     *
     * @param mobile 手机号码
     */
    public Observable<UploadResult> sendEmailVerify(String mobile) {

        // Takes a parameter named mobile but targets sendEmailVerifyPath; whatever string is
        // passed is encrypted into encryptedValue exactly as in the SMS variant.
        return Observable.fromCallable((Callable<VerifyRequest>) () -> buildSendEmailVerifyRequest(mobile))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new ResultTransformer())
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver(ApiUrls.sendEmailVerifyPath));


    }

    private static VerifyRequest buildSendEmailVerifyRequest(String mobile) throws Exception {
        VerifyRequest request = new VerifyRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.sendEmailVerifyPath);
        String publicKey = (String) Prefs.get("public_key");
        request.encryptedValue = CryptoUtils.encrypt(publicKey, mobile);

        return request;
    }

    /**
     * 发送验证手机号修改手机的验证码
     */
    public Observable<UploadResult> sendModifyMobileCode(String mobile) {

        // The path appears as a literal twice, here as the log tag and in
        // buildModifyMobileCodeRequest as the URL; changing one without the other makes the tag
        // disagree with the request actually sent.
        return Observable.fromCallable((Callable<VerifyRequest>) () -> buildModifyMobileCodeRequest(mobile))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new ResultTransformer())
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver("/user/getMobileModifyVCode2"));


    }

    private static VerifyRequest buildModifyMobileCodeRequest(String mobile) throws Exception {
        VerifyRequest request = new VerifyRequest();
        request.url = ApiUrls.buildServerUrl("/user/getMobileModifyVCode2");
        String publicKey = (String) Prefs.get("public_key");
        request.encryptedValue = CryptoUtils.encrypt(publicKey, mobile);

        return request;
    }


    /**
     * 绑定/修改手机号
     *
     * @param mobile 手机号
     * @param action "bind" 或 "rebind"
     */
    public Observable<BindResult> requestMobileBind(String mobile, String action) {

        // Unlike the other methods, the URL is resolved here when requestMobileBind is called, not
        // when the Observable is subscribed.
        String url;
        String number = null;

        // TextUtils.equals accepts null, so a null action falls through to the else branch. For
        // example, "bind" gives mobileBindVCodePath with bindType "mf_bind", and "rebind" gives
        // the same path with "mf_unbind". Any other value, or null, gives recordMobilePath with
        // bindType left null.
        if (TextUtils.equals(action, "bind")) {
            url = ApiUrls.buildServerUrl(ApiUrls.mobileBindVCodePath);
            number = "mf_bind";
        } else if (TextUtils.equals(action, "rebind")) {
            url = ApiUrls.buildServerUrl(ApiUrls.mobileBindVCodePath);
            number = "mf_unbind";
        } else {
            url = ApiUrls.buildServerUrl(ApiUrls.recordMobilePath);
        }

        String finalUrl = url;
        // number is reassigned after its null initializer, so it is not effectively final and the
        // lambda below needs this copy.
        String finalNumber = number;
        // Here map unwraps the BindResult before ApiTransformer is applied, the reverse of the
        // order in the login methods, and the log tag is the full URL rather than a path constant.
        return Observable.fromCallable((Callable<BindMobileRequest>) () -> buildMobileBindRequest(finalUrl, mobile, finalNumber))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new TypedResultTransformer(BindResult.class))
            .map(UserApi::parseMobileBind)
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver(url));


    }

    private static BindMobileRequest buildMobileBindRequest(String url, String mobile, String number) throws Exception {
        BindMobileRequest request = new BindMobileRequest();
        request.url = url;
        request.mobile = mobile;
        request.bindType = number;

        return request;
    }

    /**
     * Same cast pattern as the login parsers; a payload that is not a BindResult ends the stream
     * with onError.
     */
    private static BindResult parseMobileBind(ResponseWrapper wrapper) throws Exception {
        return (BindResult) wrapper.data;
    }


    /**
     * 社交账号登录
     *
     * @param code 验证码
     */
    public Observable<LoginResponse> loginSocial(OAuthInfo authInfo, String code) {

        // Pipeline matches login; only the request content and its path differ.
        return Observable.fromCallable((Callable<SocialLoginRequest>) () -> buildSocialLoginRequest(authInfo, code))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new TypedResultTransformer(LoginResponse.class))
            .compose(new ApiTransformer<>())
            .map(UserApi::parseSocialLogin);


    }

    private static SocialLoginRequest buildSocialLoginRequest(OAuthInfo authInfo, String code) throws Exception {
        SocialLoginRequest request = new SocialLoginRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.socialLoginPath);
        request.userName = authInfo.getUserName();
        request.avatar = authInfo.getAvatar();
        request.type = authInfo.getPlatform();
        request.gender = authInfo.getGender();
        // loginType is fixed to "social"; the profile fields come straight from the OAuthInfo
        // getters and none of them is encrypted.
        request.loginType = "social";
        request.code = code;

        return request;
    }

    private static LoginResponse parseSocialLogin(ResponseWrapper wrapper) throws Exception {
        return (LoginResponse) wrapper.data;
    }

    /**
     * 绑定社交账号
     *
     * @param smsCode 验证码
     */
    public Observable<UploadResult> bindSocialAccount(OAuthInfo authInfo, String smsCode) {

        // Both the log tag and the URL use wxBindPath whatever platform the OAuthInfo reports; the
        // platform travels as a request field instead.
        return Observable.fromCallable((Callable<SocialBindRequest>) () -> buildBindSocialRequest(authInfo, smsCode))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new ResultTransformer())
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver(ApiUrls.wxBindPath));


    }

    private static SocialBindRequest buildBindSocialRequest(OAuthInfo authInfo, String smsCode) throws Exception {
        SocialBindRequest request = new SocialBindRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.wxBindPath);
        request.userName = authInfo.getUserName();
        // Sends the access token instead of the avatar and gender that the social login builders
        // send; smsCode is stored in the code field.
        request.accessToken = authInfo.getAccessToken();
        request.platform = authInfo.getPlatform();
        request.code = smsCode;

        return request;
    }


    /**
     * 注册
     */
    public Observable<LoginResponse> registerAccount(String mobile, String verifyCode) {

        // The registration reply is typed as LoginResponse, so a subscriber gets the same response
        // type as from login.
        return Observable.fromCallable((Callable<RegisterRequest>) () -> buildRegisterRequest(mobile, verifyCode))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new TypedResultTransformer(LoginResponse.class))
            .compose(new ApiTransformer<>())
            .map(UserApi::parseRegister);
    }

    private static RegisterRequest buildRegisterRequest(String mobile, String verifyCode) throws Exception {
        RegisterRequest request = new RegisterRequest();
        request.mobile = mobile;
        request.verifyCode = verifyCode;
        request.url = ApiUrls.buildServerUrl(ApiUrls.mobileRegisterPath);
        return request;
    }

    private static LoginResponse parseRegister(ResponseWrapper wrapper) throws Exception {
        return (LoginResponse) wrapper.data;
    }


    /**
     * 更新用户信息
     */
    public Observable<UploadResult> updateProfile(String nickName, String pic, String fromGuide, String sex, String completeType) {

        return Observable.fromCallable((Callable<SocialLoginRequest>) () -> buildUpdateProfileRequest(nickName, pic, fromGuide, sex, completeType))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new ResultTransformer())
            .doOnEach(new LoggingObserver(ApiUrls.updateInfoPath));


    }

    /**
     * Reuses SocialLoginRequest for profile data: nickName goes to userName, pic to avatar,
     * fromGuide to source, sex to gender and completeType to type, while loginType and code stay
     * unset.
     */
    private static SocialLoginRequest buildUpdateProfileRequest(String nickName, String pic, String fromGuide, String sex, String completeType) throws Exception {
        SocialLoginRequest request = new SocialLoginRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.updateInfoPath);
        request.userName = nickName;
        request.avatar = pic;
        request.source = fromGuide;
        request.gender = sex;
        request.type = completeType;

        return request;
    }

    /**
     * 查询账户的登录绑定状态
     *
     * @param mobile 手机号
     */
    public Observable<UploadResult> queryUserStatus(String mobile) {

        // The only call here that goes through NetworkClient.requestPlain instead of request; the
        // mobile number is also sent without encryption.
        return Observable.fromCallable((Callable<QueryStatusRequest>) () -> buildQueryUserStatusRequest(mobile))
            .flatMap(NetworkClient.getInstance()::requestPlain)
            .compose(new ResultTransformer())
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver(ApiUrls.queryStatusPath));


    }

    private static QueryStatusRequest buildQueryUserStatusRequest(String mobile) throws Exception {

        QueryStatusRequest request = new QueryStatusRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.queryStatusPath);
        request.mobile = mobile;

        return request;
    }

    /**
     * 设备上传
     *
     * @param deviceId     设备标识
     * @param deviceNumber 设备号
     */
    public Observable<UploadResult> reportDeviceInfo(String userId, String deviceId, String deviceName, int deviceNumber) {

        return Observable.fromCallable((Callable<DeviceReportRequest>) () -> buildReportDeviceRequest(userId, deviceId, deviceName, deviceNumber))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new ResultTransformer())
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver(ApiUrls.reportDeviceIdPath));


    }

    private static DeviceReportRequest buildReportDeviceRequest(String userId, String deviceId, String deviceName, int deviceNumber) throws Exception {

        DeviceReportRequest request = new DeviceReportRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.reportDeviceIdPath);
        String publicKey = (String) Prefs.get("public_key");
        // Only userId is encrypted with the stored public key; deviceId, deviceName and
        // deviceNumber are sent as given.
        request.userId = CryptoUtils.encrypt(publicKey, userId);
        request.deviceId = deviceId;
        request.deviceName = deviceName;
        request.deviceNumber = deviceNumber;

        return request;
    }

    /**
     * 修改密码
     *
     * @param mobile 手机号，此处明文
     */
    public Observable<UploadResult> resetPassword(String mobile) {

        return Observable.fromCallable((Callable<ResetPasswordRequest>) () -> buildModifyPasswordRequest(mobile))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new ResultTransformer())
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver(ApiUrls.modifyPasswordPath));


    }

    /**
     * The request holds only the URL and the mobile number; no password field is set here.
     */
    private static ResetPasswordRequest buildModifyPasswordRequest(String mobile) throws Exception {

        ResetPasswordRequest request = new ResetPasswordRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.modifyPasswordPath);
        request.mobile = mobile;

        return request;
    }

    /**
     * 绑定社交账号登录
     *
     * @param code 验证码
     */
    public Observable<LoginResponse> bindSocialLogin(OAuthInfo authInfo, String code) {

        // Same pipeline as loginSocial but aimed at bindSocialLoginPath; parseWxLogin performs the
        // same cast as the other login parsers.
        return Observable.fromCallable((Callable<SocialLoginRequest>) () -> buildSocialBindLoginRequest(authInfo, code))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new TypedResultTransformer(LoginResponse.class))
            .compose(new ApiTransformer<>())
            .map(UserApi::parseWxLogin);


    }

    private static SocialLoginRequest buildSocialBindLoginRequest(OAuthInfo authInfo, String code) throws Exception {
        SocialLoginRequest request = new SocialLoginRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.bindSocialLoginPath);
        request.userName = authInfo.getUserName();
        request.avatar = authInfo.getAvatar();
        // Apart from the path, this is the only difference from buildSocialLoginRequest: source
        // carries the union id taken from OAuthInfo.
        request.source = authInfo.getUnionId();
        request.gender = authInfo.getGender();
        request.type = authInfo.getPlatform();
        request.loginType = "social";
        request.code = code;

        return request;
    }

    private static LoginResponse parseWxLogin(ResponseWrapper wrapper) throws Exception {
        return (LoginResponse) wrapper.data;
    }

    /**
     * 上报系统配置
     */
    public Observable<UploadResult> fetchConfig() {

        // Builds a URL-only request like fetchServerInfo and passes each notification to a
        // LoggingObserver tagged with appConfigPath.
        return Observable.fromCallable((Callable<BaseRequest>) UserApi::buildConfigRequest)
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new ResultTransformer())
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver(ApiUrls.appConfigPath));


    }

    private static BaseRequest buildConfigRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.appConfigPath);
        return request;
    }

    /**
     * 上传地址
     */
    public Observable<UploadResult> updateLocation(double latitude, double longitude) {

        // The builder takes longitude first, so the arguments are swapped here to match it; for
        // latitude 31.2 and longitude 121.5 the request gets longitude 121.5 and latitude 31.2.
        return Observable.fromCallable((Callable<LocationRequest>) () -> buildLocationRequest(longitude, latitude))
            .flatMap(NetworkClient.getInstance()::request)
            .compose(new ResultTransformer())
            .compose(new ApiTransformer<>())
            .doOnEach(new LoggingObserver(ApiUrls.userPositionPath));


    }

    private static LocationRequest buildLocationRequest(double longitude, double latitude) throws Exception {
        LocationRequest request = new LocationRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userPositionPath);
        request.longitude = longitude;
        request.latitude = latitude;

        return request;
    }


}

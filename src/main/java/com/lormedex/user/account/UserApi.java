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

import io.reactivex.z;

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
     * Eagerly created single shared instance. The class keeps no fields, so every caller goes
     * through the same stateless object.
     */
    private static final UserApi instance = new UserApi();


    private UserApi() {

    }

    public static UserApi getInstance() {
        return instance;
    }

    /**
     * 获取服务器配置信息
     */
    public z<UploadResult> fetchServerInfo() {

        // Every public method hands its builder over as a Callable instead of calling it directly.
        // The builders declare throws Exception, so their failures stay inside that Callable.
        return z.c((Callable<BaseRequest>) UserApi::buildServerInfoRequest)
            .p(NetworkClient.getInstance()::request)
            .a(new ResultTransformer())
            .a(new ApiTransformer())
            .d(new LoggingObserver(ApiUrls.SERVER_INFO));


    }

    /**
     * A plain BaseRequest with only the URL set; there are no parameters to send.
     */
    private static BaseRequest buildServerInfoRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SERVER_INFO);
        return request;
    }

    /**
     * 账户登录
     *
     * @param account  手机号
     * @param password 密码
     * @param verify   验证码
     */
    public z<LoginResponse> login(String account, String password, String verify) {

        return z.c((Callable<LoginRequest>) () -> buildLoginRequest(account, password, verify))
            .p(NetworkClient.getInstance()::request)
            .a(new TypedResultTransformer(LoginResponse.class))
            .a(new ApiTransformer())
            .v(UserApi::parseLogin);


    }

    private static LoginRequest buildLoginRequest(String account, String password, String verify) throws Exception {
        LoginRequest request = new LoginRequest();
        request.url = ApiUrls.getUrl(ApiUrls.LOGIN);
        // The key is read from Prefs each time a request is built. A stored value that is not a
        // String throws ClassCastException here, inside the builder. Only the account is
        // encrypted; password and verify are sent as given.
        String publicKey = (String) Prefs.get("public_key");
        request.account = CryptoUtils.encrypt(publicKey, account);
        request.password = password;
        request.verifyCode = verify;

        return request;
    }

    /**
     * Casts without checking. If wrapper.data is not a LoginResponse, this throws
     * ClassCastException. It relies on the TypedResultTransformer earlier in the chain having been
     * given LoginResponse.class.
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
    public z<LoginResponse> loginByVerifyCode(String mobile, String verifyCode, String smsCode) {

        return z.c((Callable<SmsLoginRequest>) () -> buildVerifyCodeLoginRequest(mobile, verifyCode, smsCode))
            .p(NetworkClient.getInstance()::request)
            .a(new TypedResultTransformer(LoginResponse.class))
            .a(new ApiTransformer())
            .v(UserApi::parseLoginByCode);


    }

    private static SmsLoginRequest buildVerifyCodeLoginRequest(String mobile, String verifyCode, String smsCode) throws Exception {

        SmsLoginRequest request = new SmsLoginRequest();
        request.url = ApiUrls.getUrl(ApiUrls.LOGIN_BY_CODE);
        request.mobile = mobile;
        request.verifyCode = verifyCode;
        request.smsCode = smsCode;
        // This flag marks the request as a code login. It is set even though the verify and sms
        // codes are separate fields.
        request.codeLogin = true;

        return request;
    }

    private static LoginResponse parseLoginByCode(ResponseWrapper wrapper) throws Exception {
        return (LoginResponse) wrapper.data;
    }

    /**
     * 验证密码
     *
     * @param password 密码
     * @param code     验证码
     */
    public z<UploadResult> verifyPassword(String password, String code) {

        return z.c((Callable<VerifyRequest>) () -> buildVerifyPasswordRequest(password, code))
            .p(NetworkClient.getInstance()::request)
            .a(new ResultTransformer())
            .a(new ApiTransformer())
            .d(new LoggingObserver(ApiUrls.VERIFY_PASSWORD));


    }

    private static VerifyRequest buildVerifyPasswordRequest(String password, String code) throws Exception {
        VerifyRequest request = new VerifyRequest();
        request.url = ApiUrls.getUrl(ApiUrls.VERIFY_PASSWORD);
        // Here the password goes into encryptedValue under the same "public_key", unlike login,
        // which sends it as given.
        String publicKey = (String) Prefs.get("public_key");
        request.encryptedValue = CryptoUtils.encrypt(publicKey, password);
        request.code = code;

        return request;
    }

    /**
     * 验证手机号
     *
     * @param mobile 手机号码
     */
    public z<UploadResult> sendMobileVerify(String mobile) {

        return z.c((Callable<VerifyRequest>) () -> buildSendMobileVerifyRequest(mobile))
            .p(NetworkClient.getInstance()::request)
            .a(new ResultTransformer())
            .a(new ApiTransformer())
            .d(new LoggingObserver(ApiUrls.SEND_MOBILE_VERIFY));


    }

    private static VerifyRequest buildSendMobileVerifyRequest(String mobile) throws Exception {
        VerifyRequest request = new VerifyRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SEND_MOBILE_VERIFY);
        String publicKey = (String) Prefs.get("public_key");
        // The mobile number is sent only in encrypted form. This endpoint has no plain mobile
        // field.
        request.encryptedValue = CryptoUtils.encrypt(publicKey, mobile);

        return request;
    }


    /**
     * 发送email验证码
     *
     * @param mobile 手机号码
     */
    public z<UploadResult> sendEmailVerify(String mobile) {

        return z.c((Callable<VerifyRequest>) () -> buildSendEmailVerifyRequest(mobile))
            .p(NetworkClient.getInstance()::request)
            .a(new ResultTransformer())
            .a(new ApiTransformer())
            .d(new LoggingObserver(ApiUrls.SEND_EMAIL_VERIFY));


    }

    /**
     * Builds the same encrypted single value as sendMobileVerify, but for the email endpoint; the
     * parameter keeps the name mobile.
     */
    private static VerifyRequest buildSendEmailVerifyRequest(String mobile) throws Exception {
        VerifyRequest request = new VerifyRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SEND_EMAIL_VERIFY);
        String publicKey = (String) Prefs.get("public_key");
        request.encryptedValue = CryptoUtils.encrypt(publicKey, mobile);

        return request;
    }

    /**
     * 发送验证手机号修改手机的验证码
     */
    public z<UploadResult> sendModifyMobileCode(String mobile) {

        // The path literal appears here and in buildModifyMobileCodeRequest. Keep both the same so
        // the log tag matches the requested URL.
        return z.c((Callable<VerifyRequest>) () -> buildModifyMobileCodeRequest(mobile))
            .p(NetworkClient.getInstance()::request)
            .a(new ResultTransformer())
            .a(new ApiTransformer())
            .d(new LoggingObserver("/user/getMobileModifyVCode2"));


    }

    private static VerifyRequest buildModifyMobileCodeRequest(String mobile) throws Exception {
        VerifyRequest request = new VerifyRequest();
        request.url = ApiUrls.getUrl("/user/getMobileModifyVCode2");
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
    public z<BindResult> requestMobileBind(String mobile, String action) {

        // Both "bind" and "rebind" go to MOBILE_BIND_CODE and differ only in bindType ("mf_bind"
        // vs "mf_unbind"). Any other action, including null, goes to MOBILE_CODE with a null
        // bindType.
        String url;
        String number = null;

        if (TextUtils.equals(action, "bind")) {
            url = ApiUrls.getUrl(ApiUrls.MOBILE_BIND_CODE);
            number = "mf_bind";
        } else if (TextUtils.equals(action, "rebind")) {
            url = ApiUrls.getUrl(ApiUrls.MOBILE_BIND_CODE);
            number = "mf_unbind";
        } else {
            url = ApiUrls.getUrl(ApiUrls.MOBILE_CODE);
        }

        // These copies exist because url and number are assigned in branches and so are not
        // effectively final. Java lambdas can capture only effectively final locals.
        String finalUrl = url;
        String finalNumber = number;
        return z.c((Callable<BindMobileRequest>) () -> buildMobileBindRequest(finalUrl, mobile, finalNumber))
            .p(NetworkClient.getInstance()::request)
            .a(new TypedResultTransformer(BindResult.class))
            .v(UserApi::parseMobileBind)
            .a(new ApiTransformer())
            .d(new LoggingObserver(url));


    }

    private static BindMobileRequest buildMobileBindRequest(String url, String mobile, String number) throws Exception {
        BindMobileRequest request = new BindMobileRequest();
        request.url = url;
        request.mobile = mobile;
        request.bindType = number;

        return request;
    }

    /**
     * Same unchecked cast as the login parsers, here matched to
     * TypedResultTransformer(BindResult.class).
     */
    private static BindResult parseMobileBind(ResponseWrapper wrapper) throws Exception {
        return (BindResult) wrapper.data;
    }


    /**
     * 社交账号登录
     *
     * @param code 验证码
     */
    public z<LoginResponse> loginSocial(OAuthInfo authInfo, String code) {

        return z.c((Callable<SocialLoginRequest>) () -> buildSocialLoginRequest(authInfo, code))
            .p(NetworkClient.getInstance()::request)
            .a(new TypedResultTransformer(LoginResponse.class))
            .a(new ApiTransformer())
            .v(UserApi::parseSocialLogin);


    }

    /**
     * authInfo is dereferenced only when this builder runs inside the Callable. A null authInfo
     * therefore raises NullPointerException at that point, not when loginSocial is called.
     */
    private static SocialLoginRequest buildSocialLoginRequest(OAuthInfo authInfo, String code) throws Exception {
        SocialLoginRequest request = new SocialLoginRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SOCIAL_LOGIN);
        request.userName = authInfo.getUserName();
        request.avatar = authInfo.getAvatar();
        request.type = authInfo.getPlatform();
        request.gender = authInfo.getGender();
        // Both social login paths send loginType "social". Only this builder and
        // buildSocialBindLoginRequest set it.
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
    public z<UploadResult> bindSocialAccount(OAuthInfo authInfo, String smsCode) {

        return z.c((Callable<SocialBindRequest>) () -> buildBindSocialRequest(authInfo, smsCode))
            .p(NetworkClient.getInstance()::request)
            .a(new ResultTransformer())
            .a(new ApiTransformer())
            .d(new LoggingObserver(ApiUrls.BIND_SOCIAL));


    }

    /**
     * The bind request carries the access token and platform, but no avatar or gender, unlike the
     * social login requests.
     */
    private static SocialBindRequest buildBindSocialRequest(OAuthInfo authInfo, String smsCode) throws Exception {
        SocialBindRequest request = new SocialBindRequest();
        request.url = ApiUrls.getUrl(ApiUrls.BIND_SOCIAL);
        request.userName = authInfo.getUserName();
        request.accessToken = authInfo.getAccessToken();
        request.platform = authInfo.getPlatform();
        request.code = smsCode;

        return request;
    }


    /**
     * 注册
     */
    public z<LoginResponse> registerAccount(String mobile, String verifyCode) {

        return z.c((Callable<RegisterRequest>) () -> buildRegisterRequest(mobile, verifyCode))
            .p(NetworkClient.getInstance()::request)
            .a(new TypedResultTransformer(LoginResponse.class))
            .a(new ApiTransformer())
            .v(UserApi::parseRegister);
    }

    /**
     * The URL is set last here. The field order does not matter, since nothing reads the request
     * until it is returned.
     */
    private static RegisterRequest buildRegisterRequest(String mobile, String verifyCode) throws Exception {
        RegisterRequest request = new RegisterRequest();
        request.mobile = mobile;
        request.verifyCode = verifyCode;
        request.url = ApiUrls.getUrl(ApiUrls.REGISTER);
        return request;
    }

    private static LoginResponse parseRegister(ResponseWrapper wrapper) throws Exception {
        return (LoginResponse) wrapper.data;
    }


    /**
     * 更新用户信息
     */
    public z<UploadResult> updateProfile(String nickName, String pic, String fromGuide, String sex, String completeType) {

        // Reuses SocialLoginRequest, so profile fields go into its social-login field names:
        // nickName to userName, pic to avatar, fromGuide to source, sex to gender and completeType
        // to type.
        return z.c((Callable<SocialLoginRequest>) () -> buildUpdateProfileRequest(nickName, pic, fromGuide, sex, completeType))
            .p(NetworkClient.getInstance()::request)
            .a(new ResultTransformer())
            .d(new LoggingObserver(ApiUrls.UPDATE_PROFILE));


    }

    private static SocialLoginRequest buildUpdateProfileRequest(String nickName, String pic, String fromGuide, String sex, String completeType) throws Exception {
        SocialLoginRequest request = new SocialLoginRequest();
        request.url = ApiUrls.getUrl(ApiUrls.UPDATE_PROFILE);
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
    public z<UploadResult> queryUserStatus(String mobile) {

        return z.c((Callable<QueryStatusRequest>) () -> buildQueryUserStatusRequest(mobile))
            .p(NetworkClient.getInstance()::requestPlain)
            .a(new ResultTransformer())
            .a(new ApiTransformer())
            .d(new LoggingObserver(ApiUrls.QUERY_USER_STATUS));


    }

    private static QueryStatusRequest buildQueryUserStatusRequest(String mobile) throws Exception {

        QueryStatusRequest request = new QueryStatusRequest();
        request.url = ApiUrls.getUrl(ApiUrls.QUERY_USER_STATUS);
        request.mobile = mobile;

        return request;
    }

    /**
     * 设备上传
     *
     * @param deviceId     设备标识
     * @param deviceNumber 设备号
     */
    public z<UploadResult> reportDeviceInfo(String userId, String deviceId, String deviceName, int deviceNumber) {

        return z.c((Callable<DeviceReportRequest>) () -> buildReportDeviceRequest(userId, deviceId, deviceName, deviceNumber))
            .p(NetworkClient.getInstance()::request)
            .a(new ResultTransformer())
            .a(new ApiTransformer())
            .d(new LoggingObserver(ApiUrls.REPORT_DEVICE));


    }

    private static DeviceReportRequest buildReportDeviceRequest(String userId, String deviceId, String deviceName, int deviceNumber) throws Exception {

        DeviceReportRequest request = new DeviceReportRequest();
        request.url = ApiUrls.getUrl(ApiUrls.REPORT_DEVICE);
        String publicKey = (String) Prefs.get("public_key");
        // Only userId is encrypted. deviceId, deviceName and deviceNumber go as given.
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
    public z<UploadResult> resetPassword(String mobile) {

        return z.c((Callable<ResetPasswordRequest>) () -> buildModifyPasswordRequest(mobile))
            .p(NetworkClient.getInstance()::request)
            .a(new ResultTransformer())
            .a(new ApiTransformer())
            .d(new LoggingObserver(ApiUrls.RESET_PASSWORD));


    }

    private static ResetPasswordRequest buildModifyPasswordRequest(String mobile) throws Exception {

        ResetPasswordRequest request = new ResetPasswordRequest();
        request.url = ApiUrls.getUrl(ApiUrls.RESET_PASSWORD);
        request.mobile = mobile;

        return request;
    }

    /**
     * 绑定社交账号登录
     *
     * @param code 验证码
     */
    public z<LoginResponse> bindSocialLogin(OAuthInfo authInfo, String code) {

        return z.c((Callable<SocialLoginRequest>) () -> buildSocialBindLoginRequest(authInfo, code))
            .p(NetworkClient.getInstance()::request)
            .a(new TypedResultTransformer(LoginResponse.class))
            .a(new ApiTransformer())
            .v(UserApi::parseWxLogin);


    }

    /**
     * Differs from buildSocialLoginRequest in its URL and in also sending the union id as source.
     */
    private static SocialLoginRequest buildSocialBindLoginRequest(OAuthInfo authInfo, String code) throws Exception {
        SocialLoginRequest request = new SocialLoginRequest();
        request.url = ApiUrls.getUrl(ApiUrls.BIND_SOCIAL_LOGIN);
        request.userName = authInfo.getUserName();
        request.avatar = authInfo.getAvatar();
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
    public z<UploadResult> fetchConfig() {

        return z.c((Callable<BaseRequest>) UserApi::buildConfigRequest)
            .p(NetworkClient.getInstance()::request)
            .a(new ResultTransformer())
            .a(new ApiTransformer())
            .d(new LoggingObserver(ApiUrls.CONFIG));


    }

    /**
     * Same shape as buildServerInfoRequest, differing only in the CONFIG path.
     */
    private static BaseRequest buildConfigRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.CONFIG);
        return request;
    }

    /**
     * 上传地址
     */
    public z<UploadResult> updateLocation(double latitude, double longitude) {

        // The arguments are passed in the builder's order (longitude, latitude), which is the
        // reverse of this method's signature. If either signature changes, change this call too,
        // or the coordinates end up swapped.
        return z.c((Callable<LocationRequest>) () -> buildLocationRequest(longitude, latitude))
            .p(NetworkClient.getInstance()::request)
            .a(new ResultTransformer())
            .a(new ApiTransformer())
            .d(new LoggingObserver(ApiUrls.UPDATE_LOCATION));


    }

    /**
     * Takes longitude first. The only caller relies on this order.
     */
    private static LocationRequest buildLocationRequest(double longitude, double latitude) throws Exception {
        LocationRequest request = new LocationRequest();
        request.url = ApiUrls.getUrl(ApiUrls.UPDATE_LOCATION);
        request.longitude = longitude;
        request.latitude = latitude;

        return request;
    }


}

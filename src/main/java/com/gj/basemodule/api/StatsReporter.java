/*
 * Sends user actions to the stat server as signed JSON and prepares user-info uploads.
 * reportAction and reportStat each first check reportEnabled. They then stamp the action's type
 * ("pfm" or "stat"), serialize it, sign it with a seconds timestamp, post it to dataIndexPath, and
 * hand the result to a ReportSubscriber. uploadUserInfo instead returns an Observable that the
 * caller must subscribe to, and it skips the reportEnabled check.
 */
package com.gj.basemodule.api;

import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.api.request.ReportUploadRequest;
import com.gj.basemodule.api.request.SignedRequest;
import com.gj.basemodule.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.util.JsonUtil;
import tv.zenlemex.core.util.SignUtil;

public class StatsReporter {

	public static void reportAction(UserAction action) {
		if (!AccountManager.getInstance().reportEnabled) {
			return;
		}

		// subscribeOn(Schedulers.io()) moves the whole chain onto an io thread, including
		// serializePfm's write to action.type. So the caller's action object is changed after
		// reportAction has returned.
		Observable.just(action)
				.map(StatsReporter::serializePfm)
				.map(StatsReporter::buildPfmRequest)
				.flatMap(NetworkClient.getInstance()::post)
				.subscribeOn(Schedulers.io())
				.subscribe(new ReportSubscriber<>());
	}

	private static String serializePfm(UserAction action) throws Exception {
		// The type is written onto the caller's object, not onto a copy. It is the only thing that
		// tells pfm and stat reports apart, since both go to the same URL.
		action.type = "pfm";
		return JsonUtil.getInstance().toJson(action);
	}

	private static SignedRequest buildPfmRequest(String json) throws Exception {
		// This is Unix seconds as text: for example, 1234567890123 ms gives "1234567890". The same
		// string is signed and sent, so the signature and time fields always agree.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = SignUtil.sign(json, time);
		SignedRequest request = new SignedRequest();
		request.url = ApiUrls.buildStatUrl(ApiUrls.dataIndexPath);
		request.sign = sign;
		request.time = time;
		// the signed JSON itself goes with its signature
		request.data = json;
		return request;
	}


	public static void reportStat(UserAction action) {
		if (!AccountManager.getInstance().reportEnabled) {
			return;
		}

		Observable.just(action)
				.map(StatsReporter::serializeStat)
				.map(StatsReporter::buildStatRequest)
				.flatMap(NetworkClient.getInstance()::post)
				.subscribeOn(Schedulers.io())
				.subscribe(new ReportSubscriber<>());
	}

	private static String serializeStat(UserAction action) throws Exception {
		action.type = "stat";
		return JsonUtil.getInstance().toJson(action);
	}

	private static SignedRequest buildStatRequest(String json) throws Exception {
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = SignUtil.sign(json, time);
		SignedRequest request = new SignedRequest();
		request.url = ApiUrls.buildStatUrl(ApiUrls.dataIndexPath);
		request.sign = sign;
		request.time = time;
		// the signed JSON itself goes with its signature
		request.data = json;
		return request;
	}

	public static Observable<String> uploadUserInfo(final String describe, final String filePath, final int type) {
		// fromCallable defers buildUploadRequest until subscription, so the user id and device
		// info are read then. Any exception it throws reaches the subscriber's onError.
		return Observable.fromCallable(() -> buildUploadRequest(filePath, type, describe))
				.flatMap(NetworkClient.getInstance()::upload)
				.subscribeOn(Schedulers.io());
	}

	private static ReportUploadRequest buildUploadRequest(String filePath, int type, String describe) throws Exception {
		ReportUploadRequest request = new ReportUploadRequest();
		request.url = ApiUrls.buildStatUrl(ApiUrls.reportUserInfoPath);
		// A null filePath leaves the file field unset, so the request carries only its text
		// fields.
		if (filePath != null) {
			request.file = new File(filePath);
		}
		request.type = type;
		request.describe = describe;
		try {
			// If encoding throws, the exception is swallowed and deviceInfo keeps the value the
			// request object started with; the upload still proceeds.
			request.deviceInfo = URLEncoder.encode(DeviceInfo.getInfo(), "UTF-8");
		} catch (Exception e) {
		}
		request.userId = UserInfoConfig.getInstance().id;
		return request;
	}
}

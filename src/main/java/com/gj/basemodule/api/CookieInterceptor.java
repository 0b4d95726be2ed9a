/*
 * Matches only the path part of the request URL, ignoring host and query, and matches by
 * substring. Any path containing mobileRegisterVCode2Path is rebuilt without Cookie, and every
 * other request proceeds as it was.
 */
package com.gj.basemodule.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Removes the Cookie header from register verification code requests.
 */
public class CookieInterceptor implements Interceptor {
	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();

		if (request.url().url().getPath().contains(ApiUrls.mobileRegisterVCode2Path)) {
			request = request.newBuilder().removeHeader("Cookie").build();
		}

		return chain.proceed(request);
	}
}

package com.gj.basemodule.api;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.w;

/**
 * Removes the Cookie header from register verification code requests.
 */
public class CookieInterceptor implements w {
	@Override
	public ad intercept(w.a_2 chain) throws IOException {
		ab request = chain.a();

		// Substring match on the path, so any path containing this text loses its Cookie header.
		// All other requests pass through unchanged.
		if (request.a().a().getPath().contains(ApiUrls.mobileRegisterVCode2Path)) {
			request = request.f().b("Cookie").d();
		}

		return chain.a(request);
	}
}

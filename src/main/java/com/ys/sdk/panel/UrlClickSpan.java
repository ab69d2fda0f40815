/*
 * A clickable text span that opens a link when tapped. It passes its stored URL through
 * RoleReporter's buildSignedUrl and opens the result with an ACTION_VIEW intent, or shows a toast
 * when no app can handle it.
 */
package com.ys.sdk.panel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.ys.sdk.helper.RoleReporter;

import static com.ys.sdk.util.LogUtil.logError;
import static com.ys.sdk.util.LogUtil.logInfo;
import static com.ys.sdk.util.LogUtil.logger;

public class UrlClickSpan extends ClickableSpan {
	public final String url;
	public final Context context;

	public UrlClickSpan(final String url, final Context context) {
		this.url = url;
		this.context = context;
		logInfo("==MyClickUrlSpan====" + url);
	}

	@Override
	public void onClick(View widget) {
		try {
			String finalUrl = RoleReporter.getInstance().buildSignedUrl(url);
			logger.info("onClick==MyUrlSpan====" + finalUrl);
			Intent intent = new Intent("android.intent.action.VIEW");
			// NEW_TASK is needed because the context may not be an Activity, and starting an
			// activity from a non-Activity context without this flag throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(finalUrl));
			// Checking resolveActivity first avoids ActivityNotFoundException when nothing can
			// open the URL; the toast reports the failure instead.
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "打开浏览器失败", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			logError(e);
		}
	}
}

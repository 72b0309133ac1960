// Stand-in for ShareSDK's one-key share sheet: keeps what the app sets and opens Android's own share chooser.
package cn.sharesdk.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class c_2 {
	String title, titleUrl, text, imagePath, url, comment, site, siteUrl;
	boolean ssoDisabled;
	boolean silent;

	/** Turns off sign-in through the platforms' own apps. */
	public void a() { ssoDisabled = true; }

	public void a(String title) { this.title = title; }

	public void b(String titleUrl) { this.titleUrl = titleUrl; }

	public void c(String text) { this.text = text; }

	/** Local image path; a plain-text share leaves it out. */
	public void d(String imagePath) { this.imagePath = imagePath; }

	public void e(String url) { this.url = url; }

	public void f(String comment) { this.comment = comment; }

	public void g(String site) { this.site = site; }

	public void h(String siteUrl) { this.siteUrl = siteUrl; }

	/** A silent share skips the chooser. */
	public void a(boolean silent) { this.silent = silent; }

	public void a(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + (url != null ? "\n" + url : ""));
		Intent intent = silent ? send : Intent.createChooser(send, title);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

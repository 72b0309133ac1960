// Stand-in for ShareSDK's one-key share sheet: keeps what the app sets and opens Android's own share chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	String title, titleUrl, text, imagePath, url, comment, site, siteUrl;
	boolean ssoDisabled;
	boolean silent;

	/** Turns off sign-in through the platforms' own apps. */
	public void disableSSOWhenAuthorize() { ssoDisabled = true; }

	public void setTitle(String title) { this.title = title; }

	public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

	public void setText(String text) { this.text = text; }

	/** Local image path; a plain-text share leaves it out. */
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }

	public void setUrl(String url) { this.url = url; }

	public void setComment(String comment) { this.comment = comment; }

	public void setSite(String site) { this.site = site; }

	public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

	/** A silent share skips the chooser. */
	public void setSilent(boolean silent) { this.silent = silent; }

	/**
	 * Only the title, text and URL reach the intent; the image, title URL, comment, site and SSO
	 * choice go unused, unlike OnekeyShare, which passes them to the platform.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + (url != null ? "\n" + url : ""));
		Intent intent = silent ? send : Intent.createChooser(send, title);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

/*
 * Builds the app's change log from an XML resource named "changelog" and shows it in a dialog.
 * showChangeLog resolves the app's resources and calls buildChangeLogHtml. That method walks the
 * XML and hands each release element to parseRelease, which turns it into a heading plus a bullet
 * list. The assembled HTML page is loaded into a WebView that becomes the dialog's content view.
 * The activity passed to the constructor supplies the package manager, the resources and the
 * dialog context for every step.
 */
package com.nortalia.stickers.picchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeLogDialog {

	private Activity activity;

	public ChangeLogDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns an empty string when the package lookup fails, so the dialog title then ends in a
	 * bare " v".
	 */
	private String getAppVersionName() {
		String versionName = "";
		try {
			versionName = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Expects the parser to sit on a release start tag and returns with the parser on that
	 * release's end tag, so the caller's next() moves past it. For <release
	 * version="1.2"><change>Fix</change></release> the result is "<h1>Release:
	 * 1.2</h1><ul><li>Fix</li></ul>".
	 */
	private String parseRelease(XmlResourceParser xml)
			throws XmlPullParserException, IOException {
		int eventType = xml.getEventType();
		String result = "<h1>Release: " + xml.getAttributeValue(null, "version")
				+ "</h1>" + "<ul>";

		// runs until the first end tag that does not close a "change" element
		while (eventType != XmlPullParser.END_TAG
				|| xml.getName().equals("change")) {
			if (eventType == XmlPullParser.START_TAG
					&& xml.getName().equals("change")) {
				// Steps from the change start tag onto its text node, so getText returns the
				// entry's wording.
				xml.next();
				result += "<li>" + xml.getText() + "</li>";
			}
			eventType = xml.next();
		}

		result += "</ul>";
		return result;
	}

	private String getCssStyle() {
		return "<style type=\"text/css\">" + "h1 { margin-left: 0px; font-size: 16pt; }"
				+ "li { margin-left: 0px; font-size: 12pt;}" + "ul { padding-left: 30px;}"
				+ "</style>";
	}

	private String buildChangeLogHtml(int changeLogResId, Resources resources) {
		String html = "<html><head>" + getCssStyle() + "</head><body>";
		XmlResourceParser xml = resources.getXml(changeLogResId);
		int eventType;

		// A parse or read error is logged and the loop stops, so the page keeps whatever releases
		// were converted before the error.
		try {
			eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG
						&& xml.getName().equals("release")) {
					html += parseRelease(xml);
				}
				eventType = xml.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("ChangeLogDialog", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("ChangeLogDialog", e.getMessage(), e);
		} finally {
		    // Releases the parser on every path, including after an exception.
		    xml.close();
        }

		return html + "</body></html>";
	}

	public void showChangeLog() {
		String packageName = activity.getPackageName();
		Resources resources = null;

		try {
			resources = activity.getPackageManager().getResourcesForApplication(packageName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// Without the app's resources nothing can be looked up, so no dialog is shown.
			return;
		}

		// Both resources are found by name at run time rather than through R constants.
		int titleResId = resources.getIdentifier("title_changelog", "string", packageName);
		int changeLogResId = resources.getIdentifier("changelog", "xml", packageName);

		String title = resources.getString(titleResId) + " v" + getAppVersionName();
		String html = buildChangeLogHtml(changeLogResId, resources);
		String yes = resources.getString(R.string.changelog_close);

		if (html.equals("")) {
			Toast.makeText(activity, "Could not load change log",
					Toast.LENGTH_SHORT).show();
		} else {
			WebView wv = new WebView(activity);
			wv.loadData(html, "text/html", "utf-8");

			final AlertDialog.Builder builder;
			// The builder constructor that takes a theme exists only from Honeycomb on, so older
			// versions use the default dialog theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Panel);
			else
				builder = new AlertDialog.Builder(activity);

			builder.setTitle(title).setView(wv)
					.setPositiveButton(yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

}

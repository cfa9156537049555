package com.mivorio.dev182190.app566415;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs {

  /**
   * Looks up versionName for this app's own package. If the lookup throws NameNotFoundException,
   * the empty string is returned, so the version line still renders with nothing filled in.
   */
  private static String getVersionName(final Context context) {
    String versionName = "";
    try {
      versionName = context.getPackageManager().getPackageInfo(
          context.getPackageName(), PackageManager.GET_META_DATA).versionName;
    } catch (PackageManager.NameNotFoundException error) {
      // Ignored
    }
    return versionName;
  }

  static AlertDialog createAboutDialog(final Context context) {
    final String title = context.getString(R.string.about_dialog_title,
        context.getString(R.string.app_name));
    // Wrapping the context applies the AboutDialog style to both the inflated layout and the
    // dialog builder, so the two share one theme.
    final Context dialogContext = new ContextThemeWrapper(context,
        R.style.AboutDialog);
    final View layout = View.inflate(dialogContext, R.layout.about_dialog,
        null);
    final TextView appVersion = (TextView) layout
        .findViewById(R.id.app_version);
    if (appVersion != null) {
      // Html.fromHtml lets the formatted strings carry markup; the developer line below passes a
      // bold tag that only renders because of this.
      appVersion.setText(Html.fromHtml(context.getString(
          R.string.about_dialog_app_version, getVersionName(context))));
    }
    final TextView appDeveloper = (TextView) layout
        .findViewById(R.id.app_developer);
    if (appDeveloper != null) {
      appDeveloper.setText(Html.fromHtml(context.getString(
          R.string.about_dialog_developed_by,
          "<b>Sample Apps Studio</b>")));
      appDeveloper.setVisibility(View.VISIBLE);
    }
    final TextView buildVersion = (TextView) layout
        .findViewById(R.id.build_version);
    if (buildVersion != null) {
      buildVersion.setText(context.getString(
          R.string.about_dialog_build_version, "4.6.2/336"));
    }
    final TextView copyright = (TextView) layout.findViewById(R.id.copyright);
    if (copyright != null) {
      copyright.setText(context.getString(R.string.about_dialog_copyright,
          "2016"));
    }
    // The separator is forced visible, while the following feedback container, logo, banner,
    // custom text and analytics notice are set GONE, so they take no space in the layout.
    final View separator = layout.findViewById(R.id.about_separator);
    if (separator != null) {
      separator.setVisibility(View.VISIBLE);
    }
    final View feedbackContainer = layout.findViewById(R.id.about_mivorio);
    if (feedbackContainer != null) {
      feedbackContainer.setVisibility(View.GONE);
    }
    final View logo = layout.findViewById(R.id.mivorio_logo);
    if (logo != null) {
      logo.setVisibility(View.GONE);
    }
    final View banner = layout.findViewById(R.id.mivorio_banner);
    if (banner != null) {
      banner.setVisibility(View.GONE);
    }
    final TextView customText = (TextView) layout
        .findViewById(R.id.custom_text);
    if (customText != null) {
      customText.setVisibility(View.GONE);
    }
    ScreenHelper.isEnabled();
    final View analyticsNotice = layout
        .findViewById(R.id.analytics_notice);
    if (analyticsNotice != null) {
      analyticsNotice.setVisibility(View.GONE);
    }
    // A null listener on the OK button means a tap only dismisses the dialog.
    return new AlertDialog.Builder(dialogContext).setTitle(title).setView(
        layout).setPositiveButton(android.R.string.ok, null).setIcon(
        R.drawable.ic_launcher_icon).create();
  }

}

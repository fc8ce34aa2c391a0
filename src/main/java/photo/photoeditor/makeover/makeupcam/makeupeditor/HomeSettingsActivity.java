/*
 * A settings screen where each row's click runs one action: rating dialog, feedback, sharing,
 * following on Instagram, opening the terms or privacy page, or going back. The version label is
 * refreshed from the package manager on every resume, and analytics are paused and resumed with
 * the activity.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import org.photoart.lib.rate.dialog.RateDialog;
import org.photoart.lib.share.ShareHelper;

import photo.photoeditor.makeover.makeupcam.makeupeditor.dialog.FeedbackSender;

public class HomeSettingsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_settings);
        setTitleStroke();
		findViewById(R.id.ly_rate).setOnClickListener(this);
		findViewById(R.id.ly_feedback).setOnClickListener(this);
		findViewById(R.id.ly_share).setOnClickListener(this);
		findViewById(R.id.ly_follow).setOnClickListener(this);
		findViewById(R.id.ly_back).setOnClickListener(this);
		findViewById(R.id.ly_privacy).setOnClickListener(this);
		findViewById(R.id.ly_terms).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The dialog's title, message and button labels all come from string resources.
			case R.id.ly_rate: {
				RateDialog rateDialog = new RateDialog(this);
				rateDialog.setMessage(getString(R.string.rate_msg));
				rateDialog.setPositiveText(getString(R.string.rate_ok));
				rateDialog.setNegativeText(getString(R.string.rate_dismiss));
				rateDialog.setTitle(getString(R.string.rate_title));
				rateDialog.show();
			}
			break;
			case R.id.ly_terms: {
				Uri uri = Uri.parse("http://policy.appmaker.example/Andriod/PrettyMakeup/TermsOfUse.html");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;
			case R.id.ly_privacy:
				Uri uri = Uri.parse("http://policy.appmaker.example/Andriod/PrettyMakeup/PrivacyPolicy.html");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			// A failure while building or sending feedback is only printed, and the user sees
			// nothing.
			case R.id.ly_feedback:
				try {
					FeedbackSender feedbackSender = new FeedbackSender(this);
					feedbackSender.send();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case R.id.ly_share:
				// The share text ends with a Play Store link built from this package's own name,
				// so it stays right if the package is renamed.
				String text = "MakeupEditor:Best photo editor to provide the camera and makeup for instagram.get it from Google play： https://play.google.com/store/apps/details?id=" + getPackageName();
				String shareTitle = "MakeupEditor";
				ShareHelper.shareText(this, null, shareTitle , text);
				break;
			case R.id.ly_back:
				finish();
				break;
			case R.id.ly_follow:
				// The Instagram app is targeted directly with setPackage. If it is missing or the
				// start throws, openInstagram retries with an untargeted VIEW intent.
				if (ShareHelper.isInstagramInstalled(this)) {
					try {
						Intent instagramIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://instagram.com/_u/exampleapp"));
						instagramIntent.setPackage("com.instagram.android");
						startActivity(instagramIntent);
					} catch (Exception ex) {
						openInstagram();
					}
				} else {
					openInstagram();
				}
				break;
		}
	}

	/**
	 * A toast is shown only when no app at all can open the link.
	 */
	private void openInstagram() {
		try {
			Uri uriUrl = Uri.parse("http://instagram.com/_u/exampleapp");
			Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "Please install Instagram first.", Toast.LENGTH_SHORT).show();
		}
	}
	private void setTitleStroke() {
        TextView titleTextView = (TextView) findViewById(R.id.text_title);
        titleTextView.getPaint().setStrokeWidth(0.50f);
    }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			TextView txt = (TextView) findViewById(R.id.text_versionname);
			// The label is "V" plus the version name, e.g. "V1.2" for version name "1.2".
			txt.setText("V" + version);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}

	}
}

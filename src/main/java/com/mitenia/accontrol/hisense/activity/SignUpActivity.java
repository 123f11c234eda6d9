/*
 * Runs the sign-up screen: it checks the name, email and password fields, submits a new AylaUser
 * with a sign-up email template through the shared login manager, and moves to the email-sent
 * screen when the call succeeds. signUpClicked copies the trimmed input into fields and stops at
 * the first failing check, which shows an alert and focuses that field. Only when every check
 * passes does userSignUp run, and its callbacks read those same fields. initView also builds the
 * agreement sentence for the current language, whose clickable parts open bundled HTML pages in
 * WebViewActitity, and wires a second button that opens EnterCodeActivity.
 */
package com.mitenia.accontrol.hisense.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.util.CheckUtil;
import com.mitenia.accontrol.hisense.view.AlertMessage;
import com.mitenia.accontrol.libwrapper.app.BaseConfig;
import com.mitenia.accontrol.libwrapper.util.InputChecker;
import com.mitenia.accontrol.libwrapper.util.PhoneStateUtil;
import com.mitenia.aylasdk.AylaEmailTemplate;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {
	private EditText etFirstName;
	private EditText etLastName;
	private EditText etEmail;
	private EditText etPassword;
	private EditText etConfirmPassword;
	private Button btnSignUp;
	/**
	 * Trimmed input captured by signUpClicked; updateUser copies the names and email into the
	 * request, and signUpFinish passes the email on to the next screen.
	 */
	private String firstName;
	private String lastName;
	private String email;
	private String password;
	private String confirmPassword;
	AlertMessage alert = new AlertMessage(this);
	/**
	 * Extra key under which signUpFinish hands the email to EmailSendActivity.
	 */
	private static final String kSignUpEmail = "email";
	/**
	 * Subject set on the sign-up email template in userSignUp.
	 */
	private String emailSubject = "Sign-up Confirmation";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		initView();
	}

	private void initView() {
		setTitleBarTitle(R.string.title_activity_signup);
		etFirstName = findViewById(R.id.firstname);
		etLastName = findViewById(R.id.lastname);
		etEmail = findViewById(R.id.email);
		etPassword = findViewById(R.id.password);
		etConfirmPassword = findViewById(R.id.comfirm_password);
		findViewById(R.id.btn_code).setOnClickListener(this);
		btnSignUp = findViewById(R.id.btn_signup);
		btnSignUp.setOnClickListener(this);
		TextView textView_spannableString = findViewById(R.id.textView_spannableString);
		textView_spannableString.setText(getClickableSpan());
		// LinkMovementMethod routes touches to the ClickableSpan objects; without it the links
		// would be drawn but taps would do nothing.
		textView_spannableString.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_signup:
				signUpClicked();
				break;
			case R.id.btn_code:
				Intent intent = new Intent(SignUpActivity.this, EnterCodeActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}

	}

	/**
	 * Picks the sentence for currentLanguage. Spanish gets one span over the whole text, linked to
	 * a combined page. English and French get three separate spans whose bounds come from indexOf
	 * on fixed substrings, so editing a sentence means editing its search strings too.
	 */
	private SpannableString getClickableSpan() {
		String englishSpanString = "By clicking Join now, you agree to the End User License Agreement, Terms of Use and Privacy Policy.";
		String frenchSpanString = "En cliquant sur ‘’Join’’ maintenant, vous acceptez le contrat de licence d’utilisateur final,  les conditions d'utilisation et la politique de confidentialité.";
		String spanishString = "Al seleccionar Join now, usted el consumidor final estará aceptando todas las condiciones y términos de uso, así como también las política de privacida.";
		SpannableString spanString = null;
		int[] licenseAgreementRange = null;
		int[] termsOfUseRange = null;
		int[] privacyPolicyRange = null;
		// currentLanguage is not declared in this class, so it must come from BaseActivity.
		if (currentLanguage.equals("Spanish")) {
			spanString = new SpannableString(spanishString);
			// The whole Spanish text links to a single combined document
			spanString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) { 
					Intent intent = new Intent(SignUpActivity.this, WebViewActitity.class);
					intent.putExtra("url", "file:///android_asset/Total.html");
					intent.putExtra("title", "");
					startActivity(intent);
				}

				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false); // Remove the underline
				}
			}, 0, spanishString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// TextColor
			spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.titleback)), 0, spanishString.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			if (currentLanguage.equals("English")) {
				spanString = new SpannableString(englishSpanString);
				// Each range is [start, end), running from the phrase to the separator after it.
				// For example, "End User" starts at 39 and ", Terms" at 65, so the span covers
				// exactly "End User License Agreement".
				licenseAgreementRange = new int[] { englishSpanString.indexOf("End User"), englishSpanString.indexOf(", Terms") };
				termsOfUseRange = new int[] { englishSpanString.indexOf("Terms of"), englishSpanString.indexOf(" and Privacy") };
				// The end is length minus one, so "Privacy Policy" is linked but the closing
				// period is not.
				privacyPolicyRange = new int[] { englishSpanString.indexOf("Privacy"), englishSpanString.length() - 1 };
			} else if (currentLanguage.equals("French")) {
				spanString = new SpannableString(frenchSpanString);
				// The separator search string keeps the double space found in the French sentence;
				// a single space would not match and indexOf would return -1.
				licenseAgreementRange = new int[] { frenchSpanString.indexOf("contrat de licence"), frenchSpanString.indexOf(",  les conditions") };
				termsOfUseRange = new int[] { frenchSpanString.indexOf("les conditions"), frenchSpanString.indexOf(" et la") };
				privacyPolicyRange = new int[] { frenchSpanString.indexOf("la politique"), frenchSpanString.length() - 1 };
			}
			// Initialize a new clickable span for the license agreement
			spanString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(SignUpActivity.this, WebViewActitity.class);
					intent.putExtra("url", "file:///android_asset/Agreement.html");
					intent.putExtra("title", "");
					startActivity(intent);
				}

				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false); // Remove the underline
				}
			}, licenseAgreementRange[0], licenseAgreementRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// TextColor
			spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.titleback)), licenseAgreementRange[0], licenseAgreementRange[1],
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Initialize a new clickable span for the terms of use
			spanString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(SignUpActivity.this, WebViewActitity.class);
					intent.putExtra("url", "file:///android_asset/Terms.html");
					intent.putExtra("title", "");
					startActivity(intent);
				}

				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false); // remove the underline
				}
			}, termsOfUseRange[0], termsOfUseRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Text Color
			spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.titleback)), termsOfUseRange[0], termsOfUseRange[1],
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Initialize a new clickable span for the privacy policy
			spanString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(SignUpActivity.this, WebViewActitity.class);
					intent.putExtra("url", "file:///android_asset/Policy.html");
					intent.putExtra("title", "");
					startActivity(intent);
				}

				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false); // remove the underline
				}
			}, privacyPolicyRange[0], privacyPolicyRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// text color
			spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.titleback)), privacyPolicyRange[0], privacyPolicyRange[1],
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spanString;
	}

	/**
	 * Checks run in a fixed order: connectivity, first name, last name, email, password, then
	 * confirmation. Only the first failure is reported, each with its own alert code and focus
	 * target. Name lengths must be between 2 and 60 characters inclusive, measured after trimming.
	 */
	private void signUpClicked() {
		if (!PhoneStateUtil.hasInternet(SignUpActivity.this)) {
			alert.dialog(96);
			return;
		}
		email = etEmail.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		confirmPassword = etConfirmPassword.getText().toString().trim();
		firstName = etFirstName.getText().toString().trim();
		lastName = etLastName.getText().toString().trim();
		if (TextUtils.isEmpty(firstName)) {
			alert.dialog(101);
			etFirstName.requestFocus();
		} else if (firstName.length() < 2) {
			alert.dialog(114);
			etFirstName.requestFocus();
		} else if (firstName.length() > 60) {
			alert.dialog(134);
			etFirstName.requestFocus();
		} else if (!InputChecker.isName(firstName)) {
			alert.dialog(105);
			etFirstName.requestFocus();
		} else if (TextUtils.isEmpty(lastName)) {
			alert.dialog(102);
			etLastName.requestFocus();
		} else if (lastName.length() < 2) {
			alert.dialog(115);
			etLastName.requestFocus();
		} else if (lastName.length() > 60) {
			alert.dialog(135);
			etLastName.requestFocus();
		} else if (!InputChecker.isName(lastName)) {
			alert.dialog(106);
			etLastName.requestFocus();
		} else if (TextUtils.isEmpty(email)) {
			alert.dialog(98);
			etEmail.requestFocus();
		} else if (!InputChecker.isEmailNew(email)) {
			alert.dialog(97);
			etEmail.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			alert.dialog(99);
			etPassword.requestFocus();
		} else if (!CheckUtil.isPassword(password)) {
			alert.dialog(138);
			etPassword.requestFocus();
		} else if (TextUtils.isEmpty(confirmPassword)) {
			alert.dialog(100);
			etConfirmPassword.requestFocus();
		} else if (!TextUtils.equals(password, confirmPassword)) {
			alert.dialog(42);
			etConfirmPassword.requestFocus();
		} else {
			userSignUp();
		}
	}

	/**
	 * Fills a new AylaUser from the captured input and sends it with the configured template. The
	 * progress dialog shown before the call is dismissed in both callbacks: on success by
	 * signUpFinish, on failure by the error listener.
	 */
	public void userSignUp() {
		AylaUser newUser = new AylaUser();
		updateUser(newUser);
		AylaEmailTemplate template = new AylaEmailTemplate();
		template.setEmailTemplateId(BaseConfig.SIGNUP_EMAIL_TEMPLATE);
		template.setEmailSubject(emailSubject);
		showProgressDialog("");
		MiteNia.sharedInstance().getLoginManager().signUp(newUser,template, new Response.Listener<AylaUser>() {
			@Override
			public void onResponse(AylaUser response) {
				signUpFinish();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(AylaError error) {
				hideSoftMethod();
				dismissProgressDialog();
				// A failure with no message gets a generic retry toast; otherwise errorDisplay
				// picks the alert.
				if (error.getMessage() != null) {
					errorDisplay(error.getMessage());
				} else {
					Toast.makeText(SignUpActivity.this, getResources().getString(R.string.ac_signup_tryagain), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Plain substring matching on the error text: only a message containing both "email" and "has
	 * already been taken" gets alert 133, and anything else falls back to 41.
	 */
	private void errorDisplay(String jsonResults) {
		if (jsonResults.contains("email") && jsonResults.contains("has already been taken")) {
			alert.dialog(133);
		} else {
			alert.dialog(41);
		}
	}

	/**
	 * update AylaUser according to the InputText data
	 * 
	 * @param user
	 * @return AylaError
	 */
	public AylaError updateUser(AylaUser user) {
		// Copies email and names from the validated fields, but reads the password straight from
		// the EditText without trimming; empty text is stored as null. Always returns null.
		user.setEmail(email);
		user.setFirstname(firstName);
		user.setLastname(lastName);
		user.setPassword(etPassword.getText().toString());
		if (user.getPassword().length() == 0) {
			user.setPassword(null);
		}
		return null;
	}

	/**
	 * Passes the email under kSignUpEmail and then calls finish(), so pressing back on the next
	 * screen does not return to this form.
	 */
	private void signUpFinish() {
		Log.i("==signUp: ", "ok");
		hideSoftMethod();
		dismissProgressDialog();
		Intent mintent = new Intent(SignUpActivity.this, EmailSendActivity.class);
		mintent.putExtra(kSignUpEmail, email);
		startActivity(mintent);
		finish();
	}

	/**
	 * The email field's window token belongs to this activity's window, so it hides the keyboard
	 * no matter which field has focus. Setting SOFT_INPUT_STATE_HIDDEN also keeps the keyboard
	 * from reopening on its own for this window.
	 */
	private void hideSoftMethod() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

}

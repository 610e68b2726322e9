package com.tormemex.blackjack.popups;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.customview.ScrollableTextView;
import com.tormemex.blackjack.models.BlackJackUser;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.DataStore;
import com.tormemex.blackjack.util.GameUtilities;
import com.tormemex.blackjack.util.Utilities;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * This class manages the login_account_popup screen.
 */
public class LoginAccountPopup extends DialogFragment implements View.OnClickListener{
	
	/**
	 * Unique Id of Clear Button.
	 */
	public static int ID_CLEAR_BUTTON  = 1;
	
	/**
	 * Unique Id of Login Button.
	 */
	public static int ID_LOGIN_BUTTON  = 2;
	
	/**
	 * Unique Id of Forgot Password.
	 */
	public static int ID_FORGOT_PASSWORD  = 3;
	
	/**
	 * Unique Id of Change Password Button.
	 */
	public static int ID_CHANGE_PASSWORD_BUTTON  = 4;
	
	/**
	 * Unique Id of Cancel Button.
	 */
	public static int ID_CANCEL_BUTTON  = 5;
	
	/**
	 * Unique Id of Prompt Message Icon.
	 */
	public static int ID_PROMPT_MSG_ICON  = 6;
	
	/**
	 * Unique Id of Prompt Message Text.
	 */
	public static int ID_PROMPT_MSG_TEXT  = 7;
	
	/**
	 * Unique Id of Password Edit-Text.
	 */
	public static int ID_EDIT_TEXT_PASSWORD  = 8;

	/**
	 * Unique Id of Email Edit-Text.
	 */
	public static int ID_EDIT_TEXT_EMAIL  = 9;
	
	/**
	 * Unique Id of Password Text.
	 */
	public static int ID_PASSWORD_TEXT  = 10;
	
	/**
	 * Instance of {@link ImageView} class for Clear Button.
	 */
	private ImageView btnClear;
	
	/**
	 * Instance of {@link ImageView} class for Login Button.
	 */
	private ImageView btnLogin;
	
	/**
	 * Instance of {@link ImageView} class for Cancel Button.
	 */
	private ImageView btnCancel;
	
	/**
	 * Instance of {@link ImageView}
	 * class for Change Password Button.
	 */
	private ImageView btnChangePassword;
	
	/**
	 * Instance of {@link ImageView} class for Prompt Msg Icon.
	 */
	private ImageView imgPrompt;
	
	/**
	 * Instance of {@link EditText} class for Email-Edit-Text.
	 */
	private EditText etEmail;
	
	/**
	 * Instance of {@link EditText} class for Password-Edit-Text.
	 */
	private EditText etPassword;
	
	/**
	 * Instance of {@link TextView} class for Password Text.
	 */
	private TextView tvPassword;
	
	/**
	 * Instance of {@link TextView} class for Forgot Password.
	 */
	private TextView tvForgotPassword;
	
	/**
	 * Instance of {@link TextView} class for Prompt Msg Text.
	 */
	private TextView tvPrompt;
	
	/**
	 * Flag for signup.
	 */
	private boolean signUpValue=true;
	
	/**
	 * Invoked once when this Fragment is called
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame and a custom theme, so the only chrome shown is the background drawn by
		// DialogView.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme);
		// Not cancelable: back and outside taps do nothing, so the popup closes only through the
		// close button (id 0).
		setCancelable(false);
	}

	/**
	 * Method to create a new instance of this fragment.
	 * @param width - Width of fragment.
	 * @param height - Height of fragment
	 * @return LoginAccountPopup - object.
	 */
	public static LoginAccountPopup newInstance(int width, int height) {
		LoginAccountPopup frag = new LoginAccountPopup();
		Bundle args = new Bundle();
		// Width and height go in the arguments Bundle so onCreateView and onResume can read them
		// again after the fragment is recreated.
		args.putInt("width", width);
		args.putInt("height", height);
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Inherited CallBack Method of Super Class
	 * and called when the Dialog is loading Views
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// DialogView reads width and height from getArguments() itself; the two ints passed here
		// are not stored.
		DialogView view = new DialogView(this,
				getArguments().getInt("width"), 
				getArguments().getInt("height"));
		// initViews must run before initAllViews, because the lookups there find views by the ids
		// set during initViews.
		view.initViews();
		initAllViews(view);
		return view;
	}

	/**
	 * Method called to initialize all the Views included in Fragment.
	 */
	private void initAllViews(DialogView view) {
		
		// Every view is looked up by the small integer ids from the constants above, so those ids
		// must stay distinct within this layout.
		etEmail = (EditText) view.findViewById(ID_EDIT_TEXT_EMAIL);
		
		tvForgotPassword = (TextView) view.findViewById(ID_FORGOT_PASSWORD);
		
		tvPassword = (TextView) view.findViewById(ID_PASSWORD_TEXT);
		
		etPassword = (EditText) view.findViewById(ID_EDIT_TEXT_PASSWORD);
		
		tvPrompt = (TextView) view.findViewById(ID_PROMPT_MSG_TEXT);
		
		imgPrompt = (ImageView) view.findViewById(ID_PROMPT_MSG_ICON);
		
		// btnClear and btnCancel share one slot, as do btnLogin and btnChangePassword; visibility
		// decides which of each pair is shown.
		btnClear = (ImageView) view.findViewById(ID_CLEAR_BUTTON);
		
		btnLogin = (ImageView) view.findViewById(ID_LOGIN_BUTTON);
		
		btnCancel = (ImageView) view.findViewById(ID_CANCEL_BUTTON);
		
		btnChangePassword = (ImageView) view.findViewById(ID_CHANGE_PASSWORD_BUTTON);
	}
	
	/**
	 * Inherited CallBack Method of Super Class and
	 * called when activity is starting to make interacting with user.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The window is sized here and not in onCreate, since the dialog window exists only once
		// the dialog is showing.
		params.height = getArguments().getInt("height");
		params.width = getArguments().getInt("width");
		window.setAttributes(params);
	}

	/**
	 * Handles Interactions with the OnClick of Buttons of the Popup.
	 * @param v - clicked view
	 */
	@Override
	public void onClick(View v) {
		// The case labels are literal copies of the ID_ constants; changing a constant without
		// changing its label here breaks that button.
		switch (v.getId()) {
		// Id 0 is set by hand on the cross button in initViews and has no named constant.
		case 0: // close button
			dismiss();
			break;
		case 1: // ID_CLEAR_BUTTON
			resetForm(true);// true to clear et text
			break;
		case 2: // ID_LOGIN_BUTTON
			performLogin();
			break;
		case 3: // ID_FORGOT_PASSWORD
			forgotPasswordTapped();
			break;
		case 4: // ID_CHANGE_PASSWORD_BUTTON
			changePasswordTapped();
			break;
		case 5: // ID_CANCEL_BUTTON
			cancelTapped();
			break;
		// Views with no id, such as the header image and the email label (id 100), also land here
		// and do nothing.
		default:
			break;
		}
	}

	/**
	 * Method called to resetForm the popup.
	 * @param isClearForm - true if reset edit-text also.
	 */
	private void resetForm(boolean isClearForm) {
		// With false only the buttons are re-enabled; text fields and the prompt stay as they are.
		if(isClearForm) {
			etEmail.setText("");
			etPassword.setText("");
			setPromptMessageAndIcon(getResources().getString(R.string.login_account_form_msg_text), R.drawable.create_account_popup_prompt_msg, R.color.create_account_prompt_msg_color);
		}
		// Nothing in this class disables these buttons; they are simply re-enabled here.
		btnClear.setEnabled(true);
		btnLogin.setEnabled(true);
	}
	
	/**
	 * Method called to login the user.
	 */
	private void performLogin() {
		// The wait message is shown only after both checks pass; a failed check leaves whatever
		// message validation set.
		if(validateForm()) {
			setPromptMessageAndIcon(getResources().getString(R.string.create_account_wait_msg_text), R.drawable.create_account_popup_prompt_msg, R.color.create_account_prompt_msg_color);
			updateUser();
		}
	}
	
	/**
	 * Method called when user tapped on forgotPassword.
	 */
	private void forgotPasswordTapped() {
		// Forgot-password mode reuses the password field for the new password and only relabels
		// it.
		tvPassword.setText(getResources().getString(R.string.login_account_new_password_text));
		btnClear.setVisibility(View.GONE);
		btnLogin.setVisibility(View.GONE);
		btnCancel.setVisibility(View.VISIBLE);
		btnChangePassword.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Method called when useer tapped on change password,
	 * for sending new password request.
	 */
	private void changePasswordTapped() {
		// The same email and length checks as login apply to the new password.
		if(validateForm()) {
			setPromptMessageAndIcon(getResources().getString(R.string.create_account_wait_msg_text), R.drawable.create_account_popup_prompt_msg, R.color.create_account_prompt_msg_color);
			ISFSObject forgotPasswordData = new SFSObject();
			// Keys "lem" and "lpp" carry the email and new password to the server; they must match
			// what the server reads.
			forgotPasswordData.putUtfString(Constants.LOGIN_EMAIL, etEmail.getText().toString());
			forgotPasswordData.putUtfString(Constants.LOGIN_PLAIN_PASSWORD, etPassword.getText().toString());
			((GamePlayActivity)getActivity()).sendForgotPasswordRequestData(forgotPasswordData);
		}
	}
	
	/**
	 * Method called when user tapped on cancel button.
	 */
	private void cancelTapped() {
		// Restores login mode, the reverse of forgotPasswordTapped, then clears both fields and
		// the prompt.
		tvPassword.setText(getResources().getString(R.string.create_account_password_text));
		btnClear.setVisibility(View.VISIBLE);
		btnLogin.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.GONE);
		btnChangePassword.setVisibility(View.GONE);
		resetForm(true);
	}
	
	/**
	 * Method called when user tapped on login button after setting email and password.
	 */
	private void updateUser() {
		BlackJackUser mUserData = DataStore.getUserInfo();
		// The credentials are stored on the user object before the request, which sends only the
		// type "ureq" and no credentials.
		mUserData.saveUserDetails(getActivity(), etEmail.getText().toString(), etPassword.getText().toString(), "", Constants.USER_LOGIN_REQ, mUserData);
		((GamePlayActivity)getActivity()).sendLoginRequestWithRequestType(Constants.USER_LOGIN_REQ);
	}
	
	/**
	 * Method called to validate all fields of this popup.
	 * @return false if validation fails, true otherwise.
	 */
	private boolean validateForm() {
		// Email is checked first, so a bad email is reported even when the password is also bad.
		if(!GameUtilities.emailValidationOnField(this, etEmail, GameUtilities.CALL_FROM_LOGIN_ACCOUNT)) return false;
		// Password must be 4 to 15 characters, while the field accepts up to 20, so 16 to 20
		// characters are typed but rejected here.
		if(!GameUtilities.lengthMinMaxValidateOnField(this, etPassword, getResources().getString(R.string.create_account_password_text_hint), 4, 15, GameUtilities.CALL_FROM_LOGIN_ACCOUNT)) return false;
		return true;
	}
	
	/**
	 * Method to set the message and icon for validation.
	 * @param promptMsgText - Message Text to be displayed.
	 * @param iconId - Resource Id of message-icon.
	 * @param promptColor - Resource id of message color.
	 */
	public void setPromptMessageAndIcon(String promptMsgText, int iconId, int promptColor) {
		tvPrompt.setText(promptMsgText);
		// promptColor is a resource id and is resolved here, unlike CreateTextView, which takes a
		// resolved color value.
		tvPrompt.setTextColor(getResources().getColor(promptColor));
		imgPrompt.setImageDrawable(getResources().getDrawable(iconId));
	}
	
	/**
	 * Inherited CallBack Method of Super Class and
	 * called when the view hierachy is being removed.
	 */	
	@Override
	public void onDestroyView() {
		// Drawables are unbound before super.onDestroyView while getView() still returns the
		// hierarchy.
		if(getView() != null)
			Utilities.unbindDrawables(getView());
		super.onDestroyView();
	}
	
	
	
	/**
	 * This class is responsible for adding all the Views of Login Account Popup
	 */
	private static class DialogView extends RelativeLayout {
		
		/**
		 * Instance of {@link LoginAccountPopup} class.
		 */
		LoginAccountPopup fragment;
		
		/**
		 * Aspect Ratio for Width of fragment
		 */
		private float wRatio;
		
		/**
		 * Aspect Ratio for Height of fragment
		 */
		private float hRatio;

		/**
		 * Constructor of the class.
		 * @param frag - object of LoginAccountPopup
		 * @param popupHeight - Height of popup
		 * @param popupWidth - Width of popup
		 */
		public DialogView(LoginAccountPopup frag, int popupWidth, int popupHeight) {
			super(frag.getActivity());
			this.fragment = frag;
		}
		
		/**
		 * Initializes the views.
		 */
		public void initViews() {
			
			// The layout is designed on an 825 x 556 canvas; every getParamsForFragment call uses
			// coordinates on this canvas.
			float wOriginal = 825.0f;
			float hOriginal = 556.0f;
			
			float hNew = fragment.getArguments().getInt("height");
			// Width follows from height to keep the design aspect. Example: height 556 gives width
			// 825; height 278 gives width 412.5.
			float wNew = wOriginal * hNew/hOriginal;
			// The leftover width is split to center the canvas. Example: width 600 with wNew 412.5
			// gives a margin of 93.75.
			float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;
			
			// Because wNew is derived from hNew, wRatio and hRatio are always equal and scaling is
			// uniform.
			wRatio = wNew / wOriginal;
			hRatio = hNew / hOriginal;
					
			RelativeLayout parent = new RelativeLayout(fragment.getActivity());
			// The sizes are cast to int, so fractional pixels are dropped.
			RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams((int) (wNew), (int) hNew);
			paramsParent.setMargins((int)marginLeft, 0, 0, 0);
			parent.setLayoutParams(paramsParent);
			addView(parent);
			
			ImageView bg = new ImageView(fragment.getActivity());
			bg.setLayoutParams(getParamsForFragment(825, 556, 0, 0));
			bg.setScaleType(ScaleType.FIT_XY);
			bg.setImageDrawable(getResources().getDrawable(R.drawable.create_account_popup_bg));
			parent.addView(bg);
			
			ImageView createTextImage = new ImageView(fragment.getActivity());
			createTextImage.setLayoutParams(getParamsForFragment(355, 28, 105,30));
			createTextImage.setImageDrawable(getResources().getDrawable(R.drawable.login_account_popup_text));
			createTextImage.setScaleType(ScaleType.FIT_CENTER);
			createTextImage.setOnClickListener(fragment);
			parent.addView(createTextImage);
			
			ImageView promptMsgImage = new ImageView(fragment.getActivity());
			promptMsgImage.setLayoutParams(getParamsForFragment(57, 55, 89, 90));
			promptMsgImage.setId(LoginAccountPopup.ID_PROMPT_MSG_ICON);
			promptMsgImage.setImageDrawable(getResources().getDrawable(R.drawable.create_account_popup_prompt_msg));
			promptMsgImage.setScaleType(ScaleType.FIT_CENTER);
			promptMsgImage.setOnClickListener(fragment);
			parent.addView(promptMsgImage);
			
			ImageView crossBtn = new ImageView(fragment.getActivity());
			crossBtn.setLayoutParams(getParamsForFragment(86, 41, 487, 10));
			// Id 0 links this button to the dismiss case in onClick.
			crossBtn.setId(0);
			crossBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(), "create_account_popup_close"));
			crossBtn.setScaleType(ScaleType.FIT_CENTER);
			crossBtn.setOnClickListener(fragment);
			parent.addView(crossBtn);
			
			ImageView clearBtn = new ImageView(fragment.getActivity());
			clearBtn.setLayoutParams(getParamsForFragment(237, 57, 136, 452));
			clearBtn.setId(ID_CLEAR_BUTTON);
			clearBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"create_account_popup_clear"));
			clearBtn.setScaleType(ScaleType.FIT_CENTER);
			
			clearBtn.setOnClickListener(fragment);
			parent.addView(clearBtn);
			
			ImageView createBtn = new ImageView(fragment.getActivity());
			createBtn.setLayoutParams(getParamsForFragment(237, 57, 451, 452));
			createBtn.setId(ID_LOGIN_BUTTON);
			createBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"login_account_popup_login_btn"));
			createBtn.setScaleType(ScaleType.FIT_CENTER);
			createBtn.setOnClickListener(fragment);
			parent.addView(createBtn);
			
			ImageView cancelBtn = new ImageView(fragment.getActivity());
			// Cancel uses the same frame as clear, and OK the same as login; only one of each pair
			// is ever visible.
			cancelBtn.setLayoutParams(getParamsForFragment(237, 57, 136, 452));
			cancelBtn.setId(ID_CANCEL_BUTTON);
			cancelBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"login_account_popup_cancel_btn"));
			cancelBtn.setScaleType(ScaleType.FIT_CENTER);
			cancelBtn.setVisibility(View.GONE);
			cancelBtn.setOnClickListener(fragment);
			parent.addView(cancelBtn);
			
			ImageView okBtn = new ImageView(fragment.getActivity());
			okBtn.setLayoutParams(getParamsForFragment(237, 57, 451, 452));
			okBtn.setId(ID_CHANGE_PASSWORD_BUTTON);
			okBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"login_account_popup_ok_btn"));
			okBtn.setScaleType(ScaleType.FIT_CENTER);
			okBtn.setVisibility(View.GONE);
			okBtn.setOnClickListener(fragment);
			parent.addView(okBtn);
			
			int color = getResources().getColor(R.color.create_account_prompt_msg_color);
			// The final argument 1 makes the prompt and field labels bold; forgot-password passes
			// 2 and stays regular.
			CreateTextView(ID_PROMPT_MSG_TEXT, parent, R.string.login_account_form_msg_text,572,43, 152, 94, color, R.dimen.create_popup_prompt_text_size, 1);
			
			// Id 100 is not used by any lookup or onClick case.
			CreateTextView(100, parent, R.string.create_account_email_text,280,55, 87, 179, -1, R.dimen.create_popup_text_size, 1);
			CreateTextView(ID_PASSWORD_TEXT, parent, R.string.create_account_password_text,280,55, 87, 269, -1, R.dimen.create_popup_text_size, 1);
			
			color = getResources().getColor(R.color.login_account_forgot_password);
			// The forgot-password label is clickable because CreateTextView gives every text view
			// the fragment as its click listener.
			CreateTextView(ID_FORGOT_PASSWORD, parent, R.string.login_account_forgot_password,250,59, 486, 352, color, R.dimen.create_popup_prompt_text_size, 2);
			
			// Email takes up to 30 characters and password up to 20; these filters limit typing
			// only, separate from validateForm.
			createEditTextView(ID_EDIT_TEXT_EMAIL, parent, 179, InputType.TYPE_CLASS_TEXT,
					InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, R.string.create_account_email_text_hint, 30);
		    
			createEditTextView(ID_EDIT_TEXT_PASSWORD, parent, 269, InputType.TYPE_CLASS_TEXT,
					InputType.TYPE_TEXT_VARIATION_PASSWORD, R.string.create_account_password_text_hint, 20);
		}
		
		/**
		 * Method to create an instance of Edit Text view and adds some properties to it.
		 * @param id - Unique id of view.
		 * @param parent - Parent of this view, on which it will be added.
		 * @param topMargin - Top margin of view.
		 * @param inputType1 - Input type of edit view, 
		 * used to control what kinds of data the field is expecting to be entered by the user.
		 * @param inputType2 - Input type combined with inputType1.
		 * @param hintTextId - Id of hint text to be displayed when Edit view is empty.
		 * @param maxLength - Maximum numbers of characters.
		 */
		private void createEditTextView(int id, RelativeLayout parent, int topMargin, int inputType1, int inputType2, int hintTextId, int maxLength) {
			// Create an edit text field
			EditText editText = new EditText(fragment.getActivity());
			// The top margin of each edit text matches its label's top margin (179 or 269), so
			// they line up in one row.
			editText.setLayoutParams(getParamsForFragment(372, 59, 370, topMargin));
			editText.setId(id);
			editText.setBackgroundResource(R.drawable.create_account_popup_textfield_bg);  
			// The class and variation flags are ORed because setInputType takes a single combined
			// value.
			editText.setInputType(inputType1|inputType2);
			// Padding uses wRatio only, so it scales with canvas width.
			editText.setPadding((int)(23 * wRatio), 0, (int)(23 * wRatio), 0);
			float etPromptTextSize = fragment.getActivity().getResources().getDimension(R.dimen.create_popup_prompt_text_size);
			// Size is given in px because getDimension has already converted the resource to
			// pixels.
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, etPromptTextSize);
			editText.setHint(getResources().getString(hintTextId));
			editText.setTextColor(getResources().getColor(R.color.create_account_popup_et_color));
			editText.setHintTextColor(getResources().getColor(R.color.create_account_popup_et_hint_color));
			editText.setGravity(Gravity.CENTER_VERTICAL);
			InputFilter[] FilterArray = new InputFilter[1];
	        FilterArray[0] = new InputFilter.LengthFilter(maxLength); //Filter to maxLength characters
	        editText.setFilters(FilterArray);
	        editText.setIncludeFontPadding(false);
			parent.addView(editText);
		}

		/**
		 * Method to create a instance of Text view and add some properties to it.
		 * @param id - Unique id of view.
		 * @param parent - Parent of this view, on which it will be added.
		 * @param msgId - Resource id of Text message.
		 * @param width - Width of view.
		 * @param height - Height of view.
		 * @param leftMargin - Left margin of view.
		 * @param topMargin - Top margin of view.
		 * @param color - Text color value.
		 * @param textSizeId - Resource Id for text size.
		 * @param callFrom - 1 to make the text bold.
		 */
		private void CreateTextView(int id,
				RelativeLayout parent,
				int msgId,
				int width, 
				int height, 
				int leftMargin, 
				int topMargin, 
				int color,
				int textSizeId,
				int callFrom) {
			
			ScrollableTextView textView = new ScrollableTextView(fragment.getActivity());
			textView.setLayoutParams(getParamsForFragment(width, height, leftMargin, topMargin));
			textView.setId(id);
			textView.setTextColor(color);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeId));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setText(getResources().getString(msgId));
			
			// Any value other than 1 leaves the default typeface.
			if(callFrom == 1) {
				textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			}
			
			textView.setOnClickListener(fragment);
			parent.addView(textView);
		}
		
		/**	
	     * Method created to get layout params for ui elements.
	     * @param width - Width of textview
	     * @param height - Height of textview
	     * @param toMarginLeft - Left margin of textview
	     * @param toMarginTop - Top margin of textview
	     * @return params - RelativeLayout.LayoutParams
	     */
		private LayoutParams getParamsForFragment(int width, int height, int toMarginLeft, int toMarginTop) {
	    	// Design coordinates are scaled into pixels and truncated. Example: wRatio 0.5 turns
	    	// width 237 into 118 px.
	    	final RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams((int)(width * wRatio), (int)(height * hRatio));
	    	params.setMargins((int)(toMarginLeft * wRatio), (int)(toMarginTop * hRatio), 0, 0);
			return params;
		}
	}
}

package com.tormemex.blackjack.util;

import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.widget.EditText;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.popups.CreateAccountPopup;
import com.tormemex.blackjack.popups.LoginAccountPopup;

/**
 * Form checks of the account popups. Each check returns true when the field is valid; otherwise it
 * shows its message in the calling popup's prompt line (with the error icon and colour) and
 * returns false.
 */
public class GameUtilities {

	/**
	 * The check is called from CreateAccountPopup.
	 */
	public static final int CALL_FROM_CREATE_ACCOUNT = 1;

	/**
	 * The check is called from LoginAccountPopup.
	 */
	public static final int CALL_FROM_LOGIN_ACCOUNT = 2;

	/**
	 * The field must hold an e-mail address.
	 */
	public static boolean emailValidationOnField(DialogFragment popup, EditText field, int callFrom) {
		// Trimmed first, so surrounding spaces are neither an error nor part of the checked
		// address.
		String email = field.getText().toString().trim();
		if (email.length() == 0) {
			showError(popup, "Please enter your email address.", callFrom);
			return false;
		}
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			showError(popup, "Please enter a valid email address.", callFrom);
			return false;
		}
		return true;
	}

	/**
	 * The field must not be blank and may hold at most maxLength characters; fieldName names it in
	 * the message.
	 */
	public static boolean lengthMaxValidateOnField(DialogFragment popup, EditText field, String fieldName, int maxLength, int callFrom) {
		String text = field.getText().toString();
		// Blankness is judged on the trimmed text, but the length on the text as typed, so spaces
		// count toward maxLength.
		if (text.trim().length() == 0) {
			showError(popup, "Please enter your " + fieldName + ".", callFrom);
			return false;
		}
		if (text.length() > maxLength) {
			showError(popup, fieldName + " must be at most " + maxLength + " characters.", callFrom);
			return false;
		}
		return true;
	}

	/**
	 * The field must hold minLength to maxLength characters; fieldName names it in the message.
	 */
	public static boolean lengthMinMaxValidateOnField(DialogFragment popup, EditText field, String fieldName, int minLength, int maxLength, int callFrom) {
		// Nothing is trimmed: spaces count toward both limits, and a field of spaces alone is not
		// empty.
		int length = field.getText().toString().length();
		if (length == 0) {
			showError(popup, "Please enter your " + fieldName + ".", callFrom);
			return false;
		}
		if (length < minLength || length > maxLength) {
			showError(popup, fieldName + " must be " + minLength + " to " + maxLength + " characters.", callFrom);
			return false;
		}
		return true;
	}

	private static void showError(DialogFragment popup, String message, int callFrom) {
		// popup must be of the class callFrom names, or the cast throws ClassCastException. Any
		// other callFrom shows nothing, and the check still returns false.
		switch (callFrom) {
		case CALL_FROM_CREATE_ACCOUNT:
			((CreateAccountPopup) popup).setPromptMessageAndIcon(message,
					R.drawable.create_account_popup_fail_msg_img, R.color.create_account_error_msg_color);
			break;
		case CALL_FROM_LOGIN_ACCOUNT:
			((LoginAccountPopup) popup).setPromptMessageAndIcon(message,
					R.drawable.create_account_popup_fail_msg_img, R.color.create_account_error_msg_color);
			break;
		default:
			break;
		}
	}
}

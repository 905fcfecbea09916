package com.quavivo.qantitheftalarmpro;

import android.app.Activity;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Static regex checks for input fields; each sets the field's error text when it fails.
 */
public class Validation extends Activity {
	// Regular Expression
	private static final String USERNAME_REGEX = "[a-zA-Z ]{3,16}";
	/**
	 * Digits and '+' in any position, 7 to 16 characters.
	 */
	private static final String PHONE_REGEX = "[0-9+]{7,16}";
	private static final String PIN_REGEX = "[0-9]{4}";
	


	// Error Messages
	private static final String REQUIRED_MSG = "Required";
	private static final String USERNAME_MSG = "Username length should be 3-16 characters ";
	private static final String PHONE_MSG = "Enter valid mobile number";
	private static final String PIN_MSG = "Enter 4-Digit PIN";

	// call this method when you need to check user name validation
	public static boolean isUserName(EditText editText, boolean required) {
		return isValid(editText, USERNAME_REGEX, USERNAME_MSG, required);
	}

	// call this method when you need to check phone number validation
	public static boolean isPhoneNumber(EditText editText, boolean required) {
		return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
	}
	
	//call this method when you need to check pin number validation
	public static boolean isPin(EditText editText, boolean required) {
		return isValid(editText, PIN_REGEX, PIN_MSG, required);
	}
	
	


	// return true if the input field is valid, based on the parameter passed
	public static boolean isValid(EditText editText, String regex,
			String errMsg, boolean required) {

		// Trimmed, so surrounding spaces neither fail the pattern nor count toward the length.
		String text = editText.getText().toString().trim();
		// clearing the error, if it was previously set by some other values
		editText.setError(null);

		boolean bool = true;
		// text required and editText is blank, so return false
		if (required && !hasText(editText)) bool = false;
		

		// pattern doesn't match so returning false
		else if (!text.isEmpty() && !Pattern.matches(regex, text)) {
			editText.setError(errMsg);
			bool = false;
		}
		;

		return bool;
	}

	// check the input field has any text or not
	// return true if it contains text otherwise false

public static boolean hasText(EditText editText) {

		String text = editText.getText().toString().trim();
		editText.setError(null);

		// length 0 means there is no text
		boolean bool = true;
		if (text.length() == 0){
			editText.setError(REQUIRED_MSG);
			bool = false;
		}
		

		return bool;
	}

}
